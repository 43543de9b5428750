/*
 * Drives a BBPOS WisePad card reader over Bluetooth to read a card, then hands the card data on to
 * the next payment, balance, binding or card-adding screen. A tap on the connect button scans for
 * readers or connects. The nested listener reacts to each reader event: after connecting it either
 * asks for device info (binding) or starts card detection. A swipe leads to PIN entry, and a chip
 * card leads to an EMV run; both fill one shared EmvCardInfo. handleSwipedCard then picks a server
 * lookup, an order request or direct navigation, and gotoPay builds the final Intent from the
 * server reply.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bbpos.wisepad.WisePadController;
import com.bbpos.wisepad.WisePadController.BatteryStatus;
import com.bbpos.wisepad.WisePadController.CheckCardMode;
import com.bbpos.wisepad.WisePadController.CheckCardResult;
import com.bbpos.wisepad.WisePadController.CurrencyCharacter;
import com.bbpos.wisepad.WisePadController.DisplayText;
import com.bbpos.wisepad.WisePadController.EmvOption;
import com.bbpos.wisepad.WisePadController.Error;
import com.bbpos.wisepad.WisePadController.PhoneEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntrySource;
import com.bbpos.wisepad.WisePadController.PrintResult;
import com.bbpos.wisepad.WisePadController.StartEmvResult;
import com.bbpos.wisepad.WisePadController.TerminalSettingStatus;
import com.bbpos.wisepad.WisePadController.TransactionResult;
import com.bbpos.wisepad.WisePadController.TransactionType;
import com.bbpos.wisepad.WisePadController.WisePadControllerListener;
import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.BluetoothAdapterList;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.service.PayByCardConfirmActivity;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PinUtils;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.AddBlueCard;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.activity.ShowDialog;
import com.galriren.hs.pay.view.activitys.UploadPhotoActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.bank.BalanceQueryActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * BBPOS蓝牙公共页面。用于请求蓝牙连接，步骤完成后返回卡号，有效期。 跳转到绑定pos机或者支付界面
 *
 */

