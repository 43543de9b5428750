/*
 * Drives a Bluetooth card-reader session: it finds or reconnects a reader, reads a swiped or
 * inserted card, and sends the cardholder to the next screen for the chosen order type. Control is
 * event-driven. A button click starts discovery or a connect. The listener moves the flow forward
 * from connection, to device info, to opening the reader, to reading card data, and then calls
 * nextStep. nextStep either hands off to another activity at once or first runs a network task
 * whose reply fields fill the fields that gopay and accountRecharge read. All steps share emvCard,
 * which is the same object stored inside orderInfo, so data written by the reader callbacks
 * travels with orderInfo to later screens.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.galriren.hs.pay.view.activitys.UploadPhotoActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.bank.BalanceQueryActivity;
import com.galriren.hs.pay.view.bank.SignUploadActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.dalledor.zxbbluetooth.api.ZxbListener;
import com.dalledor.zxbbluetooth.api.ZxbManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Needs an Intent carrying a non-null "orderInfo" OrderBean, because initData and initView
 * dereference it without a check.
 */
public class PosX0A extends BaseActivity implements View.OnClickListener {

    /**
     * name is shown as the reader name in initView; when address is non-empty, onClick connects
     * straight to that address instead of searching.
     */
    private String name, address;
    /**
     * Set from the PINKEY reply field and replaced by its decrypted, upper-cased form in gopay or
     * accountRecharge before it is passed on as ZMKDEKEY.
     */
    private String pinkey;
    /**
     * Reply field QMFLG; gopay reads it to pick the next screen ("0" or "1").
     */
    private String omfig;
    private String photonum, photoname;
    /**
     * Reply field FKFLG; onPostExecute of SWPINGorderTask branches on "1" to "4".
     */
    private String FKFLG;
    /**
     * Order id from the order reply, forwarded as both ORD_ID and orderNo.
     */
    private String ordernum;
    private String cardNo1;// 卡号
    Button btnSearch;
    /**
     * Addresses already listed; onDeviceFound checks it so a device reported twice is shown once.
     */
    private List<String> listAddress;
    /**
     * Kept index-aligned with list: addFoundDeviceView appends to both together, so an adapter
     * position is also an index here.
     */
    private List<BluetoothDevice> listDevice;

    ZxbManager manager;//蓝牙设备管理类
    TextView tvMessage, tvTitle;
    /**
     * Card data filled by the reader callbacks; initData makes it the same instance held by
     * orderInfo.
     */
    private EmvCardInfo emvCard;
    private OrderBean orderInfo;
    private String intentMsg;
    private String ACT_RECODE_ID, ACT_TYPE;
    /**
     * Rows for the device popup, each a map with "name" and "address" keys read by
     * BluetoothAdapterList.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<>();
    /**
     * Device chosen for connecting; onConnectStateChanged reads its name and address once the
     * state reaches connected.
     */
    private BluetoothDevice mCurrentDevice;
    private BluetoothAdapterList adapter;
    private TextView tvConnectName;
    private String emvValue;


