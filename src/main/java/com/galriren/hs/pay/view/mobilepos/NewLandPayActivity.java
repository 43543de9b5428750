/*
 * Drives a card reader plugged into the audio jack. When the headset-plug broadcast reports state
 * 1, it either reads the reader's serial number to bind it, or connects and waits for a magnetic
 * swipe or a chip card, filling an EmvCardInfo. Worker threads never touch views; they post
 * numbered messages to updateHandler, which updates the text and animations. On message 3 the
 * handler routes the card data by order type, either to a balance query or to a card-lookup
 * request whose reply opens the add-card screen. The shared controller is initialised in onCreate
 * and disconnected and destroyed in onDestroy.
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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.posutils.TransferListener;
import com.galriren.hs.pay.service.DeviceController;
import com.galriren.hs.pay.service.DeviceControllerImpl;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.AddBlueCard;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.bank.BalanceQueryActivity;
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
 * Newland MPOS Client
 * <p>
 * 新大陆pos终端
 */
public class NewLandPayActivity extends BaseActivity {
    private final String TAG = "Pos06Activity";

    private TextView tvTitle;
    private TextView tvPosName;
    private TextView tvAmount;
    private TextView tvMessage;
    /**
     * insertView animates while no reader is connected or after a failed disconnect; swiperView
     * replaces it once message 2 asks for a swipe.
     */
    private TypegifView swiperView, insertView;
    private TextView tvBackground, tvClearMethod;

    /**
     * Driver class name handed to controller.init, which selects the driver used for every later
     * connect, swipe and EMV call.
     */
    private static final String ME11_DRIVER_NAME = "com.newland.me.ME11Driver";

    private String pinkey;
    private String omfig;
    private String payFlag;
    private String photoname;
    private String photonum;
    private ProgressDialog dialog;
    /**
     * Card number from a successful lookup reply, forwarded to AddBlueCard.
     */
    private String cardNo1;
    private TextView tvBack;
    private String ordernum;
    private String intentMsg;
    private String emvValue;
    /**
     * Process-wide singleton; onDestroy disconnects and destroys it, and the message 3 handler
     * also destroys it before routing the card data.
     */
    private DeviceController controller = DeviceControllerImpl.getInstance();
    /**
     * Produces 14 digits; gotoPay drops the first two, leaving 12 digits that hexString2ByteArray
     * packs two per byte into 6 bytes for swipCard_me11.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Filled by the swipe path in gotoPay or by the EMV callbacks on worker threads, then read on
     * the main thread when message 3 arrives.
     */
    private EmvCardInfo emvCard;
    private OrderBean orderInfo;

