/*
 * Runs a card payment screen for a Bluetooth card reader: it scans for readers, connects one,
 * reads a card and sends the card data to the server for the current order. onCreate reads the
 * order from the intent, builds the device API and wires DeviceDelegate to two handlers: MyHandler
 * gets reader results and DialogHandler gets scan and connection events. After a card is read,
 * goswipepay picks a path by order type: balance query, a card lookup through GetCardTask, or
 * order creation through SWPINGorderTask, which may then go on to nextStep. For a reader-binding
 * order, InitTask instead loads server keys into the reader and opens the binding screen.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.LanDiBluetoothAdapter;
import com.galriren.hs.pay.beans.BlueToothBean;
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
import com.galriren.hs.pay.view.activitys.UploadPhotoActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.bank.BalanceQueryActivity;
import com.galriren.hs.pay.view.bank.SignUploadActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.galriren.hs.pay.widget.dialog.SwipePromptDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cylalix.bluetooth.manage.util.BlueToothConfig;
import com.cylalix.bluetooth.manage.util.BlueToothUtil;
import com.cylalix.tymposapi.DeviceApi;
import com.cylalix.usbsdk.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosL09Activity extends BaseActivity {
    private final static String TAG = "PosL09Activity";

    /**
     * Gets reader callbacks through DeviceDelegate; it is a MyHandler, which parses the result
     * strings and starts the card read once the reader is connected.
     */
    private Handler mHandler;
    private Button initDevice;
    /**
     * Both fields are looked up from the same view ID in onCreate, so status text and result text
     * write to one TextView and replace each other.
     */
    private TextView showResult, showstatus;
    private TextView tvBindDevice, tvConnectNow;
    private DeviceApi deviceApi;
    private DeviceDelegate delegate;
    private BroadcastReceiver receiver = null;
    private DeviceDialogUtil devicedialog = null;
    /**
     * Used only for discovery: the reader itself is connected and disconnected through deviceApi.
     */
    private BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Set from deviceApi.initDevice in onCreate; the connect button checks it and tries to
     * initialise again while it is false.
     */
    private boolean isInited = false;//是否初始化成功
    /**
     * Written from worker threads after connectDevice or disconnectDevice returns, and also set on
     * the UI thread by MyHandler and DialogHandler. It stops a new scan or a second connect while
     * a reader is linked, and tells onDestroy whether to disconnect.
     */
    private boolean deviceConnected = false;//设备是否连接成功
    private String tag = PosL09Activity.class.getSimpleName();
    /**
     * Holds the scan list shown in the popup; each entry is a map with "name" and "address" keys,
     * which the item click handler and the duplicate check in DialogHandler both read.
     */
    private ArrayList<Map<String, Object>> blueToothList = new ArrayList<>();
    private LanDiBluetoothAdapter bluetoothAdapter;
    private String mDeviceAddress;
    private String mDeviceName;

    private boolean isNeedQps = false;
    /**
     * Read from the intent extra of the same name in onCreate and set to "0" when that extra is
     * empty.
     */
    private String MMAMT = "0";
    private DialogHandler dialogHandler;

    private SwipePromptDialog swipePromptDialog;

    private EmvCardInfo emvCard;
    private OrderBean orderInfo;

    private BlueToothBean toothBean;

    /**
     * These hold the result of the network tasks: the key ciphertexts and check values come from
     * InitTask, and cardNo1 from GetCardTask or SWPINGorderTask; nextStep later reads cardNo1.
     */
    private String  cardNo1, trackKey, trackKeyCV, pinKey1, pinKey1CV, macKey, macKeyCV, mainKey, mainKeyCV, ACT_RECODE_ID, ACT_TYPE;
    /**
     * Filled by SWPINGorderTask on success; the server's FKFLG decides the next screen and pinkey
     * is decrypted in nextStep before it is passed on.
     */
    private String ordernum, pinkey, FKFLG, intentMsg, passWord;
    /**
     * True while a discovery started by the connect button is running; myThread polls it and stops
     * once it turns false.
     */
    private boolean isSearched = false;
    private TextView tv_prompt;
    /**
     * Built on the main thread when the activity is created; myThread sends it message 0 once the
     * scan list has an entry, which hides the prompt text in the popup.
     */
    private Handler prompthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    tv_prompt.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Set from the order response: photonum and omfig pick the next screen for an account recharge
     * in nextStep.
     */
    private String photonum, photoname, omfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before the order is used at the amount check below, and the views must
        // be found before initUI adds the click listener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_without_btn);
        initData();
        initDevice = (Button) findViewById(R.id.btn_connect_bluetooth);
        showResult = (TextView) findViewById(R.id.pbbt_tv_msg);
        showstatus = (TextView) findViewById(R.id.pbbt_tv_msg);
        tvConnectNow = (TextView) findViewById(R.id.bluetooth_name_now);
        tvBindDevice = (TextView) findViewById(R.id.bluetooth_name);
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                promptExit();
            }
        });

        showResult.setText("");
        tvConnectNow.setText("未连接");


        // The dialog's close button only closes the dialog; it does not cancel the card read on
        // the reader.
        swipePromptDialog = new SwipePromptDialog(this, new SwipePromptDialog.onCloseBtnClick() {
            @Override
            public void onCancel() {
                swipePromptDialog.closeDialog();
            }
        });

        initUI();
        // Builds the popup and its list adapter here, before any scan starts, because
        // DialogHandler writes found devices into that adapter.
        initPopupWindow();
        // The intent extra can be missing, so the check below replaces a null or empty value with
        // "0".
        MMAMT = getIntent().getStringExtra("MMAMT");
        mHandler = new MyHandler();
        delegate = new DeviceDelegate(mHandler);
        deviceApi = new DeviceApi(getApplicationContext());
        // The delegate has to be set before initDevice, so that device events reach MyHandler.
        deviceApi.setDelegate(delegate);
        if (isEmpty(MMAMT)) {
            MMAMT = "0";
        }
        if (orderInfo.getAmountSum() != null) {
            Double totalAmount = Double.valueOf(orderInfo.getAmountSum());
            Double payAmount = Double.valueOf(MMAMT);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialogHandler = new DialogHandler();
        devicedialog = new DeviceDialogUtil(dialogHandler);
        // The delegate also gets the dialog handler, so connection and selection events go to
        // DialogHandler.
        delegate.setDialogHandler(dialogHandler);
        // initDevice reports success as a boolean; if it fails, the connect button tries again
        // instead of starting a scan.
        BlueToothConfig.setToastVisibleConfig(0);
        isInited = deviceApi.initDevice("BlueToothDevice");

    }

    /**
     * 获取界面初始数据
     */
    private void initData() {
        // Reads the intent extras that nextStep later puts on the outgoing intent without change.
        ACT_RECODE_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
        ACT_TYPE = getIntent().getStringExtra("swipe_act_type");
        Log.e("SignDebug", "PosL09Activity___ACT_RECODE_ID__" + ACT_RECODE_ID);
        // The order must come in the intent as "orderInfo", since it is used without a null check.
        // A missing card info object is replaced by a new one, attached to the order, so that
        // later steps can write card data into it.
        orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
        if (orderInfo.getEmvCardInfo() != null) {
            emvCard = orderInfo.getEmvCardInfo();
        } else {
            emvCard = new EmvCardInfo();
            orderInfo.setEmvCardInfo(emvCard);
        }
    }

    private void initPopupWindow() {
        // The popup is 300 by 230 and shows the scan list and a prompt text; PopupWindowUtils
        // keeps it, so show and dismiss later need no reference to it.
        View view = PopupWindowUtils.setPopupWindowLayout(this, R.layout.bbpos_blue_tooth_dialog_01, 300, 230);
        RecyclerView bluetoothRcl = (RecyclerView) view.findViewById(R.id.bbtd_rcl);
        tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
        bluetoothRcl.setLayoutManager(new LinearLayoutManager(this));
        bluetoothAdapter = new LanDiBluetoothAdapter(blueToothList);
        bluetoothAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped row's address and name, then connects on a worker thread,
                // because connectDevice returns only when the connection attempt is over.
                Map<String, Object> map = (Map<String, Object>) bluetoothAdapter.getData().get(position);
                mDeviceAddress = (String) map.get("address");
                mDeviceName = (String) map.get("name");
                showResult.setText("设备连接中，请稍后...");
                new Thread() {
                    @Override
                    public void run() {
                        deviceConnected = deviceApi.connectDevice(mDeviceAddress);
                    }
                }.start();
                PopupWindowUtils.dismiss();
            }
        });
        bluetoothRcl.setAdapter(bluetoothAdapter);
        view.findViewById(R.id.bbtd_btn_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stops discovery, clears isSearched so myThread can end, and opens the
                // system Bluetooth settings screen.
                btAdapter.cancelDiscovery();
                isSearched = false;
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
                PopupWindowUtils.dismiss();
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made and registered on the application context on each resume; onPause
        // unregisters it, and the two calls must stay paired because unregistering a receiver that
        // is not registered throws.
        receiver = new BlueToothReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The two ACL actions tell the screen when a Bluetooth link comes up or drops; only the
        // disconnect leads to a state change, through message 100.
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//蓝牙断开的广播
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);//连接蓝牙的广播
        filter.setPriority(-1000);
        getApplicationContext().registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getApplicationContext().unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the swipe dialog if it is still showing, then ends the reader session on a worker
        // thread, because cancel and disconnect talk to the device.
        if (swipePromptDialog.isShow()) {
            swipePromptDialog.closeDialog();
        }
        if (deviceConnected) {
            new Thread() {
                @Override
                public void run() {
                    if (deviceApi != null) {
                        deviceApi.cancel();
                        deviceApi.disconnectDevice();
                    }
                }
            }.start();
        }

    }

    public void initUI() {
        initDevice.setOnClickListener(new MyOnclickListener());
    }

    private void goswipepay() {
        // Waits two seconds after a completed read and then picks the path by order type: balance
        // query, a card lookup for adding a credit card, or order creation for any other type.
        showResult.setText("刷卡完成，请稍候...");
        showResult.postDelayed(new Runnable() {
            @Override
            public void run() {
        if ("账户余额查询".equals(orderInfo.getOrderType())) {
            //账户余额查询     直接进入账户余额查询页面
            L.e("goswipepay-------账户余额查询---");
            nextStep1();
        } else if("添加信用卡".equals(orderInfo.getOrderType())){
            L.e("goswipepay-------添加信用卡---");
            // Sends the encrypted track, its random value, the type "52" and the reader serial to
            // GetCardTask, which returns the card number.
            GetCard(emvCard.getTrack(), emvCard.getEncTrackRandom(), "52", emvCard.getTrmmodno());
        } else {
            L.e("goswipepay-------获取订单---");
            getorderid();
        }
            }
        }, 2000);
    }

    private void showBluetoothPop() {
        //显示蓝牙弹窗
        PopupWindowUtils.show(getWindow().getDecorView(), 0, 0);
    }

    private void getorderid() {
        // Reads the username from the "config" preferences and the location fields from AppContext
        // on a worker thread, then starts SWPINGorderTask with 15 arguments whose order must match
        // the indexes used in its doInBackground.
        showResult.setText("刷卡完成请稍候....");
        new Thread(new Runnable() {
            public void run() {
                SharedPreferences userInfo = getSharedPreferences("config", 0);
                String userNO = userInfo.getString("username", "");
                AppContext appContext = (AppContext) getApplication();
                String latitude = appContext.getLatitude();
                String longitude = appContext.getLongitude();
                String province = appContext.getProvince();
                String city = appContext.getCity();
                String district = appContext.getDistrict();
                String addr = appContext.getAddress();
                // A media type of "01" is what MyHandler sets for card type "00", and for it the
                // IC sequence number is cleared before it is sent.
                if (emvCard.getMediaType().equals("01")) {
                    emvCard.setICnumber("");
                }

                new SWPINGorderTask()
                        .execute(userNO, orderInfo.getAmountSum(), emvCard.getTrack(), emvCard.getEncTrackRandom(), emvCard.getTrmmodno(),
                                getIntent().getStringExtra("value"), emvCard.getMediaType(), latitude, longitude, province, city, district, addr, "52", getIntent().getStringExtra("RATE_TYPE"));
            }
        }).start();
    }

    /**
     * 账户余额查询
     */
    private void nextStep1() {

        // Needs an encrypted track; without one it only shows a toast and stays on this screen so
        // that the user can swipe again.
        if ("账户余额查询".equals(orderInfo.getOrderType())) {
            if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
                toast(this, "获取磁道信息失败,请重试");
            } else {
                Intent intent = new Intent(this, BalanceQueryActivity.class);
                emvCard.setTratyp("52");
                intent.putExtra("orderInfo", orderInfo);
                startActivity(intent);
                finish();
            }
        }
    }

    private void nextStep() {
        // Same track check as the balance path: an empty or null track stops here with a toast.
        if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
            toast(this, "获取磁道信息失败,请重试");
        } else {
            // The pin key from the order response is decrypted with PinUtils and made upper case;
            // when there is none, an empty string is sent under ZMKDEKEY.
            if (pinkey != null && !"".equals(pinkey)) {
            	pinkey = PinUtils.UnionDecryptData("REPLACE_WITH_PIN_DECRYPT_KEY", pinkey).toUpperCase();
            	L.e("-------8005512pinkey对刷卡返回的密码密文进行了解密----------");
             } else {
                pinkey = "";
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("tratyp", "52");// 交易类型
            bundle.putString("TXAMT", orderInfo.getAmountSum());// 交易金额
            bundle.putString("trmmodno", emvCard.getTrmmodno());// 终端序列号
            bundle.putString("PERIOD", "");
            bundle.putString("PAY_TYPE", emvCard.getMediaType());//支付类型
            bundle.putString("ENCBATCH", emvCard.getEncBatch());//IC卡数据
            // PAYPWD joins the PIN block and the track random value with a comma, for example
            // "FFFFFFFFFFFFFFFF,1234" when no PIN was entered.
            bundle.putString("PAYPWD", emvCard.getPayPwd() + "," + emvCard.getEncTrackRandom());
            bundle.putString("cardNo", cardNo1);
            bundle.putString("ZMKDEKEY", pinkey);
            bundle.putString("ORD_ID", ordernum);
            bundle.putString("orderNo", ordernum);
            bundle.putString("orderMoney", orderInfo.getAmountSum());
            bundle.putString("randomNum", emvCard.getEncTrackRandom());
            bundle.putString("encTrackData", emvCard.getTrack());
            bundle.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));
            bundle.putString("DCdata", "");
            bundle.putString("photoname", photoname);
            bundle.putString("photonum", photonum);
            bundle.putString("ICnumber", emvCard.getICnumber());//IC卡序列号
            intent.putExtra("CardPayData", bundle);
            intent.putExtra("value", getIntent().getStringExtra("value"));
            intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
            intent.putExtra("swipe_act_type", ACT_TYPE);

            // For an account recharge the server's omfig and photonum pick the screen: omfig "0"
            // with photonum "0" opens the payment confirmation, omfig "0" with any other photonum
            // opens photo upload, and omfig "1" opens signature upload.
            if ("账户充值".equals(orderInfo.getOrderType())) {
                //账户充值
                if ("0".equals(omfig)) {
                    // Compared as strings, so a missing photonum, which object2String turns into
                    // an empty string, leads to the photo upload screen.
                    if ("0".equals(photonum)) {
                        intent.setClass(this, PayByCardConfirmActivity.class);
                    } else {
                        intent.setClass(this, UploadPhotoActivity.class);
                    }
                } else if ("1".equals(omfig)) {
                    intent.setClass(this, UploadSignActivity.class);
                }
                emvCard.setTratyp("52");
                intent.putExtra("orderInfo", orderInfo);
                startActivity(intent);
                finish();
            } else if ("转账汇款".equals(orderInfo.getOrderType())) {
                // Unlike the other order types, a transfer also stores the comma-joined PIN and
                // random value back into the card info that travels inside orderInfo.
                emvCard.setPayPwd(emvCard.getPayPwd()+ "," + emvCard.getEncTrackRandom());
                //转账汇款
                intent.setClass(this, SignUploadActivity.class);
                // The card info is already attached to orderInfo, so setting the type here still
                // reaches the next screen through the serialised order.
                emvCard.setTratyp("52");
                intent.putExtra("orderInfo", orderInfo);
                startActivity(intent);
                finish();
            } else if ("信用卡还款".equals(orderInfo.getOrderType())) {
                //信用卡还款
                intent.setClass(this, SignUploadActivity.class);
                // Order types other than recharge, transfer and credit card repayment start no
                // screen from here.
                emvCard.setTratyp("52");
                intent.putExtra("orderInfo", orderInfo);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 刷卡完成获取银行卡号
     */
    private void GetCard(String TracKInf, String StrmKeyVersion, String TXNTYPE, String Termid) {
        // Runs the card lookup with the username from the "config" preferences; GetCardTask gets
        // its five arguments in this order.
        showResult.setText("刷卡完成请稍候....");
        SharedPreferences userInfo = getSharedPreferences("config", 0);
        String userNO = userInfo.getString("username", "");
        new GetCardTask()
                .execute(userNO, TracKInf, StrmKeyVersion, TXNTYPE, Termid);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, and promptExit finishes it too.
        super.onBackPressed();
        promptExit();
    }

    private void promptExit() {
        finish();
    }

    private void boundPos() {
        // Opens the binding screen with the reader serial and the type "52"; InitTask calls this
        // only after all keys are loaded.
        Intent intent = new Intent(this, BoundMobilePos.class);
        intent.putExtra("TRMMODNO", emvCard.getTrmmodno());// 终端序列号
        intent.putExtra("POSTYPE", "52");// 类型
        startActivity(intent);
        finish();
    }

    /**
     * Sends the reader serial, type and username to the server and loads the keys it returns into
     * the reader, first the main key and then the three working keys.
     */
    class InitTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Log.d("====params==", "" + params);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("TERMID", params[0]);
            map.put("TRATYP", params[1]);
            map.put("USRMP", params[2]);
            return NetCommunicate.getData(URLUtil.getURL(PosL09Activity.this, "822226"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only "000000" counts as success; any other code shows the server's RSPMSG, and a
                // null result, where no response came back, shows a weak signal message.
                if ("000000".equals(result.get("RSPCOD"))) {
                    mainKey = StringUtils.object2String(result.get("TRANSKEYNEWCT"));//主密钥密文
                    mainKeyCV = StringUtils.object2String(result.get("TRANSKEYCKVALUE"));//主密钥校验值
                    trackKey = StringUtils.object2String(result.get("ZMKDEKEYECT"));//磁道密钥密文
                    trackKeyCV = StringUtils.object2String(result.get("ZMKDEKEYCKVALUE"));//磁道密钥校验值
                    pinKey1 = StringUtils.object2String(result.get("PINKEYCT"));//PIN密钥
                    pinKey1CV = StringUtils.object2String(result.get("PINKEYCKVALUE"));//PIN密钥校验值
                    macKey = StringUtils.object2String(result.get("MACKEYCT"));//MAC密钥
                    macKeyCV = StringUtils.object2String(result.get("MACKEYCKVALUE"));//MAC密钥校验值

                    // Each key is sent as its ciphertext followed by the first 8 hex characters of
                    // its check value; with a 32-character key and a 16-character check value, the
                    // string is 40 characters long.
                    boolean mainKeyResult = deviceApi.updateMainKey(Utils
                            .hexString2Bytes(mainKey + mainKeyCV.substring(0, 8)));

                    if (mainKeyResult) {
                        // The returned flags follow the argument order, track, PIN and MAC, and
                        // only the first failed key is reported; binding goes on only when all
                        // three succeed.
                        boolean[] flag = deviceApi.updateWorkingKey(trackKey + trackKeyCV.substring(0, 8), pinKey1 + pinKey1CV.substring(0, 8), macKey + macKeyCV.substring(0, 8));
                        if (!flag[0]) {
                            toast(PosL09Activity.this, "磁道密钥更新不成功");
                        } else if (!flag[1]) {
                            toast(PosL09Activity.this, "密码密钥更新不成功");
                        } else if (!flag[2]) {
                            toast(PosL09Activity.this, "mac密钥更新不成功");
                        } else {
                            boundPos();
                        }
                    }
                } else {
                    toast(PosL09Activity.this, result.get("RSPMSG").toString());
                }
            } else {
                toast(PosL09Activity.this, "网络信号差");
            }

        }

    }

    /**
     * Asks the server for the card number that matches the encrypted track; on the add-card flow
     * its result opens the add-card screen.
     */
    class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... arg0) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", arg0[0]);
            map.put("TracKInf", arg0[1]);
            map.put("RANDOM", arg0[2]);
            map.put("TRATYP", arg0[3]);
            map.put("TERMID", arg0[4]);
            L.print(arg0[3] + "  " + arg0[4]);
            return NetCommunicate.getData(URLUtil.getURL(PosL09Activity.this, "801001"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // Skips all result handling once the activity is finishing, so that no new screen
            // starts after the user has left.
            if (!isFinishing() && result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    cardNo1 = StringUtils.object2String(result.get("CARDNO"));
                    // The add-card screen opens only when a card number came back and the intent
                    // has "addcard" as its "addcard" extra; otherwise the number is only stored in
                    // cardNo1.
                    if (!cardNo1.equals("") && "addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))) {
                        Intent Mintent = new Intent(PosL09Activity.this, AddBlueCard.class);
                        Mintent.putExtra("cardNo", cardNo1);
                        Mintent.putExtra("POSTYPE", "52");// 类型
                        Mintent.putExtra("expiryDate", StringUtils.object2String(result.get("CRDENDTIME")));
                        Mintent.putExtra("a", "a");
                        startActivity(Mintent);
                        finish();
                    }
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    // "099990" goes to the base class's checkLogin with the server message.
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else if ("099999".equals(result.get("RSPCOD"))) {
                    // On "099999" the add-card screen still opens, with "NO" as the card number
                    // and the server message under expiryDate.
                    if ("addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))) {
                        Intent Mintent = new Intent(PosL09Activity.this, AddBlueCard.class);
                        Mintent.putExtra("cardNo", "NO");
                        Mintent.putExtra("POSTYPE", "52");// 类型
                        Mintent.putExtra("expiryDate", StringUtils.object2String(result.get("RSPMSG").toString()));
                        startActivity(Mintent);
                        finish();
                    }
                } else {
                    toast(PosL09Activity.this, result.get("RSPMSG").toString());
                }
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Creates the order on the server from the swipe data and location; the response's flag then
     * decides whether to open a notice screen or go on to nextStep.
     */
    class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... arg0) {
            L.e("SWPINGorderTask-------doInBackground-----------");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", arg0[0]);
            map.put("TXAMT", arg0[1]);
            map.put("TracKInf", arg0[2]);
            map.put("RANDOM", arg0[3]);
            map.put("TERMID", arg0[4]);
            // The sixth argument is the "value" intent extra and goes under TXNTYPE, while the
            // "52" passed fourteenth goes under TRATYP.
            map.put("TXNTYPE", arg0[5]);
            map.put("MEDIATYPE", arg0[6]);
            map.put("LATITUDE", arg0[7]);
            map.put("LONGITUDE", arg0[8]);
            map.put("PROVINCE", arg0[9]);
            map.put("CITY", arg0[10]);
            map.put("DISTRICT", arg0[11]);
            map.put("FULLADDRESS", arg0[12]);
            map.put("TRATYP", arg0[13]);
            map.put("RATE_TYPE", arg0[14]);
            map.put("POSPAY_TYPE", StringUtils.object2String(getIntent().getStringExtra("pospaytype")));
            return NetCommunicate.getData(URLUtil.getURL(PosL09Activity.this, "8005512"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            L.e("SWPINGorderTask-------onPostExecute-----------");
            if (!isFinishing() && result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    // All response fields are stored before the flag is checked, because nextStep
                    // reads ordernum, cardNo1, pinkey, photonum, photoname and omfig.
                    ordernum = StringUtils.object2String(result.get("ORD_ID"));
                    L.print("订单号" + ordernum);
                    cardNo1 = StringUtils.object2String(result.get("ACCOUNT"));
                    FKFLG = StringUtils.object2String(result.get("FKFLG"));
                    photonum = StringUtils.object2String(result.get("PHOTO_NUM"));
                    photoname = StringUtils.object2String(result.get("PHOTO_NAME"));
                    intentMsg = StringUtils.object2String(result.get("RSPMSG"));
                    pinkey = StringUtils.object2String(result.get("PINKEY"));
                    omfig = StringUtils.object2String(result.get("QMFLG"));
                    L.e("SWPINGorderTask-------onPostExecute-------FKFLG的值-------------" + FKFLG);
                    // Flags "1" to "3" each open the recharge screen with the server message; only
                    // "1" also passes the bank card and swipe data and has two buttons. Flag "4"
                    // goes to nextStep, and any other value does nothing.
                    if ("1".equals(FKFLG)) {
                        Intent intent = new Intent(PosL09Activity.this,
                                AccountRechargeActivity.class);
                        intent.putExtra("card", "card");
                        intent.putExtra("msg", "" + intentMsg);
                        intent.putExtra("bank", cardNo1);
                        intent.putExtra("TracKInf", emvCard.getTrack());
                        intent.putExtra("RANDOM", emvCard.getEncTrackRandom());
                        intent.putExtra("TRATYP", "52");
                        intent.putExtra("TERMID", emvCard.getTrmmodno());
                        intent.putExtra("lift", "现在添加");
                        intent.putExtra("right", "以后再说");
                        intent.putExtra("code", FKFLG);
                        startActivity(intent);
                        finish();
                    } else if ("2".equals(FKFLG)) {
                        Intent intent = new Intent(PosL09Activity.this,
                                AccountRechargeActivity.class);
                        intent.putExtra("card", "card");
                        intent.putExtra("msg", "" + intentMsg);
                        intent.putExtra("lift", "确定");
                        intent.putExtra("right", "");
                        intent.putExtra("code", FKFLG);
                        startActivity(intent);
                        finish();
                    } else if ("3".equals(FKFLG)) {
                        Intent intent = new Intent(PosL09Activity.this,
                                AccountRechargeActivity.class);
                        intent.putExtra("card", "card");
                        intent.putExtra("msg", "" + intentMsg);
                        intent.putExtra("lift", "确定");
                        intent.putExtra("right", "");
                        intent.putExtra("code", FKFLG);
                        startActivity(intent);
                        finish();
                    } else if ("4".equals(FKFLG)) {
                        // Only this flag reaches the screens for the order type.
                        nextStep();
                    }
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    toast(PosL09Activity.this, result.get("RSPMSG").toString());
                }
            }
            super.onPostExecute(result);
        }

    }

    class MyOnclickListener implements OnClickListener {
        @Override
        public void onClick(View v) {

            // A scan starts only when the device API is initialised and no reader is connected.
            if (v.getId() == R.id.btn_connect_bluetooth) {
                // 连接设备
                if (isInited) {

                    if (!deviceConnected) {
                        //清空集合
                        BlueToothUtil.items.clear();

                        // Clears the old scan results in both helpers and forgets the last
                        // selected address, so that a new scan starts empty.
                        devicedialog.deviceClear();//同上
                        mDeviceAddress = null;

                        // Cancelling first stops any discovery still running, so startDiscovery
                        // begins a fresh one.
                        btAdapter.cancelDiscovery();
                        isSearched = false;
                        btAdapter.startDiscovery();
                        isSearched = true;
                        new myThread().start();
                        // Drops the helper's static dialog reference before the popup is shown.
                        if (BlueToothUtil.mDialog != null) {
                            BlueToothUtil.mDialog = null;
                        }
                        //弹蓝牙列表窗口
                        showBluetoothPop();
                    } else {
                        toast(PosL09Activity.this, "当前有设备连接，请先断开连接再扫描");
                    }
                } else {
                    // On a failed initialisation the click only tries initDevice again; the user
                    // has to tap once more to scan.
                    showResult.setText("初始化失败");
                    isInited = deviceApi.initDevice("BlueToothDevice");
                }
            }

        }

    }

    class MyHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            L.e("SignDebug","----"+msg.what);
            // Message 32 carries plain status text; message 31 carries a result string that is
            // parsed below.
            switch (msg.what) {
                case 32:
                    String b = (String) msg.obj;
                    showstatus.setText(b);
                    break;
                case 31:
                    String data = (String) msg.obj;
                    HashMap<String, String> hashMap = new HashMap<>();
                    // A result like "{a=1, b=2}" is cut at its first and last characters, split on
                    // commas and then on "=", and spaces are removed, which gives a=1 and b=2. A
                    // piece with no "=" or with more than one gets an empty value.
                    if (data.contains("{")&&data.contains(",")) {
                        data = data.subSequence(1,data.length()-1).toString();
                        String[] separatedArray = data.split(",");
                        for (int i = 0; i < separatedArray.length; i++) {
                            String[] stringTemp = separatedArray[i].split("=");
                            if (stringTemp.length==2) {
                                hashMap.put(stringTemp[0].replace(" ", ""), stringTemp[1].replace(" ", ""));
                            }else{
                                hashMap.put(stringTemp[0].replace(" ", ""), "");
                            }
                        }
                        // A capitalised ErrorCode of "8005" shows the cancelled text, closes the
                        // dialog and disconnects the reader; for any ErrorCode the message ends
                        // here.
                        if(hashMap.containsKey("ErrorCode")){
                            if (hashMap.get("ErrorCode").equals("8005")) {
                                L.e("SignDebug","是否取消了操作");
                                showResult.setText("交易取消");
                                swipePromptDialog.closeDialog();
                                // disconnectDevice returns true on success, so deviceConnected
                                // becomes false only when the disconnect worked.
                                if(deviceConnected){
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            deviceConnected=(!deviceApi.disconnectDevice());
                                        }
                                    }.start();
                                }
                            }
                            return;
                        }
                        // An errorCode other than "9000" closes the dialog; "0015" shows the
                        // cancelled text, and errorType picks between a swipe error and a
                        // confirmation error. "9000" stores the card data.
                        if(hashMap.containsKey("errorCode")){
                            String errorCode = hashMap.get("errorCode") == null ? "" : hashMap.get("errorCode");
                            if (!errorCode.equals("9000")) {
                                swipePromptDialog.closeDialog();
                                if (errorCode.equals("0015")) {
                                    showResult.setText("交易取消");
                                    return;
                                }
                                switch (hashMap.get("errorType") != null ? hashMap.get("errorType") : "") {
                                    case "ERROR_SWIPECARD":
                                        showResult.setText("刷卡错误");
                                        break;
                                    case "ERROR_CONFIRMTRANSACTION":
                                        showResult.setText("交易确认错误");
                                        break;
                                }
                            } else {
                                // Values taken from the map can be null, and object2String turns
                                // null into an empty string, which the later steps test for.
                                emvCard.setCardNo(StringUtils.object2String(hashMap.get("cardNumber")));
                                if (hashMap.containsKey("pin")) {
                                    String pin = StringUtils.object2String(hashMap.get("pin"));
                                    String cardType = hashMap.get("cardType");
                                    // A PIN that is missing or empty becomes sixteen F characters,
                                    // for example when the card was read without a PIN.
                                    String pinn = "FFFFFFFFFFFFFFFF";
                                    if (!isEmpty(pin)) {
                                        pinn = pin;
                                    }
                                    emvCard.setPayPwd(pinn);
                                } else {
                                    emvCard.setPayPwd("FFFFFFFFFFFFFFFF");
                                }
                                // The IC sequence number gets a leading "0", so "01" becomes
                                // "001".
                                emvCard.setICnumber("0" + StringUtils.object2String(hashMap.get("cardSeqNum")));
                                // The track is stored as "0|24|0|" followed by the reader's
                                // encTrack2Ex value.
                                emvCard.setTrack("0|24|0|" + hashMap.get("encTrack2Ex"));
                                emvCard.setEncTrackRandom("" + hashMap.get("randomNum"));
                                emvCard.setEncBatch(StringUtils.object2String(hashMap.get("icData")));
                                // Reader card type "00" becomes media type "01", "01" becomes
                                // "02", and any other non-empty value becomes "03"; when the type
                                // is missing or empty, the earlier media type stays.
                                if (hashMap.containsKey("cardType")) {
                                    String cardType = hashMap.get("cardType");
                                    if (!isEmpty(cardType)) {
                                        if (cardType.equals("00")) {
                                            emvCard.setMediaType("01");
                                        } else if (cardType.equals("01")) {
                                            emvCard.setMediaType("02");
                                        } else {
                                            emvCard.setMediaType("03");
                                        }
                                    }
                                }
                                // goswipepay runs only after all card fields are set, because the
                                // order and lookup requests read them from emvCard.
                                goswipepay();
                            }
                        }
                    }
                    // This text check runs for every message 31 that did not return earlier; it
                    // marks the reader connected and reads its serial.
                    if(data.contains("设备连接成功")){
                        deviceConnected=true;
                        if(deviceApi == null){
                            return;
                        }
                        emvCard.setTrmmodno(deviceApi.getDeviceSN());
                        tvConnectNow.setText("已连接");
                        tvBindDevice.setText(mDeviceName);
                        // A binding order loads keys through InitTask; any other order shows the
                        // swipe dialog and starts a card read.
                        if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
                            SharedPreferences userInfo = getSharedPreferences("config", 0);
                            String userNO = userInfo.getString("username", "");
                            InitTask task = new InitTask();
                            Log.d("====userMp==", "" + userNO);
                            task.execute(emvCard.getTrmmodno(), emvCard.getTratyp(), userNO);
                        } else {
                            swipePromptDialog.showDialog();
                            new Thread() {
                                @Override
                                public void run() {
                                    // The terminal time is formatted as yyMMddHHmmss, for example
                                    // 240131093015.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
                                    Date curDate = new Date();//获取当前时间
                                    String terminalTime = sdf.format(curDate);
                                    L.e("terminalTime:" + terminalTime);
                                    // The amount is turned into whole cents: "12.34" becomes 1234,
                                    // and "0.005" rounds to 1.
                                    String pamt = String.valueOf(Math.round(100 * Double.parseDouble(orderInfo.getAmountSum())));
                                    // readCard runs on a worker thread with the amount, the time
                                    // and three byte options; its result comes back through the
                                    // delegate as message 31.
                                    deviceApi.readCard(
                                            pamt,
                                            terminalTime, (byte) 0x00, (byte) 100, (byte) 0x07);
                                }
                            }.start();
                        }
                    }
                    break;
            }
        }
    }

    //匹配设备弹窗
    class DialogHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // Message 95 means no device was chosen; 98 means none is connected.
                case 95:
                    L.e("未选择设备");
                    toast(PosL09Activity.this, "未选择设备");
                    break;
                case 97:
                    L.e("搜索到蓝牙设备-----------------------");
                    // A found device is added only when no list entry has the same address, so
                    // repeated discovery broadcasts do not make duplicate rows.
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) msg.obj;
                    L.e("--搜索到的蓝牙名称---" + bluetoothDevice.getName() + "--搜索到的蓝牙地址---" + bluetoothDevice.getAddress());
                    String bluetoothName = bluetoothDevice.getName();
                    String bluetoothAddress = bluetoothDevice.getAddress();
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", bluetoothName);
                    map.put("address", bluetoothAddress);
                    int pos = -1;
                    List<Map<String, Object>> data = bluetoothAdapter.getData();
                    for (int i = 0, size = data.size(); i < size; i++) {
                        // Each entry is built with an "address" key, so get("address") is set for
                        // every row added here.
                        if (data.get(i).get("address").equals(bluetoothAddress)) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos == -1) {
                        bluetoothAdapter.addData(map);
                    }
                    break;
                case 99://选中的设备
                    L.e("选中蓝牙设备");
                    //在这里去做连接
                    if (!deviceConnected) {
                        // Message 99 carries the chosen BlueToothBean; a connection starts only
                        // when no reader is connected and the address is not empty.
                        toothBean = (BlueToothBean) msg.obj;
                        mDeviceName = toothBean.getName();
                        mDeviceAddress = toothBean.getAddress();
                        showResult.setText("已选择设备" + mDeviceName);
                        if (mDeviceAddress != null) {
                            if (mDeviceAddress.length() > 0) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        deviceConnected = deviceApi.connectDevice(mDeviceAddress);
                                    }
                                }.start();
                            }
                        }
                    }
                    break;
                // Message 100 comes from the ACL disconnect broadcast and resets the connection
                // flag and both status texts.
                case 100:
                    L.e("蓝牙断开连接");
                    deviceConnected = false;
                    showResult.setText("设备断开连接");
                    tvConnectNow.setText("未连接");
                    break;
                case 98:
                    L.e("当前无设备连接，请重新扫描设备连接");
                    showResult.setText("当前无设备连接，请重新扫描设备连接");
                    break;
            }
        }
    }


    class BlueToothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Logs every extra of each broadcast before acting on the action.
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();

            Object[] lstName = bundle.keySet().toArray();

            // 显示所有收到的消息及其细节
            for (int i = 0; i < lstName.length; i++) {
                String keyName = lstName[i].toString();
                L.d(keyName, String.valueOf(bundle.get(keyName)));
            }

            // Found devices and ACL disconnects go to DialogHandler, so list and state updates
            // happen on that handler's thread; an ACL connect is only logged.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 发现新设备
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                dialogHandler.obtainMessage(97, device).sendToTarget();
            }

            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                L.e("收到连接蓝牙的广播");
            }
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                L.e("收到蓝牙连接断开的广播");
                dialogHandler.obtainMessage(100).sendToTarget();
            }
        }
    }

    /**
     * Busy-polls the scan list while isSearched is true and sends message 0 once any device is
     * listed; cancelling the popup clears isSearched and ends the loop.
     */
    class myThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The loop runs without sleeping, so it keeps checking until a device shows up or
            // isSearched is cleared.
            while (isSearched) {
                if (bluetoothAdapter.getData().size() > 0) {
                    prompthandler.sendEmptyMessage(0);
                    break;
                }
            }

        }

    }
}
