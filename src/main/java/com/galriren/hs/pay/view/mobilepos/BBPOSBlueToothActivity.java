/*
 * Drives a Bluetooth card reader through WisePadController to read a card and hand the result to
 * the next payment, balance or card-binding screen. A tap on the connect button calls
 * connectionOpt, which either reconnects to the reader address saved in the "config" preferences
 * or opens a popup that fills with scan results. After onConnected, a binding order asks for
 * device info, while the payment order types start a card check. A swiped card goes through PIN
 * entry; an inserted chip card goes through EMV, and onRequestOnlineProcess fills emvCard. Both
 * paths then branch on orderType to GetCardTask, gotoPay, or SWPINGorderTask, whose server reply
 * fills the fields gotoPay reads.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.app.ProgressDialog;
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

import com.bbpos.wisepad.WisePadController;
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
 * One screen that owns a single WisePadController and one listener. emvCard collects the card data
 * across callbacks, and orderType, taken from the incoming OrderBean, selects every later branch.
 */
public class BBPOSBlueToothActivity extends BaseActivity {

    /**
     * Passed as the first argument to controller.startScan in connectionOpt. It has 36 entries,
     * one for each uppercase letter and each digit.
     */
    protected static final String[] DEVICE_NAMES = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    private MyWisePadControllerListener listener;
    /**
     * Set only when the user picks a device from the scan popup. onConnected saves the address and
     * name only when this is non-null, so reconnecting through a saved address leaves the stored
     * values as they are.
     */
    private BluetoothDevice bluetooth;
    private Button btnConnect, btnConnection, btnOpt;
    private TextView tvMsg, tvTitle, tvBluetoothName,tvBluetoothNameNow;
    private WisePadController controller;
    /**
     * Rows behind the scan popup's adapter, one map per scanned device. onReturnScanResults clears
     * and rebuilds it, so a row's position matches the same index in foundDevices.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<>();
    private BluetoothAdapterList adapter;
    private ProgressDialog dialog;
    /**
     * Loaded from preferences in initData, with "" when nothing is saved. connectionOpt treats ""
     * as "scan instead". onError resets it to "" after the third start failure.
     */
    private String address;
    private String name;
    private String ordernum;
    private String truedate;
    private String orderType;
    private String expiryDate;
    private String period;
    private String payPwd;
    private String cardNo;
    private String encBatch;
    /**
     * Holds the server's PINKEY after SWPINGorderTask succeeds. gotoPay replaces it in place with
     * the decrypted, uppercased form, or with "" when it is null or empty.
     */
    private String pinkey;
    private String finalData;
    private String emvValue;
    private String trmmodno;
    private String DCdata;
    private String ICnumber;
    private String txamt;
    // 订单信息
    private OrderBean orderInfo;
    private ShowDialog pd;
    private String FKFLG;
    /**
     * Card number returned by either server task: ACCOUNT from the order request or CARDNO from
     * the card lookup. gotoPay forwards it as "cardNo".
     */
    private String cardNo1;
    /**
     * Holds the scan callback's list, so an item click at position i connects to
     * foundDevices.get(i).
     */
    private List<BluetoothDevice> foundDevices;
    private EmvCardInfo emvCard;
    /**
     * Counts FAIL_TO_START_BTV2 errors within this activity's lifetime. The value 3 triggers
     * clearing the saved reader.
     */
    private int count = 0;
    private String intentMsg;
    private String photoname;
    private String photonum;
    /**
     * Holds QMFLG from the order reply. gotoPay checks it against "0" and "1", together with
     * photonum, to choose the next screen.
     */
    private String omfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_without_btn);
        //处理中的dialog
        dialog = new ProgressDialog(this);
        listener = new MyWisePadControllerListener();

        // Every device event for this screen arrives through listener, so the UI reacts only
        // inside MyWisePadControllerListener callbacks.
        controller = WisePadController.getInstance(BBPOSBlueToothActivity.this.getApplicationContext(), listener);

        // initView must run before initData, because initData writes into tvBluetoothName, which
        // initView looks up.
        initView();
        initData();

        findViewById(R.id.back)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        L.i("BBPOSBlueToothActivity", "back......");
                        finish();
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // 断开并停止蓝牙扫描
        controller.stopScan();
        controller.disconnect();
        super.onDestroy();
    }


    /**
     * 给界面显示的数据赋值
     */
    private void initData() {
        //得到传过来的值
        orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
        // Throws a NullPointerException if the intent carries no "orderInfo" extra. Every later
        // branch depends on this string.
        orderType = orderInfo.getOrderType();

        if ("绑定刷卡器".equals(orderType)) {
            ((TextView) findViewById(R.id.title)).setText("绑定刷卡器");
        } else {
            ((TextView) findViewById(R.id.title)).setText("刷卡");
        }
        emvCard = new EmvCardInfo();
        // Fixes the transaction type on the card data. The same literal "12" is sent as TRATYP and
        // tratyp in SWPINGorderTask and gotoPay.
        emvCard.setTratyp("12");

        // 获取保存的蓝牙参数
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // Written back by onConnected after a device is picked, and cleared by onError on the
        // third failure.
        address = sp.getString("BluetoothAddress", "");
        name = sp.getString("BluetoothName", "");
        tvBluetoothName.setText(name);
    }


    /**
     * 实例化组件
     */
    private void initView() {
        tvMsg = (TextView) findViewById(R.id.pbbt_tv_msg);
        tvBluetoothName = (TextView) findViewById(R.id.bluetooth_name);
        tvBluetoothNameNow = (TextView) findViewById(R.id.bluetooth_name_now);
        btnConnect = (Button) findViewById(R.id.btn_connect_bluetooth);
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connecting happens asynchronously; progress and failures show up through
                // onConnected and onError.
                connectionOpt();

                btnConnect.setBackgroundResource(R.drawable.bg_rect_corner_gray);
                // The button greys out and stops taking clicks after the first tap. Later
                // connection attempts in this class come only from onError calling connectionOpt
                // again.
                btnConnect.setClickable(false);
            }
        });
    }

    /**
     * 请求蓝牙获取信息
     */
    private void getDeciveInfo() {
        controller.getDeviceInfo();
    }

    /**
     * 连接蓝牙操作
     */
    private void connectionOpt() {

        // 如果已保存地址，则直接连接
        if (!"".equals(address)) {
            // Direct reconnect path: getRemoteDevice builds a device from the saved address. The
            // bluetooth field stays untouched here, so onConnected will not rewrite the
            // preferences.
            BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            controller.connect(remoteDevice);
            tvBluetoothName.setText(name);
            return;
        }

        //扫描获取所有蓝牙设备
        if (!isFinishing()) {

            BluetoothAdapter.getDefaultAdapter().getBondedDevices().toArray();

            //弹窗编辑并显示
            View v = PopupWindowUtils.setPopupWindow(BBPOSBlueToothActivity.this, 300, 230);
            adapter = new BluetoothAdapterList(list, BBPOSBlueToothActivity.this);

            // 给RecyclerView设置点击监听
            adapter.setOnItemClick(new BluetoothAdapterList.ItemOnClickRCL() {
                @Override
                public void itemOnClick(View view, int position) {
                    // The position is valid in foundDevices because list rows are built from the
                    // same device list in the same order. Saving the device in bluetooth lets
                    // onConnected persist it.
                    controller.connect(foundDevices.get(position));
                    bluetooth = foundDevices.get(position);
                    PopupWindowUtils.dismiss();
                }
            });
            RecyclerView rvDevice = (RecyclerView) v.findViewById(R.id.bbtd_rcl);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvDevice.setLayoutManager(layoutManager);
            rvDevice.setAdapter(adapter);

            (v.findViewById(R.id.bbtd_btn_cancle)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel stops the scan and closes the popup without connecting. The
                            // connect button stays disabled.
                            controller.stopScan();
                            PopupWindowUtils.dismiss();
                        }
                    });
            PopupWindowUtils.show(getWindow().getDecorView(), 0, 0);

            // Starts last, after the popup and adapter exist, so each batch of results can be
            // drawn into the visible list.
            controller.startScan(DEVICE_NAMES, 120);
        }
    }


    // 输入金额
    private void promptForAmount() {

        // Balance inquiry and add-card orders send amount "0" with TransactionType.INQUIRY; every
        // other order type sends the order's amount with GOODS. A false return only shows a toast
        // and does not retry.
        if ("账户余额查询".equals(orderType) || "添加信用卡".equals(orderType)) {
            boolean setAmount = controller.setAmount("0", "", "840", WisePadController.TransactionType.INQUIRY, new WisePadController.CurrencyCharacter[]{WisePadController.CurrencyCharacter.DOLLAR});

            if (!setAmount) {
                toast(BBPOSBlueToothActivity.this, "金额设置失败，请重试");
            }
        } else {
            boolean setAmount = controller.setAmount(orderInfo.getAmountSum(), "", "840", WisePadController.TransactionType.GOODS, new WisePadController.CurrencyCharacter[]{WisePadController.CurrencyCharacter.DOLLAR});

            if (!setAmount) {
                toast(BBPOSBlueToothActivity.this, "金额设置失败，请重试");
            }
        }
    }

    /**
     * Receives every reader event. Only the callbacks with bodies move the flow forward; the empty
     * ones ignore their events.
     */
    class MyWisePadControllerListener implements
            WisePadController.WisePadControllerListener {
        @Override
        public void onAudioDeviceNotFound() {
            tvMsg.setText("未找到设备");
        }

        @Override
        public void onBatteryLow(WisePadController.BatteryStatus batteryStatus) {

        }

        @Override
        public void onConnected(final BluetoothDevice bluetoothDevice) {

            tvMsg.setBackgroundResource(R.drawable.blue_tooth_conntected);
            tvMsg.setText("蓝牙连接成功，请稍后...");

            // Shows the name reported by the connected device itself, next to the saved name shown
            // in tvBluetoothName.
            tvBluetoothNameNow.setText(bluetoothDevice.getName());

            SharedPreferences sp = getSharedPreferences("config",
                    MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // Persists the reader only when it was picked from the scan list, so the next visit
            // can reconnect without scanning.
            if (bluetooth!=null){
                edit.putString("BluetoothAddress", bluetooth.getAddress());
                edit.putString("BluetoothName", bluetooth.getName());
                edit.commit();
            }
            //绑定刷卡器，请求设备信息
            if ("绑定刷卡器".equals(orderType)) {
                getDeciveInfo();

                //交易
                //判断类型账户充值、账户余额查询、刷卡支付、添加信用卡
            } else if ("账户充值".equals(orderType)
                    || "账户余额查询".equals(orderType)
                    || "刷卡支付".equals(orderType)
                    || "添加信用卡".equals(orderType)) {
                Hashtable<String, Object> configList = new Hashtable<>();
                configList.put("checkCardMode", WisePadController.CheckCardMode.SWIPE_OR_INSERT);
                controller.checkCard(configList);
            }
        }

        @Override
        public void onDevicePlugged() {

        }

        @Override
        public void onDeviceUnplugged() {

        }

        @Override
        public void onDisconnected() {
            tvMsg.setText("设备未连接");
            tvMsg.setBackgroundResource(R.drawable.blue_tooth_connect_f);
        }

        @Override
        public void onError(WisePadController.Error error, String s) {
            // Only FAIL_TO_START_BTV2 is handled. Example: the first failure sets count to 1 and
            // retries with the same saved address; the second does the same. On the third, the
            // saved reader is wiped and address becomes "", so connectionOpt opens the scan popup.
            // From the fourth failure on, neither branch runs.
            if (WisePadController.Error.FAIL_TO_START_BTV2.equals(error)) {
                count++;
                if (count == 3) {
                    SharedPreferences sp = getSharedPreferences("config",
                            MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("BluetoothAddress", "");
                    edit.putString("BluetoothName", "");
                    edit.commit();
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
        public void onReturnAmount(Hashtable<String, String> hashtable) {

        }

        // 解析联机数据并保存芯片卡信息
        @Override
        public void onRequestOnlineProcess(String tlv) {
            // decodeTlv turns the reader's TLV string into a tag-to-value table. The keys are
            // sorted only to build the log text below.
            Hashtable<String, String> decodeData = WisePadController
                    .decodeTlv(tlv);
            Object[] keys = decodeData.keySet().toArray();
            Arrays.sort(keys);

            String dispTxt = "向服务器请求数据:\n";
            for (Object key : keys) {
                dispTxt+=key+"\n";
            }

            // Throws if tag C0 is missing or shorter than 12 characters. The track gets the same
            // "0|24|0|" prefix as the swipe path, and PayPwd joins tags 99 and CA with a comma,
            // the same shape as the PIN-entry path.
            emvCard.setTrmmodno(decodeData.get("C0").substring(0, 12));
            emvCard.setTrack("0|24|0|" + decodeData.get("C8"));
            emvCard.setPinRandom(decodeData.get("CA"));
            emvCard.setEncBatch(decodeData.get("C2"));
            emvCard.setPayPwd(decodeData.get("99") + "," + decodeData.get("CA"));
            emvCard.setEncTrackRandom(decodeData.get("CA"));
            // "02" marks chip data, as opposed to the "01" set for a swipe. onReturnPinEntryResult
            // uses this value to decide whether to continue.
            emvCard.setMediaType("02");
            emvCard.setICnumber("0" + decodeData.get("5f34"));
            L.print("-----------------" + emvCard.getICnumber());
            //返回联机处理结果给终端
            controller.sendOnlineProcessResult("8A023030");

            L.i("BBPOSBlueToothActivity", dispTxt);
        }

        /**
         * 请求选择卡应用
         *
         * @param list
         */
        @Override
        public void onRequestSelectApplication(ArrayList<String> list) {
            //输入选项0使用第一个应用程序
            controller.selectApplication(0);
        }

        @Override
        public void onRequestSetAmount() {
            // The reader asks for the amount during EMV, and promptForAmount picks the amount and
            // transaction type from orderType.
            promptForAmount();
        }

        /**
         * 设置终端时间
         */
        @Override
        public void onRequestTerminalTime() {
            // Produces 12 digits, two each for year, month, day, hour, minute and second, in the
            // device's default time zone.
            String terminalTime = new SimpleDateFormat("yyMMddHHmmss")
                    .format(Calendar.getInstance().getTime());
            controller.sendTerminalTime(terminalTime);
        }

        @Override
        public void onRequestDisplayText(WisePadController.DisplayText displayText) {

        }

        @Override
        public void onRequestClearDisplay() {

        }

        @Override
        public void onRequestCheckServerConnectivity() {
            // Always reports that the server is reachable, without checking.
            controller.sendServerConnectivity(true);
        }


        @Override
        public void onRequestFinalConfirm() {
            // Always confirms, so the reader never waits for a user decision here.
            controller.sendFinalConfirmResult(true);
        }

        @Override
        public void onRequestAdviceProcess(String s) {

        }

        @Override
        public void onRequestReferProcess(String s) {

        }

        /**
         * 校验ID
         */
        @Override
        public void onRequestVerifyID(String arg0) {
            // Always accepts the ID check.
            controller.sendVerifyIDResult(true);
        }

        @Override
        public void onRequestInsertCard() {

        }

        @Override
        public void onRequestPinEntry(WisePadController.PinEntrySource pinEntrySource) {

        }

        @Override
        public void onRequestPrintData(int i, boolean b) {

        }

        /**
         * 批次数据
         */
        @Override
        public void onReturnBatchData(final String tlv) {
            // End of the chip flow. It takes the same three-way branch as a successful swipe PIN
            // entry. GetCardTask's arguments must stay in this order, because doInBackground reads
            // them by index.
            if ("添加信用卡".equals(orderType)) {
                String phone = ((AppContext) getApplication()).getUserMobileNumber();
                new GetCardTask().execute(phone, emvCard.getTrack(), emvCard.getEncTrackRandom(), getIntent().getStringExtra("tratyp"), emvCard.getTrmmodno());
            } else if ("账户余额查询".equals(orderType)) {
                gotoPay();
            } else {
                new SWPINGorderTask().execute();
            }
        }

        @Override
        public void onReturnCancelCheckCardResult(boolean b) {

        }

        /**
         * 检测刷卡结果
         */
        @Override
        public void onReturnCheckCardResult(
                final WisePadController.CheckCardResult checkCardResult,
                Hashtable<String, String> cardData) {

            // Sorts the reader's card-detect result. Only ICC and MCR move the transaction
            // forward; the other results only update tvMsg.
            if (checkCardResult == WisePadController.CheckCardResult.NONE) {
                tvMsg.setText("操作超时");

                // 芯片卡
            } else if (checkCardResult == WisePadController.CheckCardResult.ICC) {
                tvMsg.setText("检测到芯片卡，交易结束前请勿取出！");

                if (!(StringUtils.object2String(getIntent()
                        .getStringExtra("BBPOSBLUETOOTH1"))
                        .equals("BBPOSBLUETOOTH1"))) {
                    // Hands the chip transaction to the reader. Its later requests for amount,
                    // time, application choice and online processing come back through this
                    // listener.
                    Hashtable<String, Object> startEmvConfig = new Hashtable<String, Object>();
                    startEmvConfig.put("emvOption", WisePadController.EmvOption.START);
                    startEmvConfig.put("checkCardMode", WisePadController.CheckCardMode.SWIPE_OR_INSERT);
                    controller.startEmv(startEmvConfig);
                } else {
                    Hashtable<String, Object> startEmvConfig = new Hashtable<String, Object>();
                    startEmvConfig.put("emvOption", WisePadController.EmvOption.START);
                    startEmvConfig.put("checkCardMode", WisePadController.CheckCardMode.SWIPE_OR_INSERT);
                    controller.startEmv(startEmvConfig);
                }

                // 非芯片卡
            } else if (checkCardResult == WisePadController.CheckCardResult.NOT_ICC) {
                tvMsg.setText("非芯片卡，请刷卡");

                // 坏刷
            } else if (checkCardResult == WisePadController.CheckCardResult.BAD_SWIPE) {
                tvMsg.setText("刷卡不良");

                // 磁条卡
            } else if (checkCardResult == WisePadController.CheckCardResult.MCR) {
                // Swipe path: the terminal id is the first 12 characters of the KSN, which throws
                // if ksn is missing or shorter. The encrypted tracks 2 and 3 are joined with no
                // separator behind the shared "0|24|0|" prefix.
                emvCard.setMediaType("01");
                emvCard.setTrmmodno(cardData.get("ksn").substring(0, 12));
                emvCard.setEncTrackRandom(cardData.get("randomNumber"));
                emvCard.setTrack("0|24|0|" + cardData.get("encTrack2") + cardData.get("encTrack3"));
                Hashtable<String, Object> configList = new Hashtable<String, Object>();
                configList.put("pinEntryTimeout", 120);

                // The PIN comes back in onReturnPinEntryResult. Only there does a swipe continue
                // to the server or the next screen.
                controller.startPinEntry(configList);

                // 操作失败，请重试
            } else if (checkCardResult == WisePadController.CheckCardResult.NO_RESPONSE) {
                tvMsg.setText("不正确的操作，请重试");
                // 仅二轨
            } else if (checkCardResult == WisePadController.CheckCardResult.TRACK2_ONLY) {
                //请使用芯片卡
            } else if (checkCardResult == WisePadController.CheckCardResult.USE_ICC_CARD) {
                tvMsg.setText("请使用芯片卡");
                // 感应卡
            } else if (checkCardResult == WisePadController.CheckCardResult.TAP_CARD_DETECTED) {

                tvMsg.setText("");
            }

        }

        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> hashtable) {

            // Throws if csn is missing or shorter than 12 characters. Every order type that
            // requests device info sets the terminal id, but only a binding order leaves this
            // screen.
            emvCard.setTrmmodno(hashtable.get("csn").substring(0, 12));

            //绑定刷卡器时跳转到绑定页面
            if ("绑定刷卡器".equals(orderType)) {
                // Opens the binding screen with the terminal id and POSTYPE "12", then finishes so
                // Back does not return to this reader screen.
                Intent intent = new Intent(BBPOSBlueToothActivity.this, BoundMobilePos.class);
                intent.putExtra("TRMMODNO", emvCard.getTrmmodno());
                intent.putExtra("POSTYPE", "12");
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult) {

        }

        @Override
        public void onReturnApduResult(boolean b, String s, int i) {

        }

        @Override
        public void onReturnApduResultWithPkcs7Padding(boolean b, String s) {

        }

        @Override
        public void onReturnEmvCardDataResult(boolean isSuccess, String emvData) {

        }

        @Override
        public void onReturnEmvCardNumber(String emvCardNum) {

        }

        @Override
        public void onReturnEmvLoadLog(String[] strings) {

        }

        @Override
        public void onReturnEmvTransactionLog(String[] strings) {

        }

        @Override
        public void onReturnEncryptDataResult(boolean b, Hashtable<String, String> hashtable) {

        }

        @Override
        public void onReturnEncryptPinResult(Hashtable<String, String> hashtable) {

        }

        @Override
        public void onReturnEnableInputAmountResult(boolean b) {

        }

        @Override
        public void onReturnDisableInputAmountResult(boolean b) {

        }

        @Override
        public void onReturnEmvCardBalance(boolean isSuccess, String emvData) {

        }

        @Override
        public void onReturnInjectSessionKeyResult(boolean b, Hashtable<String, String> hashtable) {

        }

        @Override
        public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult checkCardResult, String s) {

        }

        @Override
        public void onReturnPhoneNumber(WisePadController.PhoneEntryResult phoneEntryResult, String s) {

        }

        /**
         * 密码输入结果返回
         */
        @Override
        public void onReturnPinEntryResult(
                WisePadController.PinEntryResult pinEntry,
                final Hashtable<String, String> hashtable) {
            // On ENTERED, PayPwd becomes "epb,randomNumber". Only a swiped card ("01") continues
            // from here, because chip cards continue through onReturnBatchData. Bypass, cancel,
            // timeout, key error and no-PIN results only change the message.
            if (pinEntry == WisePadController.PinEntryResult.ENTERED) {
                //处理成功
                tvMsg.setText("交易成功，请稍后...");

                emvCard.setPayPwd((String) hashtable.get("epb") + "," + hashtable.get("randomNumber"));
                emvCard.setPinRandom(hashtable.get("randomNumber"));

                //如果是磁条卡  需要查询卡号
                if ("01".equals(emvCard.getMediaType())) {
                    if ("添加信用卡".equals(orderType)) {
                        String phone = ((AppContext) getApplication()).getUserMobileNumber();
                        new GetCardTask().execute(phone, emvCard.getTrack(), emvCard.getEncTrackRandom(), getIntent().getStringExtra("tratyp"), emvCard.getTrmmodno());
                    } else if ("账户余额查询".equals(orderType)) {
                        gotoPay();
                    } else {
                        new SWPINGorderTask().execute();
                    }
                }
            } else if (pinEntry == WisePadController.PinEntryResult.BYPASS) {
                //跳过密码
                tvMsg.setText("跳过密码");

            } else if (pinEntry == WisePadController.PinEntryResult.CANCEL) {
                //密码已取消
                tvMsg.setText("密码已取消");

            } else if (pinEntry == WisePadController.PinEntryResult.TIMEOUT) {
                //密码键盘超时
                tvMsg.setText("密码输入超时");

            } else if (pinEntry == WisePadController.PinEntryResult.KEY_ERROR) {
                //{密码加密错误}
                tvMsg.setText("密码加密错误");

            } else if (pinEntry == WisePadController.PinEntryResult.NO_PIN) {
                //没有
                tvMsg.setText("没有密码");
            }
        }

        @Override
        public void onReturnPowerOffIccResult(boolean b) {

        }

        @Override
        public void onReturnPowerOnIccResult(boolean b, String s, String s1, int i) {

        }

        @Override
        public void onReturnPrintResult(WisePadController.PrintResult printResult) {

        }

        @Override
        public void onReturnReversalData(String s) {

        }

        @Override
        public void onReturnStartEmvResult(WisePadController.StartEmvResult satrtEmvResult, String s) {

        }

        @Override
        public void onReturnTransactionLog(String s) {

        }

        @Override
        public void onReturnUpdateTerminalSettingResult(WisePadController.TerminalSettingStatus terminalSettingStatus) {

        }

        @Override
        public void onReturnReadTerminalSettingResult(WisePadController.TerminalSettingStatus terminalSettingStatus, String s) {

        }

        @Override
        public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult, Hashtable<String, String> hashtable) {

        }

        @Override
        public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> hashtable) {
            // Lists each key and its value in ascending key order, one per line, and replaces the
            // status text with the result.
            Object[] keys = hashtable.keySet().toArray();
            Arrays.sort(keys);
            String dispTxt = "";

            dispTxt += "APDU结果\n";
            for (int i = 0; i < keys.length; i++) {
                String val = hashtable.get(keys[i]);
                dispTxt += keys[i] + ": " + val + "\n";
            }

            tvMsg.setText(dispTxt);
        }

        @Override
        public void onReturnViposExchangeApduResult(String s) {

        }

        @Override
        public void onScanStopped() {

        }

        @Override
        public void onScanTimeout() {

        }

        @Override
        public void onReturnAmountConfirmResult(boolean b) {

        }

        @Override
        public void onReturnScanResults(
                final List<BluetoothDevice> devices) {
            //得到扫描到的所有的蓝牙设备
            foundDevices = devices;

            // Each row gets the device name and an empty address, and the adapter is refreshed.
            // The adapter exists because connectionOpt creates it before startScan.
            if (list != null) {
                list.clear();
                for (int i = 0; i < devices.size(); i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", devices.get(i).getName());
                    map.put("address", "");
                    list.add(map);
                }
                //通知数据更新
                adapter.notifyDataSetChanged();
            }


        }

        @Override
        public void onWaitingForCard(WisePadController.CheckCardMode checkCardMode) {
            tvMsg.setText("等待刷卡");

        }

        @Override
        public void onWaitingReprintOrPrintNext() {

        }

    }

    // 组装刷卡数据并跳转到下一页面
    private void gotoPay() {
        // Final step for both swipe and chip cards. It packs card and order data into the
        // "CardPayData" bundle, picks the target screen, then starts it and closes this one.
        orderInfo.setEmvCardInfo(emvCard);

        // PINKEY arrives only from SWPINGorderTask, so for balance queries it is normally still
        // null and becomes "".
        if (pinkey == null || "".equals(pinkey)) {
            pinkey = "";
        } else {
            pinkey = PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111", pinkey).toUpperCase();
        }

        Intent intent = new Intent();
        Bundle rec = new Bundle();
        rec.putString("tratyp", "12");
        rec.putString("TXAMT", orderInfo.getAmountSum());
        rec.putString("trmmodno", emvCard.getTrmmodno());
        rec.putString("PERIOD", "");
        rec.putString("PAY_TYPE", emvCard.getMediaType());
        rec.putString("ENCBATCH", emvCard.getEncBatch());

        rec.putString("PAYPWD", emvCard.getPayPwd());
        rec.putString("ZMKDEKEY", pinkey);

        // 查询到的卡号
        rec.putString("cardNo", cardNo1);

        rec.putString("randomNum", emvCard.getEncTrackRandom());
        rec.putString("encTrackData", emvCard.getTrack());

        rec.putString("RATE_TYPE", orderInfo.getRateType());

        rec.putString("pinRandom", emvCard.getPinRandom());
        // ordernum, photoname and photonum are likewise set only by SWPINGorderTask; the same
        // order id is sent under two keys.
        rec.putString("orderNo", ordernum);
        rec.putString("ORD_ID", ordernum);
        rec.putString("DCdata", "");
        rec.putString("photoname", photoname);
        rec.putString("photonum", photonum);

        rec.putString("ICnumber", emvCard.getICnumber());
        rec.putString("orderMoney", orderInfo.getAmountSum());//钱数
        intent.putExtra("CardPayData", rec);
        // QMFLG "0" sends recharge and card-payment orders to confirmation when PHOTO_NUM is "0",
        // and to photo upload otherwise. QMFLG "1" sends both to signature upload. Other order
        // types set no target here.
        if ("0".equals(omfig)) {
            if ("账户充值".equals(orderType)) {
                //判断是否要拍照和上传照片
                if ("0".equals(photonum)) {
                    intent.setClass(this, PayByCardConfirmActivity.class);
                } else {
                    intent.setClass(this, UploadPhotoActivity.class);
                }
            } else if ("刷卡支付".equals(orderType)) {
                //判断是否要拍照和上传照片
                if ("0".equals(photonum)) {
                    intent.setClass(this, PayByCardConfirmActivity.class);
                } else {
                    intent.setClass(this, UploadPhotoActivity.class);
                }
            }
        } else if ("1".equals(omfig)) {
            if ("账户充值".equals(orderType)) {
                intent.setClass(this, UploadSignActivity.class);
            } else if ("刷卡支付".equals(orderType)) {


                intent.setClass(this, UploadSignActivity.class);

            }
        }

        // Balance queries skip the order request and always go to BalanceQueryActivity. Example: a
        // PayPwd of "abc,123" is cut to "abc" on emvCard, while the bundle's PAYPWD entry was
        // already filled with the full "abc,123".
        if ("账户余额查询".equals(orderType)) {
            intent.setClass(this, BalanceQueryActivity.class);
            String[] split = emvCard.getPayPwd().split(",");
            emvCard.setPayPwd(split[0]);
            intent.putExtra("orderInfo", orderInfo);
        }
        // 传递value参数
        intent.putExtra("value", getIntent().getStringExtra("value"));
        startActivity(intent);
        // Closes the reader screen so Back from the next page skips it. onDestroy then stops
        // scanning and disconnects.
        finish();
    }

    // 下单（8005512）：订单号、签名和拍照标识，再去支付
    class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            AppContext ctx = (AppContext) getApplication();
            Map<String, Object> map = new HashMap<>();
            map.put("USRMP", ctx.getUserMobileNumber());
            map.put("TXAMT", orderInfo.getAmountSum());
            map.put("TracKInf", emvCard.getTrack());
            map.put("RANDOM", emvCard.getEncTrackRandom());
            map.put("TERMID", emvCard.getTrmmodno());
            map.put("TXNTYPE", getIntent().getStringExtra("value"));
            map.put("MEDIATYPE", emvCard.getMediaType());
            map.put("LATITUDE", ctx.getLatitude());
            map.put("LONGITUDE", ctx.getLongitude());
            map.put("PROVINCE", ctx.getProvince());
            map.put("CITY", ctx.getCity());
            map.put("DISTRICT", ctx.getDistrict());
            map.put("FULLADDRESS", ctx.getAddress());
            map.put("TRATYP", "12");
            map.put("RATE_TYPE", orderInfo.getRateType());
            map.put("POSPAY_TYPE", StringUtils.object2String(getIntent().getStringExtra("pospaytype")));
            return NetCommunicate.getData(URLUtil.getURL(BBPOSBlueToothActivity.this, "8005512"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // Does nothing if the activity is finishing or the call returned null. RSPCOD "000000"
            // stores the order fields, but only FKFLG "4" continues to gotoPay; any other flag
            // shows RSPMSG. "099990" goes to checkLogin.
            if (!isFinishing() && result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    ordernum = StringUtils.object2String(result.get("ORD_ID"));//订单号
                    cardNo1 = StringUtils.object2String(result.get("ACCOUNT"));//卡号
                    FKFLG = StringUtils.object2String(result.get("FKFLG"));
                    photonum = StringUtils.object2String(result.get("PHOTO_NUM"));//照片张数
                    photoname = StringUtils.object2String(result.get("PHOTO_NAME"));//照片的名字
                    pinkey = StringUtils.object2String(result.get("PINKEY"));
                    // The reply key is QMFLG, stored in omfig for gotoPay's routing.
                    omfig = StringUtils.object2String(result.get("QMFLG"));//签名标示
                    if ("4".equals(FKFLG)) {
                        gotoPay();
                    } else {
                        toast(BBPOSBlueToothActivity.this, StringUtils.object2String(result.get("RSPMSG")));
                    }
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    toast(BBPOSBlueToothActivity.this, StringUtils.object2String(result.get("RSPMSG")));
                }
            }
            super.onPostExecute(result);
        }
    }

    // 根据磁道信息向服务器查询卡号
    class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected void onPreExecute() {
            // A non-cancellable progress dialog stays up for the whole lookup. onPostExecute
            // closes it first, so it is dismissed even when the result is ignored.
            pd = new ShowDialog((BBPOSBlueToothActivity.this));
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // Expects five arguments in call-site order: phone, track, track random, tratyp,
            // terminal id. Fewer arguments throw ArrayIndexOutOfBoundsException.
            Map<String, Object> map = new HashMap<>();
            // 手机号
            map.put("USRMP", params[0]);
            map.put("TracKInf", params[1]);
            map.put("RANDOM", params[2]);
            map.put("TRATYP", params[3]);
            map.put("TERMID", params[4]);
            return NetCommunicate.getData(URLUtil.getURL(BBPOSBlueToothActivity.this, "801001"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            pd.cancel();
            if (!isFinishing() && result != null) {
                // 请求结果返回码
                final Object ResptionNo = result.get("RSPCOD");

                // On success with a non-empty CARDNO, it opens AddBlueCard with the number and
                // CRDENDTIME and finishes. An empty CARDNO leaves the user on this screen with
                // nothing further happening.
                if ("000000".equals(ResptionNo)) {
                    cardNo1 = StringUtils.object2String(result.get("CARDNO"));
                    if (!cardNo1.equals("")) {
                        Intent intentadd = new Intent(BBPOSBlueToothActivity.this, AddBlueCard.class);
                        intentadd.putExtra("cardNo", cardNo1);
                        String crdendtime = StringUtils.object2String(result.get("CRDENDTIME"));
                        intentadd.putExtra("expiryDate", crdendtime);
                        intentadd.putExtra("POSTYPE", getIntent().getStringExtra("POSTYPE"));
                        intentadd.putExtra("a", "a");
                        startActivity(intentadd);
                        finish();
                    }
                } else if ("099990".equals(ResptionNo)) {

                    // Same login handling code as the order request.
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));

                } else if ("099999".equals(ResptionNo)) {

                    // On "099999" it opens AddBlueCard with cardNo "NO" and the server message in
                    // expiryDate, and does not finish this screen.
                    Intent intent = new Intent(BBPOSBlueToothActivity.this, AddBlueCard.class);
                    intent.putExtra("cardNo", "NO");
                    intent.putExtra("expiryDate", StringUtils.object2String(result.get("RSPMSG").toString()));
                    startActivity(intent);

                } else {
                    // Any other code shows the server message.
                    toast(BBPOSBlueToothActivity.this,
                            result.get("RSPMSG").toString());
                }
            }
            super.onPostExecute(result);
        }

    }
}
