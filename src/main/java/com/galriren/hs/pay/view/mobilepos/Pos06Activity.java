/*
 * Runs a card-payment screen that talks to an audio-jack card reader: plugging the reader in
 * starts either a device-binding flow or a swipe/insert payment, each on its own worker thread.
 * Worker code posts integer-coded messages to updateHandler, which changes the UI on the main
 * thread and, for code 3, releases the reader and sends the captured card data to a server. Card
 * data builds up in the shared emvCard bean, filled either by the magnetic-swipe branch of gotoPay
 * or by the EMV callbacks in SimpleTransferListener. The server reply then decides which follow-on
 * screen is launched and which values it receives.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.posutils.TransferListener;
import com.galriren.hs.pay.service.DeviceController;
import com.galriren.hs.pay.service.DeviceControllerImpl;
import com.galriren.hs.pay.service.PayByCardConfirmActivity;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PinUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.AddBlueCard;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.activitys.UploadPhotoActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.galriren.hs.pay.widget.TypegifView;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.external.me11.ME11SwipResult;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.audioport.AudioPortV100ConnParams;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Screen that waits for the reader to be plugged in, reads a card, and passes the card data on to
 * a server request and then to the next payment screen.
 */
public class Pos06Activity extends BaseActivity {
    private final String TAG = "Pos06Activity";

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvPosName;
    private TextView tvAmount;
    private TextView tvMessage;
    private TextView tvClearMethod;
    private TypegifView insertView;
    private TypegifView swiperView;
    private TextView tvBackground;
    private ProgressDialog dialog;


    /**
     * Shared controller singleton; it is destroyed in handler case 3 and again, after disConnect,
     * in onDestroy.
     */
    private DeviceController controller = DeviceControllerImpl.getInstance();
    /**
     * Produces a 14-digit timestamp; gotoPay drops the first two digits and packs the remaining 12
     * into 6 bytes for the swipe call.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    private HeadsetPlugReceiver headsetPlugReceiver;


    private OrderBean orderInfo;
    private EmvCardInfo emvCard;
    private String intentMsg;
    /**
     * Server flag from the order reply; values "1" to "4" pick the next step in SWPINGorderTask.
     */
    private String FKFLG;
    private String photonum;//照片上传张数
    private String photoname;
    private String ordernum;//订单号
    private String cardNo1;
    private String pinkey;
    private String emvValue;

    private String ACT_RECODE_ID;
    private String  ACT_TYPE;
    /**
     * Filled from the QMFLG reply field; "0" or "1" chooses the screen gopay opens.
     */
    private String omfig;