    /**
     * 监听耳机插入事件
     */
    private HeadsetPlugReceiver headsetPlugReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pos_activity);
        dialog = new ProgressDialog(this);

        /*****************************************/
        tvClearMethod= (TextView) findViewById(R.id.pa_tv_clear_method);
        // When the NEW_LAND_RADIO extra equals its own key, the amount and clear-form rows are
        // hidden and a fixed settlement label is shown; both branches set the same title.
        String fundValue= StringUtils.object2String(getIntent().getStringExtra("NEW_LAND_RADIO"));
        if(fundValue.equals("NEW_LAND_RADIO")){
            findViewById(R.id.pa_view_clear_form).setVisibility(View.GONE);
            findViewById(R.id.pa_view_money).setVisibility(View.GONE);
            TextView tvNewLandTitle=(TextView)findViewById(R.id.pa_tv_title);
            tvNewLandTitle.setText("刷卡");
            tvClearMethod.setText("当日到账");
        }else{
            TextView tvNewLandTitle=(TextView)findViewById(R.id.pa_tv_title);
            tvNewLandTitle.setText("刷卡");
        }
        /*****************************************/

        headsetPlugReceiver = new HeadsetPlugReceiver();
        // Plug events start the device work: see HeadsetPlugReceiver, which reads orderInfo and so
        // depends on initData having run.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, intentFilter);

        initData();
        initView();
        /*初始化controller，使用音频口连接参数*/
        initMe11DeviceController(new AudioPortV100ConnParams());
    }

    private void initData() {
        // Required extra: initView, gopay and the plug receiver call getOrderType on it without a
        // null check.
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

        tvBack = (TextView) findViewById(R.id.pa_tv_back);
        tvTitle = (TextView) findViewById(R.id.pa_tv_title);
        tvPosName = (TextView) findViewById(R.id.pa_tv_pos_name);
        tvAmount = (TextView) findViewById(R.id.pa_tv_amount);
        tvMessage = (TextView) findViewById(R.id.pa_tv_message);
        insertView = (TypegifView) findViewById(R.id.insert_view);
        // Initial state is "insert the reader"; message 2 stops this animation and starts
        // swiperView.
        insertView.setStart();

        swiperView = (TypegifView) findViewById(R.id.swip_view);
        swiperView.setStop();

        tvBackground = (TextView) findViewById(R.id.pa_iv);

        //隐藏金额和交易类型的布局
        View amountView = findViewById(R.id.pa_view_money);
        View clearFormView = findViewById(R.id.pa_view_clear_form);

        // Binding hides the amount and settlement rows. Recharge shows the reader name, the amount
        // and a settlement label chosen from clear-form codes 01, 02, 04 and 06. Any other code
        // leaves the label as onCreate set it, and other order types leave the layout untouched.
        if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
            amountView.setVisibility(View.GONE);
            clearFormView.setVisibility(View.GONE);

        } else if ("账户充值".equals(orderInfo.getOrderType())) {

            tvPosName.setText("新大陆音频刷卡器");
            if ("01".equals(orderInfo.getClearForm())) {
                tvClearMethod.setText("隔日到账");
            } else if ("02".equals(orderInfo.getClearForm())) {
                tvClearMethod.setText("当日到账");
            } else if ("04".equals(orderInfo.getClearForm())) {
                tvClearMethod.setText("账户充值");
            } else if ("06".equals(orderInfo.getClearForm())) {
                tvClearMethod.setText("活动充值");
            }
            tvAmount.setText(StringUtils.object2String(orderInfo.getAmountSum()));

            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

    }

    private void initMe11DeviceController(DeviceConnParams params) {
        // Connection-close events are reported as message 1. The failure text contains "断开", which
        // makes the handler switch back to the insert animation.
        controller.init(this, ME11_DRIVER_NAME, params, new DeviceEventListener<ConnectionCloseEvent>() {

            @Override
            public void onEvent(ConnectionCloseEvent event, Handler handler) {
                //监听设备关闭事件，success
                if (event.isSuccess()) {
                    updateHandler.sendMessage(updateHandler.obtainMessage(1, "刷卡完成！"));
                }
                //监听设备关闭事件，fail
                if (event.isFailed()) {
                    updateHandler.sendMessage(updateHandler.obtainMessage(1, "设备异常断开！"));
                }
            }

            @Override
            public Handler getUIHandler() {
                return null;
            }
        });
    }

    /****************************绑定刷卡器*****************************/

    private void connectDevice() {
        // Called only from worker threads. Every failure is rethrown as IllegalStateException, so
        // in gotoPay it falls through to the generic catch and shows message 4, not the
        // DeviceOutofLineException branch.
        updateHandler.sendMessage(updateHandler.obtainMessage(1, "连接设备，请稍后..."));
        try {
            controller.connect();
            updateHandler.sendMessage(updateHandler.obtainMessage(1, "设备连接成功"));

        } catch (Exception e) {
            updateHandler.sendMessage(updateHandler.obtainMessage(1, "连接失败"));
            L.i(TAG, "连接失败");
            e.printStackTrace();
            throw new IllegalStateException("连接失败", e);
        }
    }

    /**
     * Runs on a new thread so the blocking connect and device-info calls stay off the main thread;
     * the reader's CSN is stored as trmmodno for the binding screen.
     */
    private void boundMobilePos() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connectDevice();
                    //调起获取设备信息方法，读取设备信息
                    DeviceInfo deviceInfo = controller.getDeviceInfo_me11();
                    // connectDevice rethrows its own failure, so a failed connect never reaches
                    // getDeviceInfo_me11. An exception from either call is reported as message 4.
                    emvCard.setTrmmodno(deviceInfo.getCSN());

                    // Message 5 shows this text and starts BoundMobilePos with the stored CSN and
                    // POSTYPE 21.
                    updateHandler.sendMessage(updateHandler.obtainMessage(5, "获取装置信息，请稍后"));
                } catch (Exception e) {
                    updateHandler.sendMessage(updateHandler.obtainMessage(4, "连接失败，请检查设备"));
                }
            }
        }).start();
    }


    /**
     * Callbacks for the chip path started by controller.startEmv in gotoPay. Only onRequestOnline
     * stores card data and posts message 3; PIN entry, application selection and transfer
     * confirmation cancel the EMV flow instead.
     */
    private class SimpleTransferListener implements TransferListener {

        @Override
        public void onEmvFinished(boolean isSuccess, EmvTransInfo emvinfo) throws Exception {

            updateHandler.sendMessage(updateHandler.obtainMessage(1, "交易结束"));
        }

        @Override
        public void onError(EmvTransController controller, Exception exception) {

            // After 2 seconds gotoPay starts a new thread that reconnects and waits for another
            // card; each error repeats this cycle.
            updateHandler.sendMessage(updateHandler.obtainMessage(1, "交易失败onError，请重试"));
            try {
                Thread.sleep(2000);
                gotoPay();

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFallback(EmvTransInfo emvinfo) throws Exception {

            updateHandler.sendMessage(updateHandler.obtainMessage(1, "交易失败onFallback"));
        }

        @Override
        public void onRequestOnline(EmvTransController controller, EmvTransInfo emvinfo) throws Exception {
            // setExternalInfoPackage returns these tags as a TLV package; its packed bytes are
            // stored as an uppercase-free hex string in encBatch.
            List<Integer> tlvTagValues = new ArrayList<Integer>();
            tlvTagValues.add(0x9f26);
            tlvTagValues.add(0x9f27);
            tlvTagValues.add(0x9f10);
            tlvTagValues.add(0x9f37);
            tlvTagValues.add(0x9f36);
            tlvTagValues.add(0x95);
            tlvTagValues.add(0x9a);
            tlvTagValues.add(0x9c);
            tlvTagValues.add(0x9f02);
            tlvTagValues.add(0x5f2a);
            tlvTagValues.add(0x82);
            tlvTagValues.add(0x9f1a);
            tlvTagValues.add(0x9f03);
            tlvTagValues.add(0x9f33);
            tlvTagValues.add(0x9f34);
            tlvTagValues.add(0x9f35);
            tlvTagValues.add(0x9f1e);
            tlvTagValues.add(0x84);
            tlvTagValues.add(0x9f09);
            tlvTagValues.add(0x9f41);
            tlvTagValues.add(0x9f63);

            TLVPackage tlvpackage = emvinfo.setExternalInfoPackage(tlvTagValues);

            //for ic chip
            emvCard.setEncBatch("" + ISOUtils.hexString(tlvpackage.pack()));
            // Media type 02 marks chip data; the magnetic path in gotoPay sets 01.
            emvCard.setICnumber("00" + emvinfo.getCardSequenceNumber());
            emvCard.setMediaType("02");

            // Track and random fields are taken from the equivalent track-2 data only when the
            // kernel supplies it; otherwise they keep any earlier values.
            if (emvinfo.getTrack_2_eqv_data() != null) {
                // 分成磁条和随机数，然后分别赋值
                devideTrack(emvinfo.getTrack_2_eqv_data());
            }

            // The second issuance is answered locally with response code 00 before any server
            // call; message 3 then hands emvCard to gopay on the main thread.
            SecondIssuanceRequest secondRquest = new SecondIssuanceRequest();
            secondRquest.setAuthorisationResponseCode("00");
            controller.secondIssuance(secondRquest);
            updateHandler.sendMessage(updateHandler.obtainMessage(3));
        }

        @Override
        public void onRequestPinEntry(EmvTransController controller, EmvTransInfo emvinfo) throws Exception {

            controller.cancelEmv();
        }

        @Override
        public void onRequestSelectApplication(EmvTransController controller, EmvTransInfo emvinfo) throws Exception {
            controller.cancelEmv();

        }

        @Override
        public void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo emvinfo) throws Exception {

            controller.cancelEmv();

        }

        @Override
        public void onOpenCardreaderCanceled() {
            updateHandler.sendMessage(updateHandler.obtainMessage(1, "操作撤销"));
        }


        /**
         * Left empty because gotoPay reads magnetic data directly from the result of
         * swipCard_me11.
         */
        @Override
        public void OnNCCCard(EmvTransInfo emvinfo) {

        }

        @Override
        public void onSwipMagneticCard(SwipResult result) {

        }

        @Override
        public void onSwipMagneticCard(SwipResult result, BigDecimal amount, int remainNumber) {

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the controller may already have been destroyed by
        // the message 3 handler.
        unregisterReceiver(headsetPlugReceiver);
        if (controller != null) {
            controller.disConnect();
            controller.destroy();
        }
    }

    private void gotoPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    connectDevice();
                    // connectDevice rethrows its own failures, so the swipe prompt is shown only
                    // when the connection succeeded.
                    updateHandler.sendMessage(updateHandler.obtainMessage(2));
                    // Example: the 14-digit timestamp loses its first two digits, and the
                    // remaining 12 become 6 bytes passed to the swipe call, which waits up to 30
                    // seconds.
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    String str = formatter.format(curDate);
                    str = str.substring(2);
                    ME11SwipResult res = controller.swipCard_me11(hexString2ByteArray(str), 30 * 1000, TimeUnit.MILLISECONDS);
                    ModuleType[] slotList = res.getReadModels();
                    // Only the first module reported decides the path; if it is neither the swiper
                    // nor the chip reader, nothing is posted and the thread ends.
                    if (ModuleType.COMMON_SWIPER == slotList[0]) {
                        //磁条卡
                        byte[] b1 = res.getFirstTrackData();
                        byte[] b2 = res.getSecondTrackData();
                        byte[] b3 = res.getThirdTrackData();
                        byte[] ext = res.getExtInfo();
                        byte[] tk = res.getKsn();
                        emvCard.setMediaType("01");
                        // The KSN, extra info and second track are hex-dumped with spaces removed;
                        // the track gets the "0|24|0|" prefix, the same format devideTrack uses
                        // for chip cards.
                        emvCard.setTrmmodno(Dump.getHexDump(tk).toString().replace(" ", ""));
                        emvCard.setEncTrackRandom(Dump.getHexDump(ext).toString().replace(" ", ""));
                        emvCard.setTrack("0|24|0|" + Dump.getHexDump(b2).toString().replace(" ", ""));
                        emvCard.setTratyp("21");

                        updateHandler.sendMessage(updateHandler.obtainMessage(3));
                    } else if (ModuleType.COMMON_ICCARD == slotList[0]) {
                        // For chip cards the CSN becomes trmmodno, and the EMV amount comes from
                        // the TXAMT extra; a missing extra makes new BigDecimal throw, which lands
                        // in the generic catch as message 4.
                        updateHandler.sendMessage(updateHandler.obtainMessage(1, "IC卡交易，请勿拔出卡片"));
                        //调起获取设备信息方法，读取设备信息
                        final DeviceInfo deviceInfo = controller.getDeviceInfo_me11();
                        emvCard.setTrmmodno(deviceInfo.getCSN());
                        emvCard.setTratyp("21");

                        controller.startEmv(new BigDecimal(getIntent().getStringExtra("TXAMT")), new SimpleTransferListener());//金额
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
                } catch (DeviceOutofLineException e) {

                    updateHandler.sendMessage(updateHandler.obtainMessage(4, "连接失败，请检查设备"));
                    e.printStackTrace();
                } catch (Exception e) {

                    updateHandler.sendMessage(updateHandler.obtainMessage(4, "未知错误，请联系我们"));
                }
            }
        }).start();
    }

    /**
     * Converts pairs of hex digits into bytes and returns null for null input, odd length or any
     * non-hex character. Example: "1a2B" gives (1<<4)+10 = 0x1A and (2<<4)+11 = 0x2B; "ff" gives
     * 255, which the byte cast stores as -1.
     */
    public static byte[] hexString2ByteArray(String s) {
        byte[] bArray;
        if (s == null) {
            return null;
        }
        if (s.length() % 2 != 0) return null;
        bArray = new byte[s.length() / 2];
        for (int i = 0; i < (s.length() / 2); i++) {
            char c1 = s.charAt(i * 2);
            char c2 = s.charAt(i * 2 + 1);
            byte b1 = hexChar2Byte(c1);
            byte b2 = hexChar2Byte(c2);
            if ((b1 < 0) || (b2 < 0)) {
                return null;
            }
            bArray[i] = (byte) ((b1 << 4) + b2);
        }
        return bArray;
    }

    /**
     * Accepts either letter case and returns 0 to 15, or -1 as the marker that hexString2ByteArray
     * checks for.
     */
    public static byte hexChar2Byte(char c) {
        if ((c >= '0') && (c <= '9')) return (byte) (c - '0');
        if ((c >= 'a') && (c <= 'f')) return (byte) (c - 'a' + 10);
        if ((c >= 'A') && (c <= 'F')) return (byte) (c - 'A' + 10);
        else return (-1);
    }

    /**
     * Uses bytes 0–23 as track cipher and bytes 24–31 as the random value. When the array is
     * shorter than 24, both fields keep their earlier values.
     */
    private void devideTrack(byte[] track) {
        if (track.length >= 24) {
            byte[] dataCipher = new byte[24];
            for (int i = 0; i < 24; i++) {
                dataCipher[i] = track[i];
            }
            emvCard.setTrack("0|24|0|" + Dump.getHexDump(dataCipher).toString().replace(" ", ""));
            byte[] encTrackRandom = new byte[8];
            for (int i = 0; i < 8; i++) {
                encTrackRandom[i] = track[24 + i];
            }
            emvCard.setEncTrackRandom(Dump.getHexDump(encTrackRandom).toString().replace(" ", ""));

        }

    }

    /**
     * Sends the card data to the server request identified by 801001 and acts on the RSPCOD in the
     * reply. The five execute arguments must follow GetCard's order because they map by position
     * to USRMP, TracKInf, RANDOM, TRATYP and TERMID.
     */
    class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {

            Map<String, Object> data_map = new HashMap();
            data_map.put("USRMP", params[0]);
            data_map.put("TracKInf", params[1]);
            data_map.put("RANDOM", params[2]);
            data_map.put("TRATYP", params[3]);
            data_map.put("TERMID", params[4]);

            String url = URLUtil.getURL(NewLandPayActivity.this, "801001");
            return NetCommunicate.getData(url, data_map);

        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {

            // A null reply, or an activity already finishing, produces no feedback at all.
            if (!isFinishing() && result != null) {
                // Success opens AddBlueCard only when CARDNO is non-empty and the addcard extra is
                // set, then closes this screen; otherwise nothing happens.
                if ("000000".equals(result.get("RSPCOD"))) {
                    cardNo1 = StringUtils.object2String(result.get("CARDNO"));
                    String date = StringUtils.object2String(result.get("CRDENDTIME"));
                    if (!"".equals(cardNo1)) {
                        if ("addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))) {
                            //添加信用卡
                            Intent intent = new Intent(NewLandPayActivity.this, AddBlueCard.class);
                            intent.putExtra("cardNo", cardNo1);
                            intent.putExtra("POSTYPE", "21");
                            intent.putExtra("expiryDate", date);
                            intent.putExtra("a", "a");
                            startActivity(intent);
                            finish();
                        }
                    }
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    // Handed to checkLogin from BaseActivity along with the server's message.
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else if ("099999".equals(result.get("RSPCOD"))) {
                    // This code still opens AddBlueCard, with card number "NO" and the server
                    // message as expiryDate, and leaves this screen open.
                    if ("addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))) {
                        //添加信用卡
                        Intent intent = new Intent(NewLandPayActivity.this, AddBlueCard.class);
                        intent.putExtra("cardNo", "NO");
                        intent.putExtra("POSTYPE", "21");
                        intent.putExtra("expiryDate", StringUtils.object2String(result.get("RSPMSG").toString()));
                        startActivity(intent);
                    }
                } else {
                    // Any other code shows RSPMSG as a toast; a reply without RSPMSG would throw
                    // here.
                    Toast.makeText(NewLandPayActivity.this, result.get("RSPMSG").toString(), Toast.LENGTH_SHORT).show();
                }
            }
            super.onPostExecute(result);
        }
    }

    // -----刷卡------
    public Handler updateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 显示文字
                case 1:
                    tvMessage.setText(msg.obj.toString());
                    // Among the texts posted here, only the failed-connection-close message
                    // contains "断开", so only that resets the animations.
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
                    // 直接收到刷卡的信息,回传刷卡信息
                    L.i(TAG, emvCard.toString());

                    // Destroys the controller before routing; a later plug event would reuse this
                    // singleton.
                    controller.destroy();
                    gopay();//刷卡成功，判断方式
                    break;

                case 4:
                    tvMessage.setText(msg.obj.toString());
                    tvBackground.setBackgroundResource(R.drawable.conn_error);
                    break;

                case 5:
                    tvMessage.setText(msg.obj.toString());

                    Intent boundMobileIntent = new Intent(NewLandPayActivity.this, BoundMobilePos.class);
                    boundMobileIntent.putExtra("TRMMODNO", emvCard.getTrmmodno());
                    boundMobileIntent.putExtra("POSTYPE", "21");

                    startActivity(boundMobileIntent);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * After a successful read, balance queries receive orderInfo with the card attached and this
     * screen closes. Add-card orders start the server lookup, and every other order type does
     * nothing.
     */
    private void gopay() {
        //根据当前订单类型，判断是查询余额还是添加信用卡
        if (orderInfo.getOrderType().equals("账户余额查询")) {
            Intent is = new Intent();
            is.setClass(this, BalanceQueryActivity.class);
            orderInfo.setEmvCardInfo(emvCard);
            is.putExtra("orderInfo", orderInfo);
            startActivity(is);
            finish();
        } else if (orderInfo.getOrderType().equals("添加信用卡")) {

            // Passes "21" as TRATYP, the same terminal type sent as POSTYPE to the other screens.
            GetCard(emvCard.getTrack(), emvCard.getEncTrackRandom(), "21", emvCard.getTrmmodno());
        }
    }

    /**
     * The user's mobile number comes from the "config" preferences; an empty string is sent when
     * none is stored.
     */
    private void GetCard(String track, String random, String tratyp, String trmmodno) {
        //获取用户名
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String mobileNumber = sp.getString("username", "");
        new GetCardTask().execute(mobileNumber, track, random, tratyp, trmmodno);

    }

    /**
     * Broadcasts without a state extra are ignored. State 0 only prompts for the reader, and state
     * 1 starts binding or payment on a new thread, once for each plug event received.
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

                    if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
                        boundMobilePos();
                    } else {
                        gotoPay();
                    }
                }
            }
        }
    }

}
