/*
 * Finds a Bluetooth card reader through the reader library's device search, lists the devices it
 * finds in a popup, and connects to the one the user taps. On a successful connection it either
 * loads keys from the server into the reader and opens the binding screen, or reads a card and
 * routes the card data by order type. Control runs onCreate → initData → startSearchBlueTooth,
 * then item click → resConnectBluetooth → MyConnectDeviceListener.connectSuccess → InitTask or
 * controller.readCard → MyReadCardListener.readCardSuccess → nextStep → a network task or another
 * activity. Shared state is emvCard, which lives inside orderInfo, plus the address, name and
 * server reply fields that later steps read. initPopupWindow must run before the search starts,
 * because the discovery callback and the watcher thread both use bluetoothAdapter.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.LanDiBluetoothAdapter;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.service.PayByCardConfirmActivity;
import com.galriren.hs.pay.utils.ByteArrayUtils;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PinDes;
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
import com.galriren.hs.pay.view.bank.SignUploadActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.galriren.hs.pay.widget.dialog.SwipePromptDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.landicorp.android.mpos.newReader.LDJK_CUPTESTReader;
import com.landicorp.android.mpos.newReader.MposCardInfo;
import com.landicorp.android.mpos.newReader.MposDeviceInfo;
import com.landicorp.android.mpos.newReader.PublicInterface;
import com.landicorp.mpos.readerBase.BasicReaderListeners;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LanDiBluetoothActivityCopy extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle, tvMessage, tvLockBluetooth, tvConnectName, tv_prompt;
    private Button btnSearch, btnStop;
    private LanDiBluetoothAdapter bluetoothAdapter;//蓝牙配对adapter
    private ArrayList<Map<String,Object>> blueToothList;//蓝牙数据
    private String address;//蓝牙地址
    private String name;//蓝牙名称
    private MyConnectDeviceListener connectDeviceListener;//连接蓝牙监听
    /**
     * Shared reader instance from the library's getInstance. Search, connect, card reading and key
     * loading all go through it. onPause disconnects it and onDestroy stops its search.
     */
    private LDJK_CUPTESTReader controller;//蓝迪controller
    /**
     * Guards startSearchBlueTooth against starting a second search, and is the loop condition of
     * myThread. discoverComplete and onDestroy clear it.
     */
    private boolean isSearched;//是否在搜索蓝牙
    private ProgressDialog dialog;
    private ShowDialog dialog1;
    /**
     * Read from the "orderInfo" extra. Its order type string picks the title, the branch taken
     * after connecting and the branch in nextStep.
     */
    private OrderBean orderInfo;//订单信息

    /**
     * Parsed with Double.valueOf in connectSuccess on every non-binding order, so the "MMAMT"
     * extra must be present and numeric for those orders. It is compared against the amount in
     * hundredths.
     */
    private String MMAMT;
    private String ordernum;//订单号
    private String truedate, pinkey;
    /**
     * Set from the card-order reply in SWPINGorderTask. Values "1" to "4" each pick a different
     * next screen.
     */
    private String FKFLG;//交次标志
    /**
     * Signature flag from the same reply; accountRecharge reads it to choose the next activity.
     */
    private String omfig;//签名标志
    private String photoname;//拍照
    private String photonum;//拍照

    private String cardNo1;
    private String amount22;
    private String amount2;
    private String intentMsg;
    private String ACT_RECODE_ID,ACT_TYPE;

    private String emvValue;
    /**
     * The same object that orderInfo holds, so values set here travel with orderInfo to the next
     * activity. It is filled on connect (trmmodno) and on card read (track, random, media type,
     * PIN block).
     */
    private EmvCardInfo emvCard;

    private SwipePromptDialog swipePromptDialog;
    /**
     * Key ciphertexts and check values taken from the InitTask reply and loaded into the reader
     * before binding.
     */
    private String mainKey,trackKey,pinKey1,macKey;
    private String mainKeyCV,trackKeyCV,pinKey1CV,macKeyCV;

    /**
     * Passed to readCard. It is set true only when the amount is at or below MMAMT, and nothing in
     * this activity resets it to false.
     */
    private boolean isNeedQps;
    /**
     * Created during construction on the UI thread, so reader callbacks routed through sendMessage
     * update views there. Every message sets tvMessage and re-enables the search button. Code 2
     * also shows the swipe prompt, code 3 closes it, and any other code (such as 0) only changes
     * the text.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tvMessage.setText((String) msg.obj);
            btnSearch.setClickable(true);
            switch (msg.what){
                case 2:
                    swipePromptDialog.showDialog();
                    break;
                case 3:
                    swipePromptDialog.closeDialog();
                    break;

            }
        }
    };
    /**
     * Receives code 0 from myThread once the first device is listed, and hides the "searching"
     * prompt inside the popup.
     */
    private Handler prompthandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
            tv_prompt.setVisibility(View.GONE);}

        }
    };
    /**
     * Wraps a code and text into a Message for handler, so reader-listener callbacks never touch
     * views themselves.
     */
    private void sendMessage(int code, String msg){
        Message message = new Message();
        message.what = code;
        message.obj = msg;
        handler.sendMessage(message);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_without_btn);
        dialog = new ProgressDialog(this);
        // Closing the swipe prompt cancels the read by dropping the reader link, but only when a
        // link is open.
        swipePromptDialog = new SwipePromptDialog(this, new SwipePromptDialog.onCloseBtnClick() {
            @Override
            public void onCancel() {
                if (controller != null && controller.isConnect()) {
                    controller.disconnectLink();
                }
            }
        });
        MMAMT=getIntent().getStringExtra("MMAMT");
        //蓝迪对象
        controller=LDJK_CUPTESTReader.getInstance(this.getApplicationContext());
        controller.setLogCtrl(true);

        blueToothList = new ArrayList<>();
        // Stays empty until a list row is tapped; connectSuccess saves whatever is here.
        address = "";
        connectDeviceListener = new MyConnectDeviceListener();
        // Must run after controller and connectDeviceListener exist, since initData starts the
        // search right away.
        initData();

    }

    /*连接蓝牙*/
    private void resConnectBluetooth(String address, String bluetoothName) {

        // Drops any open link first, so only one reader is connected at a time before the new
        // connect call.
        if (controller.isConnect()) {
            controller.disconnectLink();
        }
        // The outcome arrives asynchronously in connectDeviceListener; the saved address is only
        // written there on success.
        controller.connectDeviceWithBluetooth(address, connectDeviceListener);
    }

    private void initData() {
        ACT_RECODE_ID=getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
        ACT_TYPE = getIntent().getStringExtra("swipe_act_type");
        orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
        // orderInfo must not be null. Card data carried in from an earlier screen is reused;
        // otherwise a fresh EmvCardInfo is attached so later setters are visible through
        // orderInfo.
        if (orderInfo.getEmvCardInfo() != null) {
            emvCard = orderInfo.getEmvCardInfo();

        } else {
            emvCard = new EmvCardInfo();
            orderInfo.setEmvCardInfo(emvCard);
        }
        // Views are looked up first, then the popup builds bluetoothAdapter, and only then does
        // the search start to fill it.
        initView();//初始化控件
        initPopupWindow();//初始化扫描蓝牙PopWindow
        startSearchBlueTooth();
    }
    /*搜索蓝牙*/
    private void startSearchBlueTooth() {
        // A second call while a search is running does nothing; a new search is possible only
        // after discoverComplete or onDestroy.
        if (!isSearched){
            isSearched = true;
            // Started before the search so it is already polling when the first device arrives.
            myThread myThread = new myThread();
            myThread.start();
            // Each discovered device becomes a map with "name" and "address" keys, which the row
            // click listeners read back. No de-duplication is done here.
            controller.startSearchDev(100000, new CommunicationManagerBase.DeviceSearchListener() {
                @Override
                public void discoverOneDevice(DeviceInfo deviceInfo) {
                    String name = deviceInfo.getName();
                    String address = deviceInfo.getIdentifier();
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", name);
                    map.put("address", address);
                    L.e("SignDebug"," 搜索到的蓝牙    名称="+deviceInfo.getName()+"     地址="+deviceInfo.getIdentifier());
                    bluetoothAdapter.addData(map);

                }

                @Override
                public void discoverComplete() {
                    // Ends the watcher thread's loop and allows startSearchBlueTooth to run again.
                    isSearched = false;

                }
            });

        }

    }
    /**
     * Polls the adapter while a search is active. The first time it holds at least one device, it
     * asks prompthandler to hide the prompt and exits. If the search ends with nothing found, it
     * exits without hiding it.
     */
    class myThread extends Thread{
        @Override
        public void run() {
            super.run();
            while (isSearched){
                if (bluetoothAdapter.getData().size()>0){
                    prompthandler.sendEmptyMessage(0);
                    break;
                }
            }
        }
    }


    /*初始化控件*/
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.title);
        tvMessage = (TextView) findViewById(R.id.pbbt_tv_msg);
        btnSearch = (Button) findViewById(R.id.btn_connect_bluetooth);
        btnSearch.setOnClickListener(this);
        tvLockBluetooth = (TextView) findViewById(R.id.bluetooth_name);
        tvConnectName = (TextView) findViewById(R.id.bluetooth_name_now);
        // The binding order type gets its own title; every other type is shown as a card swipe.
        if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
            tvTitle.setText("绑定刷卡器");
        } else {
            tvTitle.setText("刷卡");
        }

    }
    /*点击事件*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
                // Only reopens the popup with the current list; it does not start a new search.
                case R.id.btn_connect_bluetooth:
                    showBluetoothPop();
                break;
                case R.id.stop_search:
                    controller.stopSearchDev();
                break;
        }
    }
    /*开启扫描蓝牙pop*/
    private void initPopupWindow(){
        // show and dismiss on PopupWindowUtils are later called without a popup reference, so they
        // act on the popup built here.
        View popupWindowLayout = PopupWindowUtils.setPopupWindowLayout(this,
                R.layout.bbpos_blue_tooth_dialog_01, 300, 230);
        RecyclerView rcl = (RecyclerView) popupWindowLayout.findViewById(R.id.bbtd_rcl);
        tv_prompt=popupWindowLayout.findViewById(R.id.tv_prompt);

        rcl.setLayoutManager(new LinearLayoutManager(this));
        bluetoothAdapter = new LanDiBluetoothAdapter(blueToothList);
        // Row taps and child-view taps run identical code. The address and name are stored for
        // connectSuccess, and the button is disabled until a handler message or a connect callback
        // enables it again.
        bluetoothAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               Map<String, Object> mapData = (Map<String, Object>) bluetoothAdapter.getData().get(position);
                address = (String) mapData.get("address");
                name = (String) mapData.get("name");
                tvMessage.setText("设备连接中，请稍后...");
                btnSearch.setClickable(false);
                resConnectBluetooth(address, name);//连接设备
                PopupWindowUtils.dismiss();
            }
        });

        bluetoothAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Map<String, Object> mapData = (Map<String, Object>) bluetoothAdapter.getData().get(position);
                address = (String) mapData.get("address");
                name = (String) mapData.get("name");
                tvMessage.setText("设备连接中，请稍后...");
                btnSearch.setClickable(false);
                resConnectBluetooth(address, name);//连接设备
                PopupWindowUtils.dismiss();
            }
        });
        rcl.setAdapter(bluetoothAdapter);

        View tvCancle = popupWindowLayout.findViewById(R.id.bbtd_btn_cancle);
        //取消事件
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.stopSearchDev();
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
               PopupWindowUtils.dismiss();
            }
        });
    }
    /*展示Pop*/
    private void showBluetoothPop() {
        PopupWindowUtils.show(getWindow().getDecorView(),0,0);
    }
    /*绑定刷卡器*/
    private void boundMobilePos() {
        Intent intent = new Intent(LanDiBluetoothActivityCopy.this, BoundMobilePos.class);
        intent.putExtra("TRMMODNO", emvCard.getTrmmodno().trim());
        intent.putExtra("POSTYPE", "32");
        startActivity(intent);
        finish();

    }

    /*下一步*/
    private void nextStep() {
        if ("账户充值".equals(orderInfo.getOrderType())) {
            Orderin();
        } else if ("账户余额查询".equals(orderInfo.getOrderType())) {
            accountQuery();
        } else if ("转账汇款".equals(orderInfo.getOrderType())) {
            accountTransfer();
        } else if ("信用卡还款".equals(orderInfo.getOrderType())) {
            accountCredit();
        } else if ("添加信用卡".equals(orderInfo.getOrderType())) {
            GetCard(emvCard.getTrack(), emvCard.getEncTrackRandom(),
                    "32", emvCard.getTrmmodno());
        } else {
            Orderin();
        }
    }

    /*账户充值*/
    private void accountRecharge() {
        if (pinkey != null && !"".equals(pinkey)) {
            pinkey = PinUtils.UnionDecryptData("YOUR_WORK_KEY", pinkey).toUpperCase();
        } else {
            pinkey = "";
        }
        Bundle bundle = new Bundle();
        bundle.putString("tratyp", "32");
        bundle.putString("TXAMT", orderInfo.getAmountSum());//交易金额
        bundle.putString("trmmodno", emvCard.getTrmmodno());//跟设备绑定的号
        if (emvCard.getPeriod() != null && !emvCard.getPeriod().equals("")) {
            bundle.putString("PERIOD", emvCard.getPeriod());// 有效期
        } else {
            bundle.putString("PERIOD", "");// 有效期
        }
        bundle.putString("PAY_TYPE", emvCard.getMediaType());//付款方式01磁条卡02插卡03非接
        bundle.putString("ENCBATCH", emvCard.getEncBatch());// IC 卡数据
        // Joins the PIN block and the track random with a comma, e.g. "FFFFFFFFFFFFFFFF,<random>"
        // when no PIN was entered.
        bundle.putString("PAYPWD", emvCard.getPayPwd() + "," +emvCard.getEncTrackRandom());
        bundle.putString("cardNo", cardNo1);
        bundle.putString("orderNo", ordernum); //订单号带上
        bundle.putString("ZMKDEKEY", pinkey); //工作密钥
        bundle.putString("photoname", photoname);
        bundle.putString("photonum", photonum);
        bundle.putString("orderMoney", orderInfo.getAmountSum());
        bundle.putString("ORD_ID", ordernum);
        bundle.putString("randomNum", emvCard.getEncTrackRandom());
        bundle.putString("encTrackData", emvCard.getTrack());
        bundle.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));
        bundle.putString("DCdata","");
        bundle.putString("ICnumber",emvCard.getICnumber());


        Intent intent = new Intent();
        intent.putExtra("CardPayData", bundle);
        intent.putExtra("value", getIntent().getStringExtra("value"));
        intent.putExtra("SWIPE_ACT_RECODE_ID",ACT_RECODE_ID);
        intent.putExtra("swipe_act_type",ACT_TYPE);


        // Routing: omfig "0" with photonum "0" goes to the confirm screen, omfig "0" with any
        // other photonum goes to photo upload, and omfig "1" goes to signature upload.
        if ("0".equals(omfig)) {//不需要签名
            if ("0".equals(photonum)) {//不需要拍照
                intent.setClass(this, PayByCardConfirmActivity.class);
            } else {
                //需要拍照
                intent.setClass(this, UploadPhotoActivity.class);

            }

        } else if ("1".equals(omfig)) {
            //需要签名
            intent.setClass(this, UploadSignActivity.class);

        }
        startActivity(intent);
        finish();
    }

    /*账户余额查询*/
    private void accountQuery() {
        // Transaction type "33" is set on emvCard before orderInfo is attached, so the receiving
        // screen sees it.
        Intent intent = new Intent(LanDiBluetoothActivityCopy.this, BalanceQueryActivity.class);
        emvCard.setTratyp("33");
        intent.putExtra("orderInfo", orderInfo);
        startActivity(intent);
        finish();
    }
    /*转账汇款*/
    private void accountTransfer() {
        // A card read that produced no track data stops here with a toast and keeps this screen
        // open.
        if (emvCard.getTrack() != null && !"".equals(emvCard.getTrack())) {
            Intent intent = new Intent(LanDiBluetoothActivityCopy.this, SignUploadActivity.class);
            emvCard.setTratyp("33");
            intent.putExtra("orderInfo", orderInfo);

            startActivity(intent);
            finish();
        } else {
            toast(this, "获取磁道信息失败,请重试");
        }
    }
    /*信用卡还款*/
    private void accountCredit() {
        // Same track check and type "33" as accountTransfer; only the order type that leads here
        // differs.
        if (emvCard.getTrack() != null && !"".equals(emvCard.getTrack())) {
            Intent intent = new Intent(LanDiBluetoothActivityCopy.this, SignUploadActivity.class);
            emvCard.setTratyp("33");
            intent.putExtra("orderInfo", orderInfo);
            startActivity(intent);
            finish();
        } else {
            toast(this, "获取磁道信息失败,请重试");
        }
    }

    /**
     * 充值
     */
    private void Orderin() {
        // Fifteen positional arguments are passed. Their order must match the indexes read in
        // SWPINGorderTask.doInBackground, e.g. index 13 is the fixed "32" and index 14 is
        // RATE_TYPE.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String username = sp.getString("username", "");
        AppContext ac = (AppContext) getApplication();
        String latitude = ac.getLatitude();
        String longitude = ac.getLongitude();
        String province = ac.getProvince();
        String city = ac.getCity();
        String district = ac.getDistrict();
        String fullAddress = ac.getAddress();//刷卡当前地址
        new SWPINGorderTask().
                execute(username, orderInfo.getAmountSum(), emvCard.getTrack(),
                        emvCard.getEncTrackRandom(),emvCard.getTrmmodno(),
                        getIntent().getStringExtra("value"),emvCard.getMediaType(),
                        latitude, longitude, province, city, district,
                        fullAddress, "32", getIntent().getStringExtra("RATE_TYPE"));

    }

    /*添加信用卡*/
    private void GetCard(String track2, String rand, String trantyp, String trmnum) {
        // The five arguments line up with indexes 0 to 4 in GetCardTask.doInBackground.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String username = sp.getString("username", "");
        new GetCardTask().execute(username, track2, rand, trantyp, trmnum);
    }

    class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Map<String, Object> doInBackground(String... param) {
            Map<String, Object> parmMap = new HashMap<>();
            parmMap.put("USRMP", param[0]);
            parmMap.put("TXAMT", param[1]);
            parmMap.put("TracKInf", param[2]);
            parmMap.put("RANDOM", param[3]);
            parmMap.put("TERMID", param[4]);
            parmMap.put("TXNTYPE", param[5]);
            parmMap.put("MEDIATYPE", param[6]);//  01-磁条卡，02-ic卡
            parmMap.put("LATITUDE", param[7]);//  纬度
            parmMap.put("LONGITUDE",param[8]); //  经度
            parmMap.put("PROVINCE", param[9]);//  省份
            parmMap.put("CITY", param[10]);// 城市
            parmMap.put("DISTRICT", param[11]);
            parmMap.put("FULLADDRESS", param[12]);
            parmMap.put("TRATYP", param[13]);

            parmMap.put("RATE_TYPE", param[14]);
            parmMap.put("POSPAY_TYPE",StringUtils.object2String(getIntent().getStringExtra("pospaytype"))); // 支付方式
            Map<String, Object> resultCheck = NetCommunicate.getData(URLUtil.getURL(LanDiBluetoothActivityCopy.this, "8005512"), parmMap);
            return resultCheck;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // A reply arriving after the activity started finishing is dropped. A null reply is
            // also ignored without any message.
            if (!isFinishing()) {
                if (result != null) {
                    // "000000" means success. The reply fields are stored first, because
                    // accountRecharge reads them when FKFLG is "4".
                    if ("000000".equals(result.get("RSPCOD"))) {
                        ordernum = StringUtils.object2String(result.get("ORD_ID"));
                        L.print("订单号" + ordernum);
                        cardNo1 = StringUtils.object2String(result.get("ACCOUNT"));
                        FKFLG = StringUtils.object2String(result.get("FKFLG"));//交次标志
                        photonum = StringUtils.object2String(result.get("PHOTO_NUM"));//拍照标示
                        photoname = StringUtils.object2String(result.get("PHOTO_NAME"));
                        String msg = StringUtils.object2String(result.get("RSPMSG"));
                        pinkey = StringUtils.object2String(result.get("PINKEY"));
                        omfig = StringUtils.object2String(result.get("QMFLG"));//签名标志
                        // FKFLG "1" opens the recharge screen with track data and two buttons. "2"
                        // and "3" open the same screen with one button and no card data. Any other
                        // value leaves this screen as it is.
                        if ("1".equals(FKFLG)) {
                            Intent intent = new Intent(LanDiBluetoothActivityCopy.this, AccountRechargeActivity.class);
                            intent.putExtra("card", "card");
                            intent.putExtra("msg", msg + "");
                            intent.putExtra("bank", cardNo1);
                            intent.putExtra("TracKInf", emvCard.getTrack());//刷卡信息
                            intent.putExtra("RANDOM", emvCard.getEncTrackRandom());
                            intent.putExtra("TRATYP", "32");
                            intent.putExtra("TERMID", emvCard.getTrmmodno());

                            intent.putExtra("lift", "现在添加");
                            intent.putExtra("right", "以后再说");
                            intent.putExtra("code", FKFLG);
                            startActivity(intent);
                            finish();
                        } else if ("2".equals(FKFLG)) {
                            Intent intent = new Intent(LanDiBluetoothActivityCopy.this, AccountRechargeActivity.class);
                            intent.putExtra("card", "card");
                            intent.putExtra("msg", msg + "");
                            intent.putExtra("lift", "确定");
                            intent.putExtra("right", "");
                            intent.putExtra("code", FKFLG);
                            startActivity(intent);
                            finish();

                        } else if ("3".equals(FKFLG)) {
                            Intent i = new Intent(LanDiBluetoothActivityCopy.this, AccountRechargeActivity.class);
                            i.putExtra("card", "card");
                            i.putExtra("msg", msg + "");
                            i.putExtra("lift", "确定");
                            i.putExtra("right", "");
                            i.putExtra("code", FKFLG);
                            startActivity(i);
                            finish();
                        } else if ("4".equals(FKFLG)) {
                            accountRecharge();
                        }

                    } else if ("099990".equals(result.get("RSPCOD"))) {
                        checkLogin(StringUtils.object2String(result.get("RSPMSG")));//登陆信息失效，重新登陆
                    } else {
                        toast(LanDiBluetoothActivityCopy.this, result.get("RSPMSG").toString());
                    }
                }
            }
            super.onPostExecute(result);

        }
    }

    class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Map<String, Object> doInBackground(String... param) {
            Map<String, Object> parmMap = new HashMap<>();
            parmMap.put("USRMP", param[0]);
            parmMap.put("TracKInf", param[1]);
            parmMap.put("RANDOM", param[2]);
            parmMap.put("TRATYP", param[3]);
            parmMap.put("TERMID", param[4]);
            L.print(param[0] + "  " + param[1] + "  " + param[2] + "  " + param[3] + "  " + param[4]);
            Map<String, Object> resultCheck = NetCommunicate.getData(URLUtil.getURL(LanDiBluetoothActivityCopy.this,
                    "801001"), parmMap);
            return resultCheck;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            if (!isFinishing()) {
                if (result != null) {
                    // Navigation happens only when CARDNO is non-empty and the "addcard" extra
                    // equals "addcard". Otherwise a successful reply changes nothing on screen.
                    if ("000000".equals(result.get("RSPCOD"))) {
                        cardNo1 = StringUtils.object2String(result.get("CARDNO"));
                        if (!cardNo1.equals("")) {
                            String addcard = StringUtils.object2String(getIntent().
                                    getStringExtra("addcard"));

                            if ("addcard".equals(addcard)) {
                                Intent intent = new Intent(LanDiBluetoothActivityCopy.this, AddBlueCard.class);
                                intent.putExtra("cardNo", cardNo1);//卡号
                                intent.putExtra("POSTYPE","32");//卡类型
                                intent.putExtra("expiryDate", StringUtils.object2String(result.get("CRDENDTIME")));
                                intent.putExtra("a", "a");
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else if ("099990".equals(result.get("RSPCOD"))) {
                        checkLogin(StringUtils.object2String(result.get("RSPMSG")));//登陆信息失效，重新登陆
                    } else if ("099999".equals(result.get("RSPCOD"))) {
                        String addcard = StringUtils.object2String(getIntent().
                                getStringExtra("addcard"));
                        if ("addcard".equals(addcard)) {
                            Intent intent = new Intent(LanDiBluetoothActivityCopy.this, AddBlueCard.class);
                            intent.putExtra("cardNo", "NO");//卡号
                            intent.putExtra("POSTYPE","32");//卡类型
                            intent.putExtra("expiryDate", StringUtils.object2String(result.get("RSPMSG").toString()));
                            startActivity(intent);
                        }

                    } else {
                        toast(LanDiBluetoothActivityCopy.this, result.get("RSPMSG").toString());
                    }
                }
            }

            super.onPostExecute(result);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (controller!=null){
            controller.disconnectLink();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag ends myThread's loop before the reader search is stopped.
        isSearched = false;
        if (controller != null) {
            controller.stopSearchDev();
        }
        super.onDestroy();
    }


    /*蓝迪连接监听*/
    class MyConnectDeviceListener implements PublicInterface.ConnectDeviceListener{

        @Override
        public void deviceDisconnect() {
            // Restores the idle state so the user can pick a device again.
            tvMessage.setText("连接已断开");
            tvConnectName.setText("未连接");
            btnSearch.setClickable(true);
        }

        @Override
        public void connectSuccess() {
            // On success the address and name are saved to the "config" preferences. connectFailed
            // blanks them, so the stored pair only survives a successful connection.
            tvMessage.setText("连接成功");
            tvConnectName.setText("已连接");
            tvLockBluetooth.setText(name);

            //保存地址
            SharedPreferences shareData = getSharedPreferences("config", MODE_PRIVATE);//文件名字是config
            SharedPreferences.Editor editor = shareData.edit();
            editor.putString("BluetoothAddress", address);
            editor.putString("BluetoothName", name);
            editor.commit();
            MposDeviceInfo deviceInfo = controller.getDeviceInfo();
            // The reader's CSN becomes trmmodno. Binding, order requests and card lookups all send
            // it as the terminal id.
            emvCard.setTrmmodno(deviceInfo.getCSN());
            if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
                btnSearch.setClickable(true);
                String username=shareData.getString("username","");
                // Binding path: terminal id, emvCard's tratyp and the saved username go to
                // InitTask, which loads keys and then opens the binding screen.
                new InitTask().execute(emvCard.getTrmmodno(),emvCard.getTratyp(),username);
            } else {

                long amount=0;
                if (orderInfo.getAmountSum()!=null)
                {
                    // Converts the order amount to hundredths, e.g. "100.5" becomes 10050. The
                    // result is rounded to the nearest hundredth. A null amount leaves it at 0 and skips
                    // the MMAMT check.
                    amount= Math.round(Double.parseDouble(orderInfo.getAmountSum())*100);
                    // Example: amount "100.5" gives 10050. With MMAMT "30000", 10050 ≤ 30000 sets
                    // isNeedQps; with MMAMT "10000" it stays as it was.
                    if (amount<=Double.valueOf(MMAMT))
                    {
                        isNeedQps=true;
                    }
                }
                // The amount in hundredths, the prompt text and the flag go to the reader.
                // Progress and results come back through a new MyReadCardListener.
                controller.readCard(PublicInterface.TradeType.GOODS_AND_SERVER, amount,100, "请刷卡", isNeedQps, new MyReadCardListener());

            }
        }

        @Override
        public void connectFailed(String reason) {
            // Re-enables the button so another device can be chosen.
            btnSearch.setClickable(true);
            tvMessage.setText("连接失败");
            SharedPreferences shareData = getSharedPreferences("config", MODE_PRIVATE);//文件名字是config
            SharedPreferences.Editor editor = shareData.edit();
            editor.putString("BluetoothAddress", "");
            editor.putString("BluetoothName", "");
            editor.commit();
        }
    }

    /*读卡监听*/
    class MyReadCardListener implements PublicInterface.ReadCardListener {

        @Override
        public void insertICcard() {

        }

        @Override
        public void notifyInsertCard() {

        }

        @Override
        public void notifyInputPin() {
            sendMessage(0,"请输入密码");
        }

        @Override
        public void requestInputPin(MposCardInfo mposCardInfo) {

        }

        @Override
        public void notifyReadCard() {
            sendMessage(2,"请刷卡");
        }

        @Override
        public void notifyReadCardAndLowPower() {
            sendMessage(0,"设备电量低");
        }

        @Override
        public void readCardSuccess(MposCardInfo mposCardInfo) {
            // The prompt closes before emvCard is filled, and nextStep runs at the end of this
            // same callback.
            sendMessage(3,"刷卡成功");
            L.e("SignDebug","readCardSuccess   "+mposCardInfo.getCardType());
            // IC and contactless cards store the same fields, with media type "02" or "03", the
            // card sequence number and tag 55 data as hex in encBatch. Magnetic stripe cards use
            // "01", with track 3 appended after track 2 and no sequence number or tag 55.
            if (mposCardInfo.getCardType() == BasicReaderListeners.CardType.IC_CARD) {
                // The track string is the fixed prefix "0|24|0|" followed by the reader's track 2
                // data.
                emvCard.setTrack("0|24|0|" + mposCardInfo.getTrack2Data());
                emvCard.setEncTrackRandom(mposCardInfo.getRandomNum());
                emvCard.setICnumber(mposCardInfo.getIcCardSeqNumber());
                emvCard.setMediaType("02");

                emvCard.setCardNo(mposCardInfo.getAccount());
                String batch = PinDes.bytesToHexString(mposCardInfo.getIcTag55Data());
                emvCard.setEncBatch(batch);
            }else if (mposCardInfo.getCardType() == BasicReaderListeners.CardType.RF_CARD) {
                emvCard.setTrack("0|24|0|" + mposCardInfo.getTrack2Data());
                emvCard.setEncTrackRandom(mposCardInfo.getRandomNum());
                emvCard.setICnumber(mposCardInfo.getIcCardSeqNumber());
                emvCard.setMediaType("03");

                emvCard.setCardNo(mposCardInfo.getAccount());
                String batch = PinDes.bytesToHexString(mposCardInfo.getIcTag55Data());
                emvCard.setEncBatch(batch);
            } else {//磁条卡
                emvCard.setCardNo(mposCardInfo.getAccount());
                emvCard.setTrack("0|24|0|" + mposCardInfo.getTrack2Data()+ StringUtils.object2String(mposCardInfo.getTrack3Data()));
                emvCard.setEncTrackRandom(mposCardInfo.getRandomNum());
                emvCard.setMediaType("01");


            }
            // With no encrypted PIN from the reader, an 8-byte block of 0xFF (-1 as a signed byte)
            // stands in for it.
            byte[] data;
            if (mposCardInfo.getEncrypPin() != null) {
                data = mposCardInfo.getEncrypPin();
            } else {
                data = new byte[8];
                for (int i = 0; i < data.length; i++) {
                    data[i] = -1;
                }
            }
            int count = 0;
            for (int b1 = 0; b1 < data.length; b1++) {
                if (data[b1] == -1) {
                    count++;
                }
            }
            if (count == 8) {
                emvCard.setPayPwd("FFFFFFFFFFFFFFFF");
            } else {
                String pb = ByteArrayUtils.byteArray2HexString(data);
                pb = pb.substring(0, 16);
                emvCard.setPayPwd(pb);
            }
            nextStep();
        }

        @Override
        public void failReadPin() {

        }

        @Override
        public void failReadCard() {

        }

        @Override
        public void operaTimeOut() {
            sendMessage(3,"操作超时");
        }

        @Override
        public void emvSecondIssuanceFail(MposCardInfo mposCardInfo) {

        }

        @Override
        public void reswipeCard() {

        }

        @Override
        public void emvSecondIssuanceSuccess(MposCardInfo mposCardInfo) {

        }

        @Override
        public void cancelReadCard() {
            sendMessage(3,"刷卡取消");
        }

        @Override
        public void cancelInputPin() {
            sendMessage(3,"刷卡取消");
        }
    }

    class InitTask extends AsyncTask<String ,Integer,Map<String,Object>>{
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> parmMap = new HashMap<>();
            parmMap.put("TERMID", params[0]);
            parmMap.put("TRATYP", params[1]);
            parmMap.put("USRMP",params[2]);
            Map<String, Object> resultCheck = NetCommunicate.getData(URLUtil.getURL(LanDiBluetoothActivityCopy.this,
                    "822226"), parmMap);
            return resultCheck;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {

                    mainKey= StringUtils.object2String(result.get("TRANSKEYNEWCT"));
                    mainKeyCV=StringUtils.object2String(result.get("TRANSKEYCKVALUE"));
                    trackKey= StringUtils.object2String(result.get("ZMKDEKEYECT"));
                    trackKeyCV=StringUtils.object2String(result.get("ZMKDEKEYCKVALUE"));
                    pinKey1= StringUtils.object2String(result.get("PINKEYCT"));
                    pinKey1CV=StringUtils.object2String(result.get("PINKEYCKVALUE"));
                    macKey= StringUtils.object2String(result.get("MACKEYCT"));
                    macKeyCV=StringUtils.object2String(result.get("MACKEYCKVALUE"));

                        // Track, PIN and MAC keys load in that order. Each check value passes only
                        // its first 8 hex characters (4 bytes). The first failure shows a toast
                        // and returns, so later keys are skipped and binding never starts.
                        boolean isTrackKeySuc = controller.loadKey(PublicInterface.KeyType.TDK_KEY, StringUtil.hexStr2Bytes(trackKey), StringUtil.hexStr2Bytes(trackKeyCV.substring(0, 8)));
                        if (!isTrackKeySuc) {
                            toast(LanDiBluetoothActivityCopy.this,"磁道密钥更新不成功");
                            return;
                        }
                        boolean isPinKeySuc = controller.loadKey(PublicInterface.KeyType.PIN_KEY, StringUtil.hexStr2Bytes(pinKey1),StringUtil.hexStr2Bytes(pinKey1CV.substring(0, 8)));
                        if (!isPinKeySuc) {
                            toast(LanDiBluetoothActivityCopy.this,"密码密钥更新不成功");
                            return;
                        }
                        boolean isMacKeySuc = controller.loadKey(PublicInterface.KeyType.MAC_KEY, StringUtil.hexStr2Bytes(macKey), StringUtil.hexStr2Bytes(macKeyCV.substring(0, 8)));
                        if (!isMacKeySuc) {
                            toast(LanDiBluetoothActivityCopy.this,"mac密钥更新不成功");
                            return;
                        }
                        // Reached only after all three loads report success.
                        boundMobilePos();//绑定刷卡器
                }else {
                    // Any non-success code shows RSPMSG; a null reply shows a network message
                    // instead.
                    toast(LanDiBluetoothActivityCopy.this, result.get("RSPMSG").toString());
                }
            }else {
                toast(LanDiBluetoothActivityCopy.this, "网络信号差");
            }
        }
    }
}
