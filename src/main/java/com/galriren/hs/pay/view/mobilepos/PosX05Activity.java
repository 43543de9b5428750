/*
 * Connects to a Bluetooth card reader, runs one reader command on it, then hands the result to the
 * next screen, chosen by the order type in the incoming OrderBean. A button click either reopens
 * the address saved in the "config" preferences or starts a device search and shows a picker
 * dialog. connectBluetooth opens the device on a worker thread, saves the address on success, and
 * starts either the KSN read (for binding) or a card swipe. Reader events reach
 * ITCommunicationCallBack and are forwarded as numbered messages to updateUI. That handler updates
 * the hint text or starts BoundMobilePos, a card lookup through GetCardTask, or the balance query.
 * The fields msg and thrun are written both by worker threads and by UI callbacks.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.BluetoothAdapterList;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.AddBlueCard;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.bank.BalanceQueryActivity;
import com.itron.android.bluetooth.DeviceInfo;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.itron.protol.android.CommunicationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Blue 蓝牙刷卡I21连接
 */
public class PosX05Activity extends BaseActivity implements View.OnClickListener, DeviceSearchListener {
    /**
     * Created only in showDialog and bound to list. Before the dialog has been shown it is null,
     * so every notify call checks it first.
     */
    private BluetoothAdapterList adapter;
    /**
     * Kept index-aligned with list, so a tap at position N in the dialog opens the DeviceInfo at
     * the same index.
     */
    private List<DeviceInfo> listDeviceInfo = new ArrayList<>();
    /**
     * Created in onCreate with its own callback instance. onDestroy nulls it, and the null checks
     * in onStop and onKeyDown depend on that.
     */
    private BLEF2FCmdTest commandtest;

    private TextView tvLockBluetooth;
    private TextView tvConnectBluetooth;
    /**
     * An empty string means no reader has been remembered, so a click shows the picker instead of
     * connecting directly.
     */
    private String address;
    private String bluetoothName;
    TextView tvHintMessage;
    /**
     * 0 means idle and lets a click start a search. A started search or a successful connect sets
     * it to 1; discoverComplete or a failed connect set it back to 0.
     */
    private int msg = 0;
    ITCommunicationCallBack cccallback = new ITCommunicationCallBack();
    Button btnSearch;
    /**
     * Read from the intent in onCreate and used without a null check, so this screen needs an
     * "orderInfo" extra. Its order type selects both the title and the follow-up action.
     */
    private OrderBean orderInfo;
    private String paytype;

    private String trmmodno;
    private String pinkey;
    private String ordernum;
    private String omfig;
    private String period;
    private String random;
    private String photoname;
    private String photonum;
    private String FKFLG;
    private String intentMsg;

