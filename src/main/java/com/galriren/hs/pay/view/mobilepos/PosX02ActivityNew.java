/*
 * Scans for Bluetooth card readers, connects to the one the user picks, and then either passes the
 * reader's CSN to the binding screen or runs a card transaction whose captured card data is sent
 * on to a screen chosen by the order type. Discovery results come in through discoveryReciever and
 * fill devices and list, which the popup list shows; tapping a row starts initMe3xDeviceController
 * on a background thread. getDeviceCsn connects with retries and reads the device info, and
 * startTransfer then hands control to SimpleTransferListener. Its callbacks fill emvCard with
 * track, random, IC data and media type before onEmvFinished or doPinInput routes to recharge,
 * query, transfer or credit. Worker threads show status text only by sending what-1 messages to
 * handler. emvCard is attached to orderInfo, so whatever is written to it goes along when
 * orderInfo is passed to the query, transfer and credit screens.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.BluetoothAdapterList;
import com.galriren.hs.pay.beans.BlueToothBean;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.posutils.TransferListener;
import com.galriren.hs.pay.service.DeviceController;
import com.galriren.hs.pay.service.DeviceControllerImpl;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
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
 * Implements View.OnClickListener so the back button and the connect button share one onClick.
 */
public class PosX02ActivityNew extends BaseActivity implements View.OnClickListener {

  private TextView tvConnectName;
  private TextView tvLockBluetooth;
  /**
   * One map per discovered device, in the same order as devices, so adapter position i matches
   * devices.get(i); the "address" key holds prompt text, not the address.
   */
  private ArrayList<Map<String, Object>> list = new ArrayList<>();
  private BluetoothAdapterList adapter;
  private OrderBean orderInfo;
  private EmvCardInfo emvCard;
  private ListView lvList;
  private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
  /**
   * Discovered readers, de-duplicated by address through ifAddressExist; the real address used for
   * connecting is read from here.
   */
  private List<BlueToothBean> devices = new ArrayList<>();
  private DeviceController controller = DeviceControllerImpl.getInstance();
  private boolean isConnected = false;
  /**
   * Failed connect attempts, incremented only in connectDevice's catch block; the retry loop in
   * getDeviceCsn stops once it reaches 3. It is a field, so failures from earlier connection runs
   * count toward that limit.
   */
  private int count = 0;
  /**
   * Set once the user picks a device and init returns without throwing; a non-empty address lets
   * the connect button reconnect without showing the list.
   */
  private String address, name;
  private TextView tvTitle, tvMessage;
  private Button btnSearch;