    /**
     * Driver class name passed to controller.init.
     */
    private static final String ME11_DRIVER_NAME = "com.newland.me.ME11Driver";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pos_activity);

        dialog = new ProgressDialog(this);
        TextView title = (TextView) findViewById(R.id.pa_tv_title);
        tvClearMethod = (TextView) findViewById(R.id.pa_tv_clear_method);
        // The NEW_LAND_RADIO extra switches the screen into card-lookup mode; getorderid repeats
        // the same check to choose the server request.
        String mrt =  getIntent().getStringExtra("NEW_LAND_RADIO");

        String type =   StringUtils.object2String(mrt);

        // In card-lookup mode the amount and clearing rows are hidden, and the card data later
        // goes to GetCardTask instead of SWPINGorderTask.
        if (type.equals("NEW_LAND_RADIO")){
            findViewById(R.id.pa_view_clear_form).setVisibility(View.GONE);
            findViewById(R.id.pa_view_money).setVisibility(View.GONE);
            title.setText("刷卡");
            tvClearMethod.setText("当日到账");

        }else {
            title.setText("刷卡");
        }

        // The headset-plug broadcast is what starts all device work; see HeadsetPlugReceiver.
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        //注册广播接收器  
        registerReceiver(headsetPlugReceiver, filter);

        // initData must run before initView, because initView calls orderInfo.getOrderType(), so
        // the orderInfo extra has to be present.
        initData();
        initView();
        // The reader is reached through the audio port, which is why plug events are watched with
        // the headset broadcast.
        initMe11DeviceController(new AudioPortV100ConnParams());
    }

    /**
     * Reads the activity id and type that gopay forwards to the next screen; emvCard starts empty
     * and is filled by the swipe or EMV path.
     */
    private void initData() {
        ACT_RECODE_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
        ACT_TYPE = getIntent().getStringExtra("swipe_act_type");
        orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
        emvCard = new EmvCardInfo();
    }

    private void initView() {
        findViewById(R.id.pa_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Same view as the back button wired above; the 账户充值 branch replaces its listener with
        // another that also finishes.
        tvBack = (TextView) findViewById(R.id.pa_tv_back);
        tvTitle = (TextView) findViewById(R.id.pa_tv_title);
        tvPosName = (TextView) findViewById(R.id.pa_tv_pos_name);
        tvAmount = (TextView) findViewById(R.id.pa_tv_amount);
        tvMessage = (TextView) findViewById(R.id.pa_tv_message);
        insertView = (TypegifView) findViewById(R.id.insert_view);
        // The insert animation runs until the reader is ready; handler case 2 swaps it for the
        // swipe animation.
        insertView.setStart();
        swiperView = (TypegifView) findViewById(R.id.swip_view);
        swiperView.setStop();
        tvBackground = (TextView) findViewById(R.id.pa_iv);

        View views1 = findViewById(R.id.pa_view_money);
        View views2 = findViewById(R.id.pa_view_clear_form);
        // The 绑定刷卡器 order type hides the amount and clearing rows; the same string later sends
        // plug-in events to boundMobilePos instead of gotoPay.
        if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
            views1.setVisibility(View.GONE);
            views2.setVisibility(View.GONE);
        } else if ("账户充值".equals(orderInfo.getOrderType())) {
            tvPosName.setText("新大陆音频刷卡器");
            // Maps clearing-form codes to labels, e.g. "02" shows 当日到账; any other code keeps the
            // text set in onCreate.
            if("01".equals(orderInfo.getClearForm())){
                tvClearMethod.setText("隔日到账");
            } else if("02".equals(orderInfo.getClearForm())){
                tvClearMethod.setText("当日到账");
            } else if("04".equals(orderInfo.getClearForm())){
                tvClearMethod.setText("账户充值");
            } else if("06".equals(orderInfo.getClearForm())){
                tvClearMethod.setText("活动充值");
            }
            tvAmount.setText(StringUtils.object2String(orderInfo.getAmountSum()));
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Registers a connection-close listener; both success and failure post message 1, and the
     * failure text contains 断开, which makes the handler reset the animations.
     */
    private void initMe11DeviceController(DeviceConnParams deviceConnParams) {
        // 初始化设备
        controller.init(this, ME11_DRIVER_NAME, deviceConnParams, new DeviceEventListener<ConnectionCloseEvent>() {
            @Override
            public void onEvent(ConnectionCloseEvent connectionCloseEvent, Handler handler) {
                // Updates go through updateHandler, which was created on the main thread, so UI
                // changes happen there whatever thread raises the event.
                if (connectionCloseEvent.isSuccess()) {
                    updateHandler.sendMessage(updateHandler.obtainMessage(1, "刷卡完成！"));
                }
                if (connectionCloseEvent.isFailed()) {
                    updateHandler.sendMessage(updateHandler.obtainMessage(1, "设备异常断开！"));
                }
            }

            @Override
            public Handler getUIHandler() {
                return null;
            }
        });
    }

    /**
     * Reports connection failure only through message 1 and never throws, so callers go on to
     * their next device call either way.
     */
    private void connectDevice() {
        updateHandler.sendMessage(updateHandler.obtainMessage(1, "连接设备，请稍后..."));
        try {
            controller.connect();
            updateHandler.sendMessage(updateHandler.obtainMessage(1, "设备连接成功"));
        }catch (Exception e1){
            updateHandler.sendMessage(updateHandler.obtainMessage(1, "连接失败"));
            L.i(TAG, "连接失败");
            e1.printStackTrace();
        }
    }

    /**
     * Binding flow: connect, read the device CSN into emvCard as the terminal model number, then
     * message 5 opens BoundMobilePos with it.
     */
    private void boundMobilePos(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    connectDevice();
                    DeviceInfo dinfo =  controller.getDeviceInfo_me11();
                    // If the device-info call throws, the catch posts message 4 and no binding
                    // screen is opened.
                    emvCard.setTrmmodno(dinfo.getCSN());
                    updateHandler.sendMessage(updateHandler.obtainMessage(5, "获取装置信息，请稍后"));
                }catch (Exception e){
                    updateHandler.sendMessage(updateHandler.obtainMessage(4, "连接失败，请检查设备"));
                }
            }
        }).start();
    }


    /**
     * Plug state 0 means unplugged and only updates the UI; state 1 starts binding or payment
     * depending on the order type; broadcasts without a state extra are ignored.
     */
    class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    tvMessage.setText("未检测到设备，请插入设备");
                    tvBackground.setBackgroundResource(R.drawable.unconn);
                } else if (intent.getIntExtra("state", 0) == 1) {
                    tvMessage.setText("设备插入，请勿拔出");
                    if("绑定刷卡器".equals(orderInfo.getOrderType())){
                        boundMobilePos();
                    }else {
                        gotoPay();
                    }

                }
            }
        }
    }

    /**
     * Message codes: 1 shows text, 2 reader ready, 3 card data complete, 4 error with red status,
     * 5 binding info ready.
     */
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tvMessage.setText(msg.obj.toString());
                    // Matches 设备异常断开 from the close listener and puts the insert animation back.
                    if (msg.obj.toString().contains("断开")) {
                        insertView.setStart();
                        insertView.setVisibility(View.VISIBLE);
                        swiperView.setStop();
                        swiperView.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    tvMessage.setText("请刷卡或插卡");
                    tvBackground.setBackgroundResource(R.drawable.conn);
                    insertView.setStop();
                    insertView.setVisibility(View.GONE);
                    swiperView.setStart();
                    swiperView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tvMessage.setText("交易成功请稍后");
                    //主动断开连接

                    Log.i(TAG, emvCard.toString());
                    // The reader is released before the server call; onDestroy later calls
                    // disConnect and destroy on the same controller again.
                    controller.destroy();
                    // Sends the data collected in emvCard to the server; it runs last, after the
                    // swipe branch or onRequestOnline has filled the bean.
                    getorderid();
                    break;
                case 4:
                    tvMessage.setText(msg.obj.toString());
                    tvBackground.setBackgroundResource(R.drawable.conn_error);
                    break;
                case 5:
                    tvMessage.setText(msg.obj.toString());
                    Intent intent = new Intent(Pos06Activity.this,BoundMobilePos.class);
                    intent.putExtra("TRMMODNO",emvCard.getTrmmodno());
                    intent.putExtra("POSTYPE","21");
                    startActivity(intent);
                    // Closing this screen after starting BoundMobilePos also runs onDestroy, which
                    // unregisters the receiver and releases the controller.
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(headsetPlugReceiver);
        if (controller != null) {
            controller.disConnect();
            controller.destroy();
        }
    }

    /**
     * Payment flow on a worker thread: connect, post message 2, wait up to 30 seconds for a card,
     * then fill emvCard directly for a swipe or hand an IC card to the EMV engine.
     */
    private void gotoPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connectDevice();
                    updateHandler.sendMessage(updateHandler.obtainMessage(2));

                    Date date = new Date(System.currentTimeMillis());
                    String dates = formatter.format(date);
                    // With a 12-character string such as "123456789012", hexString2ByteArray gives
                    // 6 bytes 0x12 0x34 0x56 0x78 0x90 0x12; the timeout is 30000 ms.
                    ME11SwipResult result = controller.swipCard_me11(hexString2ByteArray(dates.substring(2)), 30 * 1000L, TimeUnit.MILLISECONDS);
                    ModuleType[] readModels = result.getReadModels();
                    // Only the first read module decides the path; if it is neither swiper nor IC
                    // card, nothing further happens and no message is posted.
                    if (ModuleType.COMMON_SWIPER == readModels[0]) {

                        result.getFirstTrackData();
                        byte[] secondData = result.getSecondTrackData();
                        result.getThirdTrackData();
                        byte[] A1 = result.getExtInfo();
                        byte[] KSN = result.getKsn();

                        // Media type "01" marks a magnetic swipe, while the EMV path sets "02";
                        // each hex dump has its spaces removed before it is stored.
                        emvCard.setMediaType("01");
                        emvCard.setTrmmodno(Dump.getHexDump(KSN).toString().replace(" ", ""));
                        emvCard.setEncTrackRandom(Dump.getHexDump(A1).toString().replace(" ", ""));
                        // The "0|24|0|" prefix matches the track format that devideTrack builds
                        // for IC cards.
                        emvCard.setTrack("0|24|0|" + Dump.getHexDump(secondData).toString().replace(" ", ""));
                        emvCard.setTratyp("21");
                        // Message 3 makes the handler destroy the controller and call getorderid.
                        updateHandler.sendMessage(updateHandler.obtainMessage(3));

                    } else if (ModuleType.COMMON_ICCARD == readModels[0]) {
                        updateHandler.sendMessage(updateHandler.obtainMessage(1, "IC卡交易，请勿拔出卡片"));
                        DeviceInfo dinfo =  controller.getDeviceInfo_me11();
                        emvCard.setTrmmodno(dinfo.getCSN());
                        emvCard.setTratyp("21");
                        // The TXAMT extra becomes the EMV amount; if it is missing, the BigDecimal
                        // constructor throws and the generic catch posts message 4; the outcome
                        // arrives through SimpleTransferListener.
                        controller.startEmv(new BigDecimal(getIntent().getStringExtra("TXAMT")), new SimpleTransferListener());
                    }
                } catch (DeviceInvokeException e) {
                    try {
                        updateHandler.sendMessage(updateHandler.obtainMessage(1, "刷卡失败，请重新刷卡"));
                        Thread.sleep(2000);
                        gotoPay();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                } catch (DeviceOutofLineException e1) {
                    updateHandler.sendMessage(updateHandler.obtainMessage(4, "连接失败，请检查设备"));
                    e1.printStackTrace();
                } catch (Exception e2) {
                    updateHandler.sendMessage(updateHandler.obtainMessage(4, "未知错误，请联系我们"));
                }
            }
        }).start();
    }

    /**
     * Turns a hex string into bytes, two characters per byte, e.g. "1A2b" gives {0x1A, 0x2B}; it
     * returns null for null input, an odd length or any non-hex character.
     */
    public static byte[] hexString2ByteArray(String hexString) {
        if (hexString == null) {
            return null;
        }
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length()/2; i++) {
            char h = hexString.charAt(2 * i);
            char l = hexString.charAt(2 * i + 1);
            byte hb = hexChar2Byte(h);
            byte lb = hexChar2Byte(l);
            if (hb < 0 || lb < 0) {
                return null;
            }
            // The high nibble is shifted left by four and the low nibble added, e.g. 'A' (10) and
            // '2' (2) give 160 + 2 = 162, stored as byte 0xA2.
            int n = hb << 4;
            bytes[i] = (byte)(n + lb);
        }
        return bytes;
    }


    /**
     * Splits IC track-2 equivalent data: bytes 0 to 23 become the track string and bytes 24 to 31
     * the random value; input shorter than 24 bytes leaves both fields as they were.
     */
    private void devideTrack(byte[] t){
        if (t.length >= 24) {
            byte[] fd = new byte[24];
            for (int i = 0; i < 24; i++) {
                fd[i] = t[i];
            }
            emvCard.setTrack("0|24|0|" + Dump.getHexDump(fd).toString().replace(" ", ""));
            byte[] fdr = new byte[8];
            for (int i = 0; i < 8; i++) {
                fdr[i] = t[i + 24];
            }
            emvCard.setEncTrackRandom(Dump.getHexDump(fdr).toString().replace(" ", ""));
        }
    }

    /**
     * Gathers the user name from the "config" preferences (default ""), the order amount, the card
     * data, the location from AppContext and intent extras, then starts one of the two server
     * tasks.
     */
    private void getorderid(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                String usrmp = sp.getString("username", "");
                String txamt = orderInfo.getAmountSum();
                String TracKInf = emvCard.getTrack();
                String RANDOM = emvCard.getEncTrackRandom();
                String TERMID = emvCard.getTrmmodno();
                String TXNTYPE = getIntent().getStringExtra("value");
                String MEDIATYPE = emvCard.getMediaType();
                AppContext app = (AppContext) getApplication();
                String LATITUDE = app.getLatitude();
                String LONGITUDE = app.getLongitude();
                String PROVINCE = app.getProvince();
                String CITY = app.getCity();
                String DISTRICT = app.getDistrict();
                String FULLADDRESS = app.getAddress();
                String mrt =  getIntent().getStringExtra("NEW_LAND_RADIO");


                String type =   StringUtils.object2String(mrt);



                if (type.equals("NEW_LAND_RADIO")){
                    // Argument order must match the params indexes read in GetCardTask: user,
                    // track, random, tratyp extra, terminal id.
                    new GetCardTask().execute(usrmp,TracKInf,RANDOM,getIntent().getStringExtra("tratyp"),TERMID);
                }else {
                    // Argument order must match indexes 0 to 14 in SWPINGorderTask; "21" is sent
                    // as TRATYP, the same value this class stores in emvCard.
                    new SWPINGorderTask().execute(usrmp, txamt, TracKInf, RANDOM, TERMID,TXNTYPE, MEDIATYPE, LATITUDE, LONGITUDE, PROVINCE, CITY, DISTRICT, FULLADDRESS, "21", getIntent().getStringExtra("RATE_TYPE"));
                }
            }
        }).start();

    }

    /**
     * Card-lookup request: posts the swiped card data to the URL that URLUtil builds for "801001"
     * and routes on the reply code.
     */
    class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> pramas = new HashMap<>();
            pramas.put("USRMP", params[0]);
            pramas.put("TracKInf", params[1]);
            pramas.put("RANDOM", params[2]);
            pramas.put("TRATYP", params[3]);
            pramas.put("TERMID", params[4]);
            String strurl = URLUtil.getURL(Pos06Activity.this, "801001");
            Map<String, Object> map = NetCommunicate.getData(strurl, pramas);
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> stringObjectMap) {
            if (!isFinishing()) {
                dialog.dismiss();
            }
            if (stringObjectMap != null) {
                // "000000" with a non-empty CARDNO opens AddBlueCard with the card number and
                // expiry and closes this screen; an empty CARDNO does nothing.
                if ("000000".equals(stringObjectMap.get("RSPCOD"))) {
                    cardNo1 = StringUtils.object2String(stringObjectMap.get("CARDNO"));
                    if (!cardNo1.equals("")) {
                        startActivity(new Intent(Pos06Activity.this, AddBlueCard.class).
                                putExtra("cardNo", cardNo1).
                                putExtra("expiryDate", StringUtils.object2String(stringObjectMap.get("CRDENDTIME"))).
                                putExtra("POSTYPE",getIntent().getStringExtra("POSTYPE")).
                        putExtra("a","a"));
                        finish();
                    }
                } else if ("099990".equals(stringObjectMap.get("RSPCOD"))) {
                    // "099990" hands the reply message to checkLogin.
                    checkLogin(StringUtils.object2String(stringObjectMap.get("RSPMSG")));
                } else if("099999".equals(stringObjectMap.get("RSPCOD"))){
                    // "099999" opens AddBlueCard with cardNo "NO" and the reply message in
                    // expiryDate, but this screen stays open.
                    startActivity(new Intent(Pos06Activity.this, AddBlueCard.class)
                            .putExtra("cardNo", "NO")
                            .putExtra("expiryDate", StringUtils.object2String(stringObjectMap.get("RSPMSG").toString()))
                            .putExtra("POSTYPE",getIntent().getStringExtra("POSTYPE")));
                }else {
                    // Any other code shows RSPMSG as a toast; a null reply shows nothing at all.
                    toast(Pos06Activity.this, stringObjectMap.get("RSPMSG").toString());
                }
            }
            super.onPostExecute(stringObjectMap);
        }
    }



    //获得订单号
    class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // Reads params by position as passed from getorderid; POSPAY_TYPE comes straight from
            // the intent instead.
            Map<String, Object> pramas = new HashMap<>();
            pramas.put("USRMP", params[0]);
            pramas.put("TXAMT", params[1]);
            pramas.put("TracKInf", params[2]);
            pramas.put("RANDOM", params[3]);
            pramas.put("TERMID", params[4]);
            pramas.put("TXNTYPE", params[5]);
            pramas.put("MEDIATYPE", params[6]);
            pramas.put("LATITUDE", params[7]);
            pramas.put("LONGITUDE", params[8]);
            pramas.put("PROVINCE", params[9]);
            pramas.put("CITY", params[10]);
            pramas.put("DISTRICT", params[11]);
            pramas.put("FULLADDRESS", params[12]);
            pramas.put("TRATYP", params[13]);
            pramas.put("RATE_TYPE", params[14]);
            pramas.put("POSPAY_TYPE", StringUtils.object2String(getIntent().getStringExtra("pospaytype")));
            String strurl = URLUtil.getURL(Pos06Activity.this, "8005512");
            Map<String, Object> map = NetCommunicate.getData(strurl, pramas);
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> stringObjectMap) {
            // Nothing happens when the screen is finishing or the reply is null.
            if (!isFinishing() && stringObjectMap != null) {
                if ("000000".equals(stringObjectMap.get("RSPCOD"))) {
                    // On success the reply fields are stored in the activity fields that gopay
                    // later packs into the bundle.
                    ordernum = StringUtils.object2String(stringObjectMap.get("ORD_ID"));
                    L.print("订单号" + ordernum);
                    cardNo1 = StringUtils.object2String(stringObjectMap.get("ACCOUNT"));
                    FKFLG = StringUtils.object2String(stringObjectMap.get("FKFLG"));
                    photonum = StringUtils.object2String(stringObjectMap.get("PHOTO_NUM"));
                    photoname = StringUtils.object2String(stringObjectMap.get("PHOTO_NAME"));
                    String rspMsg = StringUtils.object2String(stringObjectMap.get("RSPMSG"));
                    pinkey = StringUtils.object2String(stringObjectMap.get("PINKEY"));
                    omfig =StringUtils.object2String(stringObjectMap.get("QMFLG"));
                    // FKFLG "1" opens AccountRechargeActivity with the card data and two buttons;
                    // "2" and "3" open it with one button; "4" goes on to gopay; any other value
                    // leaves this screen open and does nothing.
                    if ("1".equals(FKFLG)) {
                        startActivity(new Intent(Pos06Activity.this, AccountRechargeActivity.class)
                                .putExtra("card", "card")
                                .putExtra("msg", ""+rspMsg)
                                .putExtra("bank",cardNo1)
                                .putExtra("TracKInf", emvCard.getTrack())
                                .putExtra("RANDOM", emvCard.getEncTrackRandom())
                                .putExtra("TRATYP", "21")
                                .putExtra("TERMID", emvCard.getTrmmodno())
                                .putExtra("lift","现在添加")
                                .putExtra("right", "以后再说")
                                .putExtra("code", FKFLG)
                        );
                        finish();
                    } else if ("2".equals(FKFLG)) {
                        startActivity(new Intent(Pos06Activity.this, AccountRechargeActivity.class)
                                .putExtra("card", "card")
                                .putExtra("msg", ""+rspMsg)
                                .putExtra("lift", "确定")
                                .putExtra("right", "")
                                .putExtra("code", FKFLG)
                        );
                        finish();
                    } else if ("3".equals(FKFLG)) {
                        startActivity(new Intent(Pos06Activity.this, AccountRechargeActivity.class)
                                .putExtra("card", "card")
                                .putExtra("msg", ""+rspMsg)
                                .putExtra("lift", "确定")
                                .putExtra("right", "")
                                .putExtra("code", FKFLG)
                        );
                        finish();
                    } else if ("4".equals(FKFLG)) {
                        gopay();
                    }
                } else if ("099990".equals(stringObjectMap.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(stringObjectMap.get("RSPMSG")));
                } else {
                    toast(Pos06Activity.this, stringObjectMap.get("RSPMSG").toString());
                }
            }
            super.onPostExecute(stringObjectMap);
        }
    }

    /**
     * Builds the payment bundle for the next screen from emvCard, the order reply and orderInfo; a
     * missing or empty PINKEY becomes "", otherwise it is decrypted with PinUtils and upper-cased.
     */
    private void gopay() {
        if (pinkey != null && !"".equals(pinkey)) {
            pinkey = PinUtils.UnionDecryptData("YOUR_PIN_DECRYPT_KEY", pinkey);
            pinkey = pinkey.toUpperCase();
        } else {
            pinkey = "";
        }
        // UploadSignActivity is the default target; only omfig "0" changes it.
        Intent inintent = new Intent(Pos06Activity.this, UploadSignActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("tratyp", "21");
        // ORD_ID and orderNo both carry the order number from the server, and TXAMT and orderMoney
        // both carry the order amount.
        bundle.putString("TXAMT", orderInfo.getAmountSum());//金额
        bundle.putString("trmmodno", emvCard.getTrmmodno());
        bundle.putString("PERIOD", "");
        bundle.putString("PAY_TYPE", emvCard.getMediaType());
        bundle.putString("photoname", photoname);
        bundle.putString("photonum", photonum);
        // ENCBATCH and ICnumber are set only by the EMV path, so for a magnetic swipe they hold
        // whatever the new EmvCardInfo starts with.
        bundle.putString("ENCBATCH", emvCard.getEncBatch());
        bundle.putString("PAYPWD", "");
        bundle.putString("randomNum", emvCard.getEncTrackRandom());
        bundle.putString("cardNo", cardNo1);
        bundle.putString("ZMKDEKEY", pinkey);
        bundle.putString("ORD_ID", ordernum);
        bundle.putString("orderNo", ordernum);
        bundle.putString("orderMoney", orderInfo.getAmountSum());
        bundle.putString("encTrackData", emvCard.getTrack());
        bundle.putString("RATE_TYPE", orderInfo.getRateType());
        bundle.putString("DCdata", "");
        bundle.putString("photoname", photoname);
        bundle.putString("photonum", photonum);
        bundle.putString("ICnumber", emvCard.getICnumber());
        inintent.putExtra("CardPayData",bundle);
        inintent.putExtra("value", orderInfo.getClearForm());
        inintent.putExtra("SWIPE_ACT_RECODE_ID",ACT_RECODE_ID);
        inintent.putExtra("swipe_act_type",ACT_TYPE);
        // omfig "0" goes to PayByCardConfirmActivity when photonum is "0", otherwise to
        // UploadPhotoActivity; "1" or any other value keeps UploadSignActivity.
        if("0".equals(omfig)){
            if("0".equals(photonum)){
                inintent.setClass(Pos06Activity.this, PayByCardConfirmActivity.class);
            }else{
                inintent.setClass(Pos06Activity.this, UploadPhotoActivity.class);
            }
        }else if("1".equals(omfig)){
            inintent.setClass(Pos06Activity.this, UploadSignActivity.class);
        }
        startActivity(inintent);
        finish();
    }


    /**
     * Hex digit value 0 to 15 for either letter case, or -1 for any other character, which
     * hexString2ByteArray treats as invalid.
     */
    public static byte hexChar2Byte(char c) {
        if (c >= '0' && c <= '9') {
            return (byte) (c - '0');
        } else if (c >= 'a' && c <= 'f') {
            return (byte) (c - 'a' + 10);
        } else if (c >= 'A' && c <= 'F') {
            return (byte) (c - 'A' + 10);
        }
        return -1;
    }

    /**
     * EMV callbacks for the IC-card path; application selection, PIN entry and transfer
     * confirmation all cancel the transaction, so only onRequestOnline finishes a card read.
     */
    private class SimpleTransferListener implements TransferListener {
        @Override
        public void onRequestSelectApplication(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
            emvTransController.cancelEmv();
        }

        @Override
        public void onRequestOnline(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
            // EMV tags packed for online authorisation
            List<Integer> toTransportTags = new ArrayList<Integer>();
            toTransportTags.add(0x9F26);
            toTransportTags.add(0x9F27);
            toTransportTags.add(0x9F10);
            toTransportTags.add(0x9F37);
            toTransportTags.add(0x9F36);
            toTransportTags.add(0x95);
            toTransportTags.add(0x9A);
            toTransportTags.add(0x9C);
            toTransportTags.add(0x9F02);
            toTransportTags.add(0x5F2A);
            toTransportTags.add(0x82);
            toTransportTags.add(0x9F1A);
            toTransportTags.add(0x9F03);
            toTransportTags.add(0x9F33);
            toTransportTags.add(0x9F34);
            toTransportTags.add(0x9F35);
            toTransportTags.add(0x9F1E);
            toTransportTags.add(0x84);
            toTransportTags.add(0x9F09);
            toTransportTags.add(0x9F41);
            toTransportTags.add(0x9F63);
            // The listed tags are packed as TLV and stored as hex in encBatch; the ICnumber is
            // "00" plus the card sequence number, e.g. 1 gives "001".
            TLVPackage tlvp = emvTransInfo.setExternalInfoPackage(toTransportTags);
            emvCard.setEncBatch("" + ISOUtils.hexString(tlvp.pack()));
            emvCard.setICnumber("00" + emvTransInfo.getCardSequenceNumber());
            emvCard.setMediaType("02");
            // Track data is taken only when the card supplies track-2 equivalent data; otherwise
            // the track and random fields stay empty.
            if (emvTransInfo.getTrack_2_eqv_data() != null) {
                devideTrack(emvTransInfo.getTrack_2_eqv_data());
            }
            // Second issuance is answered locally with response code "00" before any server call;
            // message 3 then starts the order request with the collected data.
            SecondIssuanceRequest request = new SecondIssuanceRequest();
            request.setAuthorisationResponseCode("00");
            emvTransController.secondIssuance(request);

            updateHandler.sendMessage(updateHandler.obtainMessage(3));
        }

        @Override
        public void onFallback(EmvTransInfo emvTransInfo) throws Exception {
            L.v("交易失败onFallback");
            updateHandler.sendMessage(updateHandler.obtainMessage(1, "交易失败"));
        }

        @Override
        public void onRequestPinEntry(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
            emvTransController.cancelEmv();
        }

        /**
         * After an error the reader is read again: wait 2 seconds, then gotoPay starts a new
         * thread and reconnects.
         */
        @Override
        public void onError(EmvTransController emvTransController, Exception e) {
            L.v("交易失败onError");
            updateHandler.sendMessage(updateHandler.obtainMessage(1, "交易失败，请重试"));
            try {
                Thread.sleep(2000);
                gotoPay();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onEmvFinished(boolean b, EmvTransInfo emvTransInfo) throws Exception {
            // Only updates the status text; the server request was already started from
            // onRequestOnline.
            updateHandler.sendMessage(updateHandler.obtainMessage(1, "交易结束"));

        }

        @Override
        public void onSwipMagneticCard(SwipResult swipResult) {

        }

        @Override
        public void onSwipMagneticCard(SwipResult swipResult, BigDecimal parsepin, int keySerial) {

        }

        @Override
        public void onRequestTransferConfirm(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
            emvTransController.cancelEmv();
        }

        @Override
        public void onOpenCardreaderCanceled() {
            updateHandler.sendMessage(updateHandler.obtainMessage(1, "操作撤销"));
        }

        @Override
        public void OnNCCCard(EmvTransInfo emvTransInfo) {

        }
    }
}