public class BBPOSBlueActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Name list passed to controller.startScan with a timeout of 120. It holds 36 entries: the
     * letters A to Z, then the digits 0 to 9.
     */
    protected static final String[] DEVICE_NAMES = new String[]{"A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9",};
    /**
     * Receives every reader callback for this screen. It is created before the controller because
     * WisePadController.getInstance takes it as an argument.
     */
    private MyWisePadControllerListener listener;
    private WisePadController controller;
    private Button btnConnection;
    private TextView tvTitle;
    private TextView tvMsg;
    /**
     * Devices from the latest scan, in the same order as the rows built into list, so a clicked
     * row position indexes straight into this list.
     */
    private List<BluetoothDevice> foundDevices;
    /**
     * Row data for the scan popup's adapter. It is refilled in place by onReturnScanResults so the
     * adapter keeps the same list object.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private BluetoothAdapterList adapter;
    private String name;
    private String address;
    private TextView tvBluetoothName;
    private TextView tvBluetoothNameNow;
    private OrderBean orderInfo;
    private EmvCardInfo emvCard;
    private String orderType;
    /**
     * Set only when the user picks a reader from the scan popup; onConnected saves its address and
     * name to preferences only when this is non-null.
     */
    private BluetoothDevice bluetooth;
    //订单号
    private String ordernum;
    //信用卡卡号
    private String cardNo1;
    //返回是否需要验证银行卡
    private String FKFLG;
    private ShowDialog pd;
    /**
     * Counts FAIL_TO_START_BTV2 errors in onError. It is never reset, so the third failure
     * triggers the re-scan and later failures do nothing.
     */
    private int count = 0;
    // 内部跳转数据
    private String intentMsg;
    //照片信息
    private String photonum, omfig, photoname;
    //从订单里面获取到的数据
    private String txamt, trmmodno, DCdata, period;          //发送数据
    private String ACT_RECODE_ID;                                         //手机端的活动流水号
    private String ACT_TYPE;                                              // 在pos端的类型
    //pos返回的数据
    private String truedate;                //日期
    private String payPwd;                    //pin密文数据
    private String cardNo;                    //卡号
    private String expiryDate;                //卡的过期时间
    private String ICnumber;
    private String encBatch;                //mac数据
    private String finalData;                // tlv数据
    private String emvValue;
    private String pinkey;

    /**
     * tvBluetoothName is looked up before initData because initData writes to it. initView runs
     * after initData because the title depends on orderType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_without_btn);
        listener = new MyWisePadControllerListener();
        controller = WisePadController.getInstance(this, listener);
        tvBluetoothName = (TextView) findViewById(R.id.bluetooth_name);
        initData();
        initView();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Any pause drops the reader connection, including the pause caused by starting the next
     * screen in gotoPay, the PIN dialog's activity finish, or leaving the app.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null) {
            controller.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        controller.disconnect();
        L.i("BBPOSBlue", "disconnect...");
        super.onDestroy();
    }

    /**
     * Requires an OrderBean under the "orderInfo" extra. emvCard is made non-null and attached to
     * orderInfo, so every later setter on emvCard is also visible through orderInfo when it is
     * passed on. When the "BBPOS_BLUETOOTH_2" extra equals its own key, the amount is forced to
     * "0.1". Clearing address means the first connect tap always opens the scan popup.
     */
    private void initData() {
        //手机端活动流水号
        ACT_RECODE_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
        // 在pos端的类型
        ACT_TYPE = getIntent().getStringExtra("swipe_act_type");
        orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
        orderType = StringUtils.object2String(orderInfo.getOrderType());
        if (orderInfo.getEmvCardInfo() != null) {
            emvCard = orderInfo.getEmvCardInfo();
        } else {
            emvCard = new EmvCardInfo();
            orderInfo.setEmvCardInfo(emvCard);
        }

        if (StringUtils.object2String(getIntent().getStringExtra("BBPOS_BLUETOOTH_2")).equals("BBPOS_BLUETOOTH_2")) {
            orderInfo.setAmountSum("0.1");
        }

        address = "";
        tvBluetoothName.setText(name);
    }

    private void initView() {
        btnConnection = (Button) findViewById(R.id.btn_connect_bluetooth);
        tvTitle = (TextView) findViewById(R.id.title);
        tvMsg = (TextView) findViewById(R.id.pbbt_tv_msg);
        tvBluetoothNameNow = (TextView) findViewById(R.id.bluetooth_name_now);
        if ("绑定刷卡器".equals(orderType)) {
            tvTitle.setText("绑定刷卡器");
        } else {
            tvTitle.setText("刷卡");
        }
        btnConnection.setOnClickListener(this);
    }

    /**
     * The connect button is greyed and made unclickable so repeated taps cannot start parallel
     * scans or connects. Only the popup's cancel button and a BAD_SWIPE result make it clickable
     * again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect_bluetooth:
                connectionOpt();
                btnConnection.setBackgroundResource(R.drawable.bg_rect_corner_gray);
                btnConnection.setClickable(false);
                break;
            default:
                break;
        }
    }

    private void getDeciveInfo() {
        controller.getDeviceInfo();
    }

    /**
     * With a non-empty address it connects directly. Otherwise it shows a popup list and starts a
     * scan whose results arrive in onReturnScanResults. The connection result comes back later in
     * onConnected, or as an error in onError.
     */
    private void connectionOpt() {
        if (!"".equals(address)) {
            BluetoothAdapter localBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice localBluetoothDevice = localBluetoothAdapter.getRemoteDevice(address);
            controller.connect(localBluetoothDevice);

            tvBluetoothName.setText(name);
        } else {
            // 没有已知地址时，弹出列表扫描刷卡器，由用户手动选择
            if (!isFinishing()) {
                BluetoothAdapter.getDefaultAdapter().getBondedDevices().toArray();
                // The popup is shown only while the activity is not finishing; showing a window on
                // a finishing activity can fail.
                View v = PopupWindowUtils.setPopupWindow(BBPOSBlueActivity.this, 300, 230);
                adapter = new BluetoothAdapterList(list, this);
                // Position maps into foundDevices because onReturnScanResults builds the rows in
                // the same order. The chosen device is kept in bluetooth before onConnected runs.
                adapter.setOnItemClick(new BluetoothAdapterList.ItemOnClickRCL() {
                    @Override
                    public void itemOnClick(View view, int position) {
                        controller.connect(foundDevices.get(position));
                        bluetooth = foundDevices.get(position);
                        PopupWindowUtils.dismiss();
                    }
                });
                RecyclerView mRcl = (RecyclerView) v.findViewById(R.id.bbtd_rcl);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRcl.setLayoutManager(linearLayoutManager);
                mRcl.setAdapter(adapter);

                // Cancel stops the scan and restores the connect button so the user can try again.
                v.findViewById(R.id.bbtd_btn_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toast(BBPOSBlueActivity.this, "BBPOSBlueActivity");
                        controller.stopScan();
                        btnConnection.setClickable(true);
                        btnConnection.setBackgroundResource(R.drawable.new_btn_next_bg);
                        PopupWindowUtils.dismiss();
                    }
                });
                PopupWindowUtils.show(getWindow().getDecorView(), 0, 0);
                controller.startScan(DEVICE_NAMES, 120);
            }
        }
    }

    /**
     * Answers the reader's onRequestSetAmount. A balance query sends amount "0" as an INQUIRY;
     * every other order sends orderInfo's amount as GOODS, both with currency code "840" and a
     * dollar sign. A false return only shows a toast, and the reader is not told again.
     */
    private void promptForAmount() {
        boolean isSuccess;
        if ("账户余额查询".equals(orderType)) {
            isSuccess = controller.setAmount("0", "", "840", TransactionType.INQUIRY, new CurrencyCharacter[]{CurrencyCharacter.DOLLAR});
        } else {
            isSuccess = controller.setAmount(orderInfo.getAmountSum(), "", "840", TransactionType.GOODS, new CurrencyCharacter[]{CurrencyCharacter.DOLLAR});
        }
        if (!isSuccess) {
            toast(BBPOSBlueActivity.this, "金额设置失败，请重试");
        }
    }

    /**
     * Reads the fields filled by the reader callbacks (emvCard) and by SWPINGorderTask (ordernum,
     * cardNo1, photonum, photoname, omfig, pinkey) into a bundle under "CardPayData", then picks
     * the target screen.
     */
    private void gotoPay() {
        // A null or empty pinkey becomes "". Any other value is decrypted by
        // PinUtils.UnionDecryptData with the fixed key literal and upper-cased before it goes out
        // as ZMKDEKEY.
        if (pinkey == null || "".equals(pinkey)) {
            pinkey = "";
        } else {
            pinkey = PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111", pinkey).toUpperCase();
        }
        orderInfo.setEmvCardInfo(emvCard);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("tratyp", "13");
        bundle.putString("TXAMT", orderInfo.getAmountSum());
        bundle.putString("trmmodno", emvCard.getTrmmodno());
        bundle.putString("PERIOD", "");
        bundle.putString("PAY_TYPE", emvCard.getMediaType());
        bundle.putString("ENCBATCH", emvCard.getEncBatch());
        bundle.putString("PAYPWD", emvCard.getPayPwd());
        bundle.putString("cardNo", cardNo1);
        bundle.putString("randomNum", emvCard.getEncTrackRandom());// 随机数
        bundle.putString("encTrackData", emvCard.getTrack());
        bundle.putString("RATE_TYPE", orderInfo.getRateType());
        bundle.putString("orderNo", ordernum);
        bundle.putString("ORD_ID", ordernum);
        bundle.putString("DCdata", "");
        bundle.putString("ZMKDEKEY", pinkey);
        bundle.putString("photoname", photoname);
        bundle.putString("photonum", photonum);//照片的张数
        bundle.putString("ICnumber", emvCard.getICnumber());//ic卡的唯一序列号
        bundle.putString("orderMoney", orderInfo.getAmountSum());
        intent.putExtra("CardPayData", bundle);
        // The target is set only for recharge orders. With omfig "0" and photonum "0" it is the
        // confirm page, with omfig "0" and other photo counts it is the photo upload, and with
        // omfig "1" it is the signature page. Only the confirm and signature pages get the
        // activity record id and type.
        if ("0".equals(omfig)) {//不需要签名的情况下（可以是照片，或者直接跳转）
            if ("账户充值".equals(orderType)) {
                if ("0".equals(photonum)) {//为零时不用拍照,直接跳入确认页面
                    intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
                    intent.putExtra("swipe_act_type", ACT_TYPE);
                    intent.setClass(this, PayByCardConfirmActivity.class);
                } else {
                    intent.setClass(this, UploadPhotoActivity.class);
                }
            }
        } else if ("1".equals(omfig)) {//需要签名的情况
            if ("账户充值".equals(orderType)) {
                intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
                intent.putExtra("swipe_act_type", ACT_TYPE);
                intent.setClass(this, UploadSignActivity.class);
            }
        }

        // A balance query always goes to BalanceQueryActivity, overriding any earlier choice. It
        // reaches this point without an order request, so omfig is still null there.
        if ("账户余额查询".equals(orderType)) {
            intent.setClass(this, BalanceQueryActivity.class);
            emvCard.setTratyp("13");
            intent.putExtra("orderInfo", orderInfo);
        }
        intent.putExtra("value", getIntent().getStringExtra("value"));
        // When no rule chose a class the screen stays open with a toast. For example, omfig "1"
        // with orderType "添加信用卡" sets no component, so the toast appears and nothing is started.
        if (intent.getComponent() == null) {
            toast(BBPOSBlueActivity.this, "暂不支持该交易");
            return;
        }
        startActivity(intent);
        finish();
    }

    /**
     * Reached from onReturnPinEntryResult for swipes and from onReturnBatchData for chip cards.
     * With the "BBPOS_BLUETOOTH_2" extra it looks up the card on the server; a balance query
     * navigates at once; anything else requests an order first.
     */
    private void handleSwipedCard() {
        if (StringUtils.object2String(getIntent().getStringExtra("BBPOS_BLUETOOTH_2")).equals("BBPOS_BLUETOOTH_2")) {
            AppContext ctx = (AppContext) getApplication();
            String usrmp = ctx.getUserMobileNumber();
            new GetCardTask().execute(usrmp,
                    emvCard.getTrack(),
                    emvCard.getEncTrackRandom(),
                    getIntent().getStringExtra("tratyp"),
                    emvCard.getTrmmodno());
        } else if ("账户余额查询".equals(orderType)) {
            gotoPay();
        } else {
            getorder();
        }
    }

    /**
     * Guards getorder so only one order request is in flight. SWPINGorderTask.onPostExecute sets
     * it back to true whatever the result.
     */
    boolean gopay = true;

    /**
     * The username comes from the "config" preferences. The location comes from AppContext. The
     * argument order must match the params indexes 0 to 14 read in SWPINGorderTask.doInBackground;
     * for example, index 5, the "value" extra, becomes TXNTYPE.
     */
    private void getorder() {
        if (gopay) {
            gopay = false;
            SharedPreferences configs = getSharedPreferences("config",
                    Context.MODE_PRIVATE);
            String usrmp = configs.getString("username", "");

            AppContext ctx = (AppContext) getApplication();
            String latitude = ctx.getLatitude();
            String longitude = ctx.getLongitude();
            String province = ctx.getProvince();
            String city = ctx.getCity();
            String district = ctx.getDistrict();
            String fullAddress = ctx.getAddress();

            new SWPINGorderTask().execute(usrmp,
                    orderInfo.getAmountSum(),//交易金额
                    emvCard.getTrack(), //二磁道信息
                    emvCard.getEncTrackRandom(),//随机数
                    emvCard.getTrmmodno(),//终端号
                    getIntent().getStringExtra("value"),
                    emvCard.getMediaType(),//刷卡方式 01 ,02
                    latitude,//纬度
                    longitude,//经度
                    province, //省
                    city, //市
                    district, //区
                    fullAddress, //详细地址
                    "13",//交易类型
                    getIntent().getStringExtra("RATE_TYPE"));//手续费类型
        }

    }

    /**
     * Posts the swiped card and order details to the URL for "8005512" and turns the reply into
     * the order fields that gotoPay later sends on.
     */
    class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", params[0]);
            map.put("TXAMT", params[1]);
            map.put("TracKInf", params[2]);
            map.put("RANDOM", params[3]);
            map.put("TERMID", params[4]);
            map.put("TXNTYPE", params[5]);
            map.put("MEDIATYPE", params[6]);//放刷卡方式
            map.put("LATITUDE", params[7]);//纬度
            map.put("LONGITUDE", params[8]); //经度
            map.put("PROVINCE", params[9]); //省
            map.put("CITY", params[10]); //市
            map.put("DISTRICT", params[11]); //区
            map.put("FULLADDRESS", params[12]); //详细地址
            map.put("TRATYP", params[13]); //交易类型
            map.put("RATE_TYPE", params[14]);  //手续费类型
            // POSPAY_TYPE is read from the activity's intent here, on the background thread,
            // instead of being passed as a parameter.
            map.put("POSPAY_TYPE", StringUtils.object2String(getIntent().getStringExtra("pospaytype")));
            String SWINGpay = URLUtil.getURL(BBPOSBlueActivity.this, "8005512");
            return NetCommunicate.getData(SWINGpay, map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            gopay = true;
            if (!isFinishing() && result != null) {
                // On "000000" the reply fields are stored before branching on FKFLG. A reply with
                // any other FKFLG value stores the fields but neither navigates nor shows
                // anything.
                if ("000000".equals(result.get("RSPCOD"))) {
                    ordernum = StringUtils.object2String(result.get("ORD_ID"));//订单号
                    L.print("订单号" + ordernum);
                    cardNo1 = StringUtils.object2String(result.get("ACCOUNT"));//信用卡的卡号
                    FKFLG = StringUtils.object2String(result.get("FKFLG"));
                    photonum = StringUtils.object2String(result.get("PHOTO_NUM"));//照片张数
                    photoname = StringUtils.object2String(result.get("PHOTO_NAME"));//照片的名字
                    String rspMsg = StringUtils.object2String(result.get("RSPMSG"));
                    pinkey = StringUtils.object2String(result.get("PINKEY"));
                    omfig = StringUtils.object2String(result.get("QMFLG"));//签名标示

                    // FKFLG "1" opens the recharge screen with card and track data and two
                    // buttons. "2" and "3" open it with only a message and one button. Only "4"
                    // continues to gotoPay.
                    if ("1".equals(FKFLG)) {
                        Intent intent = new Intent(BBPOSBlueActivity.this, AccountRechargeActivity.class);
                        intent.putExtra("card", "card");
                        intent.putExtra("msg", "" + rspMsg);
                        intent.putExtra("bank", cardNo1);
                        intent.putExtra("TracKInf", emvCard.getTrack());
                        intent.putExtra("RANDOM", emvCard.getEncTrackRandom());
                        intent.putExtra("TRATYP", "13");
                        intent.putExtra("TERMID", emvCard.getTrmmodno());
                        intent.putExtra("lift", "现在添加");
                        intent.putExtra("right", "以后再说");
                        intent.putExtra("code", FKFLG);
                        startActivity(intent);
                        finish();
                    } else if ("2".equals(FKFLG)) {
                        Intent intent = new Intent(BBPOSBlueActivity.this, AccountRechargeActivity.class);
                        intent.putExtra("card", "card");
                        intent.putExtra("msg", "" + rspMsg);
                        intent.putExtra("lift", "确定");
                        intent.putExtra("right", "");
                        intent.putExtra("code", FKFLG);
                        startActivity(intent);
                        finish();
                    } else if ("3".equals(FKFLG)) {
                        Intent intent = new Intent(BBPOSBlueActivity.this, AccountRechargeActivity.class);
                        intent.putExtra("card", "card");
                        intent.putExtra("msg", "" + rspMsg);
                        intent.putExtra("lift", "确定");
                        intent.putExtra("right", "");
                        intent.putExtra("code", FKFLG);
                        startActivity(intent);
                        finish();
                    } else if ("4".equals(FKFLG)) {
                        gotoPay();
                    }
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    toast(BBPOSBlueActivity.this, result.get("RSPMSG").toString());
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Sends the user's mobile number with the card's track, random number, type and terminal to
     * the URL for "801001". A non-cancelable dialog blocks the screen until the reply arrives.
     */
    class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            pd = new ShowDialog(BBPOSBlueActivity.this);
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", params[0]);
            map.put("TracKInf", params[1]);
            map.put("RANDOM", params[2]);//随机数
            map.put("TRATYP", params[3]);//类型
            map.put("TERMID", params[4]);//终端号
            L.print(params[0] + "  " + params[1] + "  " + params[2] + "  " + params[3] + "  " + params[4]);
            String getCard = URLUtil.getURL(BBPOSBlueActivity.this, "801001");
            return NetCommunicate.getData(getCard, map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // The dialog is cancelled before the isFinishing check, so it is closed even if the
            // activity is going away.
            pd.cancel();
            if (!isFinishing() && result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    cardNo1 = StringUtils.object2String(result.get("CARDNO"));
                    // A non-empty CARDNO opens AddBlueCard with that number and CRDENDTIME, then
                    // finishes. An empty CARDNO with "000000" leaves the screen as it is.
                    if (!cardNo1.equals("")) {//说明银行卡已经被绑定
                        Intent intent = new Intent(BBPOSBlueActivity.this, AddBlueCard.class);
                        intent.putExtra("cardNo", cardNo1);
                        intent.putExtra("expiryDate", StringUtils.object2String(result.get("CRDENDTIME")));
                        intent.putExtra("POSTYPE", getIntent().getStringExtra("POSTYPE"));
                        intent.putExtra("a", "a");
                        startActivity(intent);
                        finish();
                    }
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    // 用户没有登录,跳转到登录页面登录
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else if ("099999".equals(result.get("RSPCOD"))) {//卡号为空，说明还没有开通银行卡
                    Intent intent = new Intent(BBPOSBlueActivity.this, AddBlueCard.class);
                    intent.putExtra("cardNo", "NO");
                    intent.putExtra("expiryDate", StringUtils.object2String(result.get("RSPMSG").toString()));
                    intent.putExtra("POSTYPE", getIntent().getStringExtra("POSTYPE"));
                    startActivity(intent);
                } else {
                    toast(BBPOSBlueActivity.this, result.get("RSPMSG").toString());
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Every method runs on reader events. Several handlers answer the reader at once with a fixed
     * choice (server reachable, final confirm, ID verified, first application), so the flow never
     * waits for the user at those steps.
     */
    class MyWisePadControllerListener implements WisePadControllerListener {

        @Override
        public void onBatteryLow(BatteryStatus arg0) {
        }

        @Override
        public void onAudioDeviceNotFound() {
            tvMsg.setText("未找到设备");
        }

        @Override
        public void onDevicePlugged() {
        }

        @Override
        public void onDeviceUnplugged() {
        }

        /**
         * Only FAIL_TO_START_BTV2 is handled. Example: the first and second failures show the
         * attempt number and call connectionOpt again. The third also clears the saved
         * BluetoothAddress and BluetoothName and blanks address and name, so the retry opens the
         * scan popup. A fourth or later failure does nothing.
         */
        @Override
        public void onError(Error error, String message) {
            if (Error.FAIL_TO_START_BTV2.equals(error)) {
                count++;
                if (count == 3) {
                    //第3次尝试失败，重新搜索蓝牙连接
                    SharedPreferences configs = getSharedPreferences("config",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = configs.edit();
                    editor.putString("BluetoothAddress", "");
                    editor.putString("BluetoothName", "");
                    editor.commit();
                    tvMsg.setText("第" + count + "次尝试连接失败，请重新选择刷卡器.");
                    address = "";
                    name = "";
                    connectionOpt();
                } else if (count < 3) {
                    tvMsg.setText("第" + count + "次尝试连接失败.");
                    connectionOpt();
                }
            }
        }

        @Override
        public void onPrintDataCancelled() {
        }

        @Override
        public void onPrintDataEnd() {
        }

        @Override
        public void onRequestAdviceProcess(String data) {
        }

        @Override
        public void onRequestCheckServerConnectivity() {
            // Always reports the server as reachable, so the EMV flow goes on without a real
            // check.
            controller.sendServerConnectivity(true);
        }

        @Override
        public void onRequestClearDisplay() {
        }

        @Override
        public void onRequestDisplayText(DisplayText text) {
        }

        @Override
        public void onRequestFinalConfirm() {
            controller.sendFinalConfirmResult(true);
        }

        @Override
        public void onRequestInsertCard() {
        }

        /**
         * Chip-card path: decodes the reader's TLV, logs every tag in sorted key order, and copies
         * tags into emvCard. It then returns the same TLV as the online result, so the reader
         * finishes and later calls onReturnBatchData.
         */
        @Override
        public void onRequestOnlineProcess(String tlv) {
            Hashtable<String, String> decodeData = controller.decodeTlv(tlv);
            Object[] objectArray = decodeData.keySet().toArray();
            Arrays.sort(objectArray);

            String str = "向服务器请求数据:\n";
            for (Object object : objectArray) {
                String value = decodeData.get(object);
                str += "" + object + ": " + value + "\n";
            }

            L.i("BBPOSBlueActivity...", str);

            // The terminal id is the first 12 characters of tag C0, and the track is C8 behind the
            // "0|24|0|" prefix. CA fills both the PIN random and the track random. Media type "02"
            // marks the card as chip read, which onReturnPinEntryResult uses to skip its own
            // handleSwipedCard call.
            emvCard.setTrmmodno(decodeData.get("C0").substring(0, 12));
            emvCard.setTrack("0|24|0|" + decodeData.get("C8"));
            emvCard.setPinRandom(decodeData.get("CA"));
            emvCard.setEncBatch(decodeData.get("C2"));
            emvCard.setEncTrackRandom(decodeData.get("CA"));
            emvCard.setMediaType("02");
            emvCard.setICnumber("0" + decodeData.get("5f34"));//ic卡的唯一序列号 0+5f34
            controller.sendOnlineProcessResult(tlv);
        }

        /**
         * Shows a custom non-cancelable dialog for the PIN. Confirm sends the typed text to the
         * reader and also stores it in emvCard as payPwd, which gotoPay forwards as PAYPWD. Cancel
         * tells the reader to cancel and closes the activity.
         */
        @Override
        public void onRequestPinEntry(PinEntrySource source) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(BBPOSBlueActivity.this);
            final View textEntryView = LayoutInflater.from(BBPOSBlueActivity.this).inflate(R.layout.pin_dialog, null);
            builder.setView(textEntryView);
            final Dialog dialog = builder.create();
            dialog.setCancelable(false);

            textEntryView.findViewById(R.id.pd_btn_confirm_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pinEntry = ((EditText) textEntryView.findViewById(R.id.pd_et_pin)).getText().toString();
                    // Fewer than 6 characters keeps the dialog open with a toast; 6 or more are
                    // accepted, with no upper limit checked here.
                    if (pinEntry.length() < 6) {
                        toast(BBPOSBlueActivity.this, "密码输入不正确,请重新输入");
                    } else {
                        controller.sendPinEntryResult(pinEntry);
                        emvCard.setPayPwd(pinEntry);
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }
                }
            });

            textEntryView.findViewById(R.id.pd_btn_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.cancelPinEntry();
                    if (dialog != null) {
                        dialog.cancel();
                        BBPOSBlueActivity.this.finish();
                    }
                }
            });
            dialog.show();
        }

        @Override
        public void onRequestPrintData(int arg0, boolean arg1) {
        }

        @Override
        public void onRequestReferProcess(String data) {
        }

        @Override
        public void onRequestSelectApplication(ArrayList<String> app) {
            // Always picks the first application offered by the card; an empty list is not
            // checked.
            controller.selectApplication(0);
        }

        @Override
        public void onRequestSetAmount() {
            promptForAmount();
        }

        @Override
        public void onRequestTerminalTime() {
            // Sends local time as 12 digits, two each for year, month, day, hour, minute and
            // second.
            String terminalTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            controller.sendTerminalTime(terminalTime);
        }

        @Override
        public void onRequestVerifyID(String arg0) {
            controller.sendVerifyIDResult(true);
        }

        @Override
        public void onReturnAmount(Hashtable<String, String> arg0) {
        }

        @Override
        public void onReturnAmountConfirmResult(boolean arg0) {
        }

        @Override
        public void onReturnApduResult(boolean arg0, String arg1, int arg2) {

        }

        @Override
        public void onReturnApduResultWithPkcs7Padding(boolean arg0, String arg1) {

        }

        /**
         * Final step of a chip transaction, after onRequestOnlineProcess has filled emvCard; the
         * returned TLV is not read.
         */
        @Override
        public void onReturnBatchData(String tlv) {
            // adding a card comes from AddBlueCard with tratyp "13", the type that was sent here
            handleSwipedCard();
        }

        @Override
        public void onReturnCancelCheckCardResult(boolean arg0) {
        }

        /**
         * Only ICC and MCR move the transaction forward; the other results just show a message.
         * Among them, only BAD_SWIPE re-enables the connect button.
         */
        @Override
        public void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {
            if (checkCardResult == CheckCardResult.NONE) {
                tvMsg.setText("操作超时");
            } else if (checkCardResult == CheckCardResult.ICC) {
                tvMsg.setText("检测到芯片卡，交易结束前请勿取出！");
                Hashtable<String, Object> emvOptionInfoList = new Hashtable<String, Object>();

                emvOptionInfoList.put("emvOption", EmvOption.START);
                emvOptionInfoList.put("checkCardMode", CheckCardMode.SWIPE_OR_INSERT);
                controller.startEmv(emvOptionInfoList);

            } else if (checkCardResult == CheckCardResult.NOT_ICC) {
                tvMsg.setText("非芯片卡，请刷卡");
            } else if (checkCardResult == CheckCardResult.BAD_SWIPE) {
                tvMsg.setText("刷卡不良");
                btnConnection.setClickable(true);
                btnConnection.setBackgroundResource(R.drawable.new_btn_next_bg);
            } else if (checkCardResult == CheckCardResult.MCR) {
                L.i("BBPOSBlueActivity", "checkCardResult");
                emvCard.setMediaType("01");
                emvCard.setTrmmodno(decodeData.get("ksn").substring(0, 12));
                emvCard.setEncTrackRandom(decodeData.get("randomNumber"));
                emvCard.setTrack("0|24|0|" + decodeData.get("encTrack2") + decodeData.get("encTrack3"));
                Hashtable<String, Object> tmp = new Hashtable<String, Object>();
                int timeout = 120;
                tmp.put("pinEntryTimeout", timeout);
                controller.startPinEntry(tmp);
            } else if (checkCardResult == CheckCardResult.NO_RESPONSE) {
                tvMsg.setText("不正确的操作，请重试");
            } else if (checkCardResult == CheckCardResult.TRACK2_ONLY) {
                // 仅有二磁道时不做处理
            } else if (checkCardResult == CheckCardResult.USE_ICC_CARD) {
                tvMsg.setText("请使用芯片卡");
            } else if (checkCardResult == CheckCardResult.TAP_CARD_DETECTED) {
                tvMsg.setText("");
            }
        }

        /**
         * Reached after getDeciveInfo during binding. The terminal id is the first 12 characters
         * of csn. For a bind order it opens BoundMobilePos, passing emvCard's tratyp as POSTYPE,
         * and finishes. Other order types only store the id.
         */
        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> arg0) {
            emvCard.setTrmmodno(arg0.get("csn").substring(0, 12));
            if ("绑定刷卡器".equals(orderType)) {
                Intent intent = new Intent(BBPOSBlueActivity.this, BoundMobilePos.class);
                intent.putExtra("TRMMODNO", emvCard.getTrmmodno());
                intent.putExtra("POSTYPE", emvCard.getTratyp());
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onReturnDisableInputAmountResult(boolean arg0) {
        }

        @Override
        public void onReturnEmvCardBalance(boolean arg0, String arg1) {

        }

        @Override
        public void onReturnEmvCardDataResult(boolean arg0, String arg1) {

        }

        @Override
        public void onReturnEmvCardNumber(String arg0) {

        }

        @Override
        public void onReturnEmvLoadLog(String[] arg0) {

        }

        @Override
        public void onReturnEmvTransactionLog(String[] arg0) {

        }

        @Override
        public void onReturnEnableInputAmountResult(boolean arg0) {
        }

        @Override
        public void onReturnEncryptDataResult(boolean arg0, Hashtable<String, String> arg1) {

        }

        @Override
        public void onReturnEncryptPinResult(Hashtable<String, String> arg0) {

        }

        @Override
        public void onReturnInjectSessionKeyResult(boolean arg0, Hashtable<String, String> arg1) {

        }

        @Override
        public void onReturnMagStripeCardNumber(CheckCardResult arg0, String arg1) {

        }

        @Override
        public void onReturnPhoneNumber(PhoneEntryResult arg0, String arg1) {

        }

        /**
         * Only ENTERED moves on. It saves the PIN random number and, for a swiped card ("01"),
         * calls handleSwipedCard at once; chip cards wait for onReturnBatchData instead. Other
         * results only update the message.
         */
        @Override
        public void onReturnPinEntryResult(PinEntryResult pinEntryResult, Hashtable<String, String> arg1) {
            if (pinEntryResult == PinEntryResult.ENTERED) {
                emvCard.setPinRandom(arg1.get("randomNumber"));
                tvMsg.setText("交易成功，请稍后...");
                L.i("BBPOSBlueActivity", "pin entered");
                if ("01".equals(emvCard.getMediaType())) {
                    handleSwipedCard();
                }
            } else if (pinEntryResult == PinEntryResult.BYPASS) {
                tvMsg.setText("跳过密码");
            } else if (pinEntryResult == PinEntryResult.CANCEL) {
                tvMsg.setText("密码已取消");
            } else if (pinEntryResult == PinEntryResult.TIMEOUT) {
                tvMsg.setText("密码输入超时");
            } else if (pinEntryResult == PinEntryResult.KEY_ERROR) {
                tvMsg.setText("密码加密错误");
            } else if (pinEntryResult == PinEntryResult.NO_PIN) {
                tvMsg.setText("没有密码");
            }
        }

        @Override
        public void onReturnPowerOffIccResult(boolean arg0) {

        }

        @Override
        public void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3) {
        }

        @Override
        public void onReturnPrintResult(PrintResult arg0) {

        }

        @Override
        public void onReturnReadTerminalSettingResult(TerminalSettingStatus arg0, String arg1) {

        }

        @Override
        public void onReturnReversalData(String arg0) {

        }

        @Override
        public void onReturnStartEmvResult(StartEmvResult arg0, String arg1) {
        }

        @Override
        public void onReturnTransactionLog(String arg0) {

        }

        @Override
        public void onReturnTransactionResult(TransactionResult arg0) {
        }

        @Override
        public void onReturnTransactionResult(TransactionResult arg0, Hashtable<String, String> arg1) {
        }

        @Override
        public void onReturnUpdateTerminalSettingResult(TerminalSettingStatus arg0) {

        }

        /**
         * Shows each APDU result on screen in sorted key order.
         */
        @Override
        public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> arg0) {
            Object[] objectArray = arg0.keySet().toArray();
            Arrays.sort(objectArray);

            String str = "APDU结果\n";
            for (int i = 0; i < objectArray.length; i++) {
                str += objectArray[i] + ": " + arg0.get(objectArray[i]) + "\n";
            }
            tvMsg.setText(str);
        }

        @Override
        public void onReturnViposExchangeApduResult(String arg0) {

        }

        @Override
        public void onScanStopped() {
        }

        @Override
        public void onScanTimeout() {

        }

        @Override
        public void onWaitingForCard(CheckCardMode checkCardMode) {
            tvMsg.setText("等待刷卡");
        }

        @Override
        public void onWaitingReprintOrPrintNext() {

        }

        /**
         * Shows the connected device's name, then branches on orderType. Binding asks for device
         * info. Recharge, balance query and add credit card start card detection that accepts
         * swipe or insert. Any other order type stays connected without a next step.
         */
        @Override
        public void onConnected(BluetoothDevice bluetoothDevice) {
            tvMsg.setBackgroundResource(R.drawable.blue_tooth_conntected);
            tvMsg.setText("蓝牙连接成功，请稍后...");
            tvBluetoothNameNow.setText(bluetoothDevice.getName());
            // 绑定蓝牙保存名字和地址

            SharedPreferences configs = getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = configs.edit();
            // Only a device picked from the scan popup is saved. commit writes synchronously, so
            // the saved values are in place before the next step starts.
            if (bluetooth != null) {
                editor.putString("BluetoothAddress", bluetooth.getAddress());
                editor.putString("BluetoothName", bluetooth.getName());
                editor.commit();
            }

            if ("绑定刷卡器".equals(orderType)) {
                getDeciveInfo();
            } else if ("账户充值".equals(orderType) || "账户余额查询".equals(orderType) || "添加信用卡".equals(orderType)) {
                Hashtable<String, Object> tmp = new Hashtable<String, Object>();
                tmp.put("checkCardMode", CheckCardMode.SWIPE_OR_INSERT);
                controller.checkCard(tmp);
            }
        }

        @Override
        public void onDisconnected() {
            tvMsg.setText("设备断开");
        }

        /**
         * Replaces foundDevices with the new results and rebuilds list in the same order, so popup
         * row positions stay aligned with foundDevices.
         */
        @Override
        public void onReturnScanResults(List<BluetoothDevice> arg0) {
            for (int i = 0; i < arg0.size(); i++) {
                L.print("蓝牙刷卡器名称................" + String.valueOf(arg0.get(i)));
            }

            foundDevices = arg0;
            if (list != null) {
                list.clear();
                for (int i = 0; i < arg0.size(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("name", arg0.get(i).getName());
                    // The address column is left empty; connecting uses the BluetoothDevice from
                    // foundDevices instead.
                    map.put("address", "");
                    list.add(map);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
