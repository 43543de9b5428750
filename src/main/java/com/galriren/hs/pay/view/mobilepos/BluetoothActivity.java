/*
 * Runs a card-swipe session with a Bluetooth card reader. The user picks a reader, or reuses a
 * stored address, and the activity opens it. Then, depending on the "BRUSH_INTENT" mode, it either
 * reads the reader's serial for binding or starts a swipe/insert for payment, balance query or
 * credit card lookup. Device callbacks and worker threads post to the updateUI handler, which
 * parses the reader's comma-separated output into shared card fields. Those fields feed an order
 * request (SWPINGorderTask), a card lookup (GetCardTask) or gotopay, which hand off to the next
 * screen. The thrun, btnSearchFlag and instopthread flags stop a second device operation from
 * starting while one is in progress.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.galriren.hs.pay.posutils.AishuaBlueToothUtil;
import com.galriren.hs.pay.service.PayByCardConfirmActivity;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PhonePixelUtile;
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
import com.itron.android.bluetooth.DeviceInfo;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.itron.protol.android.CommunicationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 刷卡
 */
public class BluetoothActivity extends BaseActivity implements OnClickListener, DeviceSearchListener {
    /**
     * Terminal type code sent as TRATYP/POSTYPE/tratyp in every request and hand-off below.
     */
    private static final String POSTYPE = "02";
    /**
     * Set while a boundPos or gotoICpay worker thread owns the reader; a second tap while it is
     * true only shows a notice (handler message 5).
     */
    boolean thrun = false;
    /**
     * True only while the worker thread is inside a reader call; onKeyDown and onDestroy reset it.
     */
    boolean intest = false;
    /**
     * Overwritten in initView by the "BRUSH_INTENT" extra, so this default stays only until
     * onCreate finishes; every mode check compares it against the Chinese mode labels.
     */
    private String type = "BOUNDPOS";
    private TextView title_type;
    private Button btnBlueSearch;
    private BluetoothAdapterList adapter;
    /**
     * Devices found during search, each a map with "name" and "address"; shared with the popup
     * adapter, so rows are added here and the adapter is only notified.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<>();
    /**
     * Remembered reader address; when non-empty, search() connects to it directly instead of
     * showing the picker.
     */
    private String address;
    private String bluetoothName;
    private TextView tvConnectBluetooth;
    private TextView tvLockBluetooth;
    /**
     * Taken from the launching intent and passed on unchanged to the pay screens in gotopay.
     */
    private String ACT_RECODE_ID;
    private String ACT_TYPE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_without_btn);
        // userName is assigned here and in getcard's own local, which reads the same value again
        // from AppContext.
        userName = ((AppContext) getApplication()).getUserMobileNumber();
        ACT_RECODE_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
        ACT_TYPE = getIntent().getStringExtra("swipe_act_type");
        initView();
        // The callback must exist before the reader helper is built, because every device event
        // (prompts, errors, card data) arrives through it.
        ITCommunicationCallBack callback = new ITCommunicationCallBack();
        // commandtest is the single reader handle used by search, connect, swipe, stop and
        // release; onDestroy sets it to null.
        commandtest = new AishuaBlueToothUtil(this, callback);
    }


    private void initView() {
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvConnectBluetooth = (TextView) findViewById(R.id.bluetooth_name_now);
        tvLockBluetooth = (TextView) findViewById(R.id.bluetooth_name);
        // bluetoothName has not been set by this point, so the label is filled only when handler
        // message 3 reports a connection.
        tvLockBluetooth.setText(bluetoothName);

        Intent intent = getIntent();
        emvValue = intent.getStringExtra("value");
        // type may be null if the extra is missing; every comparison puts the literal first, so a
        // null type just matches no mode.
        type = intent.getStringExtra("BRUSH_INTENT");
        // Amount string handed to the reader and the order request; nextStep replaces it with "0"
        // for balance query and credit card management.
        txamt = intent.getStringExtra("TXAMT");
        btnBlueSearch = (Button) findViewById(R.id.btn_connect_bluetooth);
        btnBlueSearch.setOnClickListener(this);
        tvMessage = (TextView) findViewById(R.id.pbbt_tv_msg);
        // Target width is screen width minus 20 px of margin.
        int width = PhonePixelUtile.getWidth() -20;
        ViewGroup.LayoutParams layoutParams = tvMessage.getLayoutParams();
        // 按 588:221 的宽高比缩放
        layoutParams.height = width * 221 / 588;
        tvMessage.setLayoutParams(layoutParams);

        title_type = (TextView) findViewById(R.id.title);

        // Only the binding mode gets its own title; every other mode, including a null type, shows
        // the swipe title.
        if ("绑定刷卡器".equals(type))
            title_type.setText("绑定刷卡器");
        else {
            title_type.setText("刷卡");
        }
    }

    @Override
    public void onClick(View v) {
        // Each id is tested separately rather than with else-if; the ids are distinct, so at most
        // one branch runs.
        int vId = v.getId();
        if (vId == R.id.btn_connect_bluetooth) {
            search();
        }
        if (vId == R.id.bta_btn_next) {
            nextStep();
        }
        if (vId == R.id.bta_btn_stop_search) {
            stopSearch();
        }
    }

    /**
     * 下一步
     */
    private void nextStep() {
        // Balance query and credit card management reuse the payment swipe with a zero amount;
        // only the card data is needed, and the follow-up request differs in the handler.
        if ("绑定刷卡器".equals(type)) {
            boundPos();
        } else if ("刷卡支付".equals(type)) {
            AccountRecharge();
        } else if ("余额查询".equals(type)) {
            txamt = "0";
            AccountRecharge();
        } else if ("信用卡管理".equals(type)) {
            txamt = "0";
            AccountRecharge();
        }
    }

    private void boundPos() {
        // Guard against concurrent reader commands; thrun is cleared by the thread itself after
        // its loop, or by onKeyDown/onDestroy.
        if (!thrun) {
            thrun = true;
            // One attempt; onKeyDown sets testtime to 0 so a loop that has not yet run its body
            // exits.
            testtime = 1;
            new Thread() {
                public void run() {
                    // time is a field shared with gotoICpay's thread; thrun keeps the two loops
                    // from running together.
                    for (time = 0; time < testtime; time++) {
                        if (thrun) {
                            try {
                                // Half-second pause before talking to the reader, e.g. right after
                                // openDevice succeeded in connectBluetooth.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            intest = true;
                            // The reply arrives later through onShowMessage as a comma-containing
                            // string, which becomes handler message 1.
                            commandtest.getKSN();
                            intest = false;
                        }
                    }
                    thrun = false;
                }
            // 启动
            }.start();
        } else {
            // Message 5 just writes the text to tvMessage.
            updateUI.sendMessage(updateUI.obtainMessage(5, "请勿重复点击"));
        }
    }

    private void AccountRecharge() {
        // Every non-binding mode funnels into the same card-read path.
        gotoICpay();
    }


    private void gotoICpay() {
        if (!thrun) {
            thrun = true;
            // Same single-attempt, cancelable loop as boundPos, but it starts a card read with the
            // current txamt.
            testtime = 1;
            new Thread() {
                public void run() {
                    for (time = 0; time < testtime; time++) {
                        if (thrun) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            intest = true;
                            // Card data comes back through onShowMessage, which routes it as
                            // handler message 2; the handler calls gotoICpay again to retry after
                            // a missing PIN or a wrong card type.
                            commandtest.statEmvSwiper(txamt);
                            intest = false;
                        }
                    }
                    thrun = false;
                }
                // 启动
            }.start();
        } else {
            updateUI.sendMessage(updateUI.obtainMessage(5, "请勿重复点击"));
        }
    }

    /**
     * 搜索蓝牙
     */
    private boolean btnSearchFlag = false;

    private void search() {
        if (!btnSearchFlag) {
            // Discovery results arrive through discoverOneDevice/discoverComplete because this
            // activity is the listener.
            commandtest.searchDevices(this);
            btnSearchFlag = true;
            btnBlueSearch.setClickable(false);
            btnBlueSearch.setBackgroundResource(R.drawable.bg_rect_corner_gray);
            // With a remembered address the picker is skipped and the connection attempt starts
            // while discovery is still running.
            if (address != null && !"".equals(address)) {
                connectBluetooth(bluetoothName, address);
            } else {
                showDialog();
            }
        }
    }

    private void showDialog() {
        // The popup shows the live device list; rows appear as discoverOneDevice adds them to
        // list.
        View view = PopupWindowUtils.setPopupWindow(this, 300, 230);
        adapter = new BluetoothAdapterList(list, this);
        adapter.setOnItemClick(new BluetoothAdapterList.ItemOnClickRCL() {
            @Override
            public void itemOnClick(View v, int position) {
                // Positions index the shared list directly, so the adapter must be notified after
                // each add to keep them in step.
                Map<String, Object> map = list.get(position);
                // String concatenation turns a missing value into "null" rather than throwing.
                connectBluetooth("" + map.get("name"), "" + map.get("address"));
                PopupWindowUtils.dismiss();
            }
        });
        RecyclerView rcl = (RecyclerView) view.findViewById(R.id.bbtd_rcl);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcl.setLayoutManager(layoutManager);
        rcl.setAdapter(adapter);
        view.findViewById(R.id.bbtd_btn_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel both ends the search and closes the reader, then re-enables the search
                // button.
                stopSearch();
                PopupWindowUtils.dismiss();
            }
        });
        // Anchored at the decor view's origin, so the popup covers the whole window.
        PopupWindowUtils.show(getWindow().getDecorView(), 0, 0);
    }

    /**
     * 连接蓝牙
     */
    private void connectBluetooth(String name, final String address) {
        // openDevice blocks, so it runs off the UI thread; results reach the views only through
        // updateUI.
        Thread dc = new Thread() {
            public void run() {
                // 0 means connected; -1 also clears the stored reader so the next search shows the
                // picker; other failure codes keep it.
                int rt = commandtest.openDevice(address);
                if (updateUI != null) {
                    if (rt == 0) {
                        SharedPreferences.Editor edit = getSharedPreferences("config", MODE_PRIVATE).edit();
                        edit.putString("BluetoothAddress", address);
                        edit.putString("BluetoothName", name);
                        // commit writes synchronously, which is acceptable here because this
                        // already runs on the worker thread.
                        edit.commit();
                        bluetoothName = name;
                        // Called on this worker thread; it only spawns another thread or does
                        // nothing, so no view is touched here.
                        nextStep();
                        // CONNECTED (3) updates the status labels and background on the UI thread.
                        updateUI.sendMessage(updateUI.obtainMessage(CONNECTED, "设备连接成功"));
                    } else {
                        // FAIL_CONNECT (4) shows the text and the failure background.
                        updateUI.sendMessage(updateUI.obtainMessage(FAIL_CONNECT, "设备连接失败"));
                        if (rt == -1) {
                            SharedPreferences.Editor edit = getSharedPreferences("config", MODE_PRIVATE).edit();
                            edit.putString("BluetoothAddress", "");
                            edit.putString("BluetoothName", "");
                            edit.commit();

                        }
                    }
                }
            }

// 启动线程
        };
        dc.start();
    }

    private void stopSearch() {
        // Only acts after a search was started, so a second cancel does nothing.
        if (btnSearchFlag) {
            commandtest.stopSearchDevices();
            commandtest.closeDevice();
            btnSearchFlag = false;
            btnBlueSearch.setClickable(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // instopthread stops a second back press from launching another stop thread while the
        // first stopCSwiper call is still running.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (!instopthread)) {
            thrun = false;
            intest = false;
            // Zeroing the loop bound and thrun ends any pending boundPos/gotoICpay loop before its
            // reader call.
            testtime = 0;
            new Thread() {
                public void run() {
                    instopthread = true;
                    commandtest.stopCSwiper();
                    instopthread = false;
                }

            }.start();
        }
        // The key event is still passed on, so back continues to close the activity after the
        // reader is told to stop.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void disConnected() {

    }

    @Override
    public void discoverOneDevice(DeviceInfo deviceInfo) {
        // Devices can be reported more than once; duplicates are dropped by identifier but the
        // adapter is still refreshed.
        if (!containsAddress(deviceInfo.identifier)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", deviceInfo.name);
            map.put("address", deviceInfo.identifier);
            list.add(map);
            // adapter stays null until the popup is first shown, so devices found earlier are only
            // stored and appear when it opens.
            if (adapter != null) adapter.notifyDataSetChanged();
        } else {

            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    private boolean containsAddress(String identifier) {
        for (Map<String, Object> m : list) {
            // String.valueOf turns a missing address into "null", so the comparison never throws
            // for an entry with no address.
            if (String.valueOf(m.get("address")).equals(identifier)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void discoverComplete() {

    }

    class ITCommunicationCallBack implements CommunicationListener {

        @Override
        public void onTimeout() {
            // A timeout is shown as a disconnect notice only; no flags are reset here.
            updateUI.sendMessage(updateUI.obtainMessage(SHOW_MSG, "断开连接"));
        }

        @Override
        public void onError(int error, String str) {
            updateUI.sendMessage(updateUI.obtainMessage(SHOW_MSG, "onError code:" + error + "msg:" + str));
        }

        @Override
        public void onWaitingcard() {
            // emvValue "1" means chip-only mode, so the prompt asks for insertion instead of a
            // swipe.
            if ("1".equals(emvValue))
                updateUI.sendMessage(updateUI.obtainMessage(SHOW_MSG, "请插卡（只能插芯片卡）"));
            else
                updateUI.sendMessage(updateUI.obtainMessage(SHOW_MSG, "请刷卡"));
        }

        @Override
        public void onWaitingPin() {
            updateUI.sendMessage(updateUI.obtainMessage(SHOW_MSG, "请输入密码"));
        }

        @Override
        public void onICWaitingOper() {

        }

        @Override
        public void onWaitingOper() {
            if ("1".equals(emvValue))
                updateUI.sendMessage(updateUI.obtainMessage(SHOW_MSG, "请插卡（只能插芯片卡）"));
            else
                updateUI.sendMessage(updateUI.obtainMessage(SHOW_MSG, "请刷卡"));
        }

        @Override
        public void onShowMessage(String str) {
            // Only comma-separated payloads are card or device data; plain status text is ignored.
            // Binding results go to handler message 1 and card reads to message 2; a null type
            // sends nothing.
            if (str.contains(",")) {
                if ("绑定刷卡器".equals(type))
                    updateUI.sendMessage(updateUI.obtainMessage(1, str));
                else if ("刷卡支付".equals(type))
                    updateUI.sendMessage(updateUI.obtainMessage(2, str));
                else if ("信用卡管理".equals(type)) {
                    updateUI.sendMessage(updateUI.obtainMessage(2, str));
                } else if ("余额查询".equals(type)) {
                    updateUI.sendMessage(updateUI.obtainMessage(2, str));
                }
            }

        }

    }

    public Handler updateUI = new Handler() {
        public void handleMessage(Message msg) {
            // Every sender in this class passes a non-null obj, which this line requires.
            String str = msg.obj.toString();
            L.e("=====what=======" + msg.what);
            // Every message, whatever its kind, also toasts its numeric code.
            toast(BluetoothActivity.this, String.valueOf(msg.what));
            // Codes: 0 status text, 1 serial for binding, 2 card data, 3 connected, 4 connect
            // failed, 5 notice.
            if (msg.what == SHOW_MSG) {
                tvMessage.setText(str);
            } else if (msg.what == 1) {
                if (str != null && !"".equals(str)) {
                    // The serial is the payload with every comma removed, e.g. "AB12,34" becomes
                    // "AB1234".
                    String sn = str.replace(",", "");
                    Intent intent = new Intent(BluetoothActivity.this, BoundMobilePos.class);
                    intent.putExtra("TRMMODNO", sn);
                    intent.putExtra("POSTYPE", POSTYPE);
                    startActivity(intent);
                    finish();
                } else {
                    tvMessage.setText("操作异常");
                }

            } else if (msg.what == 2) {
                // The first character is dropped before splitting; e.g. ",T1,P,R,TK" gives [T1, P,
                // R, TK], four fields. split also drops trailing empty fields, so an empty last
                // field lowers the count.
                String[] list = str.substring(1, str.length()).split(",");
                // Four fields mean a magstripe read (terminal, PIN block, random, track); six add
                // the batch and IC sequence number and mark a chip read.
                if (list.length == 4 || list.length == 6) {
                    psamNo = list[0];
                    pwd = list[1];
                    // A PIN block of all F's means no PIN was entered, so the read is restarted
                    // instead of continuing.
                    if ("FFFFFFFFFFFFFFFFFFFFFFFF".equals(pwd)) {
                        toast(BluetoothActivity.this, "请输入密码");
                        gotoICpay();
                        return;
                    }
                    random = list[2];
                    track = list[3];
                    payType = "01";
                    encbatch = "";
                    icNumber="";
                    if (list.length > 4) {
                        payType = "02";
                        encbatch = list[4];
                        icNumber=list[5];
                    }
                    // Parses as ((chip-only mode and no batch) ? false : true), so a read is
                    // rejected only in chip-only mode when magstripe data came back, and the
                    // reader is restarted.
                    boolean is_ic_card = "1".equals(emvValue)
                            && (encbatch == null || "".equals(encbatch)) ? false : true;
                    if (!is_ic_card) {
                        toast(BluetoothActivity.this, "只能插芯片卡");
                        gotoICpay();
                        return;
                    }
                    // Credit card management only looks up the card; payment first creates an
                    // order; any other mode (balance query) goes straight to gotopay.
                    if ("信用卡管理".equals(type)) {
                        getcard();
                    } else if ("刷卡支付".equals(type)) {
                        getorderid();
                    } else {
                        gotopay();
                    }
                } else {
                    tvMessage.setText("操作异常");
                }
            } else if (msg.what == 3) {
                tvMessage.setText(str);
                // Message 3 marks the reader connected; bluetoothName was set just before in
                // connectBluetooth.
                tvConnectBluetooth.setText("已连接");
                tvLockBluetooth.setText(bluetoothName);
                tvMessage.setBackgroundResource(R.drawable.blue_tooth_conntected);
            } else if (msg.what == FAIL_CONNECT) {
                tvMessage.setText(str);
                tvMessage.setBackgroundResource(R.drawable.blue_tooth_connect_f);
            } else if (msg.what == 5) {
                tvMessage.setText(msg.obj + "");
            }
        }
    };

    /**
     * 刷卡支付
     */
    class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // Reads parameters by position, so getorderid must pass them in exactly this order.
            Map<String, Object> datamap = new HashMap<String, Object>();
            datamap.put("USRMP", params[0]);
            datamap.put("TXAMT", params[1]);
            datamap.put("TracKInf", params[2]);
            datamap.put("RANDOM", params[3]);
            datamap.put("TERMID", params[4]);
            datamap.put("TXNTYPE", params[5]);
            datamap.put("MEDIATYPE", params[6]);
            datamap.put("LATITUDE", params[7]);
            datamap.put("LONGITUDE", params[8]);
            datamap.put("PROVINCE", params[9]);
            datamap.put("CITY", params[10]);
            datamap.put("DISTRICT", params[11]);
            datamap.put("FULLADDRESS", params[12]);
            datamap.put("TRATYP", params[13]);
            datamap.put("RATE_TYPE", params[14]);
            // Taken from the launching intent rather than the params; object2String is applied to
            // cover a missing extra.
            datamap.put("POSPAY_TYPE", StringUtils.object2String(getIntent().getStringExtra("pospaytype")));
            // The service is chosen by code "8005512"; the returned map carries RSPCOD, RSPMSG and
            // the order fields read below.
            return NetCommunicate.getData(URLUtil.getURL(BluetoothActivity.this, "8005512"), datamap);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // A null result or a closing activity skips all handling, so no screen change happens.
            if (!BluetoothActivity.this.isFinishing() && result != null) {
                // "000000" is success; the stored values are later read by gotopay, so they must
                // be set before it runs.
                if ("000000".equals(result.get("RSPCOD"))) {
                    ordernum = StringUtils.object2String(result.get("ORD_ID"));
                    L.print("订单号" + ordernum);
                    cardNo1 = StringUtils.object2String(result.get("ACCOUNT"));
                    FKFLG = StringUtils.object2String(result.get("FKFLG"));
                    photonum = StringUtils.object2String(result.get("PHOTO_NUM"));
                    photoname = StringUtils.object2String(result.get("PHOTO_NAME"));
                    String msg = StringUtils.object2String(result.get("RSPMSG"));
                    //加密后的pin密钥
                    pinkey = StringUtils.object2String(result.get("PINKEY"));
                    //是否签名  1开启 0关闭
                    omfig = StringUtils.object2String(result.get("QMFLG"));
                    // FKFLG picks the next screen: 1 offers to add the card now or later and
                    // passes the raw card data on, 2 and 3 show a single confirm message, 4 goes
                    // on to payment. Any other value leaves this screen open with nothing changed.
                    if ("1".equals(FKFLG)) {
                        Intent intent = new Intent(BluetoothActivity.this, AccountRechargeActivity.class);
                        intent.putExtra("card", "card");
                        intent.putExtra("msg", "" + msg);
                        intent.putExtra("bank", cardNo1);
                        intent.putExtra("TracKInf", track);
                        intent.putExtra("RANDOM", random);
                        intent.putExtra("TRATYP", "02");
                        intent.putExtra("TERMID", psamNo);
                        intent.putExtra("lift", "现在添加");
                        intent.putExtra("right", "以后再说");
                        intent.putExtra("code", FKFLG);
                        startActivity(intent);
                        finish();
                    } else if ("2".equals(FKFLG)) {
                        Intent intent = new Intent(BluetoothActivity.this, AccountRechargeActivity.class);
                        intent.putExtra("card", "card");
                        intent.putExtra("msg", "" + msg);
                        intent.putExtra("lift", "确定");
                        intent.putExtra("right", "");
                        intent.putExtra("code", FKFLG);
                        startActivity(intent);
                        finish();
                    } else if ("3".equals(FKFLG)) {
                        Intent intent = new Intent(BluetoothActivity.this, AccountRechargeActivity.class);
                        intent.putExtra("card", "card");
                        intent.putExtra("msg", "" + msg);
                        intent.putExtra("lift", "确定");
                        intent.putExtra("right", "");
                        intent.putExtra("code", FKFLG);
                        startActivity(intent);
                        finish();
                    } else if ("4".equals(FKFLG)) {
                        gotopay();
                    }

                } else if ("099990".equals(result.get("RSPCOD"))) {
                    // "099990" is handed to checkLogin with the server message.
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    // Assumes RSPMSG is present on every other failure code.
                    toast(BluetoothActivity.this, result.get("RSPMSG").toString());
                }
            }
            super.onPostExecute(result);
        }
    }

    private void getorderid() {
        // Shown at once; the request itself starts from a background thread.
        tvMessage.setText("请稍候....");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Preferences and location are read off the UI thread before the task starts.
                SharedPreferences sharedPreferences = getSharedPreferences("config",
                        MODE_PRIVATE);
                String username = sharedPreferences.getString("username", "");
                AppContext appContext = (AppContext) getApplication();
                String latitude = appContext.getLatitude();// 获取纬度
                String longitude = appContext.getLongitude();// 获取经度
                String province = appContext.getProvince();// 省份
                String city = appContext.getCity();// 城市
                String district = appContext.getDistrict();// 区县
                String address = appContext.getAddress();// 街区
                // Order is positional for doInBackground: user, amount, track, random, terminal,
                // "value" extra as TXNTYPE, payType as MEDIATYPE, location fields, POSTYPE as
                // TRATYP, RATE_TYPE.
                new SWPINGorderTask().execute(username, txamt, track, random, psamNo,
                        getIntent().getStringExtra("value"), payType, latitude, longitude, province, city, district,
                        address, POSTYPE, getIntent().getStringExtra("RATE_TYPE"));
            }
        }).start();
    }

    private void gotopay() {
        // pinkey is set only by the order response; without it, e.g. in balance query, an empty
        // key is passed on.
        if (pinkey != null && !"".equals(pinkey))
            pinkey = PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111",
                    pinkey).toUpperCase();
        else
            pinkey = "";
        // No component is set yet; the branches below pick the target class from omfig, type and
        // photonum.
        Intent intent = new Intent();
        Bundle bdl = new Bundle();
        bdl.putString("tratyp", POSTYPE);
        bdl.putString("TXAMT", txamt);//金额
        bdl.putString("trmmodno", psamNo);//序列号
        bdl.putString("PERIOD", "");
        bdl.putString("PAY_TYPE", payType);//磁条 01 芯片 02
        bdl.putString("ENCBATCH", encbatch);//批次号
        bdl.putString("PAYPWD", pwd);//密码
        bdl.putString("cardNo", cardNo1);//卡号
        bdl.putString("orderNo", ordernum);//订单号
        bdl.putString("ORD_ID", ordernum);
        bdl.putString("ZMKDEKEY", pinkey);//密钥
        bdl.putString("randomNum", random);//随机数
        bdl.putString("encTrackData", track);//二三磁道
        bdl.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));
        bdl.putString("DCdata", "");//55域
        bdl.putString("photoname", photoname);
        bdl.putString("photonum", photonum);
        // The IC sequence number is passed with a leading "0", e.g. "01" becomes "001"; on a
        // magstripe read icNumber is empty, so it becomes "0".
        bdl.putString("ICnumber", "0" + icNumber);
        bdl.putString("orderMoney", txamt);
        intent.putExtra("CardPayData", bdl);
        intent.putExtra("value", emvValue);
        // omfig comes only from the order response: "0" means no signature, "1" means the
        // signature screen. It is null in balance query, so only the branch below sets the target
        // there.
        if ("0".equals(omfig)) {
            if ("刷卡支付".equals(type)) {
                intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
                intent.putExtra("swipe_act_type", ACT_TYPE);
                // photonum "0" skips photo upload and goes straight to payment confirmation.
                if ("0".equals(photonum)) {
                    intent.setClass(BluetoothActivity.this, PayByCardConfirmActivity.class);
                } else {
                    intent.setClass(BluetoothActivity.this, UploadPhotoActivity.class);
                }

            }
        } else if ("1".equals(omfig)) {
            if ("刷卡支付".equals(type)) {
                intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
                intent.putExtra("swipe_act_type", ACT_TYPE);
                intent.setClass(BluetoothActivity.this, UploadSignActivity.class);
            }
        }
        if ("余额查询".equals(type)) {
            intent.putExtra("type", "余额查询");
            // The order bean must be in the launching intent under "orderInfo"; the card data is
            // attached to it for the balance query screen.
            OrderBean bean = (OrderBean) getIntent().getSerializableExtra("orderInfo");
            EmvCardInfo emvCardInfo = new EmvCardInfo();
            emvCardInfo.setCardNo(cardNo1);
            emvCardInfo.setDCdata("");
            emvCardInfo.setEncBatch(encbatch);
            emvCardInfo.setEncTrackRandom(random);
            emvCardInfo.setHolderName("");
            emvCardInfo.setICnumber("0" + icNumber);
            emvCardInfo.setMediaType(payType);
            emvCardInfo.setPayPwd(pwd);
            emvCardInfo.setPeriod("");
            emvCardInfo.setTrack(track);
            emvCardInfo.setTratyp(POSTYPE);
            emvCardInfo.setTrmmodno(psamNo);
            bean.setEmvCardInfo(emvCardInfo);
            intent.putExtra("orderInfo", bean);
            intent.setClass(BluetoothActivity.this, BalanceQueryActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Progress dialog owned by GetCardTask; created in onPreExecute and cancelled in
     * onPostExecute.
     */
    private ShowDialog pd;

    /**
     * 信用卡管理
     */
    class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot leave the lookup half-done.
            pd = new ShowDialog(BluetoothActivity.this);
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {// userName, track, random, tratyp, psamNo
            Map<String, Object> datamap = new HashMap<String, Object>();
            datamap.put("USRMP", params[0]);
            datamap.put("TracKInf", params[1]);
            datamap.put("RANDOM", params[2]);
            datamap.put("TRATYP", params[3]);
            datamap.put("TERMID", params[4]);
            // 磁道数据和随机数不写入日志
            L.print(params[0] + "  " + params[3] + "  " + params[4]);
            // Card lookup service "801001"; returns CARDNO and CRDENDTIME on success.
            return NetCommunicate.getData(URLUtil.getURL(BluetoothActivity.this, "801001"), datamap);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // Closed before the finishing/null check so the dialog is dismissed on every outcome.
            pd.cancel();
            if (!BluetoothActivity.this.isFinishing() && result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    cardNo1 = StringUtils.object2String(result.get("CARDNO"));
                    // An empty CARDNO on success leaves the user on this screen with no message.
                    if (!cardNo1.equals("")) {
                        Intent intent = new Intent(BluetoothActivity.this, AddBlueCard.class);
                        intent.putExtra("cardNo", cardNo1);
                        intent.putExtra("expiryDate", StringUtils.object2String(result.get("CRDENDTIME")));
                        intent.putExtra("POSTYPE", getIntent().getStringExtra("POSTYPE"));
                        intent.putExtra("a", "a");
                        startActivity(intent);
                        finish();
                    }
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));

                } else if ("099999".equals(result.get("RSPCOD"))) {
                    // "099999" opens the add-card screen with cardNo "NO" and the server message
                    // passed as expiryDate; this screen is not finished.
                    Intent intent = new Intent(BluetoothActivity.this, AddBlueCard.class);
                    intent.putExtra("cardNo", "NO");
                    intent.putExtra("expiryDate", StringUtils.object2String(result.get("RSPMSG").toString()));
                    startActivity(intent);
                } else {
                    toast(BluetoothActivity.this, result.get("RSPMSG").toString());
                }
            }
            super.onPostExecute(result);
        }
    }

    private void getcard() {
        String userName = ((AppContext) getApplication()).getUserMobileNumber();
        // Same positional order as GetCardTask.doInBackground: user, track, random, tratyp,
        // terminal.
        new GetCardTask().execute(userName, track, random, POSTYPE, psamNo);
    }

    /**
     * The card fields below are filled by handler message 2 from the reader's output and read by
     * getcard, getorderid and gotopay.
     */
    private String psamNo;
    private String pwd;
    private String random;
    private String track;
    private String payType;
    private String encbatch;
    private String ordernum;
    private String txamt;
    private String emvValue;
    /**
     * ordernum, cardNo1, FKFLG, pinkey, omfig, photonum and photoname come from SWPINGorderTask;
     * cardNo1 is also set by GetCardTask.
     */
    private String FKFLG, pinkey, omfig, photonum, photoname, cardNo, cardNo1,icNumber;

    private AishuaBlueToothUtil commandtest;
    private TextView tvMessage;
    private String intentMsg;
    private String userName;

    @Override
    protected void onStop() {
        // Runs whenever the activity leaves the screen, before onDestroy's own stop and close
        // calls.
        commandtest.release();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The null check and the nulling that follows make a repeated teardown a no-op for the
        // reader.
        if (null != commandtest) {
            commandtest.stopCSwiper();
            commandtest.stopSearchDevices();
            commandtest.closeDevice();
            commandtest = null;
        }
        // Resetting the loop flags makes any worker thread still in its loop skip its reader call.
        thrun = false;
        intest = false;
        testtime = 0;
        super.onDestroy();
    }

    /**
     * Loop bound and index shared by both reader threads and onKeyDown; 1 while a read is pending,
     * 0 to cancel.
     */
    int testtime;
    int time;
    private boolean instopthread;
    /**
     * Handler message codes; 1, 2 and 5 are used as bare numbers elsewhere in this class.
     */
    private static final int FAIL_CONNECT=4;
    private static final int CONNECTED=3;
    private static final int SHOW_MSG=0;

}
