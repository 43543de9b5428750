/*
 * Drives a Bluetooth card reader through one card transaction, then hands the result to the next
 * screen chosen by the order type in the launching intent. onCreate reads the order and builds the
 * device-list popup. The connect button checks location permission and Bluetooth, starts a scan
 * and shows the list, whose rows the reader listener refills. Picking a row connects; the connect
 * callback saves the device and asks for its info, and the returned KSN becomes the terminal
 * number before either the bind screen opens or a swipe starts for the order amount. Card data
 * (plus a PIN block for readers whose address starts with "84") is copied into the shared
 * EmvCardInfo and routed to payment, balance query, credit repayment or card lookup, and the
 * server response codes pick the follow-up activity.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.galriren.hs.pay.utils.toast.ToastCompat;
import com.galriren.hs.pay.view.activity.AddBlueCard;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.activitys.UploadPhotoActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.bank.BalanceQueryActivity;
import com.galriren.hs.pay.view.bank.SignUploadActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.DCSwiper;
import com.zaldalia.p27.lib.inter.DCSwiperControllerListener;
import com.zaldalia.p27.lib.inter.IDCSwiper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as click listener only on the connect button in initViews; the back view gets its own
 * listener in initEvents.
 */
public class DynamicLeagueActivity extends Activity implements View.OnClickListener {
    /**
     * Set in initViews from the DCSwiper singleton; it stays null until onCreate has run initData.
     */
    private IDCSwiper m_dcswiperController = null;
    /**
     * Backing list handed to BluetoothAdapterList in noShowDialog, so clearing or refilling it and
     * then notifying the adapter is what changes the popup rows. Each entry holds "name" and
     * "address" strings with label prefixes.
     */
    ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
    /**
     * Fetched when the activity object is built; only its isEnabled state is read here.
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private View dialogg;
    private BluetoothAdapterList adapter;
    private Button btnSearch;
    private TextView tvMessage;
    private TextView tvLockBluetooth;
    private TextView tvConnectName;
    /**
     * Both are written to the "config" preferences on connect; address is reset to "" in onCreate
     * and gates check() in onClick.
     */
    private String address, name;
    /**
     * The same object that orderInfo carries (see initData), so every setter called on it travels
     * with orderInfo when the order is put into an intent.
     */
    private EmvCardInfo emvCard;
    private String randomNum;
    private String trackData;
    private String block;
    private String icData;
    private String icNumber;
    private String pinBlock;
    /**
     * Last card-info map from the reader; connDevice reads every card field from it, possibly
     * after a PIN round trip.
     */
    private Map<String, String> mapList;
    private String cardNumber;
    private OrderBean orderInfo;
    private String priceD;
    /**
     * Callbacks from the reader, registered on the singleton in initViews; they update the status
     * text, the button state and the shared card fields.
     */
    private DCSwiperControllerListener listener = new DCSwiperControllerListener() {

        @Override
        public void onDeviceConnected() {
            // Connection success is routed through myHandle as message 1, so saving preferences
            // and requesting device info happen in handleMessage.
            Message message = new Message();
            message.what = 1;
            myHandle.sendMessage(message);
        }

        @Override
        public void onDeviceDisconnected() {
            // A disconnect disables the connect button and greys it, so a new attempt cannot start
            // until an error, timeout, cancel or empty-PIN callback re-enables it.
            tvMessage.setText("上一次连接未断开,正在断开并连接中...");
            btnSearch.setEnabled(false);
            btnSearch.setBackgroundResource(R.drawable.bg_rect_corner_gray);
            if (address != null) {
                "".equals(address);
            }
        }

        @Override
        public void onDeviceConnectedFailed() {
            tvMessage.setText("连接失败请重启刷卡器");
        }

        @Override
        public void onDeviceListRefresh(List<DcBleDevice> dcBleDevices) {
            // The list is rebuilt from scratch on each refresh, so devices no longer reported drop
            // out. The address stays at the end of its row text, which showDialog relies on when
            // it cuts the last 17 characters.
            arrayList.clear();
            for (int i = 0; i < dcBleDevices.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", "名称：" + dcBleDevices.get(i).getDeviceName());
                map.put("address", "地址：" + dcBleDevices.get(i).getAddress());
                arrayList.add(map);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onDeviceScanning() {
        }

        @Override
        public void onDeviceScanStopped() {
        }

        @Override
        public void onDetectedCard() {
        }

        @Override
        public void onNeedInsertICCard() {
        }

        @Override
        public void onWaitingForCardSwipe() {
        }

        @Override
        public void onWaitingForDevice() {
        }

        @Override
        public void onReturnDeviceInfo(Map<String, String> map) {
            // The KSN is stored both in emvCard and in termNos because boundMobilePos copies
            // termNos back into emvCard before checking it.
            String sn = map.get("KSN");
            emvCard.setTrmmodno(sn);
            termNos=sn;
            // A bind order stops here and never starts a swipe; every other type gets message 2,
            // which starts the swipe for the order amount.
            if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
                boundMobilePos();
            } else {
                Message message = new Message();
                message.what = 2;
                myHandle.sendMessage(message);
            }
        }

        @Override
        public void onReturnCardInfo(Map<String, String> map) {
            mapList = map;
            tvMessage.setText("刷卡成功...");
            // flagdevice is the first two characters of the address picked in showDialog. For "84"
            // a PIN is requested with 30 as timeout, and onReturnPinBlock then calls connDevice;
            // other readers go straight to connDevice.
            if(flagdevice.equals("84")){

                m_dcswiperController.getPinBlock(30);

            }else{
                connDevice();
            }



        }

        // Dispatches first on order type, then on the ICCARDFLAG value: "2" or "3" copies the IC
        // fields ICDATA and CRDSQN as well, while "1" copies only track and random. Order types or
        // flags outside these branches leave the swipe with no follow-up.
        private void connDevice() {
            // Username from "config" (default "") and the location fields from AppContext are only
            // used by the payment request below.
            String user = getSharedPreferences("config", Context.MODE_PRIVATE).getString("username", "");
            AppContext app = (AppContext) getApplication();
            String latitude = app.getLatitude();
            String longitude = app.getLongitude();
            String provice = app.getProvince();
            String city = app.getCity();
            String dictric = app.getDistrict();
            String fullAddress = app.getAddress();
            SWPINGorderTask task = new SWPINGorderTask();
            cardType = mapList.get("ICCARDFLAG");
            if ("刷卡支付".equals(orderInfo.getOrderType())) {
                if (cardType.equals("2") || cardType.equals("3")) {
                    cardNum = mapList.get("CARDNUMBER");
                    // The track string is the fixed prefix "0|24|0|" plus the reader's TRACK2
                    // value, so a TRACK2 of "ABC" is sent as "0|24|0|ABC".
                    trackData ="0|24|0|"+mapList.get("TRACK2");
                    randomNum = mapList.get("RANDOM");

                    icData = mapList.get("ICDATA");
                    icNumber=mapList.get("CRDSQN");

                    emvCard.setTrack(trackData);
                    emvCard.setEncTrackRandom(randomNum);
                    emvCard.setEncBatch(icData);
                    emvCard.setICnumber(icNumber);
                    // The media type is "0" followed by the flag, so flag "2" is stored as "02"
                    // and flag "1" as "01"; this same value is sent as MEDIATYPE.
                    emvCard.setMediaType("0" + cardType);
                    emvCard.setTrack(trackData);
                    emvCard.setCardNo(cardNum);
                    // Argument order must match the indexes read in
                    // SWPINGorderTask.doInBackground: user is 0, amount 1, track 2, random 3,
                    // terminal 4, the "value" extra 5, media type 6, location 7 to 12, tratyp 13,
                    // RATE_TYPE 14. A fresh task is created on each connDevice call, because an
                    // AsyncTask runs only once.
                    task.execute(user, orderInfo.getAmountSum(), trackData
                            , randomNum,emvCard.getTrmmodno(),
                            getIntent().getStringExtra("value"), emvCard.getMediaType(),
                            latitude, longitude, provice, city, dictric, fullAddress
                            ,emvCard.getTratyp(),getIntent().getStringExtra("RATE_TYPE"));
                } else if (cardType.equals("1")) {

                    cardNum = mapList.get("CARDNUMBER");
                    randomNum = mapList.get("RANDOM");
                    trackData = "0|24|0|"+mapList.get("TRACK2");
                    emvCard.setMediaType("0" + cardType);
                    emvCard.setTrack(trackData);

                    emvCard.setEncTrackRandom(randomNum);
                    emvCard.setCardNo(cardNum);

                    task.execute(user, orderInfo.getAmountSum(), trackData
                            , randomNum, emvCard.getTrmmodno(),
                            getIntent().getStringExtra("value"), emvCard.getMediaType(),
                            latitude, longitude, provice, city, dictric, fullAddress
                            ,emvCard.getTratyp(),getIntent().getStringExtra("RATE_TYPE"));
                }

            } else if ("账户余额查询".equals(orderInfo.getOrderType())) {
                //账户余额查询
                if (cardType.equals("2") || cardType.equals("3")) {
                    // Balance query sends nothing from here; accountQuery forwards orderInfo,
                    // which already carries these card fields through the shared emvCard.
                    cardNum = mapList.get("CARDNUMBER");
                    trackData = "0|24|0|"+mapList.get("TRACK2");
                    randomNum = mapList.get("RANDOM");

                    icData = mapList.get("ICDATA");
                    icNumber=mapList.get("CRDSQN");

                    emvCard.setTrack(trackData);
                    emvCard.setEncTrackRandom(randomNum);
                    emvCard.setEncBatch(icData);
                    emvCard.setICnumber(icNumber);

                    emvCard.setMediaType("0" + cardType);
                    accountQuery();

                } else  if (cardType.equals("1")) {

                    randomNum = mapList.get("RANDOM");
                    trackData = "0|24|0|"+mapList.get("TRACK2");
                    emvCard.setEncTrackRandom(randomNum);
                    emvCard.setTrack(trackData);
                    emvCard.setMediaType("0" + cardType);
                    accountQuery();
                }
            }  else if ("信用卡还款".equals(orderInfo.getOrderType())) {

                if (cardType.equals("2") || cardType.equals("3")) {
                    cardNum = mapList.get("CARDNUMBER");
                    trackData = "0|24|0|"+mapList.get("TRACK2");
                    randomNum = mapList.get("RANDOM");

                    icData = mapList.get("ICDATA");
                    icNumber=mapList.get("CRDSQN");


                    emvCard.setTrack(trackData);
                    emvCard.setEncTrackRandom(randomNum);
                    emvCard.setEncBatch(icData);
                    emvCard.setICnumber(icNumber);

                    emvCard.setMediaType("0" + cardType);

                    // Credit repayment opens the signature upload screen only if the track just
                    // set is non-empty.
                    accountCredit();

                } else  if (cardType.equals("1")) {
                    randomNum = mapList.get("RANDOM");
                    trackData = "0|24|0|"+mapList.get("TRACK2");
                    emvCard.setEncTrackRandom(randomNum);
                    emvCard.setTrack(trackData);
                    emvCard.setMediaType("0" + cardType);
                    accountCredit();
                }

            } else if ("信用卡管理".equals(orderInfo.getOrderType())) {

                 if (cardType.equals("2") || cardType.equals("3")) {
                    cardNum = mapList.get("CARDNUMBER");
                     trackData = "0|24|0|"+mapList.get("TRACK2");
                    randomNum = mapList.get("RANDOM");

                    icData = mapList.get("ICDATA");
                    icNumber=mapList.get("CRDSQN");

                    emvCard.setTrack(trackData);
                    emvCard.setEncTrackRandom(randomNum);
                    emvCard.setEncBatch(icData);
                    emvCard.setICnumber(icNumber);
                    emvCard.setMediaType("0" + cardType);
                     // Card management looks the card up on the server with fixed type "A3" and
                     // the KSN-based terminal number; GetCardTask decides the next screen.
                     GetCard(emvCard.getTrack(), emvCard.getEncTrackRandom(), "A3",
                             emvCard.getTrmmodno());

                } else  if (cardType.equals("1")) {
                    randomNum = mapList.get("RANDOM");
                    trackData = "0|24|0|"+mapList.get("TRACK2");

                    emvCard.setEncTrackRandom(randomNum);
                    emvCard.setTrack(trackData);
                    emvCard.setMediaType("0" + cardType);
                    GetCard(emvCard.getTrack(), emvCard.getEncTrackRandom(), "A3",
                            emvCard.getTrmmodno());
                }
            }
        }

        @Override
        public void onReturnPinBlock(String pinBlock) {
            // An empty PIN re-enables the connect button so the user can start over; nothing is
            // sent to the server.
            if (pinBlock.equals("")) {
                tvMessage.setText("密码不能为空,请重新操作!");
                btnSearch.setEnabled(true);
                btnSearch.setBackgroundResource(R.color.orange);
                toast("密码不能为空,请重新操作!");
            } else {
                // Kept as payPwd on the shared card object; accountRecharge later forwards it as
                // PAYPWD.
                block = pinBlock;
                emvCard.setPayPwd(block);
                connDevice();
            }
        }

        @Override
        public void onError(int error) {
            // Error, timeout and cancel all restore the button to enabled orange, the only way
            // back to a usable connect button after a disconnect.
            tvMessage.setText("刷卡失败...");
            btnSearch.setEnabled(true);
            btnSearch.setBackgroundResource(R.color.orange);
        }

        @Override
        public void onTimeout() {
            tvMessage.setText("刷卡超时...");
            btnSearch.setEnabled(true);
            btnSearch.setBackgroundResource(R.color.orange);
        }

        @Override
        public void onPressCancleKey() {
            tvMessage.setText("您已取消本次操作...");

            btnSearch.setEnabled(true);
            btnSearch.setBackgroundResource(R.color.orange);
        }



    };

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity. Message 1 follows a connection, message 2 follows device info for
     * non-bind orders.
     */
    Handler myHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    tvMessage.setText("连接成功");
                    SharedPreferences.Editor editor = getSharedPreferences(
                            "config", Context.MODE_PRIVATE).edit();
                    // The chosen device is saved under "config" before device info is requested.
                    editor.putString("BluetoothAddress", address);
                    editor.putString("BluetoothName", name);
                    editor.commit();
                    // The answer arrives in onReturnDeviceInfo, which either binds the terminal or
                    // posts message 2.
                    m_dcswiperController.getDeviceInfo();
                    break;
                case 2:

                    priceD = orderInfo.getAmountSum();

                    // Swiper parameters are set before startSwiper; the order amount string goes
                    // to the reader unchanged, with 30 as timeout.
                    m_dcswiperController.setSwiperParameters(1, 2);
                    m_dcswiperController.startSwiper(priceD, 30);
                    try {
                        Thread.currentThread();
                        // Waits one second before replacing the status text with the swipe prompt.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    tvMessage.setText("请刷卡...");

                    break;
            }
        }

    };

    private String cardNum;
    private String cardNo1;
    private String cardType;
    /**
     * photonum, photoname, ordernum, FKFLG and omfig are filled from a successful payment response
     * and read by accountRecharge to build the bundle and pick the next screen.
     */
    private String photonum; //需要上传附加文件的张数
    private String photoname; //需要上传的附加文件
    private String ordernum;
    private String termNos; //终端号

    private String FKFLG;    //判断流程标志
    private String omfig;    // 签名标志

    /**
     * Two-character prefix of the selected device address, set in showDialog and tested in
     * onReturnCardInfo.
     */
    private String flagdevice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because initData and initViews look up the title, buttons
        // and text views.
        setContentView(R.layout.bluetooth_without_btn);
        initData();
        // Only builds the popup and its adapter; showDialog shows it later. The adapter must exist
        // before check() or a list refresh notifies it.
        noShowDialog();
        // With address empty, the first tap on the connect button always runs check().
        address = "";
    }

    private void accountQuery() {
        Intent intent = new Intent(this, BalanceQueryActivity.class);
        // The transaction type is set before orderInfo is attached, so the balance screen receives
        // it through the shared card object.
        emvCard.setTratyp("A3");
        intent.putExtra("orderInfo",orderInfo);
        startActivity(intent);
        finish();
    }

    private void accountCredit() {
        // Requires a non-empty track; otherwise the user stays here with a retry message.
        if(emvCard.getTrack()!=null&&!"".equals(emvCard.getTrack())){

            Intent intent = new Intent(this, SignUploadActivity.class);
            emvCard.setTratyp("A3");
            intent.putExtra("orderInfo",orderInfo);
             startActivity(intent);
            finish();

        }else{
            toast("获取磁道信息失败,请重试");
        }




    }

    private void GetCard(String track, String rand, String type, String trm) {
        String user = getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("username", "");
        // Parameter order matches GetCardTask: user, track, random, type, terminal.
        new GetCardTask().execute(user, track, rand, type, trm);

    }

    /**
     * Looks a swiped card up on the server and, when the launch intent has "addcard" as its
     * addcard extra, opens the add-card screen with the result.
     */
    class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", params[0]);
            map.put("TracKInf", params[1]);
            map.put("RANDOM", params[2]);
            map.put("TRATYP", params[3]);
            map.put("TERMID", params[4]);
            // Sent to the URL that URLUtil resolves for code "801001"; a null result is ignored in
            // onPostExecute.
            return NetCommunicate.getData(URLUtil.getURL(DynamicLeagueActivity.this,
                    "801001"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> map) {
            // Results arriving after the activity started finishing are dropped.
            if (!isFinishing()) {
                if (map != null) {
                    // "000000" means success; "099990" is silently ignored, "099999" opens the
                    // add-card screen with cardNo "NO", and any other code shows RSPMSG.
                    if ("000000".equals(map.get("RSPCOD"))) {

                        cardNo1 = StringUtils.object2String(map.get("CARDNO"));
                        // On success nothing happens unless the returned card number is non-empty
                        // and the addcard extra matches.
                        if (!cardNo1.equals("")) {
                            if ("addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))) {
                                Intent intent = new Intent(DynamicLeagueActivity.this, AddBlueCard.class);
                                intent.putExtra("cardNo", cardNo1);
                                intent.putExtra("POSTYPE", getIntent().getStringExtra("POSTYPE"));
                                intent.putExtra("expiryDate", StringUtils.object2String(map.get("CRDENDTIME")));
                                intent.putExtra("a","a");
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else if (!"099990".equals(map.get("RSPCOD"))) {
                        if ("099999".equals(map.get("RSPCOD"))) {
                            if ("addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))) {
                                Intent intent = new Intent(DynamicLeagueActivity.this, AddBlueCard.class);
                                intent.putExtra("cardNo", "NO");
                                intent.putExtra("POSTYPE", getIntent().getStringExtra("POSTYPE"));
                                // For "099999" the server message is passed as expiryDate, and
                                // this activity is not finished, so back returns here.
                                intent.putExtra("expiryDate",StringUtils.object2String( map.get("RSPMSG").toString()));
                                startActivity(intent);
                            }

                        } else {
                            toast(map.get("RSPMSG").toString());
                        }
                    }
                }
            }


            super.onPostExecute(map);
        }

    }

    /**
     * PINKEY from a successful payment response; decrypted in accountRecharge.
     */
    private String pinkey;
    //绑定终端号
    private void boundMobilePos(){

        // Copies the KSN kept in termNos back into the card object; a null or empty value shows a
        // toast and keeps the user here.
        emvCard.setTrmmodno(termNos);
        if( emvCard.getTrmmodno() != null && !"".equals( emvCard.getTrmmodno()) ) {
            Intent intent = new Intent(this, BoundMobilePos.class);
            intent.putExtra("TRMMODNO", emvCard.getTrmmodno().trim());
            intent.putExtra("POSTYPE", emvCard.getTratyp());
            startActivity(intent);
            finish();
        }else{
            toast("获取终端号失败");
        }
    }

    private void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private TextView back;

    private void initViews() {


        // The reader is a shared singleton, so setting the listener here replaces whichever
        // listener was set on it before.
        m_dcswiperController = DCSwiper.getInstance(getApplication());
        m_dcswiperController.setM_swiperControllerListener(listener);

        btnSearch = (Button) findViewById(R.id.btn_connect_bluetooth);
        btnSearch.setOnClickListener(this);

        tvMessage = (TextView) findViewById(R.id.pbbt_tv_msg);

        tvLockBluetooth = (TextView) findViewById(R.id.bluetooth_name);
        tvLockBluetooth.setText(name);
        tvConnectName = (TextView) findViewById(R.id.bluetooth_name_now);

        back = (TextView) findViewById(R.id.back);
    }

    /**
     * 加载dialog
     */

    private void noShowDialog() {
        // Builds the 300 by 230 popup through PopupWindowUtils; its RecyclerView shows arrayList
        // through the adapter kept in the field.
        dialogg = PopupWindowUtils.setPopupWindow(this, 300, 230);
        RecyclerView recyclerView = (RecyclerView) dialogg
                .findViewById(R.id.bbtd_rcl);
        adapter = new BluetoothAdapterList(arrayList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private String ACT_RECODE_ID;
    private String ACT_TYPE;
    private void initData() {
        // These two extras are only forwarded to the next screen by accountRecharge.
        ACT_RECODE_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
        ACT_TYPE = getIntent().getStringExtra("swipe_act_type");
        // The order extra must be present: its order type is read right away and in every later
        // branch.
        orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
        // The title changes only for these cases; the balance-query case tests the BRUSH_INTENT
        // extra instead of the order type.
        if(orderInfo.getOrderType().equals("绑定刷卡器")){
            ((TextView)findViewById(R.id.title)).setText(orderInfo.getOrderType());
        }else if(orderInfo.getOrderType().equals("刷卡支付")){
            ((TextView)findViewById(R.id.title)).setText("刷卡");
        }else if(StringUtils.object2String(getIntent().getStringExtra("BRUSH_INTENT")).equals("余额查询")){
            ((TextView)findViewById(R.id.title)).setText("刷卡");
        }else if(orderInfo.getOrderType().equals("账户充值")){
            ((TextView)findViewById(R.id.title)).setText("刷卡");
        }
        // Reuse the order's card object, or attach a new one, so emvCard and orderInfo always
        // share the same instance.
        if (orderInfo.getEmvCardInfo()!=null){
            emvCard = orderInfo.getEmvCardInfo();
        }else{
            emvCard = new EmvCardInfo();
            orderInfo.setEmvCardInfo(emvCard);
        }
        // Views are bound after emvCard is set; click handlers are attached last.
        initViews();
        initEvents();
    }

    /**
     * 弹窗
     */
    private void showDialog() {
        // Refreshes the rows and re-sets the row click handler each time the popup is shown.
        adapter.notifyDataSetChanged();
        adapter.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvMessage.setText("设备连接中，请稍后...");
                btnSearch.setEnabled(false);
                btnSearch.setBackgroundResource(R.drawable.bg_rect_corner_gray);
                PopupWindowUtils.dismiss();
                String bankNumber = ((TextView) v
                        .findViewById(R.id.blia_tv_holder)).getText()
                        .toString();
                String bankNme = ((TextView) v.findViewById(R.id.blia_tv_bank_name))
                        .getText().toString();

                // Row text is name label plus address label, and the address is the last 17
                // characters. A MAC such as "84:AB:CD:EF:01:23" is exactly 17 long, giving a
                // flagdevice of "84".
                bankNme += bankNumber;
                String deviceAddress = bankNme.substring(bankNme.length() - 17);
                flagdevice = deviceAddress.substring(0,2);
                // The combined row text is the terminal number only until onReturnDeviceInfo
                // replaces it with the KSN.
                emvCard.setTrmmodno(bankNme);
                tvConnectName.setText(StringUtils.object2String(bankNme.substring(0,17)));
                // Connects with 20 as timeout; the outcome comes back through onDeviceConnected or
                // onDeviceConnectedFailed.
                m_dcswiperController.connectDevice(deviceAddress, 20);
                tvConnectName.setText(bankNme.substring(0, 17));
            }
        });
        dialogg.findViewById(R.id.bbtd_btn_cancle).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PopupWindowUtils.dismiss();
                    }
                });
        // Shows the popup over this window's decor view at offset 0, 0.
        PopupWindowUtils.show(this.getWindow().getDecorView(), 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_connect_bluetooth:
                tvMessage.setText("请确认蓝牙已打开");
                // A scan is started only while no address is held.
                if (address==null||"".equals(address)){
                    check();
                }
                break;
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_FINE_LOCATION = 0;

    private void check() {
        // Before Android 6 there is no runtime permission to ask for; from Android 6 on, Bluetooth
        // scanning needs location permission granted at runtime, so that comes first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Request code 1 is matched in onActivityResult, which starts the scan if the user
                // turns Bluetooth on.
                startActivityForResult(enableBtIntent, 1);
            } else {
                arrayList.clear();
                adapter.notifyDataSetChanged();
                // The list is cleared before scanning so stale devices are not shown; the scan
                // runs with a null first argument and 12 as its timeout.
                m_dcswiperController.startScan(null, 12);
                showDialog();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_FINE_LOCATION);
            } else {
                if (!mBluetoothAdapter.isEnabled()) {
                    L.e("isEnabled", "蓝牙未开启...");
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 1);
                } else {
                    L.e("isEnabled", "蓝牙开启状态...");
                    arrayList.clear();
                    adapter.notifyDataSetChanged();
                    m_dcswiperController.startScan(null, 12);
                    showDialog();
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Turning Bluetooth on leads to the same scan-and-show path; refusing closes the activity.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                arrayList.clear();
                adapter.notifyDataSetChanged();
                m_dcswiperController.startScan(null, 12);
                showDialog();

            } else if (resultCode == Activity.RESULT_CANCELED) {
                toast("您未允许开启蓝牙！");
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_FINE_LOCATION:
                // Only one permission is requested, so the first grant result decides; after a
                // grant the same Bluetooth check as in check() runs.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        L.e("isEnabled", "蓝牙未开启...");
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, 1);
                    } else {
                        L.e("isEnabled", "蓝牙开启状态...");
                        arrayList.clear();
                        adapter.notifyDataSetChanged();
                        m_dcswiperController.startScan(null, 12);
                        showDialog();
                    }
                } else {
                    toast("您未同意权限！");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);

        }
    }

    /**
     * Shows a short toast through ToastCompat.
     */
    public void toast(String msg) {
        ToastCompat.makeText(DynamicLeagueActivity.this, msg, Toast.LENGTH_SHORT).show();

    }

    public void toast(Activity mcontext, String msg) {
        ToastCompat.makeText(DynamicLeagueActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reached only when the payment response has FKFLG "4"; packs the card and order data into the
     * CardPayData bundle for the confirmation, photo or signature screen.
     */
    private void accountRecharge() {

        // A null or empty key is forwarded as "".
        if (pinkey == null || "".equals(pinkey)) {
            pinkey = "";
        } else {
            String kcv = "YOUR_PIN_DECRYPT_KEY";
            // Decrypts the server key with PinUtils.UnionDecryptData and upper-cases the result
            // before forwarding it as ZMKDEKEY.
            pinkey = PinUtils.UnionDecryptData(kcv, pinkey).toUpperCase();
        }

        Bundle bundle = new Bundle();
        bundle.putString("tratyp", emvCard.getTratyp());
        bundle.putString("TXAMT", orderInfo.getAmountSum());
        bundle.putString("trmmodno", emvCard.getTrmmodno());
        bundle.putString("PERIOD", emvCard.getPeriod());
        bundle.putString("PAY_TYPE", emvCard.getMediaType());
        bundle.putString("ENCBATCH", emvCard.getEncBatch());
        bundle.putString("PAYPWD", emvCard.getPayPwd());//刷卡密码
        // cardNo1 here is the ACCOUNT value from the payment response, not the number read from
        // the card.
        bundle.putString("cardNo", cardNo1);
        // The server order id is sent under both orderNo and ORD_ID.
        bundle.putString("orderNo", ordernum);
        bundle.putString("ZMKDEKEY", pinkey);//密钥
        bundle.putString("ORD_ID", ordernum);
        bundle.putString("randomNum", emvCard.getEncTrackRandom());
        bundle.putString("encTrackData", emvCard.getTrack());//磁道信息
        bundle.putString("RATE_TYPE",getIntent().getStringExtra("RATE_TYPE"));
        bundle.putString("orderMoney",orderInfo.getAmountSum());
        bundle.putString("DCdata","");
        bundle.putString("photoname",photoname);
        bundle.putString("photonum",photonum);

        bundle.putString("ICnumber",emvCard.getICnumber());
        Intent intent = new Intent();
        // Signature flag "0" goes to confirmation when no photos are needed and to photo upload
        // otherwise; flag "1" goes to signature upload.
        if ("0".equals(omfig)) {
            if ("0".equals(photonum)) {
                intent.setClass(this, PayByCardConfirmActivity.class);
            } else {
                intent.setClass(this, UploadPhotoActivity.class);
            }
        } else if ("1".equals(omfig)) {
            intent.setClass(this, UploadSignActivity.class);
        }
        // The launch extras are forwarded so the next screen keeps the same activity record, type
        // and value.
        intent.putExtra("SWIPE_ACT_RECODE_ID",ACT_RECODE_ID);
        intent.putExtra("swipe_act_type",ACT_TYPE);
        intent.putExtra("CardPayData", bundle);
        intent.putExtra("value", getIntent().getStringExtra("value"));
        startActivity(intent);
        finish();
    }


    /**
     * Sends the swipe payment request and routes on the returned flow flag.
     */
    class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {

            HashMap<String, Object> map = new HashMap<String, Object>();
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
            map.put("TRATYP",params[13]);
            map.put("RATE_TYPE",params[14]);
            // POSPAY_TYPE comes from the pospaytype extra, converted to a string by
            // StringUtils.object2String.
            map.put("POSPAY_TYPE",StringUtils.object2String(getIntent().getStringExtra("pospaytype")));
             // Sent to the URL that URLUtil resolves for code "8005512".
             return NetCommunicate.getData(URLUtil.getURL(DynamicLeagueActivity.this,
                    "8005512"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> map) {
            if (!isFinishing()) {
                if (map != null) {
                    if ("000000".equals(map.get("RSPCOD"))) {

                         // The order id, account, flow flag, photo count and name, PIN key and
                         // signature flag are kept in fields for accountRecharge.
                         ordernum = StringUtils.object2String(map.get("ORD_ID"));
                        cardNo1 = StringUtils.object2String(map.get("ACCOUNT"));
                         FKFLG = StringUtils.object2String(map.get("FKFLG"));
                         photonum = StringUtils.object2String(map.get("PHOTO_NUM"));
                         photoname = StringUtils.object2String(map.get("PHOTO_NAME"));
                        String opeinfo = StringUtils.object2String(map.get("RSPMSG"));
                        pinkey = StringUtils.object2String(map.get("PINKEY"));
                        omfig = StringUtils.object2String(map.get("QMFLG"));
                        // FKFLG "1" opens the recharge screen with the card data and two buttons.
                        // "2" and "3" open it with a single button and no card data, and "4"
                        // continues in accountRecharge. Any other value leaves the user on this
                        // screen.
                        if ("1".equals(FKFLG)) {
                            Intent intent = new Intent(DynamicLeagueActivity.this,
                                    AccountRechargeActivity.class);
                            intent.putExtra("card", "card");
                            intent.putExtra("msg", opeinfo + "");
                            intent.putExtra("bank", cardNo1);
                            intent.putExtra("TracKInf", emvCard.getTrack());
                            intent.putExtra("RANDOM", emvCard.getEncTrackRandom());
                            intent.putExtra("TRATYP", "23");
                            intent.putExtra("TERMID", emvCard.getTrmmodno());
                            intent.putExtra("lift", "现在添加");
                            intent.putExtra("right", "以后再说");
                            intent.putExtra("code", FKFLG);
                            startActivity(intent);
                            finish();
                        } else if ("2".equals(FKFLG)) {
                            Intent intent = new Intent(DynamicLeagueActivity.this,
                                    AccountRechargeActivity.class);
                            intent.putExtra("card", "card");
                            intent.putExtra("msg", opeinfo + "");
                            intent.putExtra("lift", "确定");
                            intent.putExtra("right", "");
                            intent.putExtra("code", FKFLG);
                            startActivity(intent);
                            finish();
                        } else if ("3".equals(FKFLG)) {
                            Intent intent = new Intent(DynamicLeagueActivity.this,
                                    AccountRechargeActivity.class);
                            intent.putExtra("card", "card");
                            intent.putExtra("msg", opeinfo + "");
                            intent.putExtra("lift", "确定");
                            intent.putExtra("right", "");
                            intent.putExtra("code", FKFLG);
                            startActivity(intent);
                            finish();
                        } else if ("4".equals(FKFLG)) {
                            accountRecharge();
                        }
                    } else if (!"099990".equals(map.get("RSPCOD"))) {
                        toast(map.get("RSPMSG").toString());
                    }
                }
            }
            super.onPostExecute(map);
        }
    }

}
