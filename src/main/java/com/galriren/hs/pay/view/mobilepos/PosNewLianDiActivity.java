/*
 * Runs one card-reader session for an order over Bluetooth. It finds nearby devices and lets the
 * user pick one from a popup list, then connects through the shared device controller, making up
 * to three attempts. Once connected, it either opens the binding screen or starts a
 * swipe-or-insert card read. The reader callbacks write track data, the random value, the IC TLV
 * block, the sequence number and the media type into the order's EmvCardInfo, and every later step
 * reads them from there. The order type then picks the next step: a server order request, a
 * card-number lookup, or a balance, transfer or repayment screen. Most of this work runs on
 * background threads, so status text goes through `handler` (what 1) and connection state through
 * `myHandler` (what 0 or 1).
 */
package com.galriren.hs.pay.view.mobilepos;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.BluetoothAdapterList;
import com.galriren.hs.pay.beans.BlueToothBean;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.posutils.TransferListener;
import com.galriren.hs.pay.service.DeviceController;
import com.galriren.hs.pay.service.DeviceControllerImpl;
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
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Handles clicks for the back button and the connect button itself; everything else is driven by
 * the discovery receiver, the controller callbacks and the two AsyncTasks.
 */
public class PosNewLianDiActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Row data for the device popup, appended in step with `devices`, so a row position is also an
     * index into `devices`.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<>();
    // 本地蓝牙适配器
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    // 设备列表
    private List<BlueToothBean> devices = new ArrayList<>();
    /**
     * Shared controller instance used for init, connect, card reading and PIN calls; onDestroy
     * disconnects it.
     */
    private DeviceController controller = DeviceControllerImpl.getInstance();
    private OrderBean orderInfo;
    /**
     * The same object held by orderInfo, so card fields written here travel with orderInfo when it
     * is put into a later intent.
     */
    private EmvCardInfo emvCard;
    /**
     * Filled from the PINKEY field of the order response; accountRecharge replaces it with its
     * decrypted upper-case form, or with "" when it is null or empty.
     */
    private String pinkey;
    private String FKFLG;
    private Button btnSearch;
    private String intentMsg;
    private String cardNo1;
    private String photonum;
    private String photoname;
    /**
     * Filled from the QMFLG response field; accountRecharge checks it for "0" or "1" to choose the
     * next screen.
     */
    private String omfig;
    private boolean isConnected = false;
    /**
     * Counts failed connection attempts for the life of the activity; connectDevice increments it
     * and the retry loop in getDeviceCsn stops once it reaches 3.
     */
    private int count = 0;
    private String ordernum;
    private String ACT_RECODE_ID;//记录活动交易信息
    private String ACT_TYPE;//记录活动类型
    private TextView tvLockBluetooth;
    private BluetoothAdapterList adapterlist;
    private TextView tvConnectName;
    private TextView tvTitle;
    private TextView tvMessage;
    /**
     * Set only when a device row is tapped; the connect button reuses it, and connectDevice saves
     * it to preferences after a successful connect.
     */
    private String address;
    private String truedate;
    private String name;
    private String emvValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_without_btn);

        // initData reads the intent, builds the views and may start discovery, and the
        // ACTION_FOUND receiver is registered just after it.
        initData();

        // 注册广播接收者
        IntentFilter discoveryFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // Unregistered in onDestroy; each ACTION_FOUND broadcast adds one row to the device popup.
        registerReceiver(discoveryReciever, discoveryFilter);
    }

    private void initData() {
        // Both values are only carried forward, into the intent built in accountRecharge.
        ACT_RECODE_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
        ACT_TYPE = getIntent().getStringExtra("swipe_act_type");


        // The caller must supply an OrderBean under "orderInfo"; without it the null check on the
        // next line throws.
        orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
        if (orderInfo.getEmvCardInfo() != null) {
            emvCard = orderInfo.getEmvCardInfo();
        } else {
            emvCard = new EmvCardInfo();
            orderInfo.setEmvCardInfo(emvCard);
        }
        // "23" is the same type code this class sends as POSTYPE and TRATYP in its requests and
        // intents.
        emvCard.setTratyp("23");
        adapterlist = new BluetoothAdapterList(list, this);
        initView();
        // Discovery starts right away when Bluetooth is on; otherwise the system enable dialog
        // opens with request code 0, and onActivityResult starts discovery once the user accepts.
        if (bluetoothAdapter.isEnabled()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    bluetoothAdapter.startDiscovery();
                }
            }).start();
        } else {
            //弹出对话框提示蓝牙设备开启的窗口
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 0);
        }

    }

    private void initView() {
        tvLockBluetooth = (TextView) findViewById(R.id.bluetooth_name);
        tvConnectName = (TextView) findViewById(R.id.bluetooth_name_now);
        findViewById(R.id.back).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.title);
        tvMessage = (TextView) findViewById(R.id.pbbt_tv_msg);
        btnSearch = (Button) findViewById(R.id.btn_connect_bluetooth);
        btnSearch.setOnClickListener(this);
        adapterlist = new BluetoothAdapterList(list, this);
        // The popup is 300 by 230 and holds the device list; onClick shows it when no device
        // address has been chosen yet.
        View view = PopupWindowUtils.setPopupWindow(this, 300, 230);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.bbtd_rcl);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //创建适配器实现点击操作，参数是集合
        recyclerView.setAdapter(adapterlist);
        // A tap looks up the device by position in `devices` and connects on a worker thread,
        // because controller init and connect block.
        adapterlist.setOnItemClick(new BluetoothAdapterList.ItemOnClickRCL() {
            @Override
            public void itemOnClick(View view, final int position) {
                new Thread() {
                    public void run() {
                        try {
                            address = devices.get(position).getAddress();
                            name = devices.get(position).getName();
                            BlueToothV100ConnParams connParams = new BlueToothV100ConnParams(devices.get(position).getAddress());
                            initMe3xDeviceController(connParams);

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure while building parameters or connecting resets the label
                            // to not connected and shows a "connection failed, check the device"
                            // message.
                            myHandler.sendEmptyMessage(0);
                            handler.sendMessage(handler.obtainMessage(1, "连接失败，请检查设备"));
                        }
                    }
                }.start();
                // The popup closes at once, without waiting for the connection thread to finish.
                PopupWindowUtils.dismiss();
            }


        });
        view.findViewById(R.id.bbtd_btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowUtils.dismiss();
            }
        });

        // An order of type "bind card reader" gets that title; every other order type gets the
        // "swipe card" title.
        if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
            tvTitle.setText("绑定刷卡器");
        } else {
            tvTitle.setText("刷卡");
        }
    }

    /*
       蓝牙设备控制类，负责蓝牙设备的初始化
    */
    private void initMe3xDeviceController(DeviceConnParams params) {
        // Initialises the controller with the driver class name and the chosen connection
        // parameters. The listener reports a closed connection: the success flag means the user
        // disconnected and the failed flag means the link dropped. In both cases the label
        // switches to not connected, and the message goes to the Handler passed in with the event,
        // not to the activity's `handler` field.
        controller.init(this, "com.newland.me.ME3xDriver", params, new DeviceEventListener<ConnectionCloseEvent>() {

            @Override
            public void onEvent(ConnectionCloseEvent event, Handler handler) {
                if (event.isSuccess()) {
                    handler.sendMessage(handler.obtainMessage(1, "设备被客户主动断开"));
                    myHandler.sendEmptyMessage(0);
                }
                if (event.isFailed()) {
                    myHandler.sendEmptyMessage(0);
                    handler.sendMessage(handler.obtainMessage(1, "设备链接异常断开！"));
                }
            }

            @Override
            public Handler getUIHandler() {
                return null;
            }
        });


        // The connection itself happens asynchronously here, after init has stored the parameters
        // in the controller.
        getDeviceCsn();

    }


    private void getDeviceCsn() {

        // Makes one attempt and then retries while count is below 3. Starting from count 0, three
        // failures raise count to 3 and end the loop, so there are at most three attempts. The
        // "attempt N" message shows count after each retry. If every attempt fails, nothing
        // further runs.
        new Thread() {
            public void run() {
                isConnected = connectDevice();
                while (count < 3 && !isConnected) {
                    isConnected = connectDevice();
                    handler.sendMessage(handler.obtainMessage(1, "第" + count + "次连接"));
                }
                if (isConnected) {
                    try {

                        // sdk连接上以后可以获取到设备的基本信息
                        DeviceInfo deviceInfo = controller.getDeviceInfo();
                        emvCard.setTrmmodno(deviceInfo.getCSN());
                        // Binding orders go straight to the binding screen; every other order type
                        // starts a card read.
                        if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
                            boundMobilePos();
                        } else {

                            handler.sendMessage(handler.obtainMessage(1, "请刷卡或插卡"));
                            startTransfer();
                        }
                    } catch (Exception e) {
                        L.e(e.getMessage());
                        myHandler.sendEmptyMessage(0);
                        handler.sendMessage(handler.obtainMessage(1, "连接失败，请检查设备"));
                    }
                }

            }

        }.start();

    }

    /**
     * Created while the activity is being constructed on the main thread, so background threads
     * can post messages with what 1 to change the status text.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tvMessage.setText(msg.obj.toString());
                    break;
            }
        }

        ;
    };


    /**
     * Passes the trimmed device CSN to the binding screen and leaves this activity open.
     */
    private void boundMobilePos() {
        Intent intent = new Intent(this, BoundMobilePos.class);

        intent.putExtra("TRMMODNO", emvCard.getTrmmodno().trim());
        intent.putExtra("POSTYPE", "23");
        startActivity(intent);

    }

    /**
     * Runs after the order response when FKFLG is "4", so ordernum, cardNo1, photonum, photoname,
     * pinkey and omfig are already set. It packs the card payment data into a Bundle and picks the
     * next screen from omfig and photonum.
     */
    private void accountRecharge() {

        if (pinkey != null && !"".equals(pinkey)) {
            // Decrypts with PinUtils and a fixed key from this class, then upper-cases the result;
            // a null or empty pinkey is sent as "".
            pinkey = PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111", pinkey).toUpperCase();
        } else pinkey = "";
        Bundle bundle = new Bundle();
        bundle.putString("tratyp", "23");
        bundle.putString("TXAMT", orderInfo.getAmountSum());
        bundle.putString("trmmodno", emvCard.getTrmmodno());
        bundle.putString("PERIOD", emvCard.getPeriod());
        bundle.putString("PAY_TYPE", emvCard.getMediaType());
        bundle.putString("ENCBATCH", emvCard.getEncBatch());
        bundle.putString("PAYPWD", "");
        bundle.putString("cardNo", cardNo1);

        // The same server order id goes out under both orderNo and ORD_ID.
        bundle.putString("orderNo", ordernum);
        bundle.putString("ZMKDEKEY", pinkey);
        bundle.putString("ORD_ID", ordernum);
        bundle.putString("randomNum", emvCard.getEncTrackRandom());
        bundle.putString("encTrackData", emvCard.getTrack());
        bundle.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));
        bundle.putString("orderMoney", orderInfo.getAmountSum());
        bundle.putString("DCdata", "");
        bundle.putString("photoname", photoname);
        bundle.putString("photonum", photonum);
        bundle.putString("ICnumber", emvCard.getICnumber());


        Intent intent = new Intent();
        intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
        intent.putExtra("swipe_act_type", ACT_TYPE);

        // When omfig is "0", photonum "0" leads to the payment confirm screen and any other
        // photonum leads to photo upload; when omfig is "1", the signature upload screen opens.
        if ("0".equals(omfig)) {
            if ("0".equals(photonum)) {
                intent.setClass(PosNewLianDiActivity.this, PayByCardConfirmActivity.class);
            } else {
                intent.setClass(PosNewLianDiActivity.this, UploadPhotoActivity.class);
            }

        } else if ("1".equals(omfig)) {
            intent.setClass(PosNewLianDiActivity.this, UploadSignActivity.class);
        }

        // The target reads the Bundle from the "CardPayData" extra; this activity finishes so that
        // Back does not return to the reader.
        intent.putExtra("CardPayData", bundle);
        intent.putExtra("value", getIntent().getStringExtra("value"));
        startActivity(intent);
        finish();
    }

    /**
     * Passes the whole orderInfo, which carries the EmvCardInfo filled during the read, to the
     * balance query screen.
     */
    private void accountQuery() {

        Intent intent = new Intent(this, BalanceQueryActivity.class);
        emvCard.setTratyp("23");
        intent.putExtra("orderInfo", orderInfo);
        startActivity(intent);
        finish();
    }

    /**
     * Goes on to the signature upload screen only when a non-empty track was captured; otherwise
     * it shows a "failed to get track info, try again" toast.
     */
    private void accountTransfer() {

        if ((emvCard.getTrack() != null) && (!"".equals(emvCard.getTrack()))) {
            Intent intent = new Intent(this, SignUploadActivity.class);
            emvCard.setTratyp("23");
            intent.putExtra("orderInfo", orderInfo);
            startActivity(intent);
            finish();
        } else
            toast(this, "获取磁道信息失败,请重试");
    }

    /**
     * Same rule and target as accountTransfer, but used for credit card repayment orders.
     */
    private void accountCredit() {
        if (emvCard.getTrack() != null && !"".equals(emvCard.getTrack())) {
            Intent intent = new Intent(this, SignUploadActivity.class);
            emvCard.setTratyp("23");
            intent.putExtra("orderInfo", orderInfo);
            startActivity(intent);
            finish();
        } else
            toast(this, "获取磁道信息失败,请重试");

    }

    /**
     * 连接设备
     */
    public boolean connectDevice() {
        // Makes one blocking connect attempt and returns whether it succeeded. On success it shows
        // the connected state and saves the device address and name under "config". On failure it
        // increments count.
        handler.sendMessage(handler.obtainMessage(1, "设备连接中..."));
        try {
            controller.connect();

            handler.sendMessage(handler.obtainMessage(1, "设备连接成功，请稍后..."));
            myHandler.sendEmptyMessage(1);
            SharedPreferences sharedPreferences = getSharedPreferences("config", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("BluetoothAddress", address);
            editor.putString("BluetoothName", name);
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            myHandler.sendEmptyMessage(0);
            handler.sendMessage(handler.obtainMessage(1, "设备连接异常断开"));
            count++;
            // On the third failure the saved address and name are cleared, so a failed device is
            // not kept as the remembered one.
            if (count == 3) {
                SharedPreferences sharedPreferences = getSharedPreferences("config", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("BluetoothAddress", "");
                editor.putString("BluetoothName", "");
                editor.commit();
            }
            return false;
        }
    }

    ;

    /**
     * what 0 shows "not connected"; what 1 shows "connected" together with the chosen device name.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    tvConnectName.setText("未连接");
                    break;
                case 1:

                    tvConnectName.setText("已连接");
                    tvLockBluetooth.setText(name);
                    break;
            }
        }

        ;

    };

    /**
     * Unregisters the discovery receiver and disconnects the controller when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(discoveryReciever);
        controller.disConnect();
    }

    /**
     * 用于发现蓝牙设备的广播接收器
     */
    private final BroadcastReceiver discoveryReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Adds each newly found device once, keyed by its address; a device with no name is
            // listed under its address.
            String action = intent.getAction();
            // 发现了设备
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 判断此设备是否已经存在列表中，不存在则添加到设备列表
                if (!ifAddressExist(device.getAddress())) {
                    // The display text, with a "tap to connect" suffix, is stored under the
                    // "address" key while "name" stays empty; `devices` keeps the real address for
                    // connecting.
                    BlueToothBean blueToothModel = new BlueToothBean((device.getName() == null) ? device.getAddress() : device.getName(),
                            device.getAddress());
                    devices.add(blueToothModel);
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", "");
                    map.put("address", blueToothModel.getName() + "\n点击链接设备");
                    list.add(map);
                    adapterlist.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Linear search over the devices found so far; the address passed in must not be null.
     */
    public boolean ifAddressExist(String address) {
        for (BlueToothBean d : devices) {
            if (address.equals(d.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 刷卡/插卡
     */
    private void startTransfer() {
        // Parses the order amount, so non-numeric text throws and is reported as "transaction
        // failed". It then opens both the swiper and the IC card modules with a 60-second timeout
        // and the amount in the prompt. SimpleTransferListener receives the result.
        try {
            BigDecimal amounts = new BigDecimal(orderInfo.getAmountSum());
            controller.startTransfer(new ModuleType[]{ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD}, "交易金额为:" + amounts + "\n" + "请刷卡或者插入IC卡", amounts, 60L, TimeUnit.SECONDS,
                    new SimpleTransferListener());

        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(1, "交易失败"));
        }
    }

    private PinInputEvent inputPwd(String cardNo, BigDecimal amount, SwipResult swipResult, DeviceEventListener<PinInputEvent> listener) throws Exception {
        String pwdInputTip = "消费金额为:" + amount.toString() + "\n请输入交易密码:";
        L.i("PosL02Activity", pwdInputTip);
        L.i("PosL02Activity", Dump.getHexDump(swipResult.getKsn()) + "311随机数");
        L.i("PosL02Activity", Dump.getHexDump(swipResult.getSecondTrackData()) + "312磁道信息");
        emvCard.setTrack(("0|24|0|" + Dump.getHexDump(swipResult.getSecondTrackData()).replace(" ", "")));
        emvCard.setEncTrackRandom(Dump.getHexDump(swipResult.getKsn()).replace(" ", "").substring(0, 16));
        if (listener == null) {
            return controller.startPininput(cardNo, 6, pwdInputTip);
        } else {
            controller.startPininput(cardNo, 6, pwdInputTip, listener);
            return null;
        }
    }


    /**
     * Request code 0 comes from the enable-Bluetooth dialog started in initData; discovery starts
     * only if the user turned Bluetooth on.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    bluetoothAdapter.startDiscovery();
                }
            }).start();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            //连接蓝牙设备
            case R.id.btn_connect_bluetooth:
                // Reconnects to the last tapped device when an address is known; otherwise it
                // shows the device popup so the user can pick one.
                if (!"".equals(address) && address != null && address.length() != 0) {
                    new Thread() {
                        public void run() {
                            try {
                                BlueToothV100ConnParams connParams = new BlueToothV100ConnParams(address);
                                initMe3xDeviceController(connParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else PopupWindowUtils.show(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0);

                break;
        }

    }

    /**
     * Collects the user, the location from AppContext and the card data for an account recharge,
     * then sends them through SWPINGorderTask.
     */
    private void Orderin() {

        SharedPreferences userinfo = getSharedPreferences("config", Activity.MODE_PRIVATE);
        String usrmp = userinfo.getString("username", "");
        AppContext appContext = (AppContext) getApplication();
        String latitude = appContext.getLatitude();//纬度
        String longitude = appContext.getLongitude();//经度
        String province = appContext.getProvince();//省
        String city = appContext.getCity();//市
        String district = appContext.getDistrict();//区
        // This local address is the location from AppContext and hides the Bluetooth address field
        // inside this method.
        String address = appContext.getAddress();//地址
        String TXAMT = orderInfo.getAmountSum();
        String TracKInf = emvCard.getTrack();//标道信息加密数据
        String RANDOM = emvCard.getEncTrackRandom();//标道信息加密数据的随机数
        String TERMID = emvCard.getTrmmodno();//设备号
        String TXNTYPE = getIntent().getStringExtra("value");

        String MEDIATYPE = emvCard.getMediaType();//磁条卡还是IC卡
        // The order of these arguments must match the params indexes read in
        // SWPINGorderTask.doInBackground; for example, index 13 is sent as TRATYP.
        new SWPINGorderTask().execute(usrmp, TXAMT, TracKInf, RANDOM, TERMID, TXNTYPE, MEDIATYPE, latitude, longitude, province, city, district, address, "23", getIntent().getStringExtra("RATE_TYPE"));


    }

    /**
     * 获取卡号
     */
    private void GetCard(final String track, final String random, final String tratyp, final String terminalId) {
        // Adds the saved user name in front of the card data; GetCardTask reads the arguments in
        // this order, as params 0 to 4.
        SharedPreferences userinfo = getSharedPreferences("config", Activity.MODE_PRIVATE);
        String usrmp = userinfo.getString("username", "");

        new GetCardTask().execute(usrmp, track, random, tratyp, terminalId);
    }

    /**
     * 持卡人获取卡信息
     */
    class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Builds the request from params 0 to 4 in the order GetCard passes them and posts it to
         * the "801001" endpoint through NetCommunicate.
         */
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", params[0]);
            map.put("TracKInf", params[1]);
            map.put("RANDOM", params[2]);
            map.put("TRATYP", params[3]);
            map.put("TERMID", params[4]);

            L.print(params[0] + "  " + params[1] + "  " + params[2] + "  " + params[3] + "  " + params[4]);

            Map<String, Object> data = NetCommunicate.getData(URLUtil.getURL(PosNewLianDiActivity.this, "801001"), map);
            return data;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // A null result, or an activity that is already finishing, is ignored without any
            // message.
            if (!PosNewLianDiActivity.this.isFinishing()) {
                if (null != result) {
                    // RSPCOD "000000" means success. The card number opens the add-card screen
                    // only when it is non-empty and the intent's addcard extra is "addcard";
                    // otherwise the number is just kept in cardNo1.
                    if ("000000".equals(result.get("RSPCOD"))) {

                        cardNo1 = StringUtils.object2String(result.get("CARDNO"));
                        if (!cardNo1.equals("") && "addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))) {
                            Intent intet = new Intent(PosNewLianDiActivity.this, AddBlueCard.class);
                            intet.putExtra("cardNo", cardNo1);
                            intet.putExtra("POSTYPE", "23");
                            intet.putExtra("expiryDate", StringUtils.object2String(result.get("CRDENDTIME")));
                            intet.putExtra("a", "a");
                            startActivity(intet);
                            finish();
                        }
                    } else if ("099990".equals(result.get("RSPCOD"))) {
                        // "099990" is passed to checkLogin along with the server message.
                        checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                    } else if ("099999".equals(result.get("RSPCOD"))) {

                        // For "099999" in the add-card flow, the add-card screen opens with cardNo
                        // "NO" and the server message as expiryDate; in other flows nothing
                        // happens.
                        if ("addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))) {
                            Intent intet = new Intent(PosNewLianDiActivity.this, AddBlueCard.class);
                            intet.putExtra("cardNo", "NO");
                            intet.putExtra("POSTYPE", "23");
                            intet.putExtra("expiryDate", StringUtils.object2String(result.get("RSPMSG").toString()));
                            startActivity(intet);
                        }
                    } else {
                        toast(PosNewLianDiActivity.this, result.get("RSPMSG").toString());
                    }
                }
            }
            super.onPostExecute(result);
        }
    }


    /**
     * 无线支付后台请求
     */
    class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Builds the order request from params 0 to 14, adds the wireless flag from the pospaytype
         * extra and posts it to the "8005512" endpoint.
         */
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", params[0]);
            map.put("TXAMT", params[1]);
            map.put("TracKInf", params[2]);
            map.put("RANDOM", params[3]);
            map.put("TERMID", params[4]);
            map.put("TXNTYPE", params[5]);//消息类型
            map.put("MEDIATYPE", params[6]);
            map.put("LATITUDE", params[7]);//纬度
            map.put("LONGITUDE", params[8]);//经度
            map.put("PROVINCE", params[9]);//省
            map.put("CITY", params[10]);//市
            map.put("DISTRICT", params[11]);//区
            map.put("FULLADDRESS", params[12]);//地址
            map.put("TRATYP", params[13]);
            map.put("RATE_TYPE", params[14]);
            map.put("POSPAY_TYPE", StringUtils.object2String(getIntent().getStringExtra("pospaytype")));//无线标识
            Map<String, Object> data = NetCommunicate.getData(URLUtil.getURL(PosNewLianDiActivity.this, "8005512"), map);
            return data;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            if (!PosNewLianDiActivity.this.isFinishing()) {
                if (null != result) {
                    if ("000000".equals(result.get("RSPCOD"))) {
                        // These fields must be stored before the FKFLG branch below, because FKFLG
                        // "4" calls accountRecharge, which reads ordernum, cardNo1, photo values,
                        // pinkey and omfig.
                        ordernum = StringUtils.object2String(result.get("ORD_ID"));
                        L.print("订单号" + ordernum);
                        cardNo1 = StringUtils.object2String(result.get("ACCOUNT"));
                        FKFLG = StringUtils.object2String(result.get("FKFLG"));
                        photonum = StringUtils.object2String(result.get("PHOTO_NUM"));
                        photoname = StringUtils.object2String(result.get("PHOTO_NAME"));
                        String b = StringUtils.object2String(result.get("RSPMSG"));
                        pinkey = StringUtils.object2String(result.get("PINKEY"));
                        omfig = StringUtils.object2String(result.get("QMFLG"));
                        // FKFLG "1" opens the recharge prompt with "add now" and "later" buttons
                        // plus the card's track, random and terminal data.
                        if ("1".equals(FKFLG)) {
                            Intent intet = new Intent(PosNewLianDiActivity.this, AccountRechargeActivity.class);
                            intet.putExtra("card", "card");
                            intet.putExtra("msg", "" + b);
                            intet.putExtra("bank", cardNo1);
                            intet.putExtra("TracKInf", emvCard.getTrack());
                            intet.putExtra("RANDOM", emvCard.getEncTrackRandom());
                            intet.putExtra("TRATYP", "23");
                            intet.putExtra("TERMID", emvCard.getTrmmodno());
                            intet.putExtra("lift", "现在添加");
                            intet.putExtra("right", "以后再说");
                            intet.putExtra("code", FKFLG);
                            startActivity(intet);
                            finish();
                        } else if ("2".equals(FKFLG)) {
                            // FKFLG "2" and "3" open the same prompt with a single OK button and
                            // the server message. Any FKFLG other than 1 to 4 leaves the user on
                            // this screen.
                            Intent intet = new Intent(PosNewLianDiActivity.this, AccountRechargeActivity.class);
                            intet.putExtra("card", "card");
                            intet.putExtra("msg", "" + b);
                            intet.putExtra("lift", "确定");
                            intet.putExtra("right", "");
                            intet.putExtra("code", FKFLG);
                            startActivity(intet);
                            finish();
                        } else if ("3".equals(FKFLG)) {
                            Intent intet = new Intent(PosNewLianDiActivity.this, AccountRechargeActivity.class);
                            intet.putExtra("card", "card");
                            intet.putExtra("msg", "" + b);
                            intet.putExtra("lift", "确定");
                            intet.putExtra("right", "");
                            intet.putExtra("code", FKFLG);
                            startActivity(intet);
                            finish();
                        } else if ("4".equals(FKFLG)) {
                            accountRecharge();
                        }
                    } else if ("099990".equals(result.get("RSPCOD"))) {
                        checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                    } else {
                        toast(PosNewLianDiActivity.this, result.get("RSPMSG").toString());
                    }
                }

            }
            super.onPostExecute(result);
        }
    }

    /**
     * 刷卡/插卡交易监听器
     */
    private class SimpleTransferListener implements TransferListener {
        /**
         * Reader callbacks for a card read. The chip path fills the IC fields and media type "02";
         * the swipe path sets media type "01" and records the track. Both paths end in the same
         * switch on order type.
         */
        @Override
        public void onEmvFinished(boolean arg0, EmvTransInfo emvTransInfo) throws Exception {

            // Reached at the end of a chip transaction. It rebuilds the IC data block and then
            // moves on according to the order type.
            handler.sendMessage(handler.obtainMessage(1, "交易结束"));
            //组装ic信息
            List<Integer> tags = new ArrayList<>();
            tags.add(40742);
            tags.add(40743);
            tags.add(40720);
            tags.add(40759);
            tags.add(40758);
            tags.add(149);
            tags.add(154);
            tags.add(156);
            tags.add(40706);
            tags.add(24362);
            tags.add(130);
            tags.add(40730);
            tags.add(40707);
            tags.add(40755);
            tags.add(40756);
            tags.add(40757);
            tags.add(40734);
            tags.add(132);
            tags.add(40713);
            tags.add(40769);
            tags.add(40803);
            // The TLV package of these tags is taken from the transaction info, and its packed
            // bytes are stored as hex in encBatch.
            TLVPackage tlvp = emvTransInfo.setExternalInfoPackage(tags);
            emvCard.setEncBatch("" + ISOUtils.hexString(tlvp.pack()));
            /*卡序列号*/
            emvCard.setICnumber("00" + emvTransInfo.getCardSequenceNumber());
            // The sequence number above is stored with a "00" prefix, so a sequence number of 1
            // becomes "001". Media type "02" marks a chip read.
            emvCard.setMediaType("02");
            // An order type not listed here leaves the screen waiting with the "transaction ended"
            // message.
            if ("账户充值".equals(orderInfo.getOrderType())) {
                Orderin();
            } else if ("账户余额查询".equals(orderInfo.getOrderType())) {
                accountQuery();
            } else if ("转账汇款".equals(orderInfo.getOrderType())) {
                accountTransfer();
            } else if ("信用卡还款".equals(orderInfo.getOrderType())) {
                accountCredit();
            } else if ("添加信用卡".equals(orderInfo.getOrderType())) {
                GetCard(emvCard.getTrack(), emvCard.getEncTrackRandom(), "23", emvCard.getTrmmodno());
            }
        }

        @Override
        public void OnNCCCard(EmvTransInfo emvTransInfo) {

        }

        @Override
        public void onError(EmvTransController arg0, Exception arg1) {
            // Any controller error only shows "transaction failed"; the connection and screen stay
            // as they are.
            handler.sendMessage(handler.obtainMessage(1, "交易失败"));
        }

        @Override
        public void onFallback(EmvTransInfo arg0) throws Exception {
            L.print("交易降级");
        }

        @Override
        public void onOpenCardreaderCanceled() {

        }

        @Override
        public void onRequestOnline(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
            // Fills the IC block and card fields the same way onEmvFinished does, takes track and
            // random values from the track-2 equivalent data, and then answers the online request.
            L.print("开启联机交易");
            //组装ic信息
            List<Integer> tags = new ArrayList<>();
            tags.add(40742);
            tags.add(40743);
            tags.add(40720);
            tags.add(40759);
            tags.add(40758);
            tags.add(149);
            tags.add(154);
            tags.add(156);
            tags.add(40706);
            tags.add(24362);
            tags.add(130);
            tags.add(40730);
            tags.add(40707);
            tags.add(40755);
            tags.add(40756);
            tags.add(40757);
            tags.add(40734);
            tags.add(132);
            tags.add(40713);
            tags.add(40769);
            tags.add(40803);
            TLVPackage tlvp = emvTransInfo.setExternalInfoPackage(tags);
            emvCard.setEncBatch("" + ISOUtils.hexString(tlvp.pack()));
            /*卡序列号*/
            emvCard.setICnumber("00" + emvTransInfo.getCardSequenceNumber());
            emvCard.setMediaType("02");
            // When the card gives track-2 equivalent data, devideTrack splits it into the track
            // field and the random field.
            byte[] bytes = emvTransInfo.getTrack_2_eqv_data();
            if (emvTransInfo.getTrack_2_eqv_data() != null) {
                devideTrack(bytes);
            } else L.i("posL02Actiity", "info.getTrack_2_eqv_data is null");
            L.i("posL02Activity", "芯片卡交易397：" + emvCard.getEncBatch());
            L.i("posL02Activity", "芯片卡交易398" + emvCard.getICnumber());
            // When the track text is available, doPinInput may then overwrite the track and random
            // values for non-IM81 connections. Its order-type step is skipped here because the
            // media type is already "02".
            SwipResult swipResult = controller.getTrackText(1);
            if (swipResult == null) {
                L.i("PosL02Activity", "swipResult is nulll");
            } else {
                doPinInput(swipResult);
            }
            // Answers the online request with authorisation response code "00" so the card kernel
            // can carry on with the transaction.
            SecondIssuanceRequest secondIssuanceRequest = new SecondIssuanceRequest();
            secondIssuanceRequest.setAuthorisationResponseCode("00");
            emvTransController.secondIssuance(secondIssuanceRequest);

        }

        private void devideTrack(byte[] bytes) {
            // Needs at least 32 bytes; shorter data is only logged, and the earlier track and
            // random values stay in place.
            if (bytes.length < 32) {
                L.i("posL02Activity", "data.length < 32___" + Dump.getHexDump(bytes));
            } else {
                //第一个参数是标道信息
                byte[] bytQ = new byte[24];
                // Bytes 0 to 23 become the track, written as "0|24|0|" followed by 48 hex
                // characters with spaces removed.
                for (int l = 0; l < bytQ.length; l++) {
                    bytQ[l] = bytes[l];
                }
                emvCard.setTrack(("0|24|0|" + Dump.getHexDump(bytQ).toString().replace(" ", "")));
                L.i("PosL02Activity", emvCard.getTrack());

                //第三个参数是标道信息随机数
                byte[] byt8 = new byte[8];
                // Bytes 24 to 31 become the random value; 8 bytes give exactly 16 hex characters,
                // so the substring keeps all of them, and any bytes past index 31 are ignored.
                for (int m = 0; m < byt8.length; m++) {
                    byt8[m] = bytes[m + 24];

                }
                emvCard.setEncTrackRandom(Dump.getHexDump(byt8).toString().replace(" ", "").substring(0, 16));
                L.i("PosL02Activity", emvCard.getEncTrackRandom());
                L.i("posL02Activity", emvCard.getTrack() + ";;;;;;" + emvCard.getEncTrackRandom());

            }
        }

        @Override
        public void onRequestPinEntry(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
            // A PIN request from the card kernel is not expected on this path, so the EMV flow is
            // cancelled.
            L.print("错误的事件返回，不可能要求密码输入");
            emvTransController.cancelEmv();
        }

        @Override
        public void onRequestSelectApplication(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
            // Application selection is not expected either and also cancels the EMV flow.
            L.print("错误的事件返回，不可能要求应用选择！");
            emvTransController.cancelEmv();
        }

        @Override
        public void onRequestTransferConfirm(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
            // Any request to confirm the transfer cancels the EMV flow.
            emvTransController.cancelEmv();
        }

        @Override
        public void onSwipMagneticCard(SwipResult arg0) {
            L.e("PosL02Activity", "onSwipMagneticCard");
            // With no amount or flag given, the order amount is used and withPwd is 0, so the
            // track is recorded and the order-type step runs.
            startSwipTransfer(arg0, new BigDecimal(orderInfo.getAmountSum()), 0);
        }

        @Override
        public void onSwipMagneticCard(SwipResult swipResult, BigDecimal amount, int i) {
            L.e("PosL02Activity", "onSwipMagneticCard");
            startSwipTransfer(swipResult, amount, i);
        }

        /**
         * Runs off the calling thread. Media type "01" is set first because doPinInput only runs
         * its order-type step for "01". A non-zero withPwd only logs a message.
         */
        public void startSwipTransfer(final SwipResult swipRslt, final BigDecimal amount, final int withPwd) {

            L.e("startSwipTransfer11111", "startSwipTransfer111");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        emvCard.setMediaType("01");
                        if (withPwd == 0) {
                            L.e("doPinInput", "doPinInput");
                            doPinInput(swipRslt);
                        } else {
                            L.e("me15doPinInput", "me15doPinInput");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        /**
         * Despite its name, asks for no PIN in the code shown: it records the swiped track and
         * random value, then moves on according to the order type for magnetic reads.
         */
        public void doPinInput(SwipResult swipResult) throws Exception {
            L.e("doPinInput", "doPinInput");
            BigDecimal amount;
            DeviceConnParams connParams = controller.getDeviceConnParams();
            // Returns without doing anything when the controller holds no connection parameters.
            if (null == connParams) {
                return;
            }
            // Connections of type IM81CONNECTOR_V100 skip this whole block.
            if (DeviceConnType.IM81CONNECTOR_V100 != connParams.getConnectType()) {
                amount = new BigDecimal(orderInfo.getAmountSum());
                L.i("PosL02Activity", "DeviceConnType.IM81CONNECTOR_V100 != connParams.getConnectType()");
                emvCard.setTrack(("0|24|0|" + Dump.getHexDump(swipResult.getSecondTrackData()).replace(" ", "")));
                // The random value is the first 16 hex characters of the extension info, so that
                // info must hold at least 8 bytes or substring throws.
                emvCard.setEncTrackRandom(Dump.getHexDump(swipResult.getExtInfo()).replace(" ", "").substring(0, 16));
                // Only magnetic reads (media type "01") go on; when called from the chip path with
                // "02", only the track and random values above change.
                if ("01".equals(emvCard.getMediaType())){
                    if ("账户充值".equals(orderInfo.getOrderType())) {
                        Orderin();
                    } else if ("账户余额查询".equals(orderInfo.getOrderType())) {
                        accountQuery();
                    } else if ("转账汇款".equals(orderInfo.getOrderType())) {
                        accountTransfer();
                    } else if ("信用卡还款".equals(orderInfo.getOrderType())) {
                        accountCredit();
                    } else if ("添加信用卡".equals(orderInfo.getOrderType())) {
                        GetCard(emvCard.getTrack(), emvCard.getEncTrackRandom(), "23", emvCard.getTrmmodno());
                    }

                }
            }
        }

    }


}