    /**
     * Receives every reader event. Only the discovery, connection, card-reading and device-info
     * callbacks act; the others are left empty.
     */
    private ZxbListener listener = new ZxbListener() {

        @Override
        public void onUpgradeFirmware(boolean success, String msg) {

        }

        @Override
        public void onUpgradeProgress(int progress) {
        }

        @Override
        public void onChangeToUpgradeMode() {
        }

        @Override
        public void onReadCardNumber(String s, String s1) {
        }

        @Override
        public void onSetFactor() {
        }

        @Override
        public void onTestCommunicate() {
        }

        @Override
        public void onEncryptPin(String s, String s1) {
        }

        @Override
        public void onCalculateMac(String s, String s1) {
        }

        @Override
        public void onExecutePbocSecondAuth(String s, String s1, String s2, String s3, String s4) {
        }

        @Override
        public void onCloseCardReader() {
        }

        @Override
        public void onGetCheckcode(String s) {
        }

        @Override
        public void onStateChanged(int state) {
            // When Bluetooth finishes turning on after openBluetooth in onClick, discovery starts
            // here, so a user who had it off still gets a device search.
            if (state ==  BluetoothAdapter.STATE_ON) {
                manager.startDiscovery();
            }
        }

        @Override
        public void onError(int errorCode) {
            // On any reader error the saved reader name and address are cleared, so a stale device
            // is not reused from the "config" preferences.
            toast("错误代码：" + errorCode);
            SharedPreferences.Editor editor = PosX0A.this.getSharedPreferences("config", 0).edit();
            editor.putString("BluetoothAddress", "");
            editor.putString("BluetoothName", "");
            editor.commit();
        }

        @Override
        public void onDiscoveryStarted() {
        }

        @Override
        public void onDiscoveryFinished() {
            /**
             * 搜索结束
             */
            tvMessage.setText("搜索完成");

        }

        @Override
        public void onDeviceFound(BluetoothDevice device, short rssi) {
            // The same device can be reported more than once during one discovery, so it is added
            // only if its address is new.
            if (!listAddress.contains(device.getAddress())){
                addFoundDeviceView(device);
            }
        }

        @Override
        public void onConnectStateChanged(BluetoothDevice device, int state) {
            // States 0, 1 and 2 are shown as not connected, connecting and connected; other values
            // change nothing.
            switch (state){
                case 0:
                    tvMessage.setText("未连接设备");
                    break;
                case 1:
                    tvMessage.setText("正在连接设备...");
                    break;
                case 2:
                    tvMessage.setText("已连接设备");
                    // mCurrentDevice must already be set (by the popup click or onClick) before
                    // state 2 arrives, or this dereference fails.
                    tvConnectName.setText(mCurrentDevice.getName());
                    tvMessage.setBackgroundResource(R.drawable.blue_tooth_conntected);

                    // commit writes the preferences synchronously, so the saved reader is stored
                    // before device info is requested.
                    SharedPreferences.Editor editor = PosX0A.this.getSharedPreferences("config", 0).edit();
                    editor.putString("BluetoothAddress", mCurrentDevice.getAddress());
                    editor.putString("BluetoothName", mCurrentDevice.getName());
                    editor.commit();

                    // Requesting device info is the next link in the chain; its answer arrives in
                    // onGetDeviceInfo, which opens the card reader or binds the terminal.
                    manager.getDeviceInfo();
                    break;
            }
        }

        @Override
        public void onBondStateChanged(BluetoothDevice device, int state) {
        }

        @Override
        public void onReadTrackData(String cardNumber, String encTrackRandom, String track1, String track2, String track3, String pinRandom) {

            // Swipe path: the card number, track and random come straight from the reader, and the
            // media type is left as "01".
            emvCard.setCardNo(cardNumber);
            emvCard.setMediaType("01");
            // The track string is the fixed prefix "0|24|0|" followed by track1 and track2 joined
            // with no separator, for example "0|24|0|AB" + "CD" gives "0|24|0|ABCD".
            emvCard.setTrack("0|24|0|" + track1 + track2);
            emvCard.setTratyp("63");
            emvCard.setEncTrackRandom(encTrackRandom);

            // nextStep runs on whatever order type orderInfo carries, so every field it needs must
            // be set above first.
            nextStep();
        }

        @Override
        public void onOpenCardReader(String cardtype) {
            /**
             *00为刷卡，
             01为插卡，
             02为刷卡失败，
             03为打开刷卡器超时，
             04为读卡失败，
             05已插入IC卡
             */
            if (cardtype.equals("00")) {
                tvMessage.setText("刷卡成功");
                // A successful swipe is followed by a track read, which returns through
                // onReadTrackData.
                manager.readTrackData();
            } else if (cardtype.equals("01")) {
                tvMessage.setText("请重新使用芯片卡");
                // Codes "01" to "04" all reopen the reader with the same (0, 3) arguments, so the
                // user can retry without restarting the activity.
                manager.openCardReader(0, 3);
            } else if (cardtype.equals("02")) {
                tvMessage.setText("刷卡失败，请重新刷卡");
                manager.openCardReader(0, 3);
            } else if (cardtype.equals("03")) {
                tvMessage.setText("刷卡超时，请重新刷卡");
                manager.openCardReader(0, 3);
            } else if (cardtype.equals("04")) {
                tvMessage.setText("芯片卡读卡失败，请重试");
                manager.openCardReader(0, 3);
            } else if (cardtype.equals("05")) {
                tvMessage.setText("IC卡已插入");

                /**
                 * 参数2 ：交易时间
                 * 参数3： 超时
                 */
                //获取当前时间
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                // The trade time is a 14-digit string from year down to seconds, matching the
                // pattern above, and the reader is given a 60-second timeout; the result arrives
                // in onGetPbocTradeData.
                Date curDate = new Date(System.currentTimeMillis());
                String str = formatter.format(curDate);
                manager.getPbocTradeData("1", str, 60);
            }
        }

        @Override
        public void onGetPbocTradeData(String randomNum, String trackRandom, String encRandom, String cardNumber, String icNumber, String complexData, String encTrackData, String encBatch) {

            // Chip path: the same fields as the swipe path are filled, plus encBatch and ICnumber.
            emvCard.setCardNo(cardNumber);
            emvCard.setMediaType("01");
            emvCard.setTrack("0|24|0|" + encTrackData);
            emvCard.setTratyp("63");
            emvCard.setEncTrackRandom(encRandom);
            emvCard.setEncBatch(encBatch);
            // A "0" is prefixed to the IC number, so a reader value "12" is stored as "012".
            emvCard.setICnumber("0" + icNumber);

            // The media type is set a second time, so a chip read ends with "02" while a swipe
            // ends with "01".
            emvCard.setMediaType("02");

            nextStep();

        }

        @Override
        public void onWriteMainKey() {
        }

        @Override
        public void onUpdateKey() {
        }

        @Override
        public void onWriteDeviceId() {
        }

        @Override
        public void onGetDeviceInfo(String deviceid, String pinKey, String terminalNo, int trackLength) {
            // The terminal number is stored before branching, because boundMobilePos and every
            // later request read it from emvCard.
            emvCard.setTrmmodno(terminalNo);

            // For a bind order no card is read; otherwise the reader is opened and control goes on
            // in onOpenCardReader.
            if ("绑定刷卡器".equals(orderInfo.getOrderType())) {//绑定刷卡器
                boundMobilePos();
            } else {
                tvMessage.setText("请刷卡或插卡");
                manager.openCardReader(0, 3);

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_without_btn);
        // initData runs first because initView reads orderInfo to set the title, and the listener
        // later writes into emvCard.
        initData();
        initView();

    }

    private void initView() {
        // The back button only finishes; the reader is released in onDestroy.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.bluetooth_name)).setText(name);
        tvConnectName = (TextView) findViewById(R.id.bluetooth_name_now);

        // The popup's content view holds the device list and a cancel button, which are wired
        // below.
        View view = PopupWindowUtils.setPopupWindow(this, 300, 230);
        adapter = new BluetoothAdapterList(list, this);
        adapter.setOnItemClick(new BluetoothAdapterList.ItemOnClickRCL() {
            @Override
            public void itemOnClick(View v, int position) {
                // The position indexes listDevice because rows and devices are appended together.
                // Discovery is cancelled before connecting.
                mCurrentDevice = listDevice.get(position);
                manager.cancelDiscovery();
                manager.connect(mCurrentDevice);
                tvMessage.setText("连接中,请稍后...");
                PopupWindowUtils.dismiss();
            }
        });
        // The list is vertical and shares the same list object that addFoundDeviceView appends to,
        // so notifyDataSetChanged there refreshes it.
        RecyclerView rcl = (RecyclerView) view.findViewById(R.id.bbtd_rcl);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcl.setLayoutManager(layoutManager);
        rcl.setAdapter(adapter);
        view.findViewById(R.id.bbtd_btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowUtils.dismiss();
            }
        });
        tvTitle = findViewById(R.id.title);
        tvMessage = findViewById(R.id.pbbt_tv_msg);
        btnSearch = (Button) findViewById(R.id.btn_connect_bluetooth);
        btnSearch.setOnClickListener(this);