  /**
   * Created on the UI thread together with the activity, so worker threads can post status text
   * here; only what == 1 is handled, and its obj is shown in tvMessage.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        tvMessage.setText(msg.obj.toString());
      }
    }
  };
  private final BroadcastReceiver discoveryReciever = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Each device is added only once, even if discovery reports it again.
        if (ifAddressExist(device.getAddress())) {
          return;
        }
        // Devices with no name are listed under their address.
        BlueToothBean bean = new BlueToothBean(device.getName() == null ? device.getAddress() : device.getName(), device.getAddress());
        devices.add(bean);
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", bean.getName());
        map.put("address", "点击链接设备");
        list.add(map);
        adapter.notifyDataSetChanged();
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bluetooth_without_btn);
    initData();
    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
    registerReceiver(discoveryReciever, filter);
  }

  /**
   * Requires an "orderInfo" extra. It reuses the order's EmvCardInfo or creates one and attaches
   * it, so later writes to emvCard travel with orderInfo. If Bluetooth is off it asks the user to
   * turn it on, and discovery then starts in onActivityResult under request code 0.
   */
  private void initData() {
    //获取上一页面值
    orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
    if (orderInfo.getEmvCardInfo() != null) {
      emvCard = orderInfo.getEmvCardInfo();
    } else {
      emvCard = new EmvCardInfo();
      orderInfo.setEmvCardInfo(emvCard);
    }
    emvCard.setTratyp("23");
    initView();
    //是否蓝牙开启
    if (bluetoothAdapter.isEnabled()) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          bluetoothAdapter.startDiscovery();
        }
      }).start();
    } else {
      Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
      startActivityForResult(enableBluetoothIntent, 0);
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


    // The popup is built once here; show and dismiss go through the static PopupWindowUtils calls
    // elsewhere in this class.
    View popupWindow = PopupWindowUtils.setPopupWindow(PosX02ActivityNew.this, 300, 230);
    adapter = new BluetoothAdapterList(list, this);
    adapter.setOnItemClick(new BluetoothAdapterList.ItemOnClickRCL() {
      @Override
      public void itemOnClick(View view, final int position) {
        // Runs off the UI thread because init and connect block; a failed init skips the address
        // and name assignments, so the previous choice stays in place.
        new Thread() {
          @Override
          public void run() {
            try {
              initMe3xDeviceController(new BlueToothV100ConnParams(devices.get(position).getAddress()));
              address = devices.get(position).getAddress();
              name = devices.get(position).getName();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }.start();
        // Dismisses at once, without waiting for the connection result.
        PopupWindowUtils.dismiss();
      }
    });
    RecyclerView rcl = (RecyclerView) popupWindow.findViewById(R.id.bbtd_rcl);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    rcl.setLayoutManager(layoutManager);
    rcl.setAdapter(adapter);

    popupWindow.findViewById(R.id.bbtd_btn_cancle).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            PopupWindowUtils.dismiss();
          }
        });
    //设置标题
    if ("绑定刷卡器".equals(this.orderInfo.getOrderType())) {
      tvTitle.setText("绑定刷卡器");
    } else {
      tvTitle.setText("刷卡");
    }
  }


  /**
   * Registers a listener for connection-close events and then starts the connect thread. Inside
   * onEvent, handler refers to the parameter passed with the event, not the activity field.
   */
  private void initMe3xDeviceController(DeviceConnParams connParams) {
    //激活
    controller.init(PosX02ActivityNew.this, "com.newland.me.ME3xDriver", connParams, new DeviceEventListener<ConnectionCloseEvent>() {
      @Override
      public void onEvent(ConnectionCloseEvent event, Handler handler) {
        // A successful close event is reported as the client closing the link; a failed one is
        // reported as an abnormal disconnect.
        if (event.isSuccess()) {
          handler.sendMessage(handler.obtainMessage(1, "设备被客户主动断开"));
        }
        if (event.isFailed()) {
          handler.sendMessage(handler.obtainMessage(1, "设备链接异常断开！"));
        }
      }

      @Override
      public Handler getUIHandler() {
        return null;
      }
    });
    getDeviceCsn();
  }

  /**
   * Traced from count 0 with every attempt failing: the first attempt makes count 1, the loop
   * tries again (count 2, message "第2次连接") and once more (count 3), then exits, for three attempts
   * in total.
   */
  private void getDeviceCsn() {
    new Thread() {
      @Override
      public void run() {
        isConnected = connectDevice();
        while (count < 3 && !isConnected) {
          isConnected = connectDevice();
          handler.sendMessage(handler.obtainMessage(1, "第" + count + "次连接"));
        }
        if (isConnected) {
          // The CSN is stored as trmmodno and used both by the binding screen and by the recharge
          // bundle.
          DeviceInfo deviceInfo = controller.getDeviceInfo();
          emvCard.setTrmmodno(deviceInfo.getCSN());
          if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
            boundMobilePos();
          } else {
            handler.sendMessage(handler.obtainMessage(1, "请刷卡或插卡"));
            startTransfer();
          }
        }
      }
    }.start();
  }

  //绑定移动pos
  private void boundMobilePos() {
    // Runs on the connect thread; the CSN is trimmed before it is passed on, and the activity
    // finishes so the user cannot return to it.
    Intent intent = new Intent(this, BoundMobilePos.class);
    intent.putExtra("TRMMODNO", emvCard.getTrmmodno().trim());
    intent.putExtra("POSTYPE", "23");
    startActivity(intent);
    finish();
  }

  //账户充值银行卡插卡完成之后进行签名上传
  private void accountRecharge() {

    // Packs the captured card data under the keys shown. PAYPWD, cardNo and DCdata are sent empty,
    // while RATE_TYPE and value are copied from this activity's own launch intent.
    Bundle map = new Bundle();
    map.putString("tratyp", emvCard.getTratyp());
    map.putString("TXAMT", orderInfo.getAmountSum());
    map.putString("trmmodno", emvCard.getTrmmodno());
    map.putString("PERIOD", emvCard.getPeriod());
    map.putString("PAY_TYPE", emvCard.getMediaType());

    map.putString("ENCBATCH", emvCard.getEncBatch());
    map.putString("PAYPWD", "");
    map.putString("cardNo", "");

    map.putString("randomNum", emvCard.getEncTrackRandom());
    map.putString("encTrackData", emvCard.getTrack());

    map.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));
    map.putString("DCdata", "");
    map.putString("ICnumber", emvCard.getICnumber());

    Intent tent = new Intent(this, UploadSignActivity.class);
    tent.putExtra("CardPayData", map);
    tent.putExtra("value", getIntent().getStringExtra("value"));
    startActivity(tent);
    finish();
  }


  private void accountQuery() {
    // tratyp is set again before handing over orderInfo; emvCard is the same object held inside
    // it.
    Intent intent = new Intent(this, BalanceQueryActivity.class);
    emvCard.setTratyp("23");
    intent.putExtra("orderInfo", orderInfo);
    startActivity(intent);
    finish();
  }


  private void accountTransfer() {
    // Without a track the user gets a toast and the activity stays open so the card can be read
    // again.
    if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
      toast(this, "获取磁道信息失败,请重试");
    } else {
      Intent intent = new Intent(this, SignUploadActivity.class);
      emvCard.setTratyp("23");
      intent.putExtra("orderInfo", orderInfo);
      startActivity(intent);
      finish();
    }
  }

  private void accountCredit() {
    // Same check and target screen as accountTransfer; the two differ only in the order type that
    // leads here.
    if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
      toast(this, "获取磁道信息失败,请重试");
    } else {
      Intent intent = new Intent(this, SignUploadActivity.class);
      emvCard.setTratyp("23");
      intent.putExtra("orderInfo", orderInfo);
      startActivity(intent);
      finish();
    }
  }

  /**
   * Blocking call meant for worker threads; view text changes are posted with runOnUiThread. It
   * returns false after logging a failure and counting it, and never throws.
   */
  public boolean connectDevice() {
    handler.sendMessage(handler.obtainMessage(1, "设备连接中..."));
    try {
      controller.connect();
      handler.sendMessage(handler.obtainMessage(1, "设备连接成功，请稍后..."));
      runOnUiThread(() -> {
        tvConnectName.setText("已连接");
        tvLockBluetooth.setText(name);
      });
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      runOnUiThread(() -> tvConnectName.setText("未连接"));
      handler.sendMessage(handler.obtainMessage(1, "设备连接异常断开"));
      count++;
      return false;
    }
  }

  @Override
  protected void onDestroy() {
    // Unregistering here pairs with registerReceiver in onCreate; the controller is disconnected
    // when the activity is destroyed.
    super.onDestroy();
    unregisterReceiver(discoveryReciever);
    controller.disConnect();
  }

  /**
   * Linear scan over devices; address must not be null because equals is called on it.
   */
  public boolean ifAddressExist(String address) {
    for (BlueToothBean bean : devices) {
      if (address.equals(bean.getAddress())) {
        return true;
      }
    }
    return false;
  }

  /**
   * 开始交易
   */
  private void startTransfer() {
    // getAmountSum must be a decimal string; a value like "12.50" gives the prompt "交易金额为:12.50",
    // while a non-numeric value throws inside this try and shows "交易失败".
    try {
      // 交易金额
      BigDecimal tranAmount = new BigDecimal(orderInfo.getAmountSum());
      // Accepts either a magnetic swipe or an IC card; the reader waits up to 60 seconds.
      ModuleType[] moduleTypes = new ModuleType[]{
          ModuleType.COMMON_SWIPER
          , ModuleType.COMMON_ICCARD
      };
      String crePreWord = "交易金额为:" + tranAmount + "\n请刷卡或者插入IC卡";
      //启动交易，后续流程由交易监听器处理
      controller.startTransfer(moduleTypes, crePreWord, tranAmount, 60L, TimeUnit.SECONDS,
          new SimpleTransferListener());
    } catch (Exception e) {
      e.printStackTrace();
      handler.sendMessage(handler.obtainMessage(1, "交易失败"));
    }
  }


  /**
   * 输入交易密码
   */
  private PinInputEvent inputPwd(String promptMessage, BigDecimal tranAmount, SwipResult swiperEvent,
                                 DeviceEventListener<PinInputEvent> listener) throws Exception {
    // Records the swipe's track and random into emvCard before asking for the PIN. With a null
    // listener the call blocks and returns the PIN event; otherwise it returns null and the result
    // goes to the listener.
    String pinPrompt = "消费金额为:" + tranAmount.toString() + "\n请输入交易密码:";
    L.i("PosL02Activity", pinPrompt);
    L.i("PosL02Activity", Dump.getHexDump(swiperEvent.getKsn()) + "311随机数");
    L.i("PosL02Activity",
        Dump.getHexDump(swiperEvent.getSecondTrackData()) + "312磁道信息");
    // Hex dumps contain spaces, which are removed; substring(0, 16) keeps the first 8 bytes of the
    // KSN and throws if the KSN is shorter than 8 bytes.
    emvCard.setTrack("0|24|0|" + Dump.getHexDump(swiperEvent.getSecondTrackData()).replace(" ", ""));
    emvCard.setEncTrackRandom(
        Dump.getHexDump(swiperEvent.getKsn()).replace(" ", "").substring(0, 16));
    if (listener == null) {

      return controller.startPininput(promptMessage, 6, pinPrompt);
    } else {

      controller.startPininput(promptMessage, 6, pinPrompt, listener);
      return null;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //蓝牙开启成功后开始搜索设备
    if (resultCode == RESULT_OK && requestCode == 0) {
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
    int id = v.getId();
    if (id == R.id.back) {
      finish();
    } else if (id == R.id.btn_connect_bluetooth) {
      //已选过设备时直接重连，否则弹出设备列表
      if (!"".equals(address) && address != null && address.length() != 0) {
        new Thread() {
          @Override
          public void run() {
            try {
              initMe3xDeviceController(new BlueToothV100ConnParams(address));
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }.start();
        return;
      }
      Log.e("SignDebug", "点击了连接按钮__________");
      PopupWindowUtils.show(getWindow().getDecorView(), 0, 0);
    }
  }

  /**
   * 交易监听器
   */
  private class SimpleTransferListener implements TransferListener {

    /**
     * For chip cards it packs the listed EMV tags into a TLV hex string (encBatch), prefixes the
     * card sequence number with "00", and sets media type "02". It then takes track and random
     * from the track-2 equivalent data and approves second issuance with response code "00".
     */
    @Override
    public void onRequestOnline(EmvTransController emvTransController, EmvTransInfo emvTransInfo)
        throws Exception {

      L.print("开启联机交易");
      List<Integer> tagList = new ArrayList<>();
      tagList.add(0x9F26);
      tagList.add(0x9F27);
      tagList.add(0x9F10);
      tagList.add(0x9F37);
      tagList.add(0x9F36);
      tagList.add(0x95);
      tagList.add(0x9A);
      tagList.add(0x9C);
      tagList.add(0x9F02);
      tagList.add(0x5F2A);
      tagList.add(0x82);
      tagList.add(0x9F1A);
      tagList.add(0x9F03);
      tagList.add(0x9F33);
      tagList.add(0x9F34);
      tagList.add(0x9F35);
      tagList.add(0x9F1E);
      tagList.add(0x84);
      tagList.add(0x9F09);
      tagList.add(0x9F41);
      tagList.add(0x9F63);
      TLVPackage tlvPackage = emvTransInfo.setExternalInfoPackage(tagList);
      emvCard.setEncBatch("" + ISOUtils.hexString(tlvPackage.pack()));
      emvCard.setICnumber("00" + emvTransInfo.getCardSequenceNumber());
      emvCard.setMediaType("02");
      if (emvTransInfo.getTrack_2_eqv_data() != null) {
        devideTrack(emvTransInfo.getTrack_2_eqv_data());
      } else {
        L.i("posL02Actiity", "info.getTrack_2_eqv_data is null");
      }
      L.i("posL02Activity", "芯片卡交易397：" + emvCard.getEncBatch());
      L.i("posL02Activity", "芯片卡交易398" + emvCard.getICnumber());

      // When track text is available, doPinInput overwrites the track and random set by
      // devideTrack; because the media type is "02", it does not route, and routing is left to
      // onEmvFinished.
      SwipResult trackText = controller.getTrackText(1);
      if (trackText == null) {
        L.i("PosL02Activity", "swipResult is nulll");
      }
      if (trackText != null) {
        doPinInput(trackText);
      }
      SecondIssuanceRequest req = new SecondIssuanceRequest();
      req.setAuthorisationResponseCode("00");
      emvTransController.secondIssuance(req);
    }

    /**
     * 分解磁道信息和随机数
     */
    private void devideTrack(byte[] data) {
      if (data.length < 32) {
        L.i("posL02Activity", "data.length < 32___" + Dump.getHexDump(data));
      } else {
        byte[] track1 = new byte[24];
        for (int i = 0; i < 24; i++) {
          track1[i] = data[i];
        }
        emvCard.setTrack("0|24|0|" + Dump.getHexDump(track1).toString().replace(" ", ""));
        L.i("PosL02Activity", emvCard.getTrack());
        byte[] track2 = new byte[8];
        for (int i = 0; i < 8; i++) {
          track2[i] = data[i + 24];
        }
        emvCard.setEncTrackRandom(
            Dump.getHexDump(track2).toString().replace(" ", "").substring(0, 16));
        L.i("PosL02Activity", emvCard.getEncTrackRandom());
        L.i("posL02Activity",
            emvCard.getTrack() + ";;;;;;" + emvCard.getEncTrackRandom());
      }
    }

    /**
     * This flow does not expect application selection, so the EMV process is cancelled.
     */
    @Override
    public void onRequestSelectApplication(EmvTransController emvTransController,
                                           EmvTransInfo emvTransInfo) throws Exception {
      L.print("错误的事件返回，不可能要求应用选择！");
      emvTransController.cancelEmv();
    }

    /**
     * PIN entry is not done through the EMV kernel here, so this request cancels the EMV process
     * too.
     */
    @Override
    public void onRequestPinEntry(EmvTransController emvTransController, EmvTransInfo emvTransInfo)
        throws Exception {
      L.print("错误的事件返回，不可能要求密码输入");
      emvTransController.cancelEmv();
    }

    @Override
    public void onRequestTransferConfirm(EmvTransController emvTransController, EmvTransInfo emvTransInfo)
        throws Exception {
      // Transfer confirmation is not supported and also cancels the EMV process.
      emvTransController.cancelEmv();
    }

    @Override
    public void onEmvFinished(boolean isSuccess, EmvTransInfo emvTransInfo) throws Exception {

      handler.sendMessage(handler.obtainMessage(1, "交易结束"));

      if ("账户充值".equals(orderInfo.getOrderType())) {
        accountRecharge();
      } else if ("账户余额查询".equals(orderInfo.getOrderType())) {
        accountQuery();
      } else if ("转账汇款".equals(orderInfo.getOrderType())) {
        accountTransfer();
      } else if ("信用卡还款".equals(orderInfo.getOrderType())) {
        accountCredit();
      }

    }

    @Override
    public void onError(EmvTransController emvTransController, Exception e) {
      handler.sendMessage(handler.obtainMessage(1, "交易失败"));
    }

    @Override
    public void onFallback(EmvTransInfo emvTransInfo) throws Exception {
      L.print("交易降级");
    }

    @Override
    public void onSwipMagneticCard(SwipResult swiperEvent) {
      // 磁卡交易
      L.e("PosL02Activity", "onSwipMagneticCard");
      // The one-argument overload uses the order amount and flag 0, so it always takes the
      // PIN-input path.
      startSwipTransfer(swiperEvent, new BigDecimal(orderInfo.getAmountSum()), 0);

    }

    @Override
    public void onSwipMagneticCard(SwipResult swiperEvent, BigDecimal amount, int mSwipCardFlag) {
      // 磁卡交易
      L.e("PosL02Activity", "onSwipMagneticCard");
      startSwipTransfer(swiperEvent, amount, mSwipCardFlag);
    }


    @Override
    public void onOpenCardreaderCanceled() {


    }


    @Override
    public void OnNCCCard(EmvTransInfo emvTransInfo) {

    }

    /**
     * Sets media type "01" before doPinInput so that its routing branch runs; any non-zero flag
     * only logs and does nothing more.
     */
    public void startSwipTransfer(final SwipResult swipRslt, final BigDecimal amount,
                                  final int swipflag) {
      L.e("startSwipTransfer11111", "startSwipTransfer111");
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            emvCard.setMediaType("01");
            if (0 == swipflag) {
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
     * 记录磁道信息并按订单类型进入后续流程
     */
    public void doPinInput(SwipResult swipResul) throws Exception {

      L.e("doPinInput", "doPinInput");
      DeviceConnParams connParams = controller.getDeviceConnParams();

      if (null == connParams) {
        return;
      }
      if (DeviceConnType.IM81CONNECTOR_V100 != connParams.getConnectType()) {

        new BigDecimal(orderInfo.getAmountSum());
        L.i("PosL02Activity", "DeviceConnType.IM81CONNECTOR_V100 != connParams.getConnectType()");
        emvCard.setTrack("0|24|0|" + Dump.getHexDump(swipResul.getSecondTrackData()).replace(" ", ""));
        // Here the random comes from the first 16 hex digits of the swipe's extra info, not the
        // KSN; extra info shorter than 8 bytes makes substring throw.
        emvCard.setEncTrackRandom(
            Dump.getHexDump(swipResul.getExtInfo()).replace(" ", "").substring(0, 16));
        if ("01".equals(emvCard.getMediaType())) {
          if ("账户充值".equals(orderInfo.getOrderType())) {
            accountRecharge();
          } else if ("账户余额查询".equals(orderInfo.getOrderType())) {
            accountQuery();
          } else if ("转账汇款".equals(orderInfo.getOrderType())) {
            accountTransfer();
          } else if ("信用卡还款".equals(orderInfo.getOrderType())) {
            accountCredit();
          }
        }


      }
    }
  }

}
