/*
 * Runs one card-reader session over the reader's audio channel for the order passed in by intent.
 * The reader is opened, its id is read once it connects, and then it either gets keys loaded
 * (reader binding) or starts a trade. MyPosListener receives the reader callbacks and copies
 * swipe, tap and chip data into the order's EmvCardInfo. Its getintent step then routes by order
 * type to the order request, the card lookup or the balance screen. AsyncTasks fill shared fields
 * such as the order number, card number, photo and signature flags and the PIN key, which gopay
 * packs into the next screen's intent.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.service.PayByCardConfirmActivity;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PinUtils;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.QPOSUtil;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.AddBlueCard;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.activitys.UploadPhotoActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.bank.BalanceQueryActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.galriren.hs.pay.widget.TypegifView;
import com.dspread.xpos.QPOSService;
import com.dspread.xpos.QPOSService.Display;
import com.dspread.xpos.QPOSService.DoTradeResult;
import com.dspread.xpos.QPOSService.EmvOption;
import com.dspread.xpos.QPOSService.Error;
import com.dspread.xpos.QPOSService.TransactionResult;
import com.dspread.xpos.QPOSService.UpdateInformationResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class POS08Activity extends BaseActivity {
    /**
     * Both are read from intent extras in onCreate and passed on unchanged into the intent that
     * gopay builds.
     */
    private String ACT_TYPE,ACT_RECODE_ID;
    /**
     * Set by onRequestSetAmount and shown by the final-confirm dialog. Both this field and
     * cashbackAmount are cleared after every transaction result, so a later dialog cannot show a
     * stale amount.
     */
    private String amount = "";
    private String cashbackAmount = "";
    /**
     * Comes from the "orderInfo" extra and is dereferenced in onCreate without a check, so the
     * extra must be present. Its order type string selects almost every branch in this class.
     */
    private OrderBean orderInfo;
    private TextView tvMessage;
    /**
     * The same object is held by orderInfo, either reused or attached in onCreate. Card data that
     * the listener writes here therefore travels with orderInfo when it is passed to
     * BalanceQueryActivity.
     */
    private EmvCardInfo emvCard;
    private String emvValue;
    /**
     * Set when the user cancels PIN entry, which makes onRequestFinalConfirm answer false without
     * a dialog. Reset to false when a recharge or payment trade starts in onQposIdResult.
     */
    private boolean isPinCanceled = false;
    /**
     * Address used by mHandler message 1002 when it connects a Bluetooth reader.
     */
    private String blueTootchAddress = "";
    private String ordernum;
    private QPOSService pos;
    /**
     * One-shot flag. onGetPosComm arms it for mode 1, and onRequestSetAmount consumes it by taking
     * its placeholder branch and clearing it.
     */
    private boolean isPosComm = false;
    /**
     * Filled from the QMFLG field of the order response. In gopay, "0" leads to the confirm or
     * photo screen and "1" leads to the signature upload screen.
     */
    private String omfig;
    /**
     * Filled from the PINKEY field of the order response. gopay decrypts it and uppercases it
     * before passing it on as ZMKDEKEY.
     */
    private String pinkey;
    private String photoname;
    private String photonum;
    /**
     * Filled from the order response. The values "1" to "4" choose where
     * SWPINGorderTask.onPostExecute goes next.
     */
    private String FKFLG;
    private String intentMsg;
    /**
     * Card number returned by the server: ACCOUNT from the order request or CARDNO from the card
     * lookup.
     */
    private String cardNo1;
    private TextView pa_tv_back;
    /**
     * Two animated prompts, swapped by the connect and disconnect callbacks. insertView asks for
     * the reader to be plugged in, and swiperView asks for the card.
     */
    private TypegifView insertView, swiperView;
    /**
     * Main-thread handler. Message 1 shows its obj both as a toast and in tvMessage; the PIN
     * dialog and the master-key result post to it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    toast(POS08Activity.this, msg.obj.toString());
                    tvMessage.setText(msg.obj.toString());
                    break;
            }
        }

        ;
    };
    private MyPosListener listener;
    private POS_TYPE posType = POS_TYPE.AUDIO;
    private Dialog dialog;
    private ListView appListView;
    /**
     * Set by open(). After its try block it is true whether or not getInstance threw, so a null
     * pos there always shows the message.
     */
    boolean isErro = false;
    /**
     * Local time in yyyyMMddHHmmss form, taken at construction and refreshed just before a
     * recharge or payment trade starts. onRequestTime sends it to the reader.
     */
    private String terminalTime = new SimpleDateFormat("yyyyMMddHHmmss")
            .format(Calendar.getInstance().getTime());
    /**
     * Passed to every setAmount call.
     */
    private String currencyCode = "156";
    private QPOSService.TransactionType transactionType = QPOSService.TransactionType.GOODS;

    /**
     * Key material received by InitTask. The master key and its check value are loaded first; the
     * remaining six values are sent with udpateWorkKey only after the reader reports the
     * master-key result.
     */
    private String mainKey;
    private String mainKeyCV;
    private String trackKey;
    private String trackKeyCV;
    private String pinKey;
    private String pinKeyCV;
    private String macKey;
    private String macKeyCV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pos_activity);
        Intent intent=getIntent();
        // The record type below is read from the same intent through a second getIntent() call.
        ACT_RECODE_ID=intent.getStringExtra("SWIPE_ACT_RECODE_ID");
        ACT_TYPE=getIntent().getStringExtra("swipe_act_type");
        orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
        // The title shows the order type only when a reader is being bound; every other order
        // shows the fixed swipe title.
        if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
            TextView pa_tv_title = (TextView) this.findViewById(R.id.pa_tv_title);
            pa_tv_title.setText(orderInfo.getOrderType());
        } else {
            TextView pa_tv_title = (TextView) this.findViewById(R.id.pa_tv_title);
            pa_tv_title.setText("刷卡");
        }
        pa_tv_back = (TextView) this.findViewById(R.id.pa_tv_back);
        pa_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvMessage = (TextView) findViewById(R.id.pa_tv_message);
        // Reusing an existing EmvCardInfo keeps data from an earlier step. When none exists, a new
        // one is attached so that later writes stay visible through orderInfo.
        if (orderInfo.getEmvCardInfo() != null) {
            emvCard = orderInfo.getEmvCardInfo();
        } else {
            emvCard = new EmvCardInfo();
            orderInfo.setEmvCardInfo(emvCard);
        }
        // start_time is taken after the reader is opened. onRequestQposConnected subtracts it to
        // show how long the connection took.
        initPos();
        start_time = new Date().getTime();
        // The insert prompt runs until a connected reader starts a trade; the swipe prompt starts
        // stopped.
        insertView = (TypegifView) findViewById(R.id.insert_view);
        insertView.setStart();
        swiperView = (TypegifView) findViewById(R.id.swip_view);
        swiperView.setStop();
        // The amount and settlement rows appear only for recharge and card payment; the other
        // order types hide them, together with the wave view.
        if ("账户充值".equals(orderInfo.getOrderType())
                || "刷卡支付".equals(orderInfo.getOrderType())) {
            TextView pa_tv_clear_method = (TextView) this
                    .findViewById(R.id.pa_tv_clear_method);
            pa_tv_clear_method.setText(orderInfo.getClearForm());
            TextView pa_tv_amount = (TextView) this
                    .findViewById(R.id.pa_tv_amount);
            pa_tv_amount.setText(orderInfo.getAmountSum());
            // This finds the same view as pa_tv_clear_method above. A recognised "value" extra
            // replaces the clear-form text set from orderInfo.
            TextView clearMethod = (TextView) findViewById(R.id.pa_tv_clear_method);
            String value = this.getIntent().getStringExtra("value");

            // The extra maps to a fixed label, for example "02" gives "当日到账". Any other value
            // keeps the text from getClearForm.
            if ("01".equals(value)) {
                clearMethod.setText("隔日到账");
            } else if ("02".equals(value)) {
                clearMethod.setText("当日到账");
            } else if ("04".equals(value)) {
                clearMethod.setText("账户充值");
            } else if ("06".equals(value)) {
                clearMethod.setText("活动充值");
            }
        } else {
            findViewById(R.id.pa_view_clear_form).setVisibility(View.GONE);
            findViewById(R.id.pa_view_money).setVisibility(View.GONE);
            findViewById(R.id.wave).setVisibility(View.GONE);
        }
    }

    private void initPos() {
        // The listener is created before initListener so that every reader callback, including the
        // connect result, reaches this activity. The context here is the activity, while open()
        // uses the application context.
        listener = new MyPosListener();
        pos = QPOSService.getInstance(QPOSService.CommunicationMode.AUDIO);
        pos.doTrade(60);
        pos.setConext(POS08Activity.this);
        pos.initListener(listener);
        pos.openAudio();
    }

    /**
     * Alternative start for any communication mode. It builds a fresh listener and binds it to a
     * Handler on the calling thread's looper.
     */
    private void open(QPOSService.CommunicationMode mode) {
        isErro = false;
        listener = new MyPosListener();
        L.e("mode===================================" + mode);
        // Throwable is caught so that a failing getInstance leaves pos as it was. The null check
        // below then stops before any call on it.
        try {
            pos = QPOSService.getInstance(mode);
            pos.doTrade(60);
        } catch (Throwable e1) {
            e1.printStackTrace();
        } finally {
            isErro = true;
        }

        if (pos == null) {
            if (isErro) {
                tvMessage.setText("建议您更换最新的pos机");
            }
            return;
        }
        pos.setConext(getApplicationContext());
        Handler handler = new Handler(Looper.myLooper());
        pos.initListener(handler, listener);
        pos.openAudio();
    }

    /**
     * onDestroy calls this before pos.onDestroy, so the audio channel is closed before the service
     * is torn down.
     */
    private void close() {
        if (pos == null) {
            return;
        } else {
            pos.closeAudio();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        close();
        if (pos != null) {
            pos.onDestroy();
        }
    }

    /**
     * Clears the field so that repeated calls do nothing. Only the final-confirm dialog is held
     * here; the PIN dialog is separate.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void clearDisplay() {
        tvMessage.setText("");
    }

    private enum POS_TYPE {
        BLUETOOTH, AUDIO, UART, USB;
    }

    /**
     * The four MAC helpers share the same preparation: hex text to bytes, QPOSUtil.ecb, then back
     * to hex. They differ only in the reader command they send, single or double and with or
     * without check.
     */
    public void calcMacSingle(String hexString) {
        byte[] inputHex = QPOSUtil.HexStringToByteArray(hexString);
        byte[] outputHex = QPOSUtil.ecb(inputHex);
        String inputHex2 = QPOSUtil.byteArray2Hex(outputHex);
        pos.calcMacSingle(inputHex2);
    }

    public void calcMacSingleNoCheck(String hexString) {
        byte[] inputHex = QPOSUtil.HexStringToByteArray(hexString);
        byte[] outputHex = QPOSUtil.ecb(inputHex);
        String inputHex2 = QPOSUtil.byteArray2Hex(outputHex);
        pos.calcMacSingleNoCheck(inputHex2, 10);
    }

    public void calcMac(String hexString) {
        byte[] inputHex = QPOSUtil.HexStringToByteArray(hexString);
        byte[] outputHex = QPOSUtil.ecb(inputHex);
        String inputHex2 = QPOSUtil.byteArray2Hex(outputHex);
        pos.calcMacDouble(inputHex2);
    }

    public void calcMacNoCheck(String hexString) {
        byte[] inputHex = QPOSUtil.HexStringToByteArray(hexString);
        byte[] outputHex = QPOSUtil.ecb(inputHex);
        String inputHex2 = QPOSUtil.byteArray2Hex(outputHex);
        pos.calcMacDoubleNoCheck(inputHex2, 0x00, 10);
    }

    /**
     * Sends data to the reader's TDES PIN-key command with index 0 and the extra argument 5; the
     * variant below skips the check.
     */
    public void tdesPin(String data) {
        pos.pinKey_TDES(0, data, 5);
    }

    public void tdesPinNoCheck(String data) {
        pos.pinKey_TDES_NOCHECK(0, data, 5);
    }

    /**
     * Expects SWPINGorderTask to have filled ordernum, cardNo1, photonum, photoname, pinkey and
     * omfig first. It only reaches here when FKFLG is "4". An empty or null pinkey becomes ""
     * rather than being decrypted.
     */
    private void gopay() {
        if (pinkey != null && !"".equals(pinkey)) {
            pinkey = PinUtils.UnionDecryptData("YOUR_PIN_DECRYPT_KEY", pinkey).toUpperCase();
        } else {
            pinkey = "";
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        L.i("QPOSBlueActivity", orderInfo.getOrderType());
        bundle.putString("tratyp", emvCard.getTratyp());
        bundle.putString("TXAMT", orderInfo.getAmountSum());
        bundle.putString("trmmodno", emvCard.getTrmmodno());
        bundle.putString("PERIOD", "");
        bundle.putString("PAY_TYPE", emvCard.getMediaType());
        bundle.putString("ENCBATCH", emvCard.getEncBatch());
        // A non-empty PIN block is joined to its random number with a comma, for example "AB12"
        // and "99" give "AB12,99". When the block is empty, it is passed on as it is.
        if (emvCard.getPayPwd() != null && !"".equals(emvCard.getPayPwd())) {
            bundle.putString("PAYPWD", emvCard.getPayPwd() + "," + emvCard.getPinRandom());
        } else {
            bundle.putString("PAYPWD", emvCard.getPayPwd());
        }

        // The order number goes in under two keys. The card, track and photo data travel inside
        // the nested "CardPayData" bundle, while the record extras sit at the top level.
        bundle.putString("ORD_ID", ordernum);
        bundle.putString("orderNo", ordernum);
        bundle.putString("ZMKDEKEY", pinkey);
        bundle.putString("cardNo", cardNo1);
        bundle.putString("orderMoney", orderInfo.getAmountSum());
        bundle.putString("randomNum", emvCard.getEncTrackRandom());
        bundle.putString("encTrackData", emvCard.getTrack());
        bundle.putString("RATE_TYPE", this.getIntent().getStringExtra("RATE_TYPE"));
        bundle.putString("DCdata", "");
        bundle.putString("photoname", photoname);
        bundle.putString("photonum", photonum);
        bundle.putString("ICnumber", emvCard.getICnumber());
        intent.putExtra("SWIPE_ACT_RECODE_ID",ACT_RECODE_ID);
        intent.putExtra("swipe_act_type",ACT_TYPE);
        // omfig "0" with photonum "0" goes to PayByCardConfirmActivity, omfig "0" with any other
        // photonum goes to UploadPhotoActivity, and omfig "1" goes to UploadSignActivity.
        if ("0".equals(omfig)) {
            if ("0".equals(photonum)) {
                intent.setClass(POS08Activity.this, PayByCardConfirmActivity.class);
            } else {
                intent.setClass(POS08Activity.this, UploadPhotoActivity.class);
            }
        } else if ("1".equals(omfig)) {
            intent.setClass(POS08Activity.this, UploadSignActivity.class);
        }
        intent.putExtra("CardPayData", bundle);
        intent.putExtra("value", this.getIntent().getStringExtra("value"));
        startActivity(intent);
        // Closing here triggers onDestroy, which closes the reader audio once the next screen has
        // the data.
        finish();
    }

    /**
     * 获取订单号
     */
    private void getorder() {
        // The progress bar shown here is dismissed in SWPINGorderTask.onPostExecute, even when the
        // result is null.
        tvMessage.setText("请稍候");
        PopupWindowUtils.mprogressbar(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Preferences and location are read on a worker thread, and the task is launched
                // from there. The argument order must match the arg0 indexes 0 to 14 in
                // SWPINGorderTask.doInBackground.
                SharedPreferences sharedPreferences = POS08Activity.this.getSharedPreferences(
                        "config", Context.MODE_PRIVATE);
                String username = sharedPreferences.getString("username", "");
                AppContext context = (AppContext) getApplication();
                String Latitude = context.getLatitude();
                String longitude = context.getLongitude();
                String province = context.getProvince();
                String city = context.getCity();
                String district = context.getDistrict();
                String address = context.getAddress();
                new SWPINGorderTask().execute(username, orderInfo.getAmountSum(), emvCard.getTrack(),
                        emvCard.getEncTrackRandom(), emvCard.getTrmmodno(), POS08Activity.this.getIntent().getStringExtra("value"),
                        emvCard.getMediaType(), Latitude, longitude, province, city, district, address,
                        POS08Activity.this.getIntent().getStringExtra("tratyp"), POS08Activity.this.getIntent().getStringExtra("RATE_TYPE"));
            }
        }).start();
    }

    /**
     * 添加蓝牙刷卡器，获取卡号，卡有效期
     *
     * @param trackKey
     * @param encTrackRandom
     * @param tratyp
     * @param trmmodno
     */
    private void GetCard(String trackKey, String encTrackRandom, String tratyp, String trmmodno) {
        // The username from the "config" preferences goes first. The rest must keep the order that
        // GetCardTask.doInBackground indexes: track, random, type, terminal.
        SharedPreferences sharedPreferences = this.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        String username = sharedPreferences.getString("username", "");
        new GetCardTask().execute(username, trackKey, encTrackRandom, tratyp, trmmodno);
    }

    /**
     * 获取订单异步
     */
    class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... arg0) {
            // Maps positional arguments to request keys. POSPAY_TYPE is not passed in but read
            // from the intent here.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", arg0[0]);
            map.put("TXAMT", arg0[1]);
            map.put("TracKInf", arg0[2]);
            map.put("RANDOM", arg0[3]);
            map.put("TERMID", arg0[4]);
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
            map.put("POSPAY_TYPE", StringUtils.object2String(POS08Activity.this.getIntent().getStringExtra("pospaytype")));

            // The URL comes from URLUtil for this request code. NetCommunicate.getData returns the
            // response map, and a null result is silently ignored in onPostExecute.
            String URL = URLUtil.getURL(POS08Activity.this, "8005512");
            Map<String, Object> data = NetCommunicate.getData(URL, map);
            return data;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // The progress bar is dismissed before the isFinishing check, so it never outlives a
            // closing screen.
            PopupWindowUtils.dismiss();
            super.onPostExecute(result);
            // Nothing is started from a screen that is already finishing.
            if (!isFinishing()) {
                if (result != null) {
                    // On "000000" every order field is stored before FKFLG is checked, so gopay
                    // finds them set for the "4" case.
                    if ("000000".equals(result.get("RSPCOD"))) {
                        ordernum = StringUtils.object2String(result.get("ORD_ID"));
                        cardNo1 = StringUtils.object2String(result.get("ACCOUNT"));
                        FKFLG = StringUtils.object2String(result.get("FKFLG"));
                        photonum = StringUtils.object2String(result.get("PHOTO_NUM"));// 是否需要上传照片：0:不需要  1：需要
                        photoname = StringUtils.object2String(result.get("PHOTO_NAME"));
                        String rspmsg = StringUtils.object2String(result.get("RSPMSG"));
                        pinkey = StringUtils.object2String(result.get("PINKEY"));//PIN密钥
                        omfig = StringUtils.object2String(result.get("QMFLG"));//签名标识
                        L.print("订单号" + ordernum);
                        // "1" opens AccountRechargeActivity with the track data and two buttons.
                        // "2" and "3" open the same screen with only the message and one button.
                        // "4" proceeds to gopay. Any other value stops here.
                        if ("1".equals(FKFLG)) {
                            Intent itn = new Intent(POS08Activity.this, AccountRechargeActivity.class);
                            itn.putExtra("card", "card");
                            itn.putExtra("msg", rspmsg + "");
                            itn.putExtra("bank", cardNo1);
                            itn.putExtra("TracKInf", emvCard.getTrack());
                            itn.putExtra("RANDOM", emvCard.getEncTrackRandom());
                            itn.putExtra("TRATYP", emvCard.getTratyp());
                            itn.putExtra("TERMID", emvCard.getTrmmodno());
                            itn.putExtra("lift", "现在添加");
                            itn.putExtra("right", "以后再说");
                            itn.putExtra("code", FKFLG);
                            startActivity(itn);
                            finish();
                        } else if ("2".equals(FKFLG)) {
                            Intent itn = new Intent(POS08Activity.this, AccountRechargeActivity.class);
                            itn.putExtra("card", "card");
                            itn.putExtra("msg", rspmsg + "");
                            itn.putExtra("lift", "确定");
                            itn.putExtra("right", "");
                            itn.putExtra("code", FKFLG);
                            startActivity(itn);
                            finish();
                        } else if ("3".equals(FKFLG)) {
                            Intent itn = new Intent(POS08Activity.this, AccountRechargeActivity.class);
                            itn.putExtra("card", "card");
                            itn.putExtra("msg", rspmsg + "");
                            itn.putExtra("lift", "确定");
                            itn.putExtra("right", "");
                            itn.putExtra("code", FKFLG);
                            startActivity(itn);
                            finish();
                        } else if ("4".equals(FKFLG)) {
                            gopay();
                        }
                    } else if ("099990".equals(result.get("RSPCOD"))) {
                        checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                    } else {
                        // Any other code only shows the server message, and the reader screen
                        // stays open.
                        POS08Activity.this.toast(POS08Activity.this, result.get("RSPMSG").toString());
                    }
                }
            }
        }
    }

    /**
     * 添加蓝牙刷卡器，获取卡号，有效期
     */
    class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... arg0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", arg0[0]);
            map.put("TracKInf", arg0[1]);
            map.put("RANDOM", arg0[2]);
            map.put("TRATYP", arg0[3]);
            map.put("TERMID", arg0[4]);
            // track data and its random number stay out of the log
            L.print(arg0[0] + "  " + arg0[3] + "  " + arg0[4]);

            // The card lookup uses its own request code. The response carries the card number and
            // its expiry as CRDENDTIME.
            String URL = URLUtil.getURL(POS08Activity.this, "801001");
            Map<String, Object> data = NetCommunicate.getData(URL, map);
            return data;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            if (!isFinishing()) {
                if (result != null) {
                    if ("000000".equals(result.get("RSPCOD"))) {
                        cardNo1 = StringUtils.object2String(result.get("CARDNO"));
                        // AddBlueCard is opened only when a card number came back and the intent
                        // carries "addcard" as its addcard extra. Otherwise a successful lookup
                        // just stores cardNo1.
                        if (!cardNo1.equals("") && "addcard".equals(StringUtils.object2String(POS08Activity.this.getIntent().getStringExtra("addcard")))) {
                            //调到绑定成功页面 AddBlueCard
                            Intent itn = new Intent(POS08Activity.this, AddBlueCard.class);
                            itn.putExtra("cardNo", cardNo1);
                            itn.putExtra("POSTYPE", POS08Activity.this.getIntent().getStringExtra("tratyp"));
                            itn.putExtra("expiryDate", StringUtils.object2String(result.get("CRDENDTIME")));
                            itn.putExtra("a", "a");
                            startActivity(itn);
                            finish();
                        }
                    } else if ("099990".equals(result.get("RSPCOD"))) {
                        checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                    } else if ("099999".equals(result.get("RSPCOD"))) {
                        //调到绑定不成功页面  AddBlueCard
                        if ("addcard".equals(StringUtils.object2String(POS08Activity.this.getIntent().getStringExtra("addcard")))) {
                            Intent itn = new Intent(POS08Activity.this, AddBlueCard.class);
                            itn.putExtra("cardNo", "NO");
                            itn.putExtra("POSTYPE", POS08Activity.this.getIntent().getStringExtra("tratyp"));
                            itn.putExtra("expiryDate", StringUtils.object2String(result.get("RSPMSG").toString()));
                            startActivity(itn);
                        }
                    } else {
                        POS08Activity.this.toast(POS08Activity.this, result.get("RSPMSG").toString());
                    }
                }
            }
        }
    }

    /**
     * Runs only for reader binding, from onQposIdResult. It fetches the master and work keys for
     * the reader id, type and user mobile number.
     */
    class InitTask extends AsyncTask<String, Integer, Map<String, Object>> {


        @Override
        protected Map<String, Object> doInBackground(String... arg0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("TERMID", arg0[0]);
            map.put("TRATYP", arg0[1]);
            map.put("USRMP", arg0[2]);

            String URL = URLUtil.getURL(POS08Activity.this, "822226");
            Map<String, Object> data = NetCommunicate.getData(URL, map);
            return data;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only the master key is sent now. The chain continues in
                // onReturnSetMasterKeyResult, which sends the work keys, and then in
                // onRequestUpdateWorkKeyResult, which opens BoundMobilePos.
                if ("000000".equals(result.get("RSPCOD"))) {
                    mainKey = StringUtils.object2String(result.get("TRANSKEYNEWCT"));
                    mainKeyCV = StringUtils.object2String(result.get("TRANSKEYCKVALUE"));
                    trackKey = StringUtils.object2String(result.get("ZMKDEKEYECT"));
                    trackKeyCV = StringUtils.object2String(result.get("ZMKDEKEYCKVALUE"));
                    pinKey = StringUtils.object2String(result.get("PINKEYCT"));
                    pinKeyCV = StringUtils.object2String(result.get("PINKEYCKVALUE"));
                    macKey = StringUtils.object2String(result.get("MACKEYCT"));
                    macKeyCV = StringUtils.object2String(result.get("MACKEYCKVALUE"));

                    pos.setMasterKey(mainKey, mainKeyCV);
                } else {
                    POS08Activity.this.toast(POS08Activity.this, result.get("RSPMSG").toString());
                }
            } else {
                // A null response means no map came back from getData, and the user sees a network
                // message.
                POS08Activity.this.toast(POS08Activity.this, "网络信号差");
            }
        }
    }

    /**
     * Reference time for the connect-time text in onRequestQposConnected.
     */
    private long start_time = 0;
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Appends the reader's NFC batch TLV to the current message. It is posted after a
                // contactless read.
                case 8003: {
                    Hashtable<String, String> results = pos.getNFCBatchData();
                    String tlv = results.get("tlv");
                    String temp = tvMessage.getText().toString() + "\nNFCbatchData: "
                            + tlv;
                    tvMessage.setText(temp);
                }
                break;
                // 1001 marks a Bluetooth selection, shows the connecting text and chains to 1002,
                // which clears the flag again after starting the connection.
                case 1001:
                    selectBTFlag = true;
                    tvMessage.setText("连接设备中，请稍后...");
                    sendMsg(1002);
                    break;
                case 1002:  //开始连接设备
                    pos.connectBluetoothDevice(true, 25,
                            blueTootchAddress);
                    selectBTFlag = false;
                    break;
                // Restarts card reading with the same doTrade call used elsewhere.
                case 1003:  //开始刷卡
                    pos.doTrade(60);// 开始
                    break;

                default:
                    break;
            }
        }

        ;
    };
    private boolean selectBTFlag = false;

    /**
     * Posts to mHandler, so the work runs on the main looper after the current callback returns.
     */
    private void sendMsg(int what) {
        Message msg = new Message();
        msg.what = what;
        mHandler.sendMessage(msg);
    }

    /**
     * Receives every reader callback. Most of them update tvMessage; the trade, online-process and
     * transaction-result callbacks fill emvCard and call getintent.
     */
    class MyPosListener implements QPOSService.QPOSServiceListener {

        /**
         * Turns the decimal order amount into a whole-number string. For example "12.50" becomes
         * 12.50 * 100 = 1250.0, then "1250". The scaled value is rounded to the nearest whole
         * number.
         */
        @Override
        public void onRequestSetAmount() {
            String amount = Math.round(Double.parseDouble(orderInfo.getAmountSum()) * 100) + "";
            // Math.round yields a long, so the text is "1250"; parsing it back and casting to int
            // keeps "1250". Values beyond the int range saturate at 2147483647, and a non-numeric
            // amount sum throws.
            amount = (int) Double.parseDouble(amount) + "";
            transactionType = QPOSService.TransactionType.GOODS;
            // This is a one-shot path armed by onGetPosComm. It sends the scaled amount and clears
            // the flag so the next request takes the normal path.
            // In this path the amount field keeps the placeholder that onGetPosComm set.
            if (isPosComm) {
                pos.setAmount(amount, "", currencyCode, transactionType);
                isPosComm = false;
                return;
            }
            // The normal path records the amount in the activity field so that the final-confirm
            // dialog can show it. Cashback is always empty.
            dismissDialog();
            POS08Activity.this.amount = amount;
            POS08Activity.this.cashbackAmount = "";
            pos.setAmount(POS08Activity.this.amount, POS08Activity.this.cashbackAmount, currencyCode, transactionType);
            dismissDialog();
        }

        @Override
        public void onRequestSelectEmvApp(ArrayList<String> appList) {
            // The first application is always chosen; appList is not shown to the user.
            pos.selectEmvApp(0);
        }

        @Override
        public void onDoTradeResult(DoTradeResult result, Hashtable<String, String> decodeData) {
            dismissDialog();
            // Each outcome only sets a status text, except ICC, MCR and the two NFC results. A
            // chip card continues through doEmvApp, and its data arrives later in
            // onRequestOnlineProcess.
            if (result == DoTradeResult.NONE) {
                tvMessage.setText("刷卡或插卡已超时");
            } else if (result == DoTradeResult.ICC) {
                tvMessage.setText("芯片卡插入");
                pos.doEmvApp(EmvOption.START);
            } else if (result == DoTradeResult.NOT_ICC) {
                tvMessage.setText("不是正确的ICC卡");
            } else if (result == DoTradeResult.BAD_SWIPE) {
                tvMessage.setText("刷卡不良好\n请再试刷卡");
            } else if (result == DoTradeResult.MCR) {
                // Every format except "FF" stores the same fields: media type "01", the encrypted
                // tracks prefixed with "0|24|0|", the track and PIN random numbers and the PIN
                // block. After that, getintent routes the order.
                String formatID = decodeData.get("formatID");
                if (formatID.equals("31") || formatID.equals("40") || formatID.equals("37") || formatID.equals("17") || formatID.equals("11") || formatID.equals("10")) {
                    // Keeps the type that onQposIdResult already set; only the other fields are
                    // new.
                    emvCard.setTratyp(emvCard.getTratyp());
                    emvCard.setMediaType("01");
                    emvCard.setTrack("0|24|0|" + decodeData.get("encTracks"));
                    emvCard.setEncTrackRandom(decodeData.get("trackRandomNumber"));
                    emvCard.setPayPwd(decodeData.get("pinBlock"));
                    emvCard.setPinRandom(decodeData.get("pinRandomNumber"));
                    tvMessage.setText("刷卡成功请稍后");
                    getintent();
                } else if (formatID.equals("FF")) {
                    // For "FF", only the track values are read into locals; nothing is stored and
                    // getintent is not called.
                    String type = decodeData.get("type");
                    String encTrack1 = decodeData.get("encTrack1");
                    String encTrack2 = decodeData.get("encTrack2");
                    String encTrack3 = decodeData.get("encTrack3");
                } else {
                    emvCard.setTratyp(emvCard.getTratyp());
                    emvCard.setMediaType("01");
                    emvCard.setTrack("0|24|0|" + decodeData.get("encTracks"));
                    emvCard.setEncTrackRandom(decodeData.get("trackRandomNumber"));
                    emvCard.setPayPwd(decodeData.get("pinBlock"));
                    emvCard.setPinRandom(decodeData.get("pinRandomNumber"));
                    tvMessage.setText("刷卡成功请稍后");
                    getintent();
                }
            } else if (result == DoTradeResult.NFC_ONLINE) {
                // Contactless reads store the same fields as a swipe, whichever format arrives.
                String formatID = decodeData.get("formatID");
                if (formatID.equals("31") || formatID.equals("40") || formatID.equals("37") || formatID.equals("17") || formatID.equals("11") || formatID.equals("10")) {
                    emvCard.setTratyp(emvCard.getTratyp());
                    emvCard.setMediaType("01");
                    emvCard.setTrack("0|24|0|" + decodeData.get("encTracks"));
                    emvCard.setEncTrackRandom(decodeData.get("trackRandomNumber"));
                    emvCard.setPayPwd(decodeData.get("pinBlock"));
                    emvCard.setPinRandom(decodeData.get("pinRandomNumber"));
                    getintent();
                } else {
                    emvCard.setTratyp(emvCard.getTratyp());
                    emvCard.setMediaType("01");
                    emvCard.setTrack("0|24|0|" + decodeData.get("encTracks"));
                    emvCard.setEncTrackRandom(decodeData.get("trackRandomNumber"));
                    emvCard.setPayPwd(decodeData.get("pinBlock"));
                    emvCard.setPinRandom(decodeData.get("pinRandomNumber"));
                    getintent();
                }
                // The batch-data display and the success text are queued after getintent. When
                // getorder ran, its wait text is replaced by this one.
                sendMsg(8003);
                tvMessage.setText("刷卡成功请稍后");
            } else if (result == DoTradeResult.NFC_OFFLINE) {
                String formatID = decodeData.get("formatID");
                if (formatID.equals("31") || formatID.equals("40") || formatID.equals("37") || formatID.equals("17") || formatID.equals("11") || formatID.equals("10")) {
                    emvCard.setTratyp(emvCard.getTratyp());
                    emvCard.setMediaType("01");
                    emvCard.setTrack("0|24|0|" + decodeData.get("encTracks"));
                    emvCard.setEncTrackRandom(decodeData.get("trackRandomNumber"));
                    emvCard.setPayPwd(decodeData.get("pinBlock"));
                    emvCard.setPinRandom(decodeData.get("pinRandomNumber"));
                    getintent();
                } else {
                    emvCard.setTratyp(emvCard.getTratyp());
                    emvCard.setMediaType("01");
                    emvCard.setTrack("0|24|0|" + decodeData.get("encTracks"));
                    emvCard.setEncTrackRandom(decodeData.get("trackRandomNumber"));
                    emvCard.setPayPwd(decodeData.get("pinBlock"));
                    emvCard.setPinRandom(decodeData.get("pinRandomNumber"));
                    getintent();
                }
                sendMsg(8003);
                tvMessage.setText("刷卡成功请稍后");
            } else if (result == DoTradeResult.NO_RESPONSE) {
                tvMessage.setText("刷卡或插卡不正常");
            }
        }

        /**
         * Recharge, transfer, credit-card repayment and card payment all request an order. Balance
         * query opens its screen directly, and add-credit-card looks the card up. Reader binding
         * and unknown types do nothing here.
         */
        private void getintent() {
            if ("账户充值".equals(orderInfo.getOrderType())) {
                getorder();
            } else if ("账户余额查询".equals(orderInfo.getOrderType())) {
                // A balance query needs track data. Without it, the user is asked to start the
                // swipe again and stays on this screen.
                if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
                    toast(POS08Activity.this, "请重新点击开始刷卡");
                } else {
                    Intent intent = new Intent(POS08Activity.this, BalanceQueryActivity.class);
                    // The type from the intent replaces the reader's type before orderInfo, which
                    // still holds emvCard, is passed on.
                    emvCard.setTratyp(getIntent().getStringExtra("tratyp"));
                    intent.putExtra("orderInfo", orderInfo);
                    startActivity(intent);
                    finish();
                }
            } else if ("转账汇款".equals(orderInfo.getOrderType())) {
                getorder();
            } else if ("信用卡还款".equals(orderInfo.getOrderType())) {
                getorder();
            } else if ("添加信用卡".equals(orderInfo.getOrderType())) {
                GetCard(emvCard.getTrack(), emvCard.getEncTrackRandom(),
                        POS08Activity.this.getIntent().getStringExtra("tratyp"),
                        emvCard.getTrmmodno());
            } else if ("刷卡支付".equals(orderInfo.getOrderType())) {
                getorder();
            }
        }

        @Override
        public void onReturnApduResult(boolean arg0, String arg1, int arg2) {
        }

        @Override
        public void onReturnDownloadRsaPublicKey(
                HashMap<String, String> arg0) {
            // A null table is ignored. Otherwise the four key fields are shown as plain text.
            if (arg0 == null) {
                return;
            }
            String randomKeyLen = arg0.get("randomKeyLen");
            String randomKey = arg0.get("randomKey");
            String randomKeyCheckValueLen = arg0.get("randomKeyCheckValueLen");
            String randomKeyCheckValue = arg0.get("randomKeyCheckValue");
            tvMessage.setText("randomKeyLen:" + randomKeyLen + "\nrandomKey:" + randomKey + "\nrandomKeyCheckValueLen:"
                    + randomKeyCheckValueLen + "\nrandomKeyCheckValue:" + randomKeyCheckValue);
        }

        @Override
        public void onRequestIsServerConnected() {
            dismissDialog();
            // Always answers that the server is connected, so the reader proceeds without a real
            // connectivity check.
            pos.isServerConnected(true);
            tvMessage.setText("回复已连线");
        }

        @Override
        public void onRequestOnlineProcess(String tlv) {
            dismissDialog();
            // anlysEmvIccData splits the chip TLV into named fields. The ICC data goes into
            // EncBatch and media type "02" marks a chip read, unlike "01" for swipe and tap.
            Hashtable<String, String> decodeData = pos.anlysEmvIccData(tlv);
            emvCard.setEncBatch(decodeData.get("iccdata"));
            emvCard.setPinRandom(decodeData.get("pinRandomNumber"));
            emvCard.setEncTrackRandom(decodeData.get("trackRandomNumber"));
            emvCard.setTrack("0|24|0|" + decodeData.get("encTracks"));
            emvCard.setPayPwd(decodeData.get("pinBlock"));
            emvCard.setPinRandom(decodeData.get("pinRandomNumber"));
            // A leading "0" is added to the card sequence number, so "01" becomes "001".
            emvCard.setICnumber("0" + decodeData.get("cardSquNo"));
            emvCard.setMediaType("02");
            // A fixed reply string is returned to the reader. Routing for chip cards then waits
            // for onRequestTransactionResult.
            pos.sendOnlineProcessResult("8A023030");
        }

        @Override
        public void onRequestTime() {
            dismissDialog();
            // Sends the timestamp captured when the trade started, or at construction when no
            // trade has been started yet.
            pos.sendTime(terminalTime);
            tvMessage.setText("要求终端时间。已回复");
        }

        @Override
        public void onRequestBatchData(String tlv) {
            tvMessage.setText("交易成功，请稍后...");
        }

        @Override
        public void onRequestTransactionLog(String tlv) {
            dismissDialog();
        }

        @Override
        public void onRequestTransactionResult(TransactionResult transactionResult) {
            // Only APPROVED routes the order onward through getintent; every other result only
            // shows a status text.
            if (transactionResult == TransactionResult.APPROVED) {
                tvMessage.setText("交易成功");
                getintent();
            } else if (transactionResult == TransactionResult.TERMINATED) {
                clearDisplay();
                tvMessage.setText("终止");
            } else if (transactionResult == TransactionResult.DECLINED) {
                tvMessage.setText("不成功");
            } else if (transactionResult == TransactionResult.CANCEL) {
                clearDisplay();
                tvMessage.setText("取消");
            } else if (transactionResult == TransactionResult.CAPK_FAIL) {
                tvMessage.setText("不成功﹝CAPK失败﹞");
            } else if (transactionResult == TransactionResult.NOT_ICC) {
                tvMessage.setText("不是正确的芯片卡");
            } else if (transactionResult == TransactionResult.SELECT_APP_FAIL) {
                tvMessage.setText("不成功（app失败）");
            } else if (transactionResult == TransactionResult.DEVICE_ERROR) {
                tvMessage.setText("装置错误");
            } else if (transactionResult == TransactionResult.CARD_NOT_SUPPORTED) {
                tvMessage.setText("不支持的卡片");
            } else if (transactionResult == TransactionResult.MISSING_MANDATORY_DATA) {
                tvMessage.setText("缺少必要数据");
            } else if (transactionResult == TransactionResult.CARD_BLOCKED_OR_NO_EMV_APPS) {
                tvMessage.setText("卡已被锁或无EMV应用程序");
            } else if (transactionResult == TransactionResult.INVALID_ICC_DATA) {
                tvMessage.setText("无效的ICC数据");
            }
            // Runs after every result, including unrecognised ones.
            amount = "";
            cashbackAmount = "";
        }

        @Override
        public void onRequestWaitingUser() {
            dismissDialog();
            tvMessage.setText("等待刷卡");
        }

        @Override
        public void onLcdShowCustomDisplay(boolean arg0) {

        }

        @Override
        public void onQposInfoResult(Hashtable<String, String> posInfoData) {
            // Any missing key becomes an empty string, so the info text never shows "null".
            String isSupportedTrack1 = posInfoData.get("isSupportedTrack1") == null ? "" : posInfoData.get("isSupportedTrack1");
            String isSupportedTrack2 = posInfoData.get("isSupportedTrack2") == null ? "" : posInfoData.get("isSupportedTrack2");
            String isSupportedTrack3 = posInfoData.get("isSupportedTrack3") == null ? "" : posInfoData.get("isSupportedTrack3");
            String bootloaderVersion = posInfoData.get("bootloaderVersion") == null ? "" : posInfoData.get("bootloaderVersion");
            String firmwareVersion = posInfoData.get("firmwareVersion") == null ? "" : posInfoData.get("firmwareVersion");
            String isUsbConnected = posInfoData.get("isUsbConnected") == null ? "" : posInfoData.get("isUsbConnected");
            String isCharging = posInfoData.get("isCharging") == null ? "" : posInfoData.get("isCharging");
            String batteryLevel = posInfoData.get("batteryLevel") == null ? "" : posInfoData.get("batteryLevel");
            String hardwareVersion = posInfoData.get("hardwareVersion") == null ? "" : posInfoData.get("hardwareVersion");
            String info = "";
            info += "引导程序版本：" + bootloaderVersion + "\n";
            info += "固件版本" + firmwareVersion + "\n";
            info += "usb" + isUsbConnected + "\n";
            info += "充电" + isCharging + "\n";
            info += "battery_level" + batteryLevel + "\n";
            info += "hardware_version" + hardwareVersion + "\n";
            info += "一磁道" + isSupportedTrack1 + "\n";
            info += "二磁道" + isSupportedTrack2 + "\n";
            info += "三磁道" + isSupportedTrack3 + "\n";
            tvMessage.setText(info);
        }

        @Override
        public void onQposIdResult(Hashtable<String, String> posIdTable) {
            // The reader id becomes the terminal number, and the type is fixed to "41", for every
            // order type.
            emvCard.setTrmmodno(posIdTable.get("posId"));
            emvCard.setTratyp("41");
            // Binding a reader loads keys instead of trading. Recharge and payment refresh
            // terminalTime and reset the PIN-cancel flag before doTrade. Balance query,
            // add-credit-card, transfer and repayment start a trade and swap the prompts. Any
            // other order type starts nothing.
            if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
                String userMobileNumber = ((AppContext) getApplication()).getUserMobileNumber();
                new InitTask().execute(emvCard.getTrmmodno(), emvCard.getTratyp(), userMobileNumber);
            } else if ("账户充值".equals(orderInfo.getOrderType())
                    || "刷卡支付".equals(orderInfo.getOrderType())) {
                swiperView.setVisibility(View.VISIBLE);
                insertView.setVisibility(View.GONE);
                isPinCanceled = false;
                tvMessage.setText("开始中");
                terminalTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
                pos.doTrade(60);// 开始
            }
            else if ("账户余额查询".equals(orderInfo.getOrderType())
                    || "添加信用卡".equals(orderInfo.getOrderType())) {
                pos.doTrade(60);
                swiperView.setStart();
                swiperView.setVisibility(View.VISIBLE);
                insertView.setStop();
                insertView.setVisibility(View.GONE);
            } else if ("转账汇款".equals(orderInfo.getOrderType())) {
                pos.doTrade(60);
                swiperView.setStart();
                swiperView.setVisibility(View.VISIBLE);
                insertView.setStop();
                insertView.setVisibility(View.GONE);
            } else if ("信用卡还款".equals(orderInfo.getOrderType())) {
                pos.doTrade(60);
                swiperView.setStart();
                swiperView.setVisibility(View.VISIBLE);
                insertView.setStop();
                insertView.setVisibility(View.GONE);
            }


        }

        @Override
        public void onQposIsCardExist(boolean cardIsExist) {

        }

        @Override
        public void onRequestDisplay(Display displayMsg) {
            dismissDialog();
            String msg = "";
            // CLEAR_DISPLAY_MSG and any value not listed leave msg empty, which clears the text.
            if (displayMsg == Display.CLEAR_DISPLAY_MSG) {

            } else if (displayMsg == Display.PLEASE_WAIT) {
                msg = "请等待";
            } else if (displayMsg == Display.REMOVE_CARD) {
                msg = "交易结束，请取回卡";
            } else if (displayMsg == Display.TRY_ANOTHER_INTERFACE) {
                msg = "请尝试另一个接口";
            } else if (displayMsg == Display.PROCESSING) {
                msg = "处理中";
            } else if (displayMsg == Display.INPUT_PIN_ING) {
                msg = "请输入密码";
            } else if (displayMsg == Display.MAG_TO_ICC_TRADE) {
                msg = "请插入芯片卡";
            }
            tvMessage.setText(msg);
        }

        @Override
        public void onRequestFinalConfirm() {
            dismissDialog();
            // After a PIN cancel the trade is declined at once, without asking the user.
            if (!isPinCanceled) {
                // Kept in the dialog field so that dismissDialog closes it when the next reader
                // callback arrives.
                dialog = new Dialog(POS08Activity.this);
                dialog.setContentView(R.layout.confirm_dialog);
                dialog.setTitle("确认金额");
                String message = "交易金额: $" + amount;
                if (!cashbackAmount.equals("")) {
                    message += ("\n提款: $" + cashbackAmount);
                }
                // This local shadows the activity's tvMessage; the text goes to the dialog's own
                // view.
                TextView tvMessage = (TextView) dialog.findViewById(R.id.messageTextView);
                tvMessage.setText(message);

                dialog.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        pos.finalConfirm(true);
                        dialog.dismiss();
                    }
                });

                dialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        pos.finalConfirm(false);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                pos.finalConfirm(false);
            }
        }

        @Override
        public void onRequestNoQposDetected() {
            Log.e("SignDebug", "      onRequestNoQposDetected      ");
            dismissDialog();
            tvMessage.setText("装置未连接");
            // Shows the insert prompt again, because the reader is absent.
            insertView.setStart();
            insertView.setVisibility(View.VISIBLE);
            swiperView.setStop();
            swiperView.setVisibility(View.GONE);
        }

        @Override
        public void onRequestQposConnected() {
            Log.e("SignDebug", "      onRequestQposConnected      ");
            dismissDialog();
            long curTime = new Date().getTime();
            // Elapsed milliseconds since onCreate, formatted by QPOSUtil for display.
            long spendTime = curTime - start_time;
            tvMessage.setText("连接用时：" + QPOSUtil.formatLongToTimeStr(spendTime, POS08Activity.this));
            // Asks for the reader id; onQposIdResult then decides between key loading and trading.
            pos.getQposId();
        }

        @Override
        public void onRequestQposDisconnected() {
            dismissDialog();
            tvMessage.setText("请插入装置");
            swiperView.setStop();
            swiperView.setVisibility(View.GONE);
            insertView.setStart();
            insertView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(Error errorState) {
            Log.e("SignDebug", "      onError      " + errorState.name());
            dismissDialog();
            Log.e("SignDebug", " 回调 onError方法 ");
            // Each known error only sets its text. An error not listed leaves the previous message
            // in place.
            if (errorState == Error.CMD_NOT_AVAILABLE) {
                tvMessage.setText("命令不可用");
            } else if (errorState == Error.TIMEOUT) {
                Log.e("SignDebug", "   Error.TIMEOUT  ");
                tvMessage.setText("装置超时");
            } else if (errorState == Error.DEVICE_RESET) {
                tvMessage.setText("装置已重置");
            } else if (errorState == Error.UNKNOWN) {
                Log.e("SignDebug", "   Error.UNKNOWN  ");
                tvMessage.setText("未知错误");
            } else if (errorState == Error.DEVICE_BUSY) {
                tvMessage.setText("装置忙");
            } else if (errorState == Error.INPUT_OUT_OF_RANGE) {
                tvMessage.setText("超出范围的输入");
            } else if (errorState == Error.INPUT_INVALID_FORMAT) {
                tvMessage.setText("输入格式错误");
            } else if (errorState == Error.INPUT_ZERO_VALUES) {
                tvMessage.setText("输入必须非零");
            } else if (errorState == Error.INPUT_INVALID) {
                tvMessage.setText("输入无效");
            } else if (errorState == Error.CASHBACK_NOT_SUPPORTED) {
                tvMessage.setText("不支持提款");
            } else if (errorState == Error.CRC_ERROR) {
                tvMessage.setText("CRC错误");
            } else if (errorState == Error.COMM_ERROR) {
                tvMessage.setText("通讯错误");
            } else if (errorState == Error.MAC_ERROR) {
                tvMessage.setText("MAC错误");
            } else if (errorState == Error.CMD_TIMEOUT) {
                tvMessage.setText("操作超时");
            }
        }

        @Override
        public void onReturnReversalData(String tlv) {
            // The reversal TLV is shown, and then the order is routed through getintent as if the
            // trade had succeeded.
            String temp = "反转数据：" + tlv;
            tvMessage.setText(temp);
            getintent();
        }

        @Override
        public void onReturnGetPinResult(Hashtable<String, String> result) {
            String pinBlock = result.get("pinBlock");
            String pinKsn = result.get("pinKsn");
            String msg = "get pin result\n"
                    + "getString(R.string.pinKsn) " + pinKsn + "\n";
        }

        @Override
        public void onReturnSetSleepTimeResult(boolean isSuccess) {
            String msg = "";
            if (isSuccess) {
                msg = "set the sleep time success.";
            } else {
                msg = "set the sleep time failed.";
            }
            tvMessage.setText(msg);
        }

        @Override
        public void onGetCardNoResult(String cardNo) {
            tvMessage.setText("cardNo: " + cardNo);
        }

        @Override
        public void onRequestCalculateMac(String calMac) {
            String strMac = "";
            // A non-empty result is hex-encoded from its bytes in the platform charset, so "AB"
            // becomes "4142". A null or empty result is shown unchanged.
            if (calMac != null && !"".equals(calMac)) {
                strMac = QPOSUtil.byteArray2Hex(calMac.getBytes());
            } else {
                strMac = calMac;
            }
            String tvMacString = "calMac: " + strMac;
            tvMessage.setText(tvMacString);
        }

        @Override
        public void onRequestUpdateWorkKeyResult(UpdateInformationResult updateInformationResult) {
            // Success ends the binding flow: BoundMobilePos receives the reader id and type "41",
            // and this screen closes. Any other result only shows a message.
            if (updateInformationResult == UpdateInformationResult.UPDATE_SUCCESS) {
                tvMessage.setText("连接成功");
                Intent intent = new Intent(POS08Activity.this, BoundMobilePos.class);
                intent.putExtra("TRMMODNO", emvCard.getTrmmodno());
                intent.putExtra("POSTYPE", "41");
                startActivity(intent);
                finish();
            } else if (updateInformationResult == UpdateInformationResult.UPDATE_FAIL) {
                tvMessage.setText("工作密钥更新失败");
            } else if (updateInformationResult == UpdateInformationResult.UPDATE_PACKET_VEFIRY_ERROR) {
                tvMessage.setText("工作密钥验证失败");
            } else if (updateInformationResult == UpdateInformationResult.UPDATE_PACKET_LEN_ERROR) {
                tvMessage.setText("工作密钥长度错误");
            }
        }

        @Override
        public void onReturnCustomConfigResult(boolean isSuccess, String config) {
            String result = isSuccess ? "Success" : "Failed";
            tvMessage.setText("result: " + result + "\ndata: " + config);
        }

        @Override
        public void onRequestSetPin() {
            dismissDialog();
            tvMessage.setText("请输入密码");
            AlertDialog.Builder builder = new AlertDialog.Builder(POS08Activity.this);
            LayoutInflater inflater = LayoutInflater.from(POS08Activity.this);
            View view = inflater.inflate(R.layout.pin_dialog, null);
            builder.setView(view);
            // The dialog cannot be dismissed by back or outside touch, so only its two buttons end
            // PIN entry.
            final Dialog mydialog = builder.create();
            mydialog.setCancelable(false);
            view.findViewById(R.id.pd_btn_confirm_button).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String pinText = ((EditText) view.findViewById(R.id.pd_et_pin)).getText().toString();
                    // Exactly six characters are accepted. Five characters, for example, show the
                    // six-digit reminder and keep the dialog open.
                    if (pinText.length() == 6) {
                        pos.sendPin(pinText);
                        if (mydialog != null) {
                            mydialog.dismiss();
                        }
                        handler.sendMessage(handler.obtainMessage(1,
                                "密码输入完成，请稍后..."));
                    } else {
                        handler.sendMessage(handler.obtainMessage(1,

                                "请输入6位银行卡密码"));
                    }
                }
            });

            view.findViewById(R.id.pd_btn_cancel_button).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The flag is set before cancelPin so that a following final-confirm request
                    // is declined, although this screen closes right after.
                    isPinCanceled = true;
                    pos.cancelPin();
                    if (mydialog != null) {
                        mydialog.cancel();
                        POS08Activity.this.finish();
                    }
                }
            });
            mydialog.show();
        }

        @Override
        public void onReturnSetMasterKeyResult(boolean isSuccess) {
            // The work keys are sent whether or not the master key was accepted; only success
            // posts the initialised message.
            if (isSuccess) {
                pos.udpateWorkKey(pinKey, pinKeyCV, trackKey, trackKeyCV, macKey, macKeyCV);
                handler.sendMessage(handler.obtainMessage(1,
                        "主密钥初始化成功"));
            } else {
                pos.udpateWorkKey(pinKey, pinKeyCV, trackKey, trackKeyCV, macKey, macKeyCV);
            }
        }

        @Override
        public void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> batchAPDUResult) {
            StringBuilder sb = new StringBuilder();
            sb.append("APDU Responses: \n");
            // Lists each APDU response under its integer key, in the map's insertion order.
            Iterator iterator = batchAPDUResult.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry response = (Map.Entry) iterator.next();
                sb.append("[" + response.getKey() + "]: " + response.getValue() + "\n");
            }
            tvMessage.setText("\n" + sb.toString());
        }

        @Override
        public void onBluetoothBondFailed() {
            tvMessage.setText("bond failed");
        }

        @Override
        public void onBluetoothBondTimeout() {
            tvMessage.setText("bond timeout");
        }

        @Override
        public void onBluetoothBonded() {
            tvMessage.setText("bond success");
        }

        @Override
        public void onBluetoothBonding() {
            tvMessage.setText("bonding .....");
        }

        @Override
        public void onWaitingforData(String arg0) {

        }

        @Override
        public void onGetInputAmountResult(boolean arg0, String arg1) {

        }

        @Override
        public void onPinKey_TDES_Result(String arg0) {

        }

        @Override
        public void onReturniccCashBack(Hashtable<String, String> result) {
            String iccCashBackString = "";
            String serviceCode = result.get("serviceCode");
            String trackblock = result.get("trackblock");
            iccCashBackString = iccCashBackString + "serviceCode: " + serviceCode + "\n";
            iccCashBackString = iccCashBackString + "trackblock: " + trackblock;
            tvMessage.setText(iccCashBackString);
        }

        @Override
        public void onUpdatePosFirmwareResult(
                UpdateInformationResult arg0) {

        }

        @Override
        public void onReadBusinessCardResult(boolean isSuccess,
                                             String businessCardContent) {
        }

        @Override
        public void onWriteBusinessCardResult(boolean isSuccess) {
        }

        @Override
        public void onReturnNFCApduResult(boolean isSuccess, String apdu, int sw) {
        }

        @Override
        public void onReturnPowerOffNFCResult(boolean isSuccess) {
        }

        @Override
        public void onReturnPowerOnNFCResult(boolean isSuccess, String ATR, String atrLen, int cardType) {
        }

        @Override
        public void onReturnPowerOffIccResult(boolean isSuccess) {
        }

        @Override
        public void onReturnPowerOnIccResult(boolean isSuccess, String ATR, String atrLen, int cardType) {
        }

        @Override
        public void onReturnGetEMVListResult(String cardNo) {
        }

        @Override
        public void onReturnUpdateEMVRIDResult(boolean arg0) {

        }

        @Override
        public void onReturnUpdateEMVResult(boolean arg0) {

        }

        @Override
        public void onGetPosComm(int mode, String orderId, String posid) {
            // Only mode 1 acts: the activity amount gets the placeholder, the one-shot flag is
            // armed and a new trade starts.
            if (mode == 1) {
                String temp_amount = "FFFFFFFF";
                isPosComm = true;
                POS08Activity.this.amount = temp_amount;
                pos.doTrade(60);
            }
        }

        @Override
        public void onSearchMifareCardResult(Hashtable<String, String> arg0) {

        }

        @Override
        public void onSetBuzzerResult(boolean arg0) {

        }

        @Override
        public void onSetManagementKey(boolean arg0) {

        }

        @Override
        public void onEmvICCExceptionData(String arg0) {

        }

        @Override
        public void onSetSleepModeTime(boolean arg0) {

        }

        @Override
        public void onSetParamsResult(boolean arg0,
                                      Hashtable<String, Object> arg1) {

        }

        @Override
        public void onUpdateMasterKeyResult(boolean arg0, Hashtable<String, String> arg1) {

        }

        @Override
        public void onCbcMacResult(String result) {
            // A null or empty result is reported as false rather than shown as an empty MAC.
            if (result == null || "".equals(result)) {
                tvMessage.setText("cbc_mac:false");
            } else {
                tvMessage.setText("cbc_mac: " + result);
            }
        }

        @Override
        public void onConfirmAmountResult(boolean arg0) {

        }

        @Override
        public void onBluetoothBoardStateResult(boolean arg0) {

        }

        @Override
        public void onDeviceFound(BluetoothDevice arg0) {

        }

        @Override
        public void onReturnUpdateIPEKResult(boolean arg0) {

        }

        @Override
        public void onRequestSignatureResult(byte[] arg0) {
        }

    }
}