        // The same order-type string drives onGetDeviceInfo, so the title and the flow agree.
        if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
            tvTitle.setText("绑定刷卡器");
        } else {
            tvTitle.setText("刷卡");
        }
    }

    private void initData() {
        // These two extras are only passed on to the next screen in gopay and accountRecharge.
        ACT_RECODE_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
        ACT_TYPE = getIntent().getStringExtra("swipe_act_type");
        orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
        // Card data already on the order is reused; otherwise a new EmvCardInfo is attached so
        // later screens get it through orderInfo.
        if (orderInfo.getEmvCardInfo() != null) {
            emvCard = orderInfo.getEmvCardInfo();
        } else {
            emvCard = new EmvCardInfo();
            orderInfo.setEmvCardInfo(emvCard);
        }

        // The listener must be set before any manager call, since every result comes back only
        // through it.
        manager = ZxbManager.getInstance(this);
        manager.setZxbListener(listener);
        manager.setDebug(true);

        listDevice = new ArrayList<>();
        listAddress = new ArrayList<>();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_connect_bluetooth) {
            // With no known address, the user gets the device popup and a search. If Bluetooth is
            // off, it is switched on first and onStateChanged starts the search.
            if (address == null || "".equals(address)) {
                tvMessage.setText("正在搜索附近设备，请稍后...");
                PopupWindowUtils.show(getWindow().getDecorView(), 0, 0);

                if (manager.isEnabled()) {
                    manager.startDiscovery();
                } else {
                    manager.openBluetooth();
                }
            } else {
                // A known address is connected directly with no discovery; progress then arrives
                // in onConnectStateChanged.
                mCurrentDevice =BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);

                manager.connect(mCurrentDevice);

                tvMessage.setText("连接中,请稍后...");
            }
        }
    }


    private void addFoundDeviceView(BluetoothDevice device) {
        // The row's "address" entry holds a prompt text to tap and connect, not the device
        // address; the real address goes to listAddress.
        Map<String, Object> item = new HashMap<>();
        item.put("name", device.getName());
        item.put("address", "点击链接设备");
        list.add(item);
        adapter.notifyDataSetChanged();
        listDevice.add(device);
        listAddress.add(device.getAddress());

    }

    private void accountRecharge() {
        // A null or empty key becomes "" so the bundle never gets null for ZMKDEKEY; a non-empty
        // one is decrypted with the fixed key string through PinUtils.
        if (pinkey != null && !"".equals(pinkey)) {
            pinkey = PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111", pinkey).toUpperCase();
        } else {
            pinkey = "";
        }

        Bundle bundle = new Bundle();
        bundle.putString("tratyp", "63");
        bundle.putString("TXAMT", orderInfo.getAmountSum());
        bundle.putString("trmmodno", emvCard.getTrmmodno());//终端号
        bundle.putString("PERIOD", emvCard.getPeriod());
        // The password is joined with the PIN random by a comma, so "p" and "r" give "p,r"; an
        // empty or null password is passed as it is.
        if (emvCard.getPayPwd() != null && !"".equals(emvCard.getPayPwd())) {
            bundle.putString("PAYPWD", emvCard.getPayPwd() + "," + emvCard.getPinRandom());
        } else {
            bundle.putString("PAYPWD", emvCard.getPayPwd());
        }
        bundle.putString("PAY_TYPE", emvCard.getMediaType());
        bundle.putString("ENCBATCH", emvCard.getEncBatch());
        bundle.putString("ORD_ID", ordernum);
        bundle.putString("orderNo", ordernum);
        bundle.putString("ZMKDEKEY", pinkey);
        bundle.putString("cardNo", cardNo1);
        bundle.putString("orderMoney", orderInfo.getAmountSum());
        bundle.putString("randomNum", emvCard.getEncTrackRandom());
        bundle.putString("encTrackData", emvCard.getTrack());
        // RATE_TYPE and value are copied from this activity's own Intent, so they must come from
        // the caller.
        bundle.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));

        bundle.putString("DCdata", "");
        bundle.putString("ICnumber", emvCard.getICnumber());
        // Recharge always goes to the signature upload screen, unlike gopay, which chooses the
        // screen by QMFLG.
        Intent intent = new Intent(PosX0A.this, UploadSignActivity.class);
        intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
        intent.putExtra("swipe_act_type", ACT_TYPE);
        intent.putExtra("CardPayData", bundle);
        intent.putExtra("value", getIntent().getStringExtra("value"));
        startActivity(intent);
        finish();
    }

    private void accountQuery() {
        Intent intent = new Intent(PosX0A.this, BalanceQueryActivity.class);
        // The transaction type is set before orderInfo is put into the Intent, because emvCard is
        // part of orderInfo.
        emvCard.setTratyp("63");
        intent.putExtra("orderInfo", orderInfo);
        startActivity(intent);
        finish();
    }

    private void accountTransfer() {
        // Without a track there is nothing to send, so the user stays here with a message and may
        // read the card again.
        if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
            toast("获取磁道信息失败,请重试");
        } else {
            Intent intent = new Intent(PosX0A.this, SignUploadActivity.class);
            emvCard.setTratyp("63");
            intent.putExtra("orderInfo", orderInfo);
            startActivity(intent);
            finish();
        }
    }

    private void accountCredit() {
        if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
            toast("获取磁道信息失败,请重试");
        } else {
            Intent intent = new Intent(PosX0A.this, SignUploadActivity.class);
            emvCard.setTratyp("63");
            intent.putExtra("orderInfo", orderInfo);
            startActivity(intent);
            finish();
        }
    }

    //绑定POS机
    private void boundMobilePos() {
        // Binding needs the terminal number from onGetDeviceInfo; without it only a message is
        // shown.
        if (emvCard.getTrmmodno() == null || "".equals(emvCard.getTrmmodno())) {
            toast("获取终端号失败");
        } else {
            Intent intent = new Intent(PosX0A.this, BoundMobilePos.class);
            intent.putExtra("TRMMODNO", emvCard.getTrmmodno());
            intent.putExtra("POSTYPE", "63");
            startActivity(intent);
            finish();
        }
    }


    /**
     * Recharge and card payment both place an order first; query, transfer and repayment leave at
     * once; adding a card fetches the card number. Other order types do nothing.
     */
    private void nextStep() {
        if ("账户充值".equals(orderInfo.getOrderType())) {
            getorder();
        } else if ("账户余额查询".equals(orderInfo.getOrderType())) {
            accountQuery();
        } else if ("转账汇款".equals(orderInfo.getOrderType())) {
            accountTransfer();
        } else if ("信用卡还款".equals(orderInfo.getOrderType())) {
            accountCredit();
        } else if ("刷卡支付".equals(orderInfo.getOrderType())) {
            getorder();
        }
        else  if("添加信用卡".equals(orderInfo.getOrderType())){
            GetCard(emvCard.getTrack(), emvCard.getEncTrackRandom(), "63", emvCard.getTrmmodno());
        }
    }

    /**
     * 8005512下单
     */

    private void getorder() {
        // The location values and preferences are gathered on a worker thread, and SWPINGorderTask
        // then does the network call.
        tvMessage.setText("请稍候");
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = getSharedPreferences("config", 0);
                String getname = preferences.getString("username", "");
                AppContext appContext = (AppContext) getApplication();
                String LATITUDE = appContext.getLatitude();
                String LONGITUDE = appContext.getLongitude();
                String PROVINCE = appContext.getProvince();
                String CITY = appContext.getCity();
                String DISTRICT = appContext.getDistrict();
                String FULLADDRESS = appContext.getAddress();

                // The array order must match the params indices read in
                // SWPINGorderTask.doInBackground, from 0 for the user name to 14 for RATE_TYPE.
                new SWPINGorderTask().execute(new String[]{
                        getname,//USRMP
                        orderInfo.getAmountSum(),//TXAMT  柜台交易金额
                        emvCard.getTrack(), //TracKInf  加密磁道
                        emvCard.getEncTrackRandom(),//RANDOM 	随机因子
                        emvCard.getTrmmodno(),//TERMID   终端号
                        getIntent().getStringExtra("value"),//TXNTYPE 交易类型
                        emvCard.getMediaType(),//MEDIATYPE 介质类型
                        LATITUDE,
                        LONGITUDE,
                        PROVINCE,
                        CITY,
                        DISTRICT,
                        FULLADDRESS,
                        "63",
                        getIntent().getStringExtra("RATE_TYPE"),
                });

            }
        }).start();
    }

    /**
     * 801001
     * 获取卡号
     */
    private void GetCard(String trackInfo, String RANDOM, String TRATYP, String TERMID) {
        // The stored user name goes first in the request, as USRMP; a missing one is sent as "".
        SharedPreferences preferences = getSharedPreferences("config", 0);
        String getname = preferences.getString("username", "");
        new GetCardTask().execute(new String[]{
                getname,//USRMP
                trackInfo,//TracKInf
                RANDOM,//RANDOM
                TRATYP,//TRATYP
                TERMID//TERMID

        });
    }
    //支付
    private void gopay() {
        // Same key handling as accountRecharge; pinkey must already hold the PINKEY reply from
        // SWPINGorderTask.
        if (pinkey != null && !"".equals(pinkey)) {
            pinkey = PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111", pinkey).toUpperCase();
        } else {
            pinkey = "";
        }

        // The target class is chosen below by QMFLG and PHOTO_NUM.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        L.i("QPOSBlueActivity", orderInfo.getOrderType());
        bundle.putString("tratyp", emvCard.getTratyp());//CardPayData 	刷卡方式
        bundle.putString("TXAMT", orderInfo.getAmountSum());//CardPayData 	支付金额
        bundle.putString("trmmodno", emvCard.getTrmmodno());//CardPayData 	终端号
        bundle.putString("PERIOD", "");//CardPayData   有效期
        bundle.putString("PAY_TYPE", emvCard.getMediaType());//CardPayData  //01和02
        bundle.putString("ENCBATCH", emvCard.getEncBatch());
        if (emvCard.getPayPwd() != null && !"".equals(emvCard.getPayPwd())) {
            bundle.putString("PAYPWD", emvCard.getPayPwd() + "," + emvCard.getPinRandom()); //PAYPWD 	刷卡密码
        } else {
            bundle.putString("PAYPWD", emvCard.getPayPwd()); //PAYPWD 	刷卡密码
        }
        bundle.putString("ORD_ID", ordernum);
        bundle.putString("orderNo", ordernum);
        bundle.putString("ZMKDEKEY", pinkey);//ZMKDEKEY 	密钥
        bundle.putString("cardNo", cardNo1);//CardPayData
        bundle.putString("orderMoney", orderInfo.getAmountSum());//CardPayData
        bundle.putString("randomNum", emvCard.getEncTrackRandom());//CardPayData
        bundle.putString("encTrackData", emvCard.getTrack());//CardPayData
        bundle.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));//CardPayData

        bundle.putString("DCdata", "");
        bundle.putString("photoname", photoname);
        bundle.putString("photonum", photonum);
        bundle.putString("ICnumber", emvCard.getICnumber());
        //传值
        intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
        intent.putExtra("swipe_act_type", ACT_TYPE);
        // QMFLG "0" with PHOTO_NUM "0" goes to the confirm screen, QMFLG "0" with any other
        // PHOTO_NUM goes to photo upload, and QMFLG "1" goes to signature upload.
        if ("0".equals(omfig)) {
            //0为不用上传签名
            if ("0".equals(photonum)) {
                //不用上传头像
                intent.setClass(PosX0A.this, PayByCardConfirmActivity.class);
            } else {
                //上传头像
                intent.setClass(PosX0A.this, UploadPhotoActivity.class);
            }

        } else if ("1".equals(omfig)) {
            //1为上传签名
            intent.setClass(PosX0A.this, UploadSignActivity.class);
        }
        intent.putExtra("CardPayData", bundle);
        intent.putExtra("value", getIntent().getStringExtra("value"));
        startActivity(intent);
        finish();
    }

    /**
     * 刷卡支付 8005512下单
     *
     */
    class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // Maps positional params to request fields; POSPAY_TYPE is the only field read
            // directly from the Intent here.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", params[0]);
            map.put("TXAMT", params[1]);
            map.put("TracKInf", params[2]);
            map.put("RANDOM", params[3]);
            map.put("TERMID", params[4]);
            map.put("TXNTYPE", params[5]);
            map.put("MEDIATYPE", params[6]);
            map.put("LATITUDE", params[7]);
            map.put("LONGITUDE", params[8]);
            map.put("PROVINCE", params[9]);
            map.put("CITY", params[10]);
            map.put("DISTRICT", params[11]);
            map.put("FULLADDRESS", params[12]);
            map.put("TRATYP", params[13]);
            map.put("RATE_TYPE", params[14]);
            map.put("POSPAY_TYPE", StringUtils.object2String(getIntent().getStringExtra("pospaytype")));

            // The request goes to the URL that URLUtil resolves for code "8005512"; a null result
            // is ignored in onPostExecute.
            return NetCommunicate.getData(URLUtil.getURL(PosX0A.this, "8005512"), map);
        }


        @Override
        protected void onPostExecute(Map<String, Object> map) {
            // If the activity is finishing or no reply came, nothing happens, so no screen starts
            // from a closed activity.
            if (isFinishing() || map == null) {
                return;
            }
            Object rspcod = map.get("RSPCOD");
            // Only reply "000000" stores the order fields; "099990" goes to checkLogin and any
            // other code toasts RSPMSG.
            if ("000000".equals(rspcod)) {
                ordernum = StringUtils.object2String(map.get("ORD_ID"));
                L.print("订单号" + ordernum);
                cardNo1 = StringUtils.object2String(map.get("ACCOUNT"));
                FKFLG = StringUtils.object2String(map.get("FKFLG"));
                photonum = StringUtils.object2String(map.get("PHOTO_NUM"));
                photoname = StringUtils.object2String(map.get("PHOTO_NAME"));
                String msg = StringUtils.object2String(map.get("RSPMSG"));
                pinkey = StringUtils.object2String(map.get("PINKEY"));
                omfig = StringUtils.object2String(map.get("QMFLG"));

                // FKFLG "1" opens the add-card prompt with the track data, "2" and "3" open a
                // one-button message, and "4" goes on with the payment. Other values leave the
                // user on this screen.
                if ("1".equals(FKFLG)) {
                    Intent intent = new Intent(PosX0A.this,
                            AccountRechargeActivity.class);
                    intent.putExtra("card", "card");
                    intent.putExtra("msg", "" + msg);
                    intent.putExtra("bank", cardNo1);
                    intent.putExtra("TracKInf", emvCard.getTrack());
                    intent.putExtra("RANDOM", emvCard.getEncTrackRandom());
                    intent.putExtra("TRATYP", getIntent().getStringExtra("tratyp"));
                    intent.putExtra("TERMID", emvCard.getTrmmodno());
                    intent.putExtra("lift", "现在添加");
                    intent.putExtra("right", "以后再说");
                    intent.putExtra("code", FKFLG);
                    startActivity(intent);
                    finish();

                } else if ("2".equals(FKFLG)) {
                    Intent intent = new Intent(PosX0A.this,
                            AccountRechargeActivity.class);
                    intent.putExtra("card", "card");
                    intent.putExtra("msg", "" + msg);
                    intent.putExtra("lift", "确定");
                    intent.putExtra("right", "");
                    intent.putExtra("code", FKFLG);
                    startActivity(intent);
                    finish();

                } else if ("3".equals(FKFLG)) {
                    Intent intent = new Intent(PosX0A.this,
                            AccountRechargeActivity.class);
                    intent.putExtra("card", "card");
                    intent.putExtra("msg", "" + msg);
                    intent.putExtra("lift", "确定");
                    intent.putExtra("right", "");
                    intent.putExtra("code", FKFLG);
                    startActivity(intent);
                    finish();

                } else if ("4".equals(FKFLG)) {
                    // Inside case "4", a recharge order goes to accountRecharge and everything
                    // else goes to gopay.
                    if ("账户充值".equals(orderInfo.getOrderType())) {
                        accountRecharge();

                    } else {// 刷卡支付进入
                        gopay();
                    }
                }
            } else if ("099990".equals(rspcod)) {
                checkLogin(StringUtils.object2String(map.get("RSPMSG")));
            } else {
                // This branch calls toString on RSPMSG, so a reply without that field throws here.
                toast(map.get("RSPMSG").toString());
            }
            super.onPostExecute(map);
        }
    }


    @Override
    protected void onDestroy() {
        // The reader manager is released before the activity is destroyed, ending its callbacks
        // into this listener.
        manager.destroy();
        super.onDestroy();
    }

    /**
     * 获取卡号
     *
     */
    class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // The field order matches the GetCard array: user name, track, random, transaction
            // type, terminal number.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", params[0]);
            map.put("TracKInf", params[1]);
            map.put("RANDOM", params[2]);
            map.put("TRATYP", params[3]);
            map.put("TERMID", params[4]);
            // Logs all five request values before the "801001" call.
            L.print(params[0] + "  " + params[1] + "  " + params[2] + "  " + params[3] + "  " + params[4]);
            return NetCommunicate.getData(URLUtil.getURL(PosX0A.this, "801001"), map);
        }


        @Override
        protected void onPostExecute(Map<String, Object> map) {
            // The same guard as the order task: no navigation after finish and none on a null
            // reply.
            if (isFinishing() || map == null) {
                return;
            }
            Object rspcod = map.get("RSPCOD");

            if ("000000".equals(rspcod)) {

                cardNo1 = StringUtils.object2String(map.get("CARDNO"));

                // A screen opens only if a card number came back and the caller passed "addcard";
                // otherwise the user stays here silently.
                if (!cardNo1.equals("") && "addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))) {
                    Intent intent = new Intent(PosX0A.this, AddBlueCard.class);
                    intent.putExtra("cardNo", cardNo1);
                    intent.putExtra("POSTYPE", getIntent().getStringExtra("tratyp"));
                    intent.putExtra("expiryDate", StringUtils.object2String(map.get("CRDENDTIME")));
                    intent.putExtra("a", "a");
                    startActivity(intent);
                    finish();
                }


            } else if ("099990".equals(rspcod)) {
                checkLogin(StringUtils.object2String(map.get("RSPMSG")));
            } else if ("099999".equals(rspcod)) {
                // For "099999", the add-card screen gets "NO" as the card number and RSPMSG in
                // expiryDate, and this activity is not finished.
                if ("addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))) {
                    Intent intent = new Intent(PosX0A.this, AddBlueCard.class);
                    intent.putExtra("cardNo", "NO");
                    intent.putExtra("POSTYPE", getIntent().getStringExtra("tratyp"));
                    intent.putExtra("expiryDate", StringUtils.object2String(map.get("RSPMSG").toString()));
                    startActivity(intent);
                }
            } else {
                toast(map.get("RSPMSG").toString());
            }
            super.onPostExecute(map);
        }
    }


}
