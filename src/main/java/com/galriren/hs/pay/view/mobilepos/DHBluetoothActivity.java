/*
 * Connects a QPOSService card reader over Bluetooth, reads a swiped, inserted or tapped card and
 * passes the data to the next step of the order carried by the incoming OrderBean. Discovery
 * results reach the popup list through BlueToothReceiver and DialogHandler, and picking a device
 * calls open and then mHandler messages 1001 and 1002. MyPosListener then gets the reader id. It
 * either binds the reader through InitTask and the key updates, or runs doTrade and fills the
 * shared emvCard. getintentswipe launches the follow-up screen or, for a recharge, SWPINGorderTask
 * and gotoNextStep. Flags such as gopay, onlineSwiped and isPinCanceled carry state between the
 * callbacks.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.galriren.hs.pay.utils.PopupHelp;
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
import com.galriren.hs.pay.view.bank.SignUploadActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.dspread.xpos.QPOSService;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.util.ByteArrayBuffer;

public class DHBluetoothActivity extends BaseActivity {
    /**
     * Posts the card data of an account recharge ("账户充值") to the server and branches on the reply.
     * It is started only from getorderid, which lets one request through per gopay cycle.
     * onPostExecute sets gopay back to true only when the activity is still alive and the reply is
     * non-null, so a null reply leaves later order requests blocked.
     */
    class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {
        /**
         * Progress dialog owned by one task run; it is created in onPreExecute and cancelled in
         * onPostExecute.
         */
        private ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog ignores outside touches, so the user waits for the reply; onPostExecute
            // cancels it only while the activity is not finishing.
            pd = new ProgressDialog(DHBluetoothActivity.this);
            pd.setMessage("请稍后...");
            pd.show();
            pd.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // params must hold fifteen values in the order getorderid passes them: user, amount,
            // track, track random, terminal id, the "value" extra, media type, latitude,
            // longitude, province, city, district, full address, tratyp and RATE_TYPE. A shorter
            // array throws ArrayIndexOutOfBoundsException on the background thread.
            Map<String, Object> map = new HashMap<>();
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
            // POSPAY_TYPE is not among params; it is read from the launching intent on each run.
            map.put("POSPAY_TYPE", StringUtils.object2String(getIntent().getStringExtra("pospaytype")));
            // URLUtil.getURL turns the interface code into the request address; whatever map
            // NetCommunicate.getData returns is handed to onPostExecute, which also handles null.
            return NetCommunicate.getData(URLUtil.getURL(DHBluetoothActivity.this, "8005512"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            PopupWindowUtils.dismiss();
            if (!isFinishing()) {
                pd.cancel();
            }
            // Nothing is processed once the activity is finishing or when the request returned no
            // map.
            if (!isFinishing() && result != null) {
                gopay = true;
                // Only RSPCOD "000000" has its fields read. The order id, card account, FKFLG,
                // photo count and name, PINKEY and QMFLG are kept in activity fields because
                // gotoNextStep reads them later.
                if ("000000".equals(result.get("RSPCOD"))) {
                    ordernum = StringUtils.object2String(result.get("ORD_ID"));
                    cardNo1 = StringUtils.object2String(result.get("ACCOUNT"));
                    L.e("SignDebug", "订单号=-=-=-=" + ordernum + "卡--" + cardNo1);
                    FKFLG = StringUtils.object2String(result.get("FKFLG"));
                    photonum = StringUtils.object2String(result.get("PHOTO_NUM"));
                    photoname = StringUtils.object2String(result.get("PHOTO_NAME"));
                    String msg = StringUtils.object2String(result.get("RSPMSG"));
                    pinkey = StringUtils.object2String(result.get("PINKEY"));
                    omfig = StringUtils.object2String(result.get("QMFLG"));
                    L.e("SignDebug", "=======================FKFLG=================" + FKFLG);
                    // FKFLG picks the next screen: "1", "2" and "3" each open
                    // AccountRechargeActivity with the flag as "code" and the reply message, then
                    // close this screen; "4" continues in gotoNextStep. Any other value leaves the
                    // screen open with gopay already reset.
                    if ("1".equals(FKFLG)) {
                        // Only flag "1" also forwards the track, track random, tratyp and terminal
                        // id from emvCard and offers two buttons; flags "2" and "3" offer one
                        // confirm button with an empty right label.
                        Intent intent = new Intent(DHBluetoothActivity.this, AccountRechargeActivity.class);
                        intent.putExtra("card", "card");
                        intent.putExtra("msg", "" + msg);
                        intent.putExtra("bank", cardNo1);
                        intent.putExtra("TracKInf", emvCard.getTrack());
                        intent.putExtra("RANDOM", emvCard.getEncTrackRandom());
                        intent.putExtra("TRATYP", emvCard.getTratyp());
                        intent.putExtra("TERMID", emvCard.getTrmmodno());
                        intent.putExtra("lift", "现在添加");
                        intent.putExtra("right", "以后再说");
                        intent.putExtra("code", FKFLG);
                        startActivity(intent);
                        finish();
                    } else if ("2".equals(FKFLG)) {
                        Intent intent = new Intent(DHBluetoothActivity.this, AccountRechargeActivity.class);
                        intent.putExtra("card", "card");
                        intent.putExtra("msg", "" + msg);
                        intent.putExtra("lift", "确定");
                        intent.putExtra("right", "");
                        intent.putExtra("code", FKFLG);
                        startActivity(intent);
                        finish();
                    } else if ("3".equals(FKFLG)) {
                        Intent intent = new Intent(DHBluetoothActivity.this, AccountRechargeActivity.class);
                        intent.putExtra("card", "card");
                        intent.putExtra("msg", "" + msg);
                        intent.putExtra("lift", "确定");
                        intent.putExtra("right", "");
                        intent.putExtra("code", FKFLG);
                        startActivity(intent);
                        finish();
                    } else if ("4".equals(FKFLG)) {
                        L.e("SignDebug", "====FKFLG==4");
                        gotoNextStep();
                    }
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    // Every other code shows RSPMSG in a popup whose confirm button closes this
                    // screen.
                    PopupWindowUtils.hintPopShowDo(result.get("RSPMSG").toString(),
                            DHBluetoothActivity.this, new PopupHelp() {
                                @Override
                                public void yes() {
                                    finish();
                                }

                                @Override
                                public void no() {

                                }
                            });
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Request codes compared in onActivityResult to tell the device-list result from the
     * connected-device-list result.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_CONNECTED_DEVICE = 2;
    /**
     * Created by open and null until a device has been picked; doTrade, the 1002 connect step and
     * several listener callbacks call into it.
     */
    private QPOSService pos;
    private String sdkVersion;
    /**
     * Ciphertexts and check values filled by InitTask. mainKey and mainKeyCV go to setMasterKey,
     * and the other six go to udpateWorkKey once the master key result arrives.
     */
    private String mainKey, mainKeyCV, trackKey, trackKeyCV, pinKey, pinKeyCV, macKey, macKeyCV;
    private Dialog dialog;
    private BluetoothAdapterList adapter;
    private ListView appListView;
    /**
     * Amount in cents as text. It is set in onRequestSetAmount or onGetPosComm, shown through
     * amount() in the final-confirm dialog, and cleared after each transaction result.
     */
    private String amount = "";
    private String cashbackAmount = "";
    /**
     * Card data shared by the whole flow. onCreate makes sure it is non-null. The listener writes
     * the track, random numbers, PIN data and media type into it, and the server tasks and
     * follow-up screens read them back.
     */
    private EmvCardInfo emvCard;
    private String emvValue;
    /**
     * Key from the order reply; gotoNextStep decrypts it in place before passing it on as
     * ZMKDEKEY.
     */
    private String pinkey;

    private OrderBean orderInfo;
    /**
     * Reset to GOODS in each onRequestSetAmount before it is sent with the amount.
     */
    private QPOSService.TransactionType transactionType = QPOSService.TransactionType.GOODS;
    private String currencyCode = "156";
    /**
     * Terminal time as yyyyMMddHHmmss. It is captured when the activity is built and refreshed
     * only on the recharge path of onQposIdResult, and onRequestTime sends whatever value it holds
     * at that moment.
     */
    private String terminalTime = new java.text.SimpleDateFormat("yyyyMMddHHmmss")
            .format(java.util.Calendar.getInstance().getTime());
    /**
     * Set when the user cancels PIN entry. onRequestFinalConfirm then declines without asking, and
     * onQposIdResult clears it before a new recharge trade.
     */
    private boolean isPinCanceled = false;
    private boolean selectBTFlag = false;
    public static final String POS_BLUETOOTH_ADDRESS = "POS_BLUETOOTH_ADDRESS";
    private TextView statusEditText;
    private TextView statusEditText_img;
    private Button btnBT;
    /**
     * Address of the reader in use. The connect step connects to it, onRequestWaitingUser saves
     * it, and removePairDevice unpairs it.
     */
    private String blueTootchAddress = "";
    private String blueTootchName = "";
    private ImageView img_shuaka;
    private int isdialog = 0;// 对话框不出两次
    private TextView bluetooth_name_now;
    private TextView bluetooth_name;


    /**
     * Choices read by onActivityResult. With isUart false and isUsb true, index 1 from the device
     * list opens USB; isUart false also makes onCreate lock the screen to portrait.
     */
    private boolean isUsb = true;
    private boolean isUart = false;
    /**
     * Set by onGetPosComm in mode 1. The next onRequestSetAmount then sends the amount without
     * replacing the stored amount, and clears the flag again.
     */
    private boolean isPosComm = false;
    /**
     * Gate for getorderid. It is taken (set false) before an order request and given back in
     * SWPINGorderTask.onPostExecute, so repeated card callbacks start at most one order request at
     * a time.
     */
    private boolean gopay = true;
    private long startTime = 0L;

    /**
     * Compares by address only. It collects the "address" of every entry already in the field list
     * (the local list shadows it) and checks whether the new map's address is among them; a device
     * whose name changed is still a duplicate.
     */
    private boolean isContainer(Map<String, Object> map) {
        List<String> list = new ArrayList<>();
        for (Map<String, Object> map1 : this.list) {
            list.add((String) map1.get("address"));
        }
        return list.contains(map.get("address"));
    }

    /**
     * Called for each device found by discovery. An address already shown, including one loaded
     * from the bonded set by initListData, is not added again, but the adapter is refreshed either
     * way.
     */
    public void listDevice(Map<String, Object> map) {
        if (!isContainer(map)) {
            list.add(map);
        }
        adapter.setList(list);
    }

    /**
     * Loads the currently bonded devices before discovery runs, so the popup lists them at once,
     * each as a map with "name" and "address".
     */
    private void initListData() {
        for (BluetoothDevice bondedDevice : btAdapter.getBondedDevices()) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("name", bondedDevice.getName());
            hashMap.put("address", bondedDevice.getAddress());
            list.add(hashMap);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only takes effect before setContentView, which is why it comes
        // ahead of the layout call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!isUart)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        removePairDevice();
        // Bonded devices go into list before initPopupWindow builds the adapter over the same
        // list, so the first popup already shows them.
        initListData();
        initPopupWindow();
        // The receiver registered in onResume posts to dialogHandler, so the handler is created
        // here, before any broadcast can arrive.
        dialogHandler = new DialogHandler();
        setContentView(R.layout.bluetooth_without_btn);
        // The swipe activity id and type are only carried along; gotoNextStep forwards them to the
        // next screen.
        ACT_RECODE_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
        ACT_TYPE = getIntent().getStringExtra("swipe_act_type");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The caller must supply orderInfo. Its order type sets the title here and selects every
        // branch in onQposIdResult, getintentswipe and gotoNextStep.
        orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
        if (StringUtils.object2String(orderInfo.getOrderType()).equals(
                "绑定刷卡器")) {
            TextView textView = (TextView) findViewById(R.id.title);
            textView.setText(orderInfo.getOrderType());
        } else {
            TextView textView = (TextView) findViewById(R.id.title);
            textView.setText("刷卡");
        }
        // emvCard is never null after this block; when the order carries no card info, a new one
        // is created and attached to orderInfo.
        if (orderInfo.getEmvCardInfo() != null) {
            emvCard = orderInfo.getEmvCardInfo();
        } else {
            emvCard = new EmvCardInfo();
            orderInfo.setEmvCardInfo(emvCard);
        }

        bluetooth_name_now = (TextView) findViewById(R.id.bluetooth_name_now);
        bluetooth_name = (TextView) findViewById(R.id.bluetooth_name);
        statusEditText = (TextView) findViewById(R.id.pbbt_tv_msg);
        statusEditText_img = (TextView) findViewById(R.id.pbbt_tv_msg_img);
        statusEditText.setText("请连接设备");
        btnBT = (Button) findViewById(R.id.btn_connect_bluetooth);
        btnBT.setClickable(true);
        btnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here onKeyDown is the boolean field set by setbtnBT, not the key handler.
                // Discovery starts only while the button is in its enabled state, but the device
                // popup opens on every click.
                if (onKeyDown) {
                    btAdapter.startDiscovery();
                }
                PopupWindowUtils.show(getWindow().getDecorView(), 0, 0);
            }
        });
        // Asks the system to turn Bluetooth on; it is started with startActivity, so no result
        // comes back to onActivityResult.
        Intent enableIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivity(enableIntent);


    }

    /**
     * Gate for starting discovery from the connect button, kept in step with the button's
     * clickable state by setbtnBT.
     */
    boolean onKeyDown = true;

    /**
     * Sets the button's clickable state and the onKeyDown gate together. View.setBackground exists
     * from API 16 on, hence the version check.
     */
    private void setbtnBT(boolean falg) {
        onKeyDown = falg;
        btnBT.setClickable(falg);
        if (falg) {
            if (Build.VERSION.SDK_INT >= 16) {
                btnBT.setBackground(getResources().getDrawable(
                        R.drawable.login_button));
            }
        } else {
            if (Build.VERSION.SDK_INT >= 16) {
                btnBT.setBackground(getResources().getDrawable(
                        R.drawable.login_button));
            }
        }
    }

    /**
     * Shared by the receiver path, the adapter click and removePairDevice. list holds one map per
     * device with "name" and "address" keys and backs the popup adapter.
     */
    private BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
    ArrayList<Map<String, Object>> list = new ArrayList<>();

    /**
     * Builds the device popup over list. Picking a row ends any current connection and opens a
     * Bluetooth QPOSService. It records the address and name from the row's text views and queues
     * message 1001, which starts the connect sequence in mHandler.
     */
    private void initPopupWindow() {
        adapter = new BluetoothAdapterList(list, this);
        adapter.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a reader is already connected, discovery is stopped and that reader is
                // disconnected before open replaces pos with a new instance.
                if (isDeviceConnect) {
                    btAdapter.cancelDiscovery();
                    pos.disconnectBT(blueTootchAddress);
                }
                String address = ((TextView) v.findViewById(R.id.blia_tv_holder)).getText().toString();
                // Start of the connection timer that onRequestQposConnected uses to show how long
                // connecting took.
                start_time = new Date().getTime();
                open(QPOSService.CommunicationMode.BLUETOOTH_2Mode);
                posType = POS_TYPE.BLUETOOTH;

                // The address must be stored before message 1001 is sent, because step 1002 reads
                // blueTootchAddress when it connects.
                blueTootchAddress = address;
                TextView bank = (TextView) v.findViewById(R.id.blia_tv_bank_name);
                blueTootchName = bank.getText().toString();
                sendMsg(1001);
                PopupWindowUtils.dismiss();
                setbtnBT(false);
            }
        });
        View view = PopupWindowUtils.setPopupWindow(this, 300, 230);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.bbtd_rcl);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The cancel icon opens the system Bluetooth settings and makes the button clickable
        // again, besides closing the popup.
        ImageView imageView = (ImageView) view.findViewById(R.id.bbtd_btn_cancle);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        "android.settings.BLUETOOTH_SETTINGS");
                startActivity(intent);
                btnBT.setClickable(true);
                PopupWindowUtils.dismiss();
            }
        });
    }

    private MyPosListener listener;

    /**
     * Creates a new listener and a QPOSService for the mode. It attaches a Handler on the calling
     * thread's looper, so reader callbacks arrive on that thread, and then calls doTrade(60). If
     * getInstance returns null, pos stays null and only a status message is shown.
     */
    private void open(QPOSService.CommunicationMode mode) {
        listener = new MyPosListener();

        this.pos = QPOSService.getInstance(mode);
        if (pos == null) {
            statusEditText.setText("CommunicationMode unknow");
            return;
        }
        pos.setConext(getApplicationContext());
        Handler handler = new Handler(Looper.myLooper());
        pos.initListener(handler, listener);
        pos.doTrade(60);
        sdkVersion = QPOSService.getSdkVersion();
    }

    /**
     * Records which transport open used, so close picks the matching close call.
     */
    private POS_TYPE posType = POS_TYPE.BLUETOOTH;

    private enum POS_TYPE {
        BLUETOOTH, AUDIO, UART, USB
    }

    /**
     * Ends the connection with the close call that matches posType; does nothing before a reader
     * has been opened.
     */
    private void close() {
        if (pos == null)
            return;
        if (posType == POS_TYPE.AUDIO) {
            pos.closeAudio();
        } else if (posType == POS_TYPE.BLUETOOTH) {
            pos.disconnectBT();
        } else if (posType == POS_TYPE.UART) {
            pos.closeUart();
        } else if (posType == POS_TYPE.USB) {
            pos.closeUsb();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key disconnects and unpairs the current reader before the default back handling
        // runs; without a reader it goes straight to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pos != null) {
                pos.disconnectBT(blueTootchAddress);
                removePairDevice();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // avoid leaving an earlier receiver registered when the activity resumes again
        if (receiver != null) {
            getApplicationContext().unregisterReceiver(receiver);
        }
        // The receiver is registered on the application context, so onDestroy must unregister it
        // on that same context.
        receiver = new BlueToothReceiver();
        IntentFilter filter = new IntentFilter();
        // Only found devices and ACL connect and disconnect events are acted on; the other actions
        // reach the receiver and have their extras logged.
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        // -1000 is the lowest broadcast priority, so other receivers of an ordered broadcast run
        // before this one.
        filter.setPriority(-1000);
        getApplicationContext().registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unpairs the current reader, drops the receiver, closes the transport and releases the
        // service. pos.onDestroy is skipped when no reader was ever opened.
        super.onDestroy();
        removePairDevice();
        getApplicationContext().unregisterReceiver(receiver);
        close();
        if (pos != null) {
            pos.onDestroy();
        }
    }

    @Override
    public void finish() {
        PopupWindowUtils.dismiss();
        PopupWindowUtils.dismissDHBlue();
        if (pos != null) {
            pos.resetPosStatus();
        }
        super.finish();
    }

    /**
     * Receives every reader callback on the Handler given in open. The card path is
     * onRequestQposConnected, onQposIdResult, onDoTradeResult and, for chip cards,
     * onRequestOnlineProcess, each ending in getintentswipe. Binding runs through
     * onReturnSetMasterKeyResult and onRequestUpdateWorkKeyResult.
     */
    class MyPosListener implements QPOSService.QPOSServiceListener {

        /**
         * Counts getintentswipe calls; the count is only logged.
         */
        int num = 0;
        /**
         * Marks that onRequestOnlineProcess has already called getintentswipe, so the APPROVED
         * result of the same transaction does not call it a second time.
         */
        boolean onlineSwiped = false;

        @Override
        public void onRequestWaitingUser() {
            dismissDialog();
            statusEditText.setText("等待刷卡");
            bluetooth_name_now.setText("已连接");
            bluetooth_name.setText(blueTootchName);
            SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
            editor.putString("BluetoothAddress", blueTootchAddress);
            editor.putString("BluetoothName", blueTootchName);
            editor.commit();
            shuakaPopupWindow();
        }

        @Override
        public void onRequestSelectEmvApp(ArrayList<String> appList) {
            // Always picks the first application in appList.
            pos.selectEmvApp(0);
        }

        @Override
        public void onQposInfoResult(Hashtable<String, String> posInfoData) {
            String isSupportedTrack1 = posInfoData.get("isSupportedTrack1") == null ? "" : posInfoData.get("isSupportedTrack1");
            String isSupportedTrack2 = posInfoData.get("isSupportedTrack2") == null ? "" : posInfoData.get("isSupportedTrack2");
            String isSupportedTrack3 = posInfoData.get("isSupportedTrack3") == null ? "" : posInfoData.get("isSupportedTrack3");
            String bootloaderVersion = posInfoData.get("bootloaderVersion") == null ? "" : posInfoData.get("bootloaderVersion");
            String firmwareVersion = posInfoData.get("firmwareVersion") == null ? "" : posInfoData.get("firmwareVersion");
            String isUsbConnected = posInfoData.get("isUsbConnected") == null ? "" : posInfoData.get("isUsbConnected");
            String isCharging = posInfoData.get("isCharging") == null ? "" : posInfoData.get("isCharging");
            String batteryLevel = posInfoData.get("batteryLevel") == null ? "" : posInfoData.get("batteryLevel");
            String hardwareVersion = posInfoData.get("hardwareVersion") == null ? "" : posInfoData.get("hardwareVersion");

            String blueTooth = "引导程序版本：" + bootloaderVersion + "\n";
            blueTooth += "固件版本" + firmwareVersion + "\n";
            blueTooth += "usb" + isUsbConnected + "\n";
            blueTooth += "充电" + isCharging + "\n";
            blueTooth += "battery_level" + batteryLevel + "\n";
            blueTooth += "hardware_version" + hardwareVersion + "\n";

            blueTooth += "一磁道" + isSupportedTrack1 + "\n";
            blueTooth += "二磁道" + isSupportedTrack2 + "\n";
            blueTooth += "三磁道" + isSupportedTrack3 + "\n";
            statusEditText.setText(blueTooth);
        }

        @Override
        public void onRequestTransactionResult(QPOSService.TransactionResult transactionResult) {
            L.e("SignDebug", "======onRequestTransactionResult=========");
            if (transactionResult == QPOSService.TransactionResult.APPROVED) {
                statusEditText.setText("交易成功");
                L.e("SignDebug", "===getintentswipe===05");
                // Skipped when onRequestOnlineProcess has already passed the card on in this
                // transaction.
                if (!onlineSwiped) {
                    getintentswipe();
                }
                setbtnBT(false);
            } else if (transactionResult == QPOSService.TransactionResult.TERMINATED) {
                clearDisplay();
                statusEditText.setText("终止");
                btnBT.setClickable(true);
            } else if (transactionResult == QPOSService.TransactionResult.DECLINED) {
                statusEditText.setText("不成功");
                btnBT.setClickable(true);
            } else if (transactionResult == QPOSService.TransactionResult.CANCEL) {
                clearDisplay();
                statusEditText.setText("取消");
                btnBT.setClickable(true);
                PopupWindowUtils.dismissDHBlue();
            } else if (transactionResult == QPOSService.TransactionResult.CAPK_FAIL) {
                statusEditText.setText("不成功\ufe5dCAPK失败\ufe5e");
                btnBT.setClickable(true);
            } else if (transactionResult == QPOSService.TransactionResult.NOT_ICC) {
                statusEditText.setText("不是正确的芯片卡");
                btnBT.setClickable(true);
            } else if (transactionResult == QPOSService.TransactionResult.SELECT_APP_FAIL) {
                statusEditText.setText("不成功（app失败）");
                btnBT.setClickable(true);
            } else if (transactionResult == QPOSService.TransactionResult.DEVICE_ERROR) {
                statusEditText.setText("装置错误");
                btnBT.setClickable(true);
            } else if (transactionResult == QPOSService.TransactionResult.CARD_NOT_SUPPORTED) {
                statusEditText.setText("不支持的卡片");
                btnBT.setClickable(true);
            } else if (transactionResult == QPOSService.TransactionResult.MISSING_MANDATORY_DATA) {
                statusEditText.setText("缺少必要数据");
                btnBT.setClickable(true);
            } else if (transactionResult == QPOSService.TransactionResult.CARD_BLOCKED_OR_NO_EMV_APPS) {
                statusEditText.setText("卡已被锁或无EMV应用程序");
                btnBT.setClickable(true);
            } else if (transactionResult == QPOSService.TransactionResult.INVALID_ICC_DATA) {
                statusEditText.setText("无效的ICC数据");
                btnBT.setClickable(true);
            }
            // Cleared for every result, so a later confirm dialog never shows the previous trade's
            // amount.
            amount = "";
            cashbackAmount = "";
            onlineSwiped = false;
        }

        @Override
        public void onRequestBatchData(String tlv) {
            statusEditText.setText("交易成功，请稍后...");
            setbtnBT(false);
        }

        @Override
        public void onRequestTransactionLog(String tlv) {
            dismissDialog();
            String msg = "交易日志" + tlv;
            statusEditText.setText(msg);
        }

        @Override
        public void onQposIdResult(Hashtable<String, String> posIdTable) {
            emvCard.setTrmmodno(posIdTable.get("posId"));
            if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "config", MODE_PRIVATE);
                String username = sharedPreferences.getString("username", "");
                // The user name is read from the "config" preferences and sent with the terminal
                // id and tratyp; an empty string is used when none is stored.
                new InitTask().execute(emvCard.getTrmmodno(),
                        emvCard.getTratyp(), username);
            } else if ("账户充值".equals(orderInfo.getOrderType())) {
                if (pos == null) {
                    statusEditText.setText("没有选择设备\n请先选择");
                    setbtnBT(true);
                    return;
                }
                // On the Bluetooth transport an empty address means no reader was picked, so the
                // trade is not started and the button is enabled for a new choice.
                if (posType == POS_TYPE.BLUETOOTH) {
                    if (blueTootchAddress == null || "".equals(blueTootchAddress)) {
                        statusEditText.setText("没有选择设备\n请先选择");
                        setbtnBT(true);
                        return;
                    }
                }
                // Cleared so that a PIN cancel from an earlier attempt does not decline this
                // trade's final confirmation.
                isPinCanceled = false;
                statusEditText.setText("开始中");
                setbtnBT(false);
                terminalTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
                doTrade(60);
            } else if ("账户余额查询".equals(orderInfo.getOrderType())) {
                doTrade(60);
            } else if ("转账汇款".equals(orderInfo.getOrderType())) {
                doTrade(60);
            } else if ("信用卡还款".equals(orderInfo.getOrderType())) {
                doTrade(60);
            } else if ("添加信用卡".equals(orderInfo.getOrderType())) {
                doTrade(60);
            }
        }

        /**
         * Routes the collected card data by order type. A first guard asks for a new swipe when
         * tratyp is "43" on the card or in the intent, media type is "2" and isdialog is 0.
         * Recharge waits silently on an empty track and otherwise requests an order. Balance,
         * transfer and repayment prompt on an empty track and otherwise open their screen with
         * orderInfo. Add-card looks the card up.
         */
        private void getintentswipe() {
            L.e("SignDebug", "===num===" + num);
            num++;
            if (("43".equals(emvCard.getTratyp()) || "43".equals(StringUtils.object2String(getIntent().getStringExtra("tratyp")))) &&
                    "2".equals(emvCard.getMediaType()) && 0 == isdialog) {
                PopupWindowUtils.hintPopShowDo("请重新点击开始刷卡", DHBluetoothActivity.this, null);
                setbtnBT(true);
                return;
            }
            if ("账户充值".equals(orderInfo.getOrderType())) {
                // For recharge, an empty track returns without a prompt and without re-enabling
                // the button.
                if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
                    return;
                }
                L.e("SignDebug", "--用户刷卡返回--");
                getorderid();
            } else if ("账户余额查询".equals(orderInfo.getOrderType())) {
                if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
                    PopupWindowUtils.hintPopShowDo("请重新点击开始刷卡", DHBluetoothActivity.this, null);
                    setbtnBT(true);
                    return;
                }
                Intent intent = new Intent(DHBluetoothActivity.this, BalanceQueryActivity.class);
                emvCard.setTratyp(getIntent().getStringExtra("tratyp"));
                intent.putExtra("orderInfo", orderInfo);
                startActivity(intent);
            } else if ("转账汇款".equals(orderInfo.getOrderType())) {
                if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
                    PopupWindowUtils.hintPopShowDo("请重新点击开始刷卡", DHBluetoothActivity.this, null);
                    setbtnBT(true);
                    return;
                }
                Intent intent = new Intent(DHBluetoothActivity.this, SignUploadActivity.class);
                emvCard.setTratyp(getIntent().getStringExtra("tratyp"));
                intent.putExtra("orderInfo", orderInfo);
                startActivity(intent);
            } else if ("信用卡还款".equals(orderInfo.getOrderType())) {
                if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
                    PopupWindowUtils.hintPopShowDo("请重新点击开始刷卡", DHBluetoothActivity.this, null);
                    setbtnBT(true);
                    return;
                }
                Intent intent = new Intent(DHBluetoothActivity.this, SignUploadActivity.class);
                emvCard.setTratyp(getIntent().getStringExtra("tratyp"));
                intent.putExtra("orderInfo", orderInfo);
                startActivity(intent);
            } else if ("添加信用卡".equals(orderInfo.getOrderType())) {
                // Add-card sends the track and terminal id with the fixed tratyp "53" rather than
                // the card's own tratyp; GetCardTask handles the reply.
                setbtnBT(false);
                GetCard(emvCard.getTrack(),
                        emvCard.getEncTrackRandom(), "53",
                        emvCard.getTrmmodno());
            }
        }

        @Override
        public void onRequestTime() {
            dismissDialog();
            pos.sendTime(terminalTime);
            statusEditText.setText("要求终端时间。已回复");
        }

        @Override
        public void onRequestDisplay(QPOSService.Display displayMsg) {
            dismissDialog();
            String msg = "";
            if (displayMsg == QPOSService.Display.CLEAR_DISPLAY_MSG) {
                msg = "";
            } else if (displayMsg == QPOSService.Display.PLEASE_WAIT) {
                msg = "请等待";
            } else if (displayMsg == QPOSService.Display.REMOVE_CARD) {
                msg = "交易结束，请取回卡";
            } else if (displayMsg == QPOSService.Display.TRY_ANOTHER_INTERFACE) {
                msg = "请尝试另一个接口";
            } else if (displayMsg == QPOSService.Display.PROCESSING) {
                msg = "处理中";
            } else if (displayMsg == QPOSService.Display.INPUT_PIN_ING) {
                msg = "请输入密码";
            } else if (displayMsg == QPOSService.Display.MAG_TO_ICC_TRADE) {
                msg = "please insert chip card on pos";
            }
            statusEditText.setText(msg);
        }

        @Override
        public void onRequestFinalConfirm() {
            dismissDialog();
            if (!isPinCanceled) {
                dialog = new Dialog(DHBluetoothActivity.this);
                dialog.setContentView(R.layout.confirm_dialog);
                dialog.setTitle("确认金额");
                // amount holds cents, e.g. "1234" shows as "12.34".
                String msg = "交易金额: $" + amount(amount);
                if (!cashbackAmount.equals("")) {
                    msg += "\n提款: $" + cashbackAmount;
                }
                ((TextView) dialog.findViewById(R.id.messageTextView))
                        .setText(msg);
                dialog.findViewById(R.id.confirmButton).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pos.finalConfirm(true);
                                dialog.dismiss();
                            }
                        });
                dialog.findViewById(R.id.cancelButton).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
        public void onRequestQposConnected() {
            dismissDialog();
            statusEditText_img.setBackgroundResource(R.drawable.blue_tooth_conntected);
            long end_time = new Date().getTime();
            statusEditText.setText("连接用时：" + QPOSUtil.formatLongToTimeStr(end_time - start_time, DHBluetoothActivity.this));
            pos.resetPosStatus();
            pos.getQposId();// 获取pos id
        }

        @Override
        public void onRequestQposDisconnected() {
            dismissDialog();
            statusEditText.setText("请插入装置");
        }

        @Override
        public void onError(QPOSService.Error errorState) {
            dismissDialog();
            PopupWindowUtils.dismissDHBlue();
            setbtnBT(true);
            if (errorState == QPOSService.Error.CMD_NOT_AVAILABLE) {
                statusEditText.setText("命令不可用");
            } else if (errorState == QPOSService.Error.TIMEOUT) {
                statusEditText.setText("装置没有回复");
            } else if (errorState == QPOSService.Error.DEVICE_RESET) {
                statusEditText.setText("装置已重置");
            } else if (errorState == QPOSService.Error.UNKNOWN) {
                statusEditText.setText("未知错误");
            } else if (errorState == QPOSService.Error.DEVICE_BUSY) {
                statusEditText.setText("装置忙");
            } else if (errorState == QPOSService.Error.INPUT_OUT_OF_RANGE) {
                statusEditText.setText("超出范围的输入");
            } else if (errorState == QPOSService.Error.INPUT_INVALID_FORMAT) {
                statusEditText.setText("输入格式错误");
            } else if (errorState == QPOSService.Error.INPUT_ZERO_VALUES) {
                statusEditText.setText("输入必须非零");
            } else if (errorState == QPOSService.Error.INPUT_INVALID) {
                statusEditText.setText("输入无效");
            } else if (errorState == QPOSService.Error.CASHBACK_NOT_SUPPORTED) {
                statusEditText.setText("不支持提款");
            } else if (errorState == QPOSService.Error.CRC_ERROR) {
                statusEditText.setText("CRC错误");
            } else if (errorState == QPOSService.Error.COMM_ERROR) {
                statusEditText.setText("通讯错误");
            } else if (errorState == QPOSService.Error.MAC_ERROR) {
                statusEditText.setText("MAC错误");
            } else if (errorState == QPOSService.Error.CMD_TIMEOUT) {
                statusEditText.setText("操作超时");
            }
        }

        @Override
        public void onReturnReversalData(String tlv) {
            String msg = "反转数据：" + tlv;
            statusEditText.setText(msg);
            L.e("SignDebug", "===getintentswipe===07");
            getintentswipe();
        }

        @Override
        public void onReturnGetPinResult(Hashtable<String, String> result) {
            String pinBlock = result.get("pinBlock");
            String data = "get pin result\ngetString(R.string.pinKsn) " + result.get("pinKsn") + "\n";
        }

        private String pinXorPan(String pinBlock, String panBlock) {
            byte[] pinBlockData = QPOSUtil.HexStringToByteArray(pinBlock);
            byte[] panBlockData;
            byte[] pxpData = new byte[8];
            if (panBlock.endsWith("F")) {
                panBlock = panBlock.substring(0, panBlock.length() - 1);
            }
            if (panBlock.length() == 11) {
                panBlock = "00" + panBlock;
            } else if (panBlock.length() == 12) {
                panBlock = "0" + panBlock;
            }
            panBlock = "0000" + panBlock.substring(panBlock.length() - 13, panBlock.length() - 1);
            panBlockData = QPOSUtil.HexStringToByteArray(panBlock);
            for (int j = 0; j < panBlockData.length; j++) {
                pxpData[j] = (byte) (pinBlockData[j] ^ panBlockData[j]);
            }
            return QPOSUtil.byteArray2Hex(pxpData);
        }

        private byte[] pin2PinBlock(String pinBlock) {
            int len = pinBlock.length();
            byte[] rsBlock = new byte[8];
            String nLen = String.valueOf(len);
            try {
                rsBlock[0] = (byte) Integer.parseInt(nLen, 10);
                if ((len % 2) != 0) {
                    int i = 0, j = 1;
                    for (; i < len - 1; i += 2) {
                        rsBlock[j] = (byte) Integer.parseInt(
                                pinBlock.substring(i, i + 2), 16);
                        if (i == len - 3) {
                            rsBlock[j + 1] = (byte) Integer
                                    .parseInt(pinBlock.substring(i + 2)
                                            + "F", 16);
                            if ((j + 1) < 7) {
                                for (int k = j + 2; k < 8; k++) {
                                    rsBlock[k] = (byte) 0xff;
                                }
                            }
                        }
                        j++;
                    }
                } else {
                    int i = 0, j = 1;
                    for (; i < len; i += 2) {
                        rsBlock[j] = (byte) Integer.parseInt(
                                pinBlock.substring(i, i + 2), 16);
                        if (i == len - 2) {
                            if (j < 7) {
                                for (int k = j + 1; k < 8; k++) {
                                    rsBlock[k] = (byte) 0xff;
                                }
                            }
                        }
                        j++;
                    }
                }
            } catch (Exception e) {
            }
            return rsBlock;
        }

        @Override
        public void onReturnSetSleepTimeResult(boolean isSuccess) {
            String msg = "设置睡眠时间";
            if (isSuccess) {
                msg = "设置睡眠时间成功";
            }
            statusEditText.setText(msg);
        }

        @Override
        public void onGetCardNoResult(String cardNo) {
            statusEditText.setText("cardNo: " + cardNo);
        }

        @Override
        public void onRequestCalculateMac(String calMac) {
            String calMacString = "";
            if (calMac != null && !"".equals(calMac)) {
                calMacString = QPOSUtil.byteArray2Hex(calMac.getBytes());
            } else {
                calMacString = calMac;
            }
            statusEditText.setText("calMac: " + calMacString);
        }

        @Override
        public void onRequestUpdateWorkKeyResult(
                QPOSService.UpdateInformationResult updateInformationResult) {
            setbtnBT(true);
            if (updateInformationResult == QPOSService.UpdateInformationResult.UPDATE_SUCCESS) {
                statusEditText.setText("初始化成功");
                setbtnBT(false);

                Intent intent = new Intent(DHBluetoothActivity.this, BoundMobilePos.class);
                intent.putExtra("TRMMODNO", emvCard.getTrmmodno());
                intent.putExtra("POSTYPE", emvCard.getTratyp());
                startActivity(intent);
                finish();
            } else if (updateInformationResult == QPOSService.UpdateInformationResult.UPDATE_FAIL) {
                statusEditText.setText("工作密钥初始化失败");

            } else if (updateInformationResult == QPOSService.UpdateInformationResult.UPDATE_PACKET_VEFIRY_ERROR) {
                statusEditText.setText("工作密钥验证失败");

            } else if (updateInformationResult == QPOSService.UpdateInformationResult.UPDATE_PACKET_LEN_ERROR) {
                statusEditText.setText("工作密钥长度错误");

            }
        }

        @Override
        public void onReturnCustomConfigResult(boolean isSuccess, String result) {
            String msg = "result: " + (isSuccess ? "Success" : "Failed")
                    + "\ndata: " + result;
            statusEditText.setText(msg);

        }

        @Override
        public void onRequestSetPin() {
            dismissDialog();
            statusEditText.setText("请输入密码");
            final View view = View.inflate(DHBluetoothActivity.this, R.layout.pin_dialog, null);
            final Dialog mydialog = new android.app.AlertDialog.Builder(DHBluetoothActivity.this).setView(view).create();
            mydialog.setCancelable(false);
            view.findViewById(R.id.pd_btn_confirm_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pin = ((android.widget.EditText) view.findViewById(R.id.pd_et_pin)).getText().toString();
                    if (pin.length() == 6) {
                        pos.sendPin(pin);
                        mydialog.dismiss();
                        // The toast goes through mHandler message 1, which shows msg.obj.
                        mHandler.sendMessage(mHandler.obtainMessage(1, "密码输入完成，请稍后..."));
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(1, "请输入6位银行卡密码"));
                    }
                }
            });
            view.findViewById(R.id.pd_btn_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isPinCanceled = true;
                    pos.cancelPin();
                    mydialog.cancel();
                    finish();
                }
            });
            mydialog.show();
        }

        @Override
        public void onReturnSetMasterKeyResult(boolean isSuccess) {
            if (isSuccess) {
                pos.udpateWorkKey(pinKey, pinKeyCV, trackKey, trackKeyCV,
                        macKey, macKeyCV);
                L.i("QPOSBluetoothActivity...", "isSuccess:" + isSuccess);
                statusEditText.setText("主密钥初始化成功");
                mHandler.sendMessage(mHandler.obtainMessage(1, "主密钥初始化成功"));
            } else {
                pos.udpateWorkKey(pinKey, pinKeyCV, trackKey, trackKeyCV,
                        macKey, macKeyCV);

            }

        }

        @Override
        public void onReturnBatchSendAPDUResult(
                LinkedHashMap<Integer, String> batchAPDUResult) {
            StringBuilder sb = new StringBuilder();
            sb.append("APDU Responses: \n");
            for (Map.Entry<Integer, String> entry : batchAPDUResult.entrySet()) {
                sb.append("[" + entry.getKey() + "]: " + entry.getValue() + "\n");
            }
            statusEditText.setText("\n" + sb.toString());

        }

        @Override
        public void onBluetoothBondFailed() {
            statusEditText.setText("bond failed");
        }

        @Override
        public void onBluetoothBondTimeout() {
            statusEditText.setText("bond timeout");
        }

        @Override
        public void onBluetoothBonded() {
            statusEditText.setText("bond success");
        }

        @Override
        public void onBluetoothBonding() {
            statusEditText.setText("bonding .....");
        }

        @Override
        public void onReturniccCashBack(Hashtable<String, String> result) {
            String msg = "";
            String iccCashBack_SC = result.get("serviceCode");
            msg += "serviceCode: " + iccCashBack_SC + "\n";
            String iccCashBack_TLV = result.get("trackblock");
            msg += "trackblock: " + iccCashBack_TLV;
            statusEditText.setText(msg);
        }

        @Override
        public void onLcdShowCustomDisplay(boolean isSuccess) {

        }

        @Override
        public void onUpdatePosFirmwareResult(QPOSService.UpdateInformationResult result) {

        }

        @Override
        public void onReadBusinessCardResult(boolean isSuccess, String data) {

        }

        @Override
        public void onWriteBusinessCardResult(boolean isSuccess) {

        }

        @Override
        public void onBluetoothBoardStateResult(boolean state) {

        }

        @Override
        public void onDeviceFound(BluetoothDevice device) {

        }

        @Override
        public void onRequestSetAmount() {
            String value = orderInfo.getAmountSum();

            double mdb = Double.parseDouble(value);
            // Math.round guards against binary fractions: "0.29" gives 100 * 0.29 =
            // 28.999999999999996, which rounds to 29, while a plain cast would cut it to 28;
            // "12.34" gives 1234.
            int cents = (int) Math.round(100 * mdb);
            String amountInCents = String.valueOf(cents);
            transactionType = QPOSService.TransactionType.GOODS;
            if (isPosComm) {
                pos.setAmount(amountInCents, "", currencyCode,
                        transactionType);
                isPosComm = false;
            } else {
                dismissDialog();
                amount = amountInCents;
                cashbackAmount = "";
                pos.setAmount(amountInCents, "", currencyCode,
                        transactionType);
                dismissDialog();
            }
        }

        @Override
        public void onRequestIsServerConnected() {
            dismissDialog();
            pos.isServerConnected(true);
            statusEditText.setText("回复已连线");
        }

        @Override
        public void onRequestOnlineProcess(String tlv) {
            L.e("SignDebug", "======onRequestOnlineProcess=========");
            dismissDialog();
            Hashtable<String, String> decodeData = pos.anlysEmvIccData(tlv);
            emvCard.setEncBatch(decodeData.get("iccdata"));
            emvCard.setEncTrackRandom(decodeData
                    .get("trackRandomNumber"));
            emvCard.setTrack("0|24|0|" + decodeData.get("encTracks"));
            emvCard.setPinRandom(decodeData
                    .get("pinRandomNumber"));
            emvCard.setICnumber("0" + decodeData.get("cardSquNo"));
            emvCard.setCardNo(decodeData.get("maskedPAN"));
            emvCard.setMediaType("02");
            pos.sendOnlineProcessResult("8A023030");
            statusEditText.setText("刷卡完成，请稍后...");
            L.e("SignDebug", "===getintentswipe===06");
            setbtnBT(false);
            onlineSwiped = true;
            getintentswipe();
        }

        @Override
        public void onRequestNoQposDetected() {
            dismissDialog();
            statusEditText.setText("装置未连接");
            setbtnBT(true);
        }

        @Override
        public void onDoTradeResult(QPOSService.DoTradeResult result,
                                    Hashtable<String, String> decodeData) {
            dismissDialog();
            PopupWindowUtils.dismissDHBlue();
            if (result == QPOSService.DoTradeResult.NONE) {
                statusEditText.setText("刷卡或插卡已超时\n请重新连接");
                setbtnBT(true);
            } else if (result == QPOSService.DoTradeResult.ICC) {
                statusEditText.setText("芯片卡插入");
                pos.doEmvApp(QPOSService.EmvOption.START);
            } else if (result == QPOSService.DoTradeResult.NOT_ICC) {
                statusEditText.setText("不是正确的ICC卡\n请重新连接");
                setbtnBT(true);
            } else if (result == QPOSService.DoTradeResult.BAD_SWIPE) {
                statusEditText.setText("刷卡不良好\n请再试刷卡");
                setbtnBT(true);
            } else if (result == QPOSService.DoTradeResult.MCR) {
                String formatID = decodeData.get("formatID");

                // decodeData must contain formatID. The listed format ids and the final else store
                // the same fields; only "FF" takes a different branch.
                if (formatID.equals("31") || formatID.equals("40") ||
                        formatID.equals("37") || formatID.equals("17") ||
                        formatID.equals("11") || formatID.equals("10")) {
                    emvCard.setTratyp(emvCard.getTratyp());
                    emvCard.setMediaType("01");
                    // The "0|24|0|" prefix is added to the encrypted tracks on every card path, so
                    // the track sent on has one form.
                    emvCard.setTrack("0|24|0|"
                            + decodeData.get("encTracks"));
                    emvCard.setEncTrackRandom(decodeData.get("trackRandomNumber"));
                    emvCard.setPayPwd(decodeData.get("pinBlock"));
                    emvCard.setPinRandom(decodeData
                            .get("pinRandomNumber"));
                    statusEditText.setText("刷卡成功请稍后");
                    L.e("SignDebug", "===getintentswipe===01");
                    getintentswipe();
                } else if (formatID.equals("FF")) {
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
                    statusEditText.setText("刷卡成功请稍后");
                    L.e("SignDebug", "===getintentswipe===02");
                    getintentswipe();
                    return;
                }

            } else if (result == QPOSService.DoTradeResult.NFC_ONLINE || result == QPOSService.DoTradeResult.NFC_OFFLINE) {
                String formatID = decodeData.get("formatID");
                // Both NFC branches store the same fields with media type "01", as in the swipe
                // path.
                if (formatID.equals("31") || formatID.equals("40") ||
                        formatID.equals("37") || formatID.equals("17") ||
                        formatID.equals("11") || formatID.equals("10")) {
                    emvCard.setTratyp(emvCard.getTratyp());
                    emvCard.setMediaType("01");
                    emvCard.setTrack("0|24|0|"
                            + decodeData.get("encTracks"));
                    emvCard.setEncTrackRandom(decodeData.get("trackRandomNumber"));
                    emvCard.setPayPwd(decodeData.get("pinBlock"));
                    emvCard.setPinRandom(decodeData
                            .get("pinRandomNumber"));
                    L.e("SignDebug", "===getintentswipe===03");
                    getintentswipe();
                } else {
                    emvCard.setTratyp(emvCard.getTratyp());
                    emvCard.setMediaType("01");
                    emvCard.setTrack("0|24|0|"
                            + decodeData.get("encTracks"));
                    emvCard.setEncTrackRandom(decodeData.get("trackRandomNumber"));
                    emvCard.setPayPwd(decodeData.get("pinBlock"));
                    emvCard.setPinRandom(decodeData
                            .get("pinRandomNumber"));
                    L.e("SignDebug", "===getintentswipe===04");
                    getintentswipe();
                }
                // Message 8003 is only queued, so the NFC batch data is appended to the status
                // after getintentswipe and the status line below have run.
                sendMsg(8003);
                statusEditText.setText("刷卡成功请稍后");
            } else if (result == QPOSService.DoTradeResult.NO_RESPONSE) {
                statusEditText.setText("刷卡或插卡不正常\n请再试一次");
            }
        }

        /**
         * Formats a cent string for display: "1234" becomes "12.34", "50" becomes "0.50", and "5"
         * becomes "0.05". Null, empty and non-integer values such as "FFFFFFFF", values beyond int
         * range, and values starting with "0" all give "".
         */
        private String amount(String value) {
            String result = "";
            if (value == null || "".equals(value))
                return result;
            try {
                Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return result;
            }
            if (value.startsWith("0"))
                return result;
            int length = value.length();
            if (value.length() == 1) {
                result = "0.0" + value;
            } else if (value.length() == 2) {
                result = "0." + value;
            } else if (value.length() > 2) {
                result = value.substring(0, length - 2) + "." + value.substring(length - 2, length);
            }
            return result;
        }

        @Override
        public void onGetPosComm(int mode, String amountInfo, String posInfo) {
            if (mode == 1) {
                isPosComm = true;
                amount = "FFFFFFFF";
                doTrade(60);
            }
        }

        @Override
        public void onGetInputAmountResult(boolean isSuccess, String inputAmount) {

        }

        @Override
        public void onReturnApduResult(boolean isSuccess, String apdu, int apduLen) {

        }

        @Override
        public void onReturnGetEMVListResult(String emvList) {

        }

        @Override
        public void onReturnNFCApduResult(boolean isSuccess, String apdu, int apduLen) {

        }

        @Override
        public void onReturnPowerOffIccResult(boolean isSuccess) {

        }

        @Override
        public void onReturnPowerOffNFCResult(boolean isSuccess) {

        }

        @Override
        public void onReturnPowerOnNFCResult(boolean isSuccess, String ksn, String atr, int atrLen) {

        }

        @Override
        public void onReturnUpdateIPEKResult(boolean isSuccess) {

        }

        @Override
        public void onReturnUpdateEMVRIDResult(boolean isSuccess) {

        }

        @Override
        public void onReturnUpdateEMVResult(boolean isSuccess) {

        }

        @Override
        public void onCbcMacResult(String result) {
            if (result == null || "".equals(result)) {
                statusEditText.setText("cbc_mac:" + false);
            } else {
                statusEditText.setText("cbc_mac: " + result);
            }

        }

        @Override
        public void onSetParamsResult(boolean isSuccess, Hashtable<String, Object> params) {

        }

        @Override
        public void onWaitingforData(String data) {

        }

        @Override
        public void onQposIsCardExist(boolean cardExist) {

        }

        @Override
        public void onSearchMifareCardResult(Hashtable<String, String> cardData) {

        }

        @Override
        public void onConfirmAmountResult(boolean isSuccess) {

        }

        @Override
        public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLen) {

        }

        @Override
        public void onSetManagementKey(boolean isSuccess) {

        }

        @Override
        public void onPinKey_TDES_Result(String result) {
            statusEditText.setText("result:" + result);
        }

        @Override
        public void onUpdateMasterKeyResult(boolean isSuccess, Hashtable<String, String> result) {

        }

        @Override
        public void onEmvICCExceptionData(String tlv) {

        }

        @Override
        public void onSetSleepModeTime(boolean isSuccess) {

        }

        @Override
        public void onSetBuzzerResult(boolean isSuccess) {

        }

        @Override
        public void onReturnDownloadRsaPublicKey(HashMap<String, String> keyData) {
            if (keyData == null) {
                return;
            }
            String randomKeyLen = keyData.get("randomKeyLen");
            String randomKey = keyData.get("randomKey");
            String randomKeyCheckValueLen = keyData.get("randomKeyCheckValueLen");
            String randomKeyCheckValue = keyData.get("randomKeyCheckValue");
            statusEditText.setText("randomKeyLen:" + randomKeyLen + "\n" + "randomKey:" + randomKey + "\n" + "randomKeyCheckValueLen:" + randomKeyCheckValueLen + "\n" + "randomKeyCheckValue:" + randomKeyCheckValue);
        }

        @Override
        public void onRequestSignatureResult(byte[] signature) {

        }
    }

    /**
     * Bound to the thread that built the activity. Connect steps, toasts, animation frames and NFC
     * batch output are posted here, so these UI updates run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 is a frame index from 0 to 4 into allImg; img_shuaka is set by
                // shuakaPopupWindow, which also starts the thread that sends these messages.
                case 0:// 刷卡动画
                    img_shuaka.setImageResource(allImg[msg.arg1]);
                    break;
                // First connect step. It locks the button and shows progress, then queues 1002, so
                // the connect call runs in a later message after this one returns.
                case 1001:
                    setbtnBT(false);
                    selectBTFlag = true;
                    statusEditText.setText("连接设备中，请稍后...");
                    sendMsg(1002);
                    break;
                case 1002:// 连接蓝牙设备
                    L.e("SignDebug", blueTootchAddress);
                    // Needs pos from open and the address stored by the caller. A true result
                    // re-enables the button so another reader can be picked; on false the button
                    // stays locked until an error or no-reader callback enables it.
                    isDeviceConnect = pos.connectBluetoothDevice(true, 25,
                            blueTootchAddress);
                    if (isDeviceConnect) {
                        setbtnBT(true);
                        selectBTFlag = false;
                    }
                    break;
                case 1:// 成功提示
                    toast(DHBluetoothActivity.this, msg.obj + "");
                    break;
                case 1003:// 重新开始交易
                    doTrade(60);
                    break;
                // Posted from DialogHandler message 98.
                case 11:
                    statusEditText.setText("当前无设备连接，请重新扫描设备连接");
                    break;
                // Reached from an ACL disconnect broadcast. Clearing isDeviceConnect keeps the
                // next device pick from calling disconnectBT on the old address.
                case 12:// 断开连接
                    statusEditText.setText("设备断开连接");
                    isDeviceConnect = false;
                    break;
                // Appends rather than replaces, so the card status written just before stays
                // visible.
                case 8003:// NFC批量数据
                    Hashtable<String, String> map = pos.getNFCBatchData();
                    String batchMsg = "";
                    batchMsg = statusEditText.getText().toString() + "\nNFCbatchData: " + map.get("tlv");
                    statusEditText.setText(batchMsg);
                    break;

            }

        }
    };

    /**
     * Logs every extra of each broadcast, then forwards found devices to DialogHandler as message
     * 97 and ACL disconnects as message 100; ACL connects are only logged.
     */
    class BlueToothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Bundle bundle = intent.getExtras();
            Object[] extra = bundle.keySet().toArray();
            for (int i = 0; i < extra.length; i++) {
                String key = extra[i].toString();
                L.d(key, bundle.get(key)+"");
            }
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice bd = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                dialogHandler.obtainMessage(97, bd).sendToTarget();
            }
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                L.e("SignDebug", "收到连接蓝牙的广播");
            }
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                L.e("SignDebug", "收到蓝牙连接断开的广播");
                dialogHandler.obtainMessage(100).sendToTarget();
            }
        }
    }

    private BroadcastReceiver receiver = null;
    private DeviceDialogUtil devicedialog = null;

    /**
     * Handles its messages in dispatchMessage after the default dispatch. It turns found devices
     * into list entries and forwards selection and disconnect events to mHandler.
     */
    class DialogHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 97://找到设备
                    L.e("SignDebug", "搜索到蓝牙设备-----------------------");
                    BluetoothDevice bt = (BluetoothDevice) msg.obj;
                    L.e("SignDebug", bt.getName() + "--搜索到的蓝牙名称---");
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", bt.getName());
                    map.put("address", bt.getAddress());
                    listDevice(map);
                    break;
                case 95:// 未选择设备
                    L.e("SignDebug", "未选择设备");
                    toast(DHBluetoothActivity.this, "未选择设备");
                    break;
                case 98:
                    mHandler.sendEmptyMessage(11);
                    break;
                // A device chosen this way stores its name and address and goes straight to
                // connect step 1002, skipping 1001, so the button is not locked first.
                case 99:// 选中蓝牙设备
                    L.e("SignDebug", "选中蓝牙设备");
                    currentDevice = (BluetoothDevice) msg.obj;
                    blueTootchName = currentDevice.getName();
                    blueTootchAddress = currentDevice.getAddress();
                    mHandler.sendEmptyMessage(1002);
                    break;
                case 100://  断开连接
                    mHandler.sendEmptyMessage(12);
                    break;
            }
        }
    }

    /**
     * Unpairs each bonded device whose address equals blueTootchAddress; without an adapter
     * nothing happens.
     */
    public void removePairDevice() {
        if (btAdapter != null) {
            Set<BluetoothDevice> bondDevices = btAdapter.getBondedDevices();
            for (BluetoothDevice d : bondDevices) {
                if (d.getAddress().equals(blueTootchAddress)) {
                    unpairDevice(d);
                }
            }
        }
    }

    /**
     * removeBond is not public on BluetoothDevice, so it is looked up and called by reflection.
     * Any failure is only logged, and the device stays paired.
     */
    private void unpairDevice(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("removeBond",
                    (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            L.e("SignDebug", e.getMessage() + " ");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CONNECT_DEVICE) {
            if (resultCode == RESULT_OK) {
                int index = data.getExtras().getInt("index");
                String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                start_time = new Date().getTime();
                if (index == 0) {
                    open(QPOSService.CommunicationMode.AUDIO);
                    posType = POS_TYPE.AUDIO;
                    pos.openAudio();
                } else if (index == 1 && isUart) {
                    open(QPOSService.CommunicationMode.UART);
                    posType = POS_TYPE.UART;
                    pos.openUart();
                } else if (index == 1 && isUsb) {
                    open(QPOSService.CommunicationMode.USB);
                    posType = POS_TYPE.USB;
                    pos.openUsb();
                } else {
                    if (address.equals("")) {
                        startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
                        return;
                    }
                    open(QPOSService.CommunicationMode.BLUETOOTH_2Mode);
                    posType = POS_TYPE.BLUETOOTH;
                    blueTootchAddress = address;
                    sendMsg(1001);
                }
            }
        } else if (requestCode == REQUEST_CONNECTED_DEVICE && resultCode == RESULT_OK) {
            String address = data.getExtras().getString(ConnectedDeviceListActivity.EXTRA_CONNECTED_ADDRESS);
            if (address.equals("no_devices")) {
                return;
            }
            pos.disconnectBT(address);
        }
        if (resultCode == 1) {
            L.v("update", "固件更新成功");
        }
    }

    /**
     * Both overloads post a new Message to mHandler; the second also carries a frame index in
     * arg1.
     */
    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        mHandler.sendMessage(msg);
    }

    private void sendMsg(int flag, int ima) {
        Message msg = new Message();
        msg.what = flag;
        msg.arg1 = ima;
        mHandler.sendMessage(msg);
    }

    private String cardNo1;
    private DialogHandler dialogHandler;
    private String intentMsg;

    private BluetoothDevice currentDevice;

    boolean isDeviceConnect = false;
    private long start_time = 0;

    private boolean isTest = false;

    private String ordernum;
    private String FKFLG;
    private String ACT_RECODE_ID;
    private String ACT_TYPE;
    private String photonum;
    private String photoname;
    private String omfig;

    /**
     * Order request for a recharge, reached from getintentswipe. While gopay is false it only
     * locks the button. Otherwise it reads the user from the "config" preferences and the location
     * from AppContext, and passes fifteen values in the order SWPINGorderTask reads them.
     */
    private void getorderid() {
        L.e("SignDebug", "是否请求了获取订单号接口");
        setbtnBT(false);
        if (gopay) {
            gopay = false;
            L.e("SignDebug", "====gopay==" + gopay);
            String param1, param30;
            SharedPreferences sharedPreferences = getSharedPreferences(
                    "config", MODE_PRIVATE);
            String username = sharedPreferences.getString("username", "");
            param1 = username;
            param30 = orderInfo.getAmountSum();
            AppContext ac = (AppContext) this.getApplication();
            String latitude = ac.getLatitude();
            String longtude = ac.getLongitude();
            String province = ac.getProvince();
            String city = ac.getCity();
            String district = ac.getDistrict();
            String strAddress = ac.getAddress();

            // Index 5 becomes TXNTYPE and index 14 RATE_TYPE on the server side; both come from
            // the launching intent.
            new SWPINGorderTask().execute(param1, param30,
                    emvCard.getTrack(),
                    emvCard.getEncTrackRandom(),
                    emvCard.getTrmmodno(),
                    getIntent().getStringExtra("value"),
                    emvCard.getMediaType(), latitude, longtude,
                    province, city, district, strAddress,
                    emvCard.getTratyp(), getIntent()
                    .getStringExtra("RATE_TYPE"));
        }
    }

    /**
     * Last step of a recharge once the order reply carried FKFLG "4". It needs a track, decrypts
     * PINKEY, packs the card and order data into the "CardPayData" bundle, and picks the next
     * screen by QMFLG and PHOTO_NUM. For other order types it stops after the key step.
     */
    private void gotoNextStep() {
        setbtnBT(false);
        if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
            PopupWindowUtils.hintPopShowDo("获取磁道信息失败,请重试", this, null);
            setbtnBT(true);
            return;
        }
        // A null or empty key becomes "". If decryption throws, the stack trace is printed and
        // pinkey keeps the value from the reply.
        if (pinkey == null || "".equals(pinkey)) {
            pinkey = "";
        } else {
            try {
                pinkey = PinUtils.UnionDecryptData(
                        "0123456789ABCDEF1111111111111111", pinkey).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ("账户充值".equals(orderInfo.getOrderType())) {
            Intent intent = new Intent();

            Bundle bundle = new Bundle();
            bundle.putString("tratyp", StringUtils.noNULL(emvCard.getTratyp()));
            bundle.putString("TXAMT", StringUtils.noNULL(orderInfo
                    .getAmountSum()));
            bundle.putString("trmmodno", StringUtils.noNULL(emvCard.getTrmmodno()));
            bundle.putString("PERIOD", "");
            bundle.putString("PAY_TYPE", StringUtils.noNULL(emvCard.getMediaType()));
            bundle.putString("ENCBATCH", StringUtils.noNULL(emvCard.getEncBatch()));
            bundle.putString("cardNo", StringUtils
                    .noNULL(cardNo1));
            bundle.putString("ZMKDEKEY", StringUtils.noNULL(pinkey));
            // A present pin block is sent as "pinBlock,pinRandom"; otherwise PAYPWD carries the
            // missing block through noNULL.
            if (emvCard.getPayPwd() == null || "".equals(emvCard.getPayPwd())) {
                bundle.putString("PAYPWD", StringUtils
                        .noNULL(emvCard.getPayPwd()));
            } else {
                bundle.putString("PAYPWD",
                        emvCard.getPayPwd() + "," + emvCard.getPinRandom());
            }
            bundle.putString("randomNum", StringUtils.noNULL(emvCard.getEncTrackRandom()));
            bundle.putString("encTrackData", StringUtils.noNULL(emvCard.getTrack()));
            bundle.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));
            bundle.putString("ORD_ID", StringUtils.noNULL(ordernum));
            bundle.putString("orderNo", StringUtils
                    .noNULL(ordernum));
            bundle.putString("DCdata", "");
            bundle.putString("orderMoney", StringUtils.noNULL(orderInfo.getAmountSum()));
            bundle.putString("ICnumber", StringUtils.noNULL(emvCard.getICnumber()));
            bundle.putString("photoname", StringUtils.noNULL(photoname));
            bundle.putString("photonum", StringUtils.noNULL(photonum));
            intent.putExtra("CardPayData", bundle);
            // The "value" extra and the swipe activity id and type from the launching intent are
            // passed on unchanged.
            intent.putExtra("value", getIntent().getStringExtra("value"));
            L.e("SignDebug", "===omfig===" + omfig);
            L.e("SignDebug", "===photonum===" + photonum);
            intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
            intent.putExtra("swipe_act_type", ACT_TYPE);
            // QMFLG "0" with PHOTO_NUM "0" goes to PayByCardConfirmActivity, and with any other
            // photo count to UploadPhotoActivity; QMFLG "1" goes to UploadSignActivity.
            if ("0".equals(omfig)) {
                if ("0".equals(photonum)) {
                    intent.setClass(DHBluetoothActivity.this, PayByCardConfirmActivity.class);
                } else {
                    intent.setClass(DHBluetoothActivity.this, UploadPhotoActivity.class);
                }
            } else if ("1".equals(omfig)) {
                intent.setClass(DHBluetoothActivity.this, UploadSignActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Looks the swiped card up on the server with the user from the "config" preferences;
     * GetCardTask handles the reply.
     */
    private void GetCard(String track, String random, String tratyp, String termId) {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "config", MODE_PRIVATE);
        String username = sharedPreferences.getString("username", "");
        new GetCardTask().execute(username, track, random, tratyp, termId);
    }

    private void clearDisplay() {
        statusEditText.setText("");
    }

    /**
     * Both overloads forward to pos and need a reader opened by open.
     */
    private void doTrade(int len) {
        pos.doTrade(len);
    }

    private void doTrade(Hashtable hashtable) {
        pos.doTrade(hashtable);
    }

    private byte[] readLine(String keyPath) {
        ByteArrayBuffer arrayBuffer = new ByteArrayBuffer(0);
        try {
            ContextWrapper contextWrapper = new ContextWrapper(this);
            InputStream inStream = contextWrapper.getAssets().open(keyPath);
            int temp = 0;
            while ((temp = inStream.read()) != -1) {
                arrayBuffer.append((byte) temp);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return arrayBuffer.toByteArray();
    }

    private void si_one() {
        LinkedHashMap map = new LinkedHashMap();
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        map.put(1, new String[]{"FE", time, "00A404000FA0000003334355502D4D4F42494C45"});
        map.put(2, new String[]{"FE", time, "80E0000000"});
        map.put(3, new String[]{"FE", time,
                "00D68100404AC0680CDECDF183C0F8435ED4A34F15FE9DF64F7E289A05C0F8435ED4A34F15C0F8435ED4A34F15C0F8435ED4A34F15C0F8435ED4A34F15C0F8435ED4A34F15"});
        map.put(4, new String[]{"FE", time, "00D682001075681C57D50DC2940100FFFFFFFFFFFF"});
        map.put(5, new String[]{"FE", time, "00D683000101"});
        map.put(6, new String[]{"FE", time, "0084000008"});
        pos.VIPOSBatchSendAPDU(map);
    }

    private void si_two() {
        LinkedHashMap map = new LinkedHashMap();
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        map.put(1, new String[]{"FE", time, "84F402201C841603538D516996FF92D085F82A1EC2C8D95EC3422ADCE075524904"});
        map.put(2, new String[]{"FE", time, "84F401131CC2E575D9FEBF0BC8E9B1848350C1A83ED707B462E19A38F7EF908312"});
        map.put(3, new String[]{"FE", time, "84F401141C6D17E17E576E577FF272F21B08DAACAB6BD70DED617328AFC3DC78B9"});
        map.put(4, new String[]{"FE", time, "84F401151CA12290798946A652373D849E996A2456FEAE5375A36398DCF582F340"});
        map.put(5, new String[]{"FE", time, "84F401161C1D8F56B75CC74FADF8453A42E31C1B420FDB9660C5EF19D6051E4865"});
        map.put(6, new String[]{"FE", time, "84F401171CAE6DD1EFB70D1818F272F21B08DAACAB6BD70DED617328AFCF6FF0E8"});
        map.put(7, new String[]{"FE", time, "8026000000"});
        pos.VIPOSBatchSendAPDU(map);
    }

    private void apduExample() {
        LinkedHashMap map = new LinkedHashMap();
        new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        map.put(1, new String[]{"13", "20140517162926", "30303030303030303031303000000000"});
        map.put(2, new String[]{"13", "20140517162926", "363231373939383830303030303030303631330000000000"});
        map.put(3, new String[]{"14", "20140517162926", "06123456FFFFFFFF"});
        map.put(4, new String[]{"15", "20140517162926",
                "323031343036303331373036333720373644414137333846383136383335373031303080000000008000000000000000"});
        pos.VIPOSBatchSendAPDU(map);
    }

    /**
     * Clears the field after dismissing, so later calls do nothing until a new dialog is shown;
     * most listener callbacks call this first.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Card lookup for the add-card path. On "000000", a non-empty CARDNO opens AddBlueCard when
     * the intent's "addcard" extra is "addcard" and closes this screen, while an empty CARDNO
     * leaves the screen open. "099999" opens AddBlueCard with card number "NO" under the same
     * extra check and then closes. Other codes re-enable the button and show RSPMSG.
     */
    class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {

            Map<String, Object> map = new HashMap<>();
            map.put("USRMP", params[0]);
            map.put("TracKInf", params[1]);
            map.put("RANDOM", params[2]);
            map.put("TRATYP", params[3]);
            map.put("TERMID", params[4]);
            L.print(params[0] + "  " + params[1] + "  " + params[2]
                    + "  " + params[3] + "  " + params[4]);
            return NetCommunicate.getData(
                    URLUtil.getURL(DHBluetoothActivity.this, "801001"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            if (!isFinishing() && result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    cardNo1 = StringUtils.object2String(result.get("CARDNO"));
                    if (!cardNo1.equals("")) {
                        if ("addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))) {
                            Intent intent = new Intent(DHBluetoothActivity.this,
                                    AddBlueCard.class);
                            intent.putExtra("cardNo", cardNo1);
                            intent.putExtra("POSTYPE", getIntent().getStringExtra("POSTYPE"));
                            intent.putExtra("expiryDate", StringUtils
                                    .object2String(result.get("CRDENDTIME")));
                            intent.putExtra("a", "a");
                            startActivity(intent);
                        }
                        finish();
                    }

                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils
                            .object2String(result.get("RSPMSG")));
                } else if ("099999".equals(result.get("RSPCOD"))) {
                    if ("addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))) {
                        Intent intent = new Intent(DHBluetoothActivity.this,
                                AddBlueCard.class);
                        intent.putExtra("cardNo", "NO");
                        intent.putExtra("POSTYPE", getIntent().getStringExtra("POSTYPE"));
                        // For "099999" the expiryDate extra carries the reply's RSPMSG text
                        // instead of a date.
                        intent.putExtra("expiryDate", StringUtils
                                .object2String(result.get("RSPMSG").toString()));
                        startActivity(intent);
                    }
                    finish();
                } else {
                    setbtnBT(true);
                    PopupWindowUtils.hintPopShowDo(result.get("RSPMSG").toString(),
                            DHBluetoothActivity.this, new PopupHelp() {
                                @Override
                                public void yes() {
                                    finish();
                                }

                                @Override
                                public void no() {

                                }
                            });
                }
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Fetches the reader's key set for binding. A null reply only shows a toast. "000000" stores
     * the master, track, PIN and MAC ciphertexts with their check values and calls setMasterKey.
     * Other codes show RSPMSG and close the screen on confirm.
     */
    class InitTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(String... params) {

            Map<String, Object> map = new HashMap<>();
            map.put("TERMID", params[0]);
            map.put("TRATYP", params[1]);
            map.put("USRMP", params[2]);
            return NetCommunicate.getData(
                    URLUtil.getURL(DHBluetoothActivity.this, "822226"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            if (result == null) {
                toast(DHBluetoothActivity.this, "网络信号差");
            } else {
                if ("000000".equals(result.get("RSPCOD"))) {
                    mainKey = StringUtils.object2String(result
                            .get("TRANSKEYNEWCT"));// 主密钥的密文

                    mainKeyCV = StringUtils.object2String(result
                            .get("TRANSKEYCKVALUE"));// 主密钥校验值
                    trackKey = StringUtils.object2String(result.get("ZMKDEKEYECT"));// 磁道密钥密文
                    trackKeyCV = StringUtils.object2String(result
                            .get("ZMKDEKEYCKVALUE"));// 磁道密钥校验值
                    pinKey = StringUtils.object2String(result.get("PINKEYCT"));// pin密钥密文
                    pinKeyCV = StringUtils.object2String(result.get("PINKEYCKVALUE"));// pin密钥校验值
                    macKey = StringUtils.object2String(result.get("MACKEYCT"));// mac密文
                    macKeyCV = StringUtils.object2String(result
                            .get("MACKEYCKVALUE"));  // mac校验值
                    // only the length of the master key is logged
                    L.i("QPOSActivity", ":" + (mainKey == null ? 0 : mainKey.length()) + ":");
                    L.i("QPOSActivity", ":" + mainKeyCV + ":");
                    // The master key goes first; its result callback then sends the six work-key
                    // fields stored just above.
                    pos.setMasterKey(mainKey, mainKeyCV);

                } else {

                    PopupWindowUtils.hintPopShowDo(result.get("RSPMSG").toString(),
                            DHBluetoothActivity.this, new PopupHelp() {
                                @Override
                                public void yes() {
                                    finish();
                                }

                                @Override
                                public void no() {

                                }
                            });
                }
            }
        }
    }

    // cycles the card animation frames until the process ends
    Thread mThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Each pass of the inner loop sends frames 0 to 4, one every 500 ms, so a full cycle
            // takes 2.5 seconds. isFinishing is checked only between cycles, so a cycle in
            // progress completes.
            while (!isFinishing()) {
                for (int i = 0; i < 5; ++i) {
                    sendMsg(0, i);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        L.e("SignDebug", e.toString());
                    }
                }
            }
        }
    });
    /**
     * Five animation frames, indexed by arg1 of message 0.
     */
    private final int[] allImg = {
            R.drawable.chaka_1, R.drawable.chaka_2,
            R.drawable.shuaka_1, R.drawable.shuaka_2, R.drawable.shuaka_3
    };

    /**
     * Shows the card animation popup over the title, wires its back control to finish, and starts
     * the animation thread; isAlive keeps a running thread from being started again.
     */
    private void shuakaPopupWindow() {
        View view = PopupWindowUtils.setPopupWindowDHBlue(this, getTop(getBaseContext()));
        img_shuaka = (ImageView) view.findViewById(R.id.dhblue_popup_img);
        ((TextView) view.findViewById(R.id.back)).setOnClickListener(new
                                                                             View.OnClickListener() {
                                                                                 @Override
                                                                                 public void onClick
                                                                                         (View view) {
                                                                                     finish();
                                                                                 }
                                                                             });
        PopupWindowUtils.showDHBlue(findViewById(R.id.title), 0, 0);
        if (!mThread.isAlive())
            mThread.start();
    }


}
