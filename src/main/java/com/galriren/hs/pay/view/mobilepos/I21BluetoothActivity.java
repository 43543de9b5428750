/*
 * Drives one Bluetooth card-reader session. The user taps the button: an address already connected
 * in this activity is reused, otherwise a popup lists devices found by discovery, and choosing one
 * opens the connection on a worker thread. After a successful connect the order type decides what
 * the reader is asked for: its identifier for binding, or a card read for payment and recharge.
 * Reader replies arrive through ITCommunicationCallBack, which parses them into the shared map and
 * posts codes to the updateUI handler. Code 2 hands off to the binding screen, and code 3 places
 * an order with SWPINGorderTask, whose reply picks the next screen. The fields msg and thrun are
 * busy flags that block repeat searches and repeat reader jobs.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.BluetoothAdapterList;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.service.PayByCardConfirmActivity;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PinUtils;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.activitys.UploadPhotoActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.itron.android.bluetooth.DeviceInfo;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.itron.protol.android.CommunicationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DeviceSearchListener so that discovery results come straight back to this activity
 * and fill the popup list.
 */
public class I21BluetoothActivity extends BaseActivity implements View.OnClickListener, DeviceSearchListener {
    /**
     * Set when a reader job thread (recharge or boundMPos) starts, and cleared when its loop ends
     * or Back is pressed. A second start while it is true is refused.
     */
    private boolean thrun = false;
    Button btnSearch;    //搜索蓝牙按钮
    TextView tvHintMessage; // 显示消息
    private TextView tvLockBluetooth;    //上次锁定的蓝牙设备名字
    private TextView tvConnectBluetooth;    //正在连接的蓝牙设备名字
    private BluetoothAdapterList adapter;
    /**
     * Holds the fields that onShowMessage parses from the reader's comma-separated reply. updateUI
     * codes 2 and 3 read them back on the main thread.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Kept in step with listDeviceInfo: row i here is what the popup shows, and element i there is
     * the device used when row i is tapped. Both are cleared together and appended together.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<>();
    private List<DeviceInfo> listDeviceInfo = new ArrayList<>();
    private String address;//当前连接蓝牙设备地址
    private String bluetoothName;//当前连接蓝牙设备的名称
    /**
     * Set back to 0 when discovery ends, when a connect fails, or when the order call gets no
     * reply.
     */
    private int msg = 0; //标志是否忙碌，0 表示空闲，1表示正在搜索或连接
    private String trmmodno;
    private String encTracks;
    private String random;
    private String period;
    private String icNumber;
    /**
     * Loop counter and limit for the reader job threads. testtime is set to 1 so each job runs one
     * pass, and Back sets it to 0.
     */
    int time;
    int testtime;
    private String pinkey;
    private String ordernum;
    private String cardNo1;
    private String FKFLG;
    private String ic55DataStr;
    private OrderBean orderInfo;
    private String paytype;
    private String photonum;//是否上传照片
    private String photoname; //照片地址
    private String omfig;//是否免签
    private String ACT_RECODE_ID;
    private String intentMsg;
    private String ACT_TYPE;
    private String emvValue;
    private BLEF2FCmdTest commandtest;
    /**
     * True only while a job thread is inside a reader command; Back also clears it.
     */
    boolean intest = false;
    ITCommunicationCallBack cccallback = new ITCommunicationCallBack();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bluetooth_without_btn);

        // Both extras are passed on unchanged to the payment screen in gopay.
        ACT_RECODE_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
        ACT_TYPE = getIntent().getStringExtra("swipe_act_type");

        // This callback receives the reader replies for the whole session. commandtest is built
        // once here and reused for search, connect and every card command.
        ITCommunicationCallBack cb = new ITCommunicationCallBack();
        commandtest = new BLEF2FCmdTest(this, cb, true);
        tvHintMessage = (TextView) findViewById(R.id.pbbt_tv_msg);
        tvHintMessage.setText("请连接设备");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSearch = (Button) findViewById(R.id.btn_connect_bluetooth);
        btnSearch.setOnClickListener(this);

        // orderInfo must be in the launching intent. Its order type sets the title here and later
        // chooses the command sent after connecting.
        orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
        if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
            ((TextView) findViewById(R.id.title)).setText("绑定刷卡器");
        } else {
            ((TextView) findViewById(R.id.title)).setText("刷卡");
        }

        tvLockBluetooth = (TextView) findViewById(R.id.bluetooth_name);
        tvConnectBluetooth = (TextView) findViewById(R.id.bluetooth_name_now);

        // bluetoothName is still null at this point; it is only set after a successful connect.
        tvLockBluetooth.setText(bluetoothName);
    }

    //显示蓝牙设备列表
    private void showDialog() {

        // Builds the device-list popup over the shared list. A tap on a row connects to the
        // listDeviceInfo entry at the same position, which depends on both lists being appended in
        // step.
        View contentView = PopupWindowUtils.setPopupWindow(this, 300, 230);
        adapter = new BluetoothAdapterList(list, this);
        adapter.setOnItemClick(new BluetoothAdapterList.ItemOnClickRCL() {
            @Override
            public void itemOnClick(View v, int position) {
                DeviceInfo deviceInfo = listDeviceInfo.get(position);
                connectBluetooth(deviceInfo.name, deviceInfo.identifier);
                PopupWindowUtils.dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.bbtd_rcl);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        contentView.findViewById(R.id.bbtd_btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discovery is stopped before the popup closes, so no further rows are added to
                // the hidden list.
                commandtest.stopSearchDevices();
                PopupWindowUtils.dismiss();
            }
        });
        PopupWindowUtils.show(getWindow().getDecorView(), 0, 0);
    }

    /**
     * Opens the reader on a new thread so the blocking open does not stall the UI, and sends every
     * widget update through updateUI. On success the name and address are saved to the config
     * preferences and kept in fields. The order type then picks the next command: 绑定刷卡器 runs
     * boundMPos, and every other type runs recharge. On failure code 5 is posted and the busy flag
     * is cleared. Only a result of -1 also erases the saved device, so the next tap opens the
     * device picker again.
     */
    private void connectBluetooth(final String name, final String address) {

        new Thread() {
            @Override
            public void run() {
                //连接蓝牙设备，得到结果value  0是成功
                int value = commandtest.openDevice(address);
                //发送消息更新连接结果
                if (updateUI != null)
                    if (value == 0) {
                        SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
                        editor.putString("BluetoothAddress", address);
                        editor.putString("BluetoothName", name);
                        editor.commit();
                        I21BluetoothActivity.this.address = address;
                        I21BluetoothActivity.this.bluetoothName = name;
                        updateUI.sendMessage(updateUI.obtainMessage(4, "设备连接成功"));
                        // msg stays 1 after a connect, so the search button stays locked while the
                        // card job and the order run.
                        msg = 1;
                        if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
                            boundMPos();
                            L.i("I21BluetoothActivity", "绑定刷卡器");
                        } else if ("账户充值".equals(orderInfo.getOrderType())) {
                            recharge();
                            L.i("I21BluetoothActivity", "账户充值");
                        } else {
                            recharge();//刷卡
                        }

                    } else {
                        updateUI.sendMessage(updateUI.obtainMessage(5, "设备连接失败" + value));
                        msg = 0;
                        if (value == -1) {
                            //连接蓝牙设备失败，清除保存的设备
                            SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
                            editor.putString("BluetoothAddress", "");
                            editor.putString("BluetoothName", "");
                            editor.commit();
                            I21BluetoothActivity.this.address = "";
                        }
                    }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect_bluetooth:
                // Ignored while busy, so a second tap during a search or connect does nothing.
                if (msg != 0) {
                    return;
                }
                toast(this, "正在搜索设备");
                msg = 1;
                // Rows from an earlier search are dropped before a new discovery starts.
                list.clear();
                listDeviceInfo.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Discovery starts in both branches below. When an address is known, the reconnect
                // runs while the search is going on.
                commandtest.searchDevices(this);

                btnSearch.setEnabled(false);

                btnSearch.setBackgroundResource(R.drawable.bg_rect_corner_gray);

                // With no connected address yet, the picker is shown and the code waits for a row
                // tap. Otherwise it reconnects straight to the last device.
                if (address == null || "".equals(address)) {

                    showDialog();

                } else {

                    connectBluetooth(bluetoothName, address);

                }
                break;
        }
    }

    @Override
    public void discoverComplete() {
        tvHintMessage.setText("搜索结束");

        msg = 0;

        btnSearch.setEnabled(true);

        btnSearch.setBackgroundResource(R.drawable.new_btn_next_bg);
    }

    @Override
    public void disConnected() {
    }

    @Override
    public void discoverOneDevice(DeviceInfo deviceInfo) {
        // Appends at the same index in list (the display row) and in listDeviceInfo (the connect
        // target), so a tapped position maps back to its device.
        HashMap<String, Object> map = new HashMap<>();
        //name是蓝牙设备的名称,address是蓝牙设备的地址
        map.put("name", deviceInfo.name);
        map.put("address", deviceInfo.identifier);
        list.add(map);
        listDeviceInfo.add(deviceInfo);
        adapter.notifyDataSetChanged();
    }

    /**
     * 充值
     */
    private void recharge() {

        // thrun allows only one reader job at a time. A call made while a job runs shows a toast
        // and returns.
        if (!thrun) {
            thrun = true;
        } else {
            toast(this, "线程已经启动");
            return;
        }
        // With testtime 1 the loop body runs once: wait 500 ms, clear the hint text through code
        // 1, then ask the reader to start a read. The result arrives through
        // ITCommunicationCallBack, not as the return of this call.
        testtime = 1;
        new Thread() {
            public void run() {

                time = 0;
                while (time < testtime) {

                    // thrun is checked on each pass, so Back, which clears it, skips any command
                    // not yet sent.
                    if (thrun) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        updateUI.sendMessage(updateUI.obtainMessage(1, ""));
                        //循环测试开关
                        intest = true;

                        commandtest.statEmvSwiperI21("1");
                        intest = false;
                    }
                    time++;
                }
                // Cleared at the end so that a later job can start.
                thrun = false;
            }
        }.start();
    }

    /**
     * 绑定刷卡器
     */
    private void boundMPos() {

        // Same single-pass worker as recharge, but it asks the reader for its identifier. The
        // reply comes back in onShowMessage as a two-field string, which posts code 2. A repeated
        // call puts the notice in the hint text instead of a toast.
        if (!thrun) {
            thrun = true;
        } else {
            updateUI.sendMessage(updateUI.obtainMessage(1, "线程已经启动"));
            return;
        }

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
                        //循环测试开关
                        intest = true;

                        commandtest.getKsnI21();
                        intest = false;
                    }
                    time++;
                }
                thrun = false;
            }
        }.start();
    }

    /**
     * 下单
     */
    private void getorder() {
        // Runs from updateUI code 3 once the card data is in the fields. It marks the activity
        // busy, then on a new thread reads the saved username and the location from AppContext and
        // starts SWPINGorderTask.
        tvHintMessage.setText("请稍候");
        msg = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {

                SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
                String username = config.getString("username", "");
                AppContext appContext = (AppContext) getApplication();
                String latitude = appContext.getLatitude();
                String longitude = appContext.getLongitude();
                String province = appContext.getProvince();
                String city = appContext.getCity();
                String district = appContext.getDistrict();
                String address = appContext.getAddress();
                // Non-empty IC data means a chip read, which gives 02. A swipe leaves it empty,
                // which gives 01.
                if (ic55DataStr != null && !"".equals(ic55DataStr)) {
                    paytype = "02";
                } else {
                    paytype = "01";
                }

                SWPINGorderTask passwordTask = new SWPINGorderTask();
                // The argument order must match the params indices in doInBackground: 0 username,
                // 1 amount, 2 tracks, 3 random, 4 terminal id, 5 value extra, 6 media type, 7 to
                // 12 location, 13 trade type, 14 rate type.
                passwordTask.execute(username, orderInfo.getAmountSum(), encTracks, random, trmmodno,
                        getIntent().getStringExtra("value"), paytype, latitude, longitude, province, city, district, address, "03",
                        getIntent().getStringExtra("RATE_TYPE"));

            }
        }).start();
    }

    class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // Copies the positional params into named request fields. POSPAY_TYPE is read from the
            // launching intent through StringUtils.object2String.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", params[0]); //当前登录名称
            map.put("TXAMT", params[1]); //交易金额
            map.put("TracKInf", params[2]); //加密磁道信息
            map.put("RANDOM", params[3]); //随机数
            map.put("TERMID", params[4]); //移动终端识别码
            map.put("TXNTYPE", params[5]);
            map.put("MEDIATYPE", params[6]); //交易介质01磁条卡 02 IC卡
            map.put("LATITUDE", params[7]); //纬度
            map.put("LONGITUDE", params[8]); //经度
            map.put("PROVINCE", params[9]); //省
            map.put("CITY", params[10]); //市
            map.put("DISTRICT", params[11]); //区
            map.put("FULLADDRESS", params[12]); //地址
            map.put("TRATYP", params[13]); //交易类型 03：刷卡
            map.put("RATE_TYPE", params[14]); //费率类型

            map.put("POSPAY_TYPE", StringUtils.object2String(getIntent().getStringExtra("pospaytype")));

            String url = URLUtil.getURL(I21BluetoothActivity.this, "8005512");
            // Runs on the AsyncTask worker. A null result is handled as a failed order in
            // onPostExecute.
            return NetCommunicate.getData(url, map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> data) {
            // All handling is skipped if the activity is already closing, so no screen is started
            // from a finished activity.
            if (!isFinishing()) {
                if (data != null) {
                    // 000000 is the success code, and FKFLG then picks the next step. 1 opens
                    // AccountRechargeActivity with the card and track data and two choices. 2 and
                    // 3 open it with only a confirm button. 4 continues to gopay.
                    if ("000000".equals(data.get("RSPCOD"))) {
                        ordernum = StringUtils.object2String(data.get("ORD_ID"));
                        L.print("订单号" + ordernum);
                        cardNo1 = StringUtils.object2String(data.get("ACCOUNT"));
                        FKFLG = StringUtils.object2String(data.get("FKFLG"));
                        photonum = StringUtils.object2String(data.get("PHOTO_NUM"));
                        photoname = StringUtils.object2String(data.get("PHOTO_NAME"));
                        // This local msg is the reply text passed to the next screen, not the
                        // busy-flag field.
                        String msg = StringUtils.object2String(data.get("RSPMSG"));
                        pinkey = StringUtils.object2String(data.get("PINKEY"));
                        omfig = StringUtils.object2String(data.get("QMFLG"));
                        if ("1".equals(FKFLG)) {
                            Intent intent = new Intent(I21BluetoothActivity.this, AccountRechargeActivity.class);
                            intent.putExtra("card", "card");
                            intent.putExtra("msg", "" + msg);
                            intent.putExtra("bank", cardNo1);
                            intent.putExtra("TracKInf", encTracks);
                            intent.putExtra("RANDOM", random);
                            intent.putExtra("TRATYP", "03");
                            intent.putExtra("TERMID", trmmodno);
                            intent.putExtra("lift", "现在添加");
                            intent.putExtra("right", "以后再说");
                            intent.putExtra("code", FKFLG);
                            startActivity(intent);
                            finish();

                        } else if ("2".equals(FKFLG)) {
                            Intent intent = new Intent(I21BluetoothActivity.this, AccountRechargeActivity.class);
                            intent.putExtra("card", "card");
                            intent.putExtra("msg", "" + msg);
                            intent.putExtra("lift", "确定");
                            intent.putExtra("right", "");
                            intent.putExtra("code", FKFLG);
                            startActivity(intent);
                            finish();
                        } else if ("3".equals(FKFLG)) {
                            Intent intent = new Intent(I21BluetoothActivity.this, AccountRechargeActivity.class);
                            intent.putExtra("card", "card");
                            intent.putExtra("msg", "" + msg);
                            intent.putExtra("lift", "确定");
                            intent.putExtra("right", "");
                            intent.putExtra("code", FKFLG);
                            startActivity(intent);
                            finish();
                        } else if ("4".equals(FKFLG)) {
                            gopay();
                        }
                    } else if ("099990".equals(data.get("RSPCOD"))) {
                        // 099990 hands the reply text to checkLogin.
                        checkLogin(StringUtils.object2String(data.get("RSPMSG")));
                    } else {
                        // Any other code only shows the server message.
                        toast(I21BluetoothActivity.this, data.get("RSPMSG").toString());

                    }
                } else {
                    // With no reply at all, the hint and the busy flag are reset so the user can
                    // try again.
                    toast(I21BluetoothActivity.this, "下单失败，请重试");
                    tvHintMessage.setText("下单失败");
                    msg = 0;
                }

            }
            super.onPostExecute(data);
        }

    }

    /**
     * Packs the card and order data into a bundle under CardPayData and opens the next screen. The
     * screen is chosen by omfig (the QMFLG reply) and photonum. omfig 0 with photonum 0 goes to
     * PayByCardConfirmActivity, omfig 0 with any other photonum goes to UploadPhotoActivity, and
     * omfig 1 goes to UploadSignActivity.
     */
    private void gopay() {

        // A non-empty PINKEY from the order reply is run through PinUtils.UnionDecryptData and
        // upper-cased before it is sent on as ZMKDEKEY. Null or empty becomes an empty string.
        if (pinkey != null && !"".equals(pinkey)) {
            pinkey = PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111", pinkey).toUpperCase();
        } else {
            pinkey = "";
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("tratyp", "03");
        bundle.putString("TXAMT", orderInfo.getAmountSum());
        bundle.putString("trmmodno", trmmodno);
        bundle.putString("PERIOD", period);
        // PAY_TYPE follows the same IC-data rule used for MEDIATYPE in getorder.
        if (ic55DataStr != null && !"".equals(ic55DataStr)) {
            bundle.putString("PAY_TYPE", "02");
        } else {
            bundle.putString("PAY_TYPE", "01");
        }

        bundle.putString("orderMoney", orderInfo.getAmountSum());
        bundle.putString("ENCBATCH", ic55DataStr);
        bundle.putString("PAYPWD", "");
        bundle.putString("randomNum", random);
        bundle.putString("encTrackData", encTracks);
        bundle.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));
        bundle.putString("ORD_ID", ordernum);
        bundle.putString("orderNo", ordernum);
        bundle.putString("ZMKDEKEY", pinkey);
        bundle.putString("photoname", photoname);
        bundle.putString("photonum", photonum);
        bundle.putString("orderMoney", orderInfo.getAmountSum());
        bundle.putString("cardNo", cardNo1);
        bundle.putString("DCdata", "");
        bundle.putString("ICnumber", icNumber);
        if ("0".equals(omfig)) {
            if ("0".equals(photonum)) { //不上传照片
                intent.setClass(this, PayByCardConfirmActivity.class);
            } else { //上传照片
                intent.setClass(this, UploadPhotoActivity.class);
            }
        } else if ("1".equals(omfig)) { //手写电子签名
            intent.setClass(this, UploadSignActivity.class);
        }

        // The swipe record extras from the launching intent are forwarded so the next screen
        // receives them.
        intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
        intent.putExtra("swipe_act_type", ACT_TYPE);

        intent.putExtra("CardPayData", bundle);
        intent.putExtra("value", getIntent().getStringExtra("value"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStop() {
        // Releases the reader whenever the activity leaves the foreground. onDestroy also stops
        // and closes it later.
        if (commandtest != null)
            commandtest.release();
        L.i("I21BluetoothActivity", "onstop");
        super.onStop();
    }

    /**
     * Turns reader events into updateUI messages, so all widget work happens in the handler.
     * Status events become code 1 hint text.
     */
    class ITCommunicationCallBack implements CommunicationListener {
        @Override
        public void onTimeout() {
            updateUI.sendMessage(updateUI.obtainMessage(1, "onTimeout"));
        }

        @Override
        public void onError(int arg0, String arg1) {
            L.v("onError code:" + arg0 + "msg" + arg1);
            // The error code and text go only to the log; the user sees a fixed failure hint.
            updateUI.sendMessage(updateUI.obtainMessage(1, "刷卡失败"));
        }

        @Override
        public void onWaitingcard() {
            updateUI.sendMessage(updateUI.obtainMessage(1, "请刷卡或者插卡"));
        }

        @Override
        public void onWaitingPin() {
            updateUI.sendMessage(updateUI.obtainMessage(1, "请输入密码"));
        }

        @Override
        public void onWaitingOper() {
            updateUI.sendMessage(updateUI.obtainMessage(1, "请刷卡"));
        }

        @Override
        public void onShowMessage(String arg0) {
            // A reply with a comma carries data. Two fields are an identifier reply: field 1 is
            // stored as ksn and code 2 is posted. Three or more fields are a card read: field 0 is
            // ksn, 1 the random number, 2 the encrypted tracks, 3 the IC data and 4 the IC
            // sequence number, then code 3 is posted. For example, a,b,c gives empty ic55DataStr
            // and ICNUMBER, and a,b,c,d,e gives d and e. A reply with no comma is shown as the
            // hint text.
            if (arg0.contains(",")) {
                String arg1s[] = arg0.split(",");
                if (arg1s.length == 2) {
                    //读取ksn
                    map.put("ksn", arg1s[1]);
                    updateUI.sendMessage(updateUI.obtainMessage(2, ""));
                } else if (arg1s.length > 2) {
                    map.put("ksn", arg1s[0]);
                    map.put("randomNumber", arg1s[1]);
                    map.put("encTracks", arg1s[2]);
                    if (arg1s.length > 3) {
                        map.put("ic55DataStr", arg1s[3]);
                        map.put("ICNUMBER", arg1s.length > 4 ? arg1s[4] : "");//IC卡序列号
                    } else {
                        map.put("ic55DataStr", ""); //非IC卡 IC55域信息
                        map.put("ICNUMBER", ""); //IC序列号（非IC卡）
                    }
                    updateUI.sendMessage(updateUI.obtainMessage(3, ""));
                }
            } else {
                updateUI.sendMessage(updateUI.obtainMessage(1, arg0));
            }
        }

        @Override
        public void onICWaitingOper() {
            updateUI.sendMessage(updateUI.obtainMessage(1, "检测到IC卡,请勿拔卡"));
        }

    }

    /**
     * Main-thread dispatcher for the status codes. 1 sets the hint text. 2 opens BoundMobilePos
     * with the stored ksn and POSTYPE 03, then closes this screen. 3 copies the card data from map
     * into fields and places the order. 4 and 5 show connect success or failure with a matching
     * background.
     */
    public Handler updateUI = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                tvHintMessage.setText("" + msg.obj);
            } else if (msg.what == 2) {//设备标识
                Intent intent = new Intent(I21BluetoothActivity.this, BoundMobilePos.class);
                intent.putExtra("TRMMODNO", map.get("ksn"));
                intent.putExtra("POSTYPE", "03");
                startActivity(intent);
                finish();
            } else if (msg.what == 3) {

                trmmodno = map.get("ksn");

                encTracks = map.get("encTracks");
                random = map.get("randomNumber");
                L.print("random:::::" + random);
                L.print("enctracks：：：：" + encTracks);
                period = map.get("expiryDate");
                ic55DataStr = map.get("ic55DataStr");
                icNumber = map.get("ICNUMBER");//IC卡序列号
                // Left-pads the IC sequence number with zeros to at least three characters. For
                // example, "1" becomes "001" and "" becomes "000"; longer values are kept as they
                // are.
                while (icNumber.length() < 3) {
                    icNumber = "0" + icNumber;
                }
                // Called here on the main thread so it can set the hint text before starting its
                // own thread.
                getorder();

            } else if (msg.what == 4) {
                tvHintMessage.setText("" + msg.obj);
                // Shows the name set by connectBluetooth just before it posted code 4.
                tvConnectBluetooth.setText(bluetoothName);
                tvHintMessage.setBackgroundResource(R.drawable.blue_tooth_conntected);
            } else if (msg.what == 5) {
                tvHintMessage.setText("" + msg.obj);
                tvHintMessage.setBackgroundResource(R.drawable.blue_tooth_connect_f);
            }
        }
    };

    @Override
    protected void onDestroy() {
        L.i("I21Blue", "onDestroy");
        // Stops any card read and discovery, closes the connection and drops the reference, so
        // later null checks skip the reader.
        if (commandtest != null) {
            commandtest.stopCSwiper();
            commandtest.stopSearchDevices();
            commandtest.closeDevice();
            commandtest = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the job flags and the loop limit, so a running job loop exits after its
        // current pass. The key is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (commandtest != null) {
                thrun = false;
            }
            intest = false;
            testtime = 0;
        }
        return super.onKeyDown(keyCode, event);
    }

}