    private String cardNo1;
    private String ic55DataStr;
    private String emvValue;
    private String encTracks;
    private String icNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_without_btn);
        ITCommunicationCallBack itCommunicationCallBack = new ITCommunicationCallBack();
        commandtest = new BLEF2FCmdTest(PosX05Activity.this, itCommunicationCallBack, true);
        tvHintMessage = (TextView) findViewById(R.id.pbbt_tv_msg);
        ((TextView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSearch = (Button) findViewById(R.id.btn_connect_bluetooth);
        btnSearch.setOnClickListener(this);

        orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
        if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
            ((TextView) findViewById(R.id.title)).setText("绑定刷卡器");
        } else {
            ((TextView) findViewById(R.id.title)).setText("刷卡");
        }
        tvLockBluetooth = (TextView) findViewById(R.id.bluetooth_name);
        tvConnectBluetooth = (TextView) findViewById(R.id.bluetooth_name_now);
        // The same "config" file stores the last successful reader and the login username that
        // GetCard reads later.
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        address = sharedPreferences.getString("BluetoothAddress", "");
        bluetoothName = sharedPreferences.getString("BluetoothName", "");
        tvLockBluetooth.setText(bluetoothName);
    }

    private void showDialog() {
        View dialogView = PopupWindowUtils.setPopupWindow(this, 300, 230);
        // The adapter shows the name/address maps in list, while taps are resolved through
        // listDeviceInfo at the same index.
        adapter = new BluetoothAdapterList(list, this);
        adapter.setOnItemClick(new BluetoothAdapterList.ItemOnClickRCL() {
            @Override
            public void itemOnClick(View view, int position) {
                DeviceInfo deviceInfo = listDeviceInfo.get(position);
                connectBluetooth(deviceInfo.name, deviceInfo.identifier);
                PopupWindowUtils.dismiss();
            }
        });
        RecyclerView rcl = (RecyclerView) dialogView.findViewById(R.id.bbtd_rcl);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcl.setLayoutManager(manager);
        rcl.setAdapter(adapter);
        dialogView.findViewById(R.id.bbtd_btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stops the running search but does not reset msg; that happens when
                // discoverComplete is called.
                commandtest.stopSearchDevices();
                PopupWindowUtils.dismiss();
            }
        });
        PopupWindowUtils.show(getWindow().getDecorView(), 0, 0);
    }

    /**
     * openDevice is called on a new thread, so the UI work after it is posted to updateUI as
     * messages 4 and 5.
     */
    private void connectBluetooth(final String bluetoothName, final String address) {
        new Thread() {
            public void run() {
                int ret = commandtest.openDevice(address);

                if (updateUI != null) {
                    if (ret == 0) {
                        // The reader is saved only after openDevice returns 0, so the next click
                        // reconnects to it without a search.
                        SharedPreferences.Editor editor = getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                        editor.putString("BluetoothAddress", address);
                        editor.putString("BluetoothName", bluetoothName);
                        editor.commit();
                        PosX05Activity.this.address = address;
                        PosX05Activity.this.bluetoothName = bluetoothName;
                        updateUI.sendMessage(updateUI.obtainMessage(4, "设备连接成功"));
                        msg = 1;
                        // Binding reads the reader's KSN. "账户充值" and every other order type go to
                        // the swipe, so the two branches after this one do the same thing.
                        if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
                            boundMPos();
                            L.i("I21BluetoothActivity", "绑定刷卡器");
                        } else if ("账户充值".equals(orderInfo.getOrderType())) {
                            recharge();
                            L.i("I21BluetoothActivity", "账户充值");
                        } else {
                            recharge();
                        }
                    } else {
                        updateUI.sendMessage(updateUI.obtainMessage(5, "设备连接失败" + ret));
                        msg = 0;
                        // Only a return of -1 clears the saved address, which forces the next
                        // click to search and show the picker. Other failure codes keep the saved
                        // reader.
                        if (ret == -1) {
                            SharedPreferences.Editor editor = getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                            editor.putString("BluetoothAddress", "");
                            editor.putString("BluetoothName", "");
                            editor.commit();
                            PosX05Activity.this.address = "";
                        }
                    }
                }
            }
        }.start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect_bluetooth:
                // A click while msg is 1 (searching or connected) is ignored.
                if (msg == 0) {
                    toast(PosX05Activity.this, "正在搜索设备");
                    msg = 1;
                    list.clear();
                    listDeviceInfo.clear();
                    // the adapter only exists once the device list dialog has been shown
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // The search starts even when a saved address is reconnected directly below,
                    // so discoverComplete still runs later and re-enables the button.
                    commandtest.searchDevices(PosX05Activity.this);
                    btnSearch.setEnabled(false);
                    btnSearch.setBackgroundResource(R.drawable.bg_rect_corner_gray);
                    if (address != null && !"".equals(address)) {
                        connectBluetooth(bluetoothName, address);
                    } else {
                        showDialog();
                    }
                }
                break;
        }
    }

    /**
     * Called when the search ends, and the only place that re-enables the search button.
     */
    @Override
    public void discoverComplete() {
        tvHintMessage.setText("搜索结束");
        msg = 0;
        btnSearch.setEnabled(true);
        btnSearch.setBackgroundResource(R.drawable.new_btn_next_bg);
    }

    @Override
    public void discoverOneDevice(DeviceInfo deviceInfo) {
        // A device is added only while list is empty, so the picker holds at most the first device
        // found. The map and the DeviceInfo are appended together to keep both lists aligned.
        if (list.size() == 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", deviceInfo.name);
            map.put("address", deviceInfo.identifier);
            list.add(map);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            listDeviceInfo.add(deviceInfo);
        }
    }

    /**
     * Every callback posts to updateUI. Prompts and errors become message 1 (hint text), and
     * reader data parsed in onShowMessage becomes message 2 or 3.
     */
    class ITCommunicationCallBack implements CommunicationListener {
        @Override
        public void onError(int errCode, String message) {
            L.v("onError code:" + errCode + "msg" + message);
            updateUI.sendMessage(updateUI.obtainMessage(1, "刷卡失败"));

        }

        @Override
        public void onTimeout() {
            updateUI.sendMessage(updateUI.obtainMessage(1, "onTimeout"));
        }

        @Override
        public void onWaitingcard() {
            updateUI.sendMessage(updateUI.obtainMessage(1, "请刷卡或者插卡"));
        }

        @Override
        public void onWaitingOper() {
            updateUI.sendMessage(updateUI.obtainMessage(1, "请刷卡"));
        }

        @Override
        public void onICWaitingOper() {
            updateUI.sendMessage(updateUI.obtainMessage(1, "检测到IC卡,请勿拔卡"));
        }

        @Override
        public void onWaitingPin() {
            updateUI.sendMessage(updateUI.obtainMessage(1, "请输入密码"));
        }

        @Override
        public void onShowMessage(String showMsg) {
            // A new EmvCardInfo is created for every data message, so nothing carries over from an
            // earlier read. Hint messages leave it as it is.
            if (showMsg.contains(",")) {
                emvCard = new EmvCardInfo();
                String msg_s[] = showMsg.split(",");
                // Two comma-separated fields are a binding reply: the terminal id is the second
                // field and message 2 opens BoundMobilePos.
                if (msg_s.length == 2) {
                    emvCard.setTrmmodno(msg_s[1]);
                    updateUI.sendMessage(updateUI.obtainMessage(2, ""));
                } else if (msg_s.length > 2) {
                    // Three or more fields are card data in the order terminal id, random, track.
                    // Media type stays "01" for exactly three fields; for example "T,R,K" gives
                    // media "01" and no batch.
                    emvCard.setTrmmodno(msg_s[0]);
                    emvCard.setEncTrackRandom(msg_s[1]);
                    emvCard.setTrack(msg_s[2]);
                    emvCard.setMediaType("01");
                    // A fourth field holds the batch value and switches media type to "02". A
                    // fifth holds the IC number; for example "T,R,K,B,12" gives batch "B", IC
                    // number "012", media "02".
                    if (msg_s.length > 3) {
                        emvCard.setEncBatch(msg_s[3]);
                        if (msg_s.length > 4) {
                            emvCard.setICnumber(msg_s[4]);
                            // Only one "0" is added, so "12" becomes "012" but "5" becomes "05"
                            // and a four-character value gains a fifth character.
                            if (emvCard.getICnumber().length() != 3) {
                                emvCard.setICnumber("0" + emvCard.getICnumber());
                            }
                        }
                        emvCard.setMediaType("02");
                    }
                    // Message 3 is handled on the UI thread, where the order type decides between
                    // a card lookup and the balance query.
                    updateUI.sendMessage(updateUI.obtainMessage(3, ""));
                }
            } else {
                // Text without a comma is treated as a prompt and shown as it is.
                updateUI.sendMessage(updateUI.obtainMessage(1, showMsg));
            }
        }
    }

    /**
     * Guards recharge and boundMPos so that only one reader thread runs at a time. Back-key
     * presses clear it to stop a running loop.
     */
    private boolean thrun = false;
    /**
     * Loop counter shared by both reader threads. It is reset to 0 at the start of each run.
     */
    int time;
    boolean intest = false;
    /**
     * Number of reader commands per run. Both starters set it to 1, and the back key sets it to 0
     * so the loop exits.
     */
    int testtime;

/*----------**************************** 蓝牙刷卡器充值************************************-*/
    private void recharge() {
        if (!thrun) {
            thrun = true;
            // With testtime 1 the loop issues the swipe command once. A back press before the
            // sleep ends clears thrun and skips it.
            testtime = 1;
            new Thread() {
                public void run() {
                    time = 0;
                    while (time < testtime) {
                        if (thrun) {
                            try {
                                // Waits half a second before clearing the hint and starting the
                                // swipe.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            updateUI.sendMessage(updateUI.obtainMessage(1, ""));
                            intest = true;
                            // Blocks this worker thread while the reader works. Results come back
                            // through ITCommunicationCallBack.
                            commandtest.statEmvSwiperI21("1");
                            intest = false;
                        }
                        ++time;
                    }
                    // Reset only after the loop ends, so a second call while a swipe is pending
                    // gets the toast below.
                    thrun = false;
                }
            }.start();
        } else {
            toast(PosX05Activity.this, "线程已经启动");
        }
    }

/*----------**************************** 蓝牙刷卡器绑定************************************-*/

    private void boundMPos() {
        if (!thrun) {
            thrun = true;
            testtime = 1;
            new Thread() {
                public void run() {
                    time = 0;
                    while (time < testtime) {
                        if (thrun) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            updateUI.sendMessage(updateUI.obtainMessage(1, ""));
                            intest = true;
                            // KSN read used for binding. Its two-field reply makes onShowMessage
                            // post message 2.
                            commandtest.getKsnI21();
                            intest = false;
                        }
                        ++time;
                    }
                    thrun = false;
                }
            }.start();
        } else {
            // Unlike recharge, a repeated call is reported in the hint text rather than in a
            // toast.
            updateUI.sendMessage(updateUI.obtainMessage(1, "线程已经启动"));
        }
    }

    /**
     * The array order here must match the indexes read in GetCardTask.doInBackground: username,
     * track, random, transaction type, terminal id.
     */
    private void GetCard(String track, String random, String tratyp, String termId) {
        String username = getSharedPreferences("config", Context.MODE_PRIVATE).getString("username", "");
        new GetCardTask().execute(new String[]{username, track, random, tratyp, termId});
    }

    /*-------------------*************更新界面数据***********------------------*/
    public Handler updateUI = new Handler() {
        // Message codes: 1 sets the hint, 2 opens binding, 3 continues with card data, 4 marks
        // connected, 5 marks failed.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                tvHintMessage.setText("" + msg.obj);
            } else if (msg.what == 2) {
                Context c = PosX05Activity.this;
                Intent in = new Intent(c, BoundMobilePos.class);

                // Uses emvCard as set by the most recent two-field message from onShowMessage.
                in.putExtra("TRMMODNO", emvCard.getTrmmodno());
                in.putExtra("POSTYPE", "03");
                startActivity(in);
                finish();
            } else if (msg.what == 3) {
                // Only "添加信用卡" and "账户余额查询" act on card data. For other order types, message 3
                // does nothing.
                if ("添加信用卡".equals(orderInfo.getOrderType())) {
                    GetCard(emvCard.getTrack(), emvCard.getEncTrackRandom(), "03", emvCard.getTrmmodno());
                } else if ("账户余额查询".equals(orderInfo.getOrderType())) {
                    accountQuery();
                }
            } else if (msg.what == 4) {
                tvHintMessage.setText("" + msg.obj);
                // Uses the field bluetoothName, which the connecting thread set just before
                // sending message 4.
                tvConnectBluetooth.setText(bluetoothName);
                tvHintMessage.setBackgroundResource(R.drawable.blue_tooth_conntected);
            } else if (msg.what == 5) {
                tvHintMessage.setText("" + msg.obj);
                tvHintMessage.setBackgroundResource(R.drawable.blue_tooth_connect_f);
            }
        }
    };

    @Override
    protected void onStop() {
        // The reader is released whenever the screen stops; full shutdown waits for onDestroy.
        if (commandtest != null) {
            commandtest.release();
        }
        L.i("I21BluetoothActivity", "onstop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        L.i("I21Blue", "onDestroy");
        // Stops the swipe and the search before closing the device, then drops the reference so
        // later null checks skip it.
        if (commandtest != null) {
            commandtest.stopCSwiper();
            commandtest.stopSearchDevices();
            commandtest.closeDevice();
            commandtest = null;
        }
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back stops any pending reader loop by clearing thrun and zeroing testtime, then goes on
        // with the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (commandtest != null) {
                thrun = false;
            }
            intest = false;
            testtime = 0;
        }
        return super.onKeyDown(keyCode, event);
    }

    class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... arg) {
            // Request keys are filled from the GetCard array by position.
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("USRMP", arg[0]);
            m.put("TracKInf", arg[1]);
            m.put("RANDOM", arg[2]);
            m.put("TRATYP", arg[3]);
            m.put("TERMID", arg[4]);
            L.print(arg[3] + "  " + arg[4]);
            // Runs on the background thread. A null result is skipped in onPostExecute.
            return NetCommunicate.getData(URLUtil.getURL(PosX05Activity.this, "801001"), m);

        }

        @Override
        protected void onPostExecute(Map<String, Object> m) {
            // Results are dropped once the screen is finishing.
            if (!PosX05Activity.this.isFinishing() && m != null) {
                // "000000" with a non-empty CARDNO opens AddBlueCard, but only when the intent
                // carried "addcard" as the "addcard" extra.
                if ("000000".equals(m.get("RSPCOD"))) {

                    cardNo1 = StringUtils.object2String(m.get("CARDNO"));
                    if (!cardNo1.equals("")) {
                        if ("addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))) {
                            Context c = PosX05Activity.this;
                            Intent in = new Intent(c, AddBlueCard.class);
                            in.putExtra("cardNo", cardNo1);
                            in.putExtra("POSTYPE", "03");
                            in.putExtra("expiryDate", StringUtils.object2String(m.get("CRDENDTIME")));
                            in.putExtra("a", "a");
                            startActivity(in);
                            finish();
                        }

                    }


                } else if ("099990".equals(m.get("RSPCOD"))) {
                    // "099990" is passed to checkLogin along with the server message.
                    checkLogin(StringUtils.object2String(m.get("RSPMSG").toString()));
                } else if ("099999".equals(m.get("RSPCOD"))) {
                    // "099999" also opens AddBlueCard, with "NO" as the card number and the server
                    // message as the expiry date. This screen stays open.
                    if ("addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))) {
                        Context c = PosX05Activity.this;
                        Intent in = new Intent(c, AddBlueCard.class);
                        in.putExtra("cardNo", "NO");
                        in.putExtra("POSTYPE", "03");
                        in.putExtra("expiryDate", StringUtils.object2String(m.get("RSPMSG").toString()));
                        startActivity(in);
                    }

                } else {
                    // Any other response code is shown to the user as a toast of RSPMSG.
                    toast(PosX05Activity.this, m.get("RSPMSG").toString());

                }
            }
            super.onPostExecute(m);
        }
    }

    // 账户余额查询
    private void accountQuery() {
        // Attaches the parsed card, marked with transaction type "03", to the order and passes the
        // order on to the balance screen.
        Intent in = new Intent(this, BalanceQueryActivity.class);
        emvCard.setTratyp("03");
        orderInfo.setEmvCardInfo(emvCard);
        in.putExtra("orderInfo", orderInfo);
        startActivity(in);
        finish();
    }


    /**
     * Replaced on every comma-separated reader message and read later by updateUI. It stays null
     * until the first data message arrives.
     */
    private EmvCardInfo emvCard;

    /**
     * Backing data for the picker adapter: one map per device, with "name" and "address" keys.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private HashMap<String, String> map = new HashMap<String, String>();

    /**
     * Left empty, so a dropped connection changes neither msg nor the UI.
     */
    @Override
    public void disConnected() {

    }


}
