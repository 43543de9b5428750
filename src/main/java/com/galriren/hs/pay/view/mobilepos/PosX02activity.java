/*
 * Runs a Bluetooth card-reader payment screen. It lists nearby Bluetooth devices, connects to the
 * one the user taps and reads the reader's serial id. For a binding order it then opens the
 * binding screen; otherwise it starts a swipe or IC-card transaction for the order passed in the
 * intent. A transfer listener stores track data, the random value and EMV TLV data in the
 * EmvCardInfo shared with that order. The order-type string then picks the next step: a recharge
 * order request, balance query, transfer, credit repayment, or a card lookup. Worker threads
 * report progress through a Handler that shows message code 1 as status text.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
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
 * State is filled in stages: orderInfo and emvCard from the intent, the reader serial after
 * connecting, and ordernum, cardNo1, pinkey, photonum, photoname, omfig and FKFLG from a
 * successful SWPINGorderTask response, which accountRecharge then reads.
 */
public class PosX02activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Points to the same object held by orderInfo, so every field set on it travels with orderInfo
	 * whenever orderInfo is put into a later intent.
	 */
	private EmvCardInfo emvCard;
	private TextView tvMessage;
	private TextView tvTitle;
	private Button btnSearch;
	private ListView lvList;

	private   OrderBean orderInfo;
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	private ArrayAdapter<String> adapter;
	/**
	 * Kept index-aligned with the adapter rows: onItemClick uses the clicked row position to pick
	 * the address from this list.
	 */
	private List<BlueToothBean> devices = new ArrayList<BlueToothBean>();

	/**
	 * Singleton controller shared by connect, transfer and PIN calls; onDestroy disconnects it.
	 */
	private DeviceController controller = DeviceControllerImpl.getInstance();
	private String cardNo1;
	private String ordernum;
	private String pinkey;
	private String truedate;
	private String FKFLG;
	private String photonum,photoname;
	private String omfig;
	private String intentMsg;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blue_tooth);
		initData();
		L.e("PosX02Activity","oncreate");
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// Only ACTION_FOUND broadcasts reach discoveryReciever; onDestroy unregisters the
		// receiver.
		this.registerReceiver(this.discoveryReciever, filter);
	}


	private void initData() {
		// The "orderInfo" extra must be present, since every later step reads orderInfo.
		orderInfo = (OrderBean)getIntent().getSerializableExtra("orderInfo");

		// Reuses card data already on the order so earlier fields survive; otherwise attaches a
		// new instance so the order and emvCard stay the same object.
		if (orderInfo.getEmvCardInfo()!=null){
			emvCard = orderInfo.getEmvCardInfo();
		}else {
			emvCard= new EmvCardInfo();
			orderInfo.setEmvCardInfo(emvCard);
		}
		// Starts as type "23"; the query, transfer and credit paths overwrite it with "33" before
		// passing orderInfo on.
		emvCard.setTratyp("23");

		// Created before initView because initView binds it to the device list.
		adapter = new ArrayAdapter<String>(this, R.layout.blue_tooth_item_adapter);
		initView();
	}


	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		tvTitle=(TextView)findViewById(R.id.blue_tooth_title);
		tvMessage = (TextView) findViewById(R.id.hint_message);
		btnSearch = (Button) findViewById(R.id.search_device);
		btnSearch.setOnClickListener(this);
		lvList = (ListView) findViewById(R.id.device_lv);
		lvList.setAdapter(adapter);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// Controller init and connect block, so they run on a worker thread; any exception
				// is only printed.
				new Thread(){
					@Override
					public void run(){
						try {
							//按所选设备的蓝牙地址建立连接
							initMe3xDeviceController(new BlueToothV100ConnParams(devices.get(position).getAddress()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
		// The same order-type comparison is repeated in getDeviceCsn to choose binding over a card
		// transaction.
		if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
			tvTitle.setText("绑定刷卡器");
		}else{
			tvTitle.setText("刷卡");
		}
	}

	/**
	 * 用给定的连接参数初始化设备控制器，然后读取设备信息
	 * @param diConnParams 设备连接参数
	 */
	private void initMe3xDeviceController( DeviceConnParams diConnParams) {
		// Registers a close listener that posts status text through the Handler it receives, then
		// getDeviceCsn connects on another thread.
		controller.init(this, "com.newland.me.ME3xDriver", diConnParams,
				new DeviceEventListener<ConnectionCloseEvent>() {
					@Override
					public void onEvent(ConnectionCloseEvent event, Handler handler) {
						// A successful close means the client side disconnected; a failed close
						// means the link dropped. Each check posts its own text.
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

	private void getDeviceCsn() {
		new Thread(){
			@Override
			public void run(){
				// connectDevice has already posted the failure text before rethrowing, so
				// returning here just stops before device info is read.
				try {
					connectDevice();
				} catch (RuntimeException e) {
					return;
				}
				DeviceInfo deviceInfo=controller.getDeviceInfo();
				//获取设备唯一标识...
				emvCard.setTrmmodno(deviceInfo.getCSN());
				if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
					boundMobilePos();
				}else{
					handler.sendMessage(handler.obtainMessage(1, "请刷卡或插卡"));
					startTransfer();
				}
			}
		}.start();
	}

	private void boundMobilePos() {
		Intent intent=new Intent(this, BoundMobilePos.class);
		// Trimmed before being handed to the binding screen, together with POSTYPE "23".
		intent.putExtra("TRMMODNO", emvCard.getTrmmodno().trim());//刷卡器唯一标识
		intent.putExtra("POSTYPE", "23");
		startActivity(intent);
	}

	// 账户充值
	private void accountRecharge() {
		// pinkey comes from the recharge order response; a null or empty key becomes an empty
		// string, otherwise it is decrypted and upper-cased for ZMKDEKEY.
		if (pinkey != null && !"".equals(pinkey)) {
			pinkey = PinUtils.UnionDecryptData("ZMK_KEY_PLACEHOLDER", pinkey)
					.toUpperCase();
		} else {
			pinkey = "";
		}
		// Collects order and card fields for the next screen. TXAMT and orderMoney both carry the
		// order amount, and orderNo and ORD_ID both carry ordernum.
		Bundle bundle = new Bundle();
		bundle.putString("tratyp", "23");
		bundle.putString("TXAMT", orderInfo.getAmountSum()); // 消费金额
		bundle.putString("trmmodno", emvCard.getTrmmodno());
		bundle.putString("PERIOD", emvCard.getPeriod());
		bundle.putString("PAY_TYPE", emvCard.getMediaType());
		bundle.putString("ENCBATCH", emvCard.getEncBatch());
		bundle.putString("PAYPWD", "");
		bundle.putString("cardNo", cardNo1);
		bundle.putString("orderNo", ordernum);
		bundle.putString("ZMKDEKEY", pinkey);
		bundle.putString("photoname", photoname);
		bundle.putString("photonum", photonum);
		bundle.putString("ORD_ID", ordernum);

		bundle.putString("randomNum", emvCard.getEncTrackRandom());

		bundle.putString("encTrackData", emvCard.getTrack());
		bundle.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));

		bundle.putString("orderMoney", orderInfo.getAmountSum());
		bundle.putString("DCdata", "");
		bundle.putString("ICnumber", emvCard.getICnumber());
		Intent intent = new Intent();
		// omfig "0" with photonum "0" opens the confirm screen; omfig "0" with any other photonum
		// opens photo upload; omfig "1" opens the signature upload.
		if ("0".equals(omfig)) {// 判断是否需要签名，1为需要0为不需要
			if ("0".equals(photonum)) {// 判断是否需要拍照
				intent.setClass(this, PayByCardConfirmActivity.class);
			} else {
				intent.setClass(this, UploadPhotoActivity.class);
			}
		} else if ("1".equals(omfig)) {
			intent.setClass(this, UploadSignActivity.class);
		}
		intent.putExtra("CardPayData", bundle);
		intent.putExtra("value", getIntent().getStringExtra("value"));
		startActivity(intent);
		// Finishing removes this screen, so Back does not return to the card reader.
		finish();
	}

	// 账户余额查询
	private void accountQuery() {
		Intent intent = new Intent(this, BalanceQueryActivity.class);
		//把数据置为33
		emvCard.setTratyp("33");
		intent.putExtra("orderInfo",orderInfo);
		startActivity(intent);
		finish();
	}

	private void accountTransfer() {
		// A transfer needs track data; if it is null or empty, a toast is shown and the user stays
		// on this screen.
		if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
			toast(this,"获取磁道信息失败,请重试");
			return;
		}

		Intent intent = new Intent(this, SignUploadActivity.class);
		//把数据置为33
		emvCard.setTratyp("33");
		intent.putExtra("orderInfo",orderInfo);
		startActivity(intent);
		finish();
	}

	private void accountCredit() {
		// Same track check and same target screen as accountTransfer.
		if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
			toast(this,"获取磁道信息失败,请重试");
			return;
		}
		Intent intent = new Intent(this, SignUploadActivity.class);
		emvCard.setTratyp("33");
		intent.putExtra("orderInfo",orderInfo);
		startActivity(intent);
		finish();
	}

	/**
	 * Posts progress text. Any connect exception posts an error text and is rethrown as a
	 * RuntimeException, which getDeviceCsn catches.
	 */
	public void connectDevice() {
		handler.sendMessage(handler.obtainMessage(1, "设备连接中..."));
		try {
			controller.connect();
			handler.sendMessage(handler.obtainMessage(1, "设备连接成功，请稍后..."));
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(1, "设备连接异常断开"));
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	// 用于更新当前的UI状态信息
	private Handler handler = new Handler() {
		// Only code 1 is handled, and msg.obj is shown with toString, so senders must pass a
		// non-null object.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				tvMessage.setText(msg.obj.toString());
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops discovery callbacks and drops the reader connection when the screen goes away.
		this.unregisterReceiver(this.discoveryReciever);
		controller.disConnect();
	}

	// 用于监听搜索设备的广播
	private final BroadcastReceiver discoveryReciever = new BroadcastReceiver() {
		// Skips addresses already listed, because discovery can report the same device more than
		// once. If the device name is null, the address is shown instead.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (ifAddressExist(device.getAddress())) {
					return;
				}
				BlueToothBean blueToothBean = new BlueToothBean(
						device.getName() == null ? device.getAddress() : device.getName(),
						device.getAddress());
				// Added to both lists together so row positions still match device indexes.
				devices.add(blueToothBean);
				adapter.add(blueToothBean.getName() + "\n点击链接设备");
			}
		}
	};

	/**
	 * Linear scan by address; the argument must not be null because equals is called on it.
	 */
	public boolean ifAddressExist(String address) {
		for (BlueToothBean entity : devices) {
			if (address.equals(entity.getAddress())) {
				return true;
			}
		}
		return false;
	}




/**
 * 调用刷卡器刷卡过程
 */
private void startTransfer() {
		try {
			// A non-numeric amount string throws here; the catch turns that into the failure text.
			BigDecimal amount = new BigDecimal(orderInfo.getAmountSum());
			// Opens both the magnetic swiper and the IC reader for 60 seconds; card events go to
			// SimpleTransferListener.
			controller.startTransfer(new ModuleType[] { ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD },
					"交易金额为" + ":" + amount + "\n请刷卡或者插入IC卡", //
					amount, // 设置交易金额
					60L, // 设置超时时间
					TimeUnit.SECONDS, // 超时时间单位
					new SimpleTransferListener() // 设置事件监听器
					);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(1, "交易失败"));
		}
	}

	/**
	 * 密码键盘输入
	 */
	private PinInputEvent inputPwd(String cardNumber, final BigDecimal amount, SwipResult swipResult,
			DeviceEventListener<PinInputEvent> listener) throws Exception {
		// Builds the track string as "0|24|0|" plus the second-track hex with spaces removed. The
		// random value is the first 16 hex characters of the KSN, so the KSN needs at least 8
		// bytes.
		String message = "消费金额为:" + amount.toString() + "\n请输入交易密码:";
		L.i("PosL02Activity", message);
		L.i("PosL02Activity", Dump.getHexDump(swipResult.getKsn()) + "311随机数");
		L.i("PosL02Activity", Dump.getHexDump(swipResult.getSecondTrackData()) + "312磁道信息");

		emvCard.setTrack("0|" + 24 + "|0|" + Dump.getHexDump(swipResult.getSecondTrackData()).replace(" ", ""));
		emvCard.setEncTrackRandom(Dump.getHexDump(swipResult.getKsn()).replace(" ", "").substring(0, 16));
		// With no listener, the PIN entry result is returned directly; with a listener, the result
		// arrives by event and null is returned.
		if (listener == null) {
			return controller.startPininput(cardNumber, 6, message);
		}
		controller.startPininput(cardNumber, 6, message, listener);
		return null;
	}
	/**
	 * 处理各事件返回处理过程实现类
	 */
	private class SimpleTransferListener implements TransferListener {

		@Override
		public void onSwipMagneticCard(SwipResult swipRslt) {
			L.e("PosL02Activity","onSwipMagneticCard");
			// The one-argument swipe uses the order amount and flag 0, so it always goes down the
			// doPinInput path.
			startSwipTransfer(swipRslt,new BigDecimal(orderInfo.getAmountSum()),0);
		}

		@Override
		public void onSwipMagneticCard(SwipResult swipRslt, BigDecimal amount, int swipFlag) {
			L.e("PosL02Activity","onSwipMagneticCard");
			startSwipTransfer(swipRslt,amount,swipFlag);
		}

		/**
		 * Runs on a worker thread. Media type "01" marks a magnetic swipe; only flag 0 continues
		 * to doPinInput.
		 */
		public void startSwipTransfer(final SwipResult swipRslt, final BigDecimal amount, final int swipFlag) {
			L.e("startSwipTransfer11111", "startSwipTransfer111");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						emvCard.setMediaType("01");
						if (swipFlag == 0) {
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

		@Override
		public void onRequestSelectApplication(EmvTransController controller, EmvTransInfo transInfo)
				throws Exception {
			L.print("错误的事件返回，不可能要求应用选择！");
			// Application selection is not expected here, so the EMV flow is cancelled.
			controller.cancelEmv();
		}

		/**
		 * Online step of an IC transaction: it packs the listed EMV tags into a TLV package,
		 * stores its hex form as EncBatch and sets media type "02". It takes track and random from
		 * the track-2 equivalent data, then completes with a second issuance.
		 */
		@Override
		public void onRequestOnline(EmvTransController controller, EmvTransInfo transInfo)
				throws Exception {
			L.print("开启联机交易");
			List<Integer> tags = new ArrayList<Integer>();
			tags.add(0x9f26);
			tags.add(0x9f27);
			tags.add(0x9f10);
			tags.add(0x9f37);
			tags.add(0x9f36);
			tags.add(0x95);
			tags.add(0x9a);
			tags.add(0x9c);
			tags.add(0x9f02);
			tags.add(0x5f2a);
			tags.add(0x82);
			tags.add(0x9f1a);
			tags.add(0x9f03);
			tags.add(0x9f33);
			tags.add(0x9f34);
			tags.add(0x9f35);
			tags.add(0x9f1e);
			tags.add(0x84);
			tags.add(0x9f09);
			tags.add(0x9f41);
			tags.add(0x9f63);
			TLVPackage tlvp = transInfo.setExternalInfoPackage(tags);
			emvCard.setEncBatch("" + ISOUtils.hexString(tlvp.pack()));
			// Prefixes "00" to the card sequence number to form ICnumber.
			emvCard.setICnumber("00"+transInfo.getCardSequenceNumber());
			emvCard.setMediaType("02");
			if (transInfo.getTrack_2_eqv_data() != null) {
				devideTrack(transInfo.getTrack_2_eqv_data());
			} else {
				L.i("posL02Actiity", "info.getTrack_2_eqv_data is null");
			}
			L.i("posL02Activity","芯片卡交易397："+emvCard.getEncBatch());
			L.i("posL02Activity","芯片卡交易398"+emvCard.getICnumber());
			// doPinInput rewrites track and random from this result, but it does not dispatch
			// because the media type is now "02"; dispatch for IC cards happens in onEmvFinished.
			SwipResult swipResult = PosX02activity.this.controller.getTrackText(1);
			if (swipResult == null) {
				L.i("PosL02Activity", "swipResult is nulll");
			} else {
				doPinInput(swipResult);
			}
			SecondIssuanceRequest secondIssuanceRequest = new SecondIssuanceRequest();
			// Response code "00" is set before the second issuance is sent to the card.
			secondIssuanceRequest.setAuthorisationResponseCode("00");
			controller.secondIssuance(secondIssuanceRequest);

		}

		/**
		 * Needs at least 32 bytes: bytes 0–23 become the track (48 hex characters) and bytes 24–31
		 * the random value (16 hex characters). Shorter data is only logged, so earlier values
		 * stay.
		 */
		private void devideTrack(byte[] data) {
			if (data.length < 32) {
				L.i("posL02Activity", "data.length < 32___" + Dump.getHexDump(data));
			} else {
				byte[] track = new byte[24];
				for (int i = 0; i < 24; i++) {
					track[i] = data[i];
				}
				emvCard.setTrack("0|" + 24 + "|0|" + Dump.getHexDump(track).toString().replace(" ", ""));
				L.i("PosL02Activity",emvCard.getTrack());
				byte[] random = new byte[8];
				for (int i = 0; i < 8; i++) {
					random[i] = data[i + 24];
				}
				// Eight bytes give exactly 16 hex characters, so the substring keeps all of them.
				emvCard.setEncTrackRandom(Dump.getHexDump(random).toString().replace(" ", "").substring(0, 16));
				L.i("PosL02Activity",emvCard.getEncTrackRandom());
				L.i("posL02Activity",emvCard.getTrack() + ";;;;;;" + emvCard.getEncTrackRandom());
			}
		}

		@Override
		public void onRequestPinEntry(EmvTransController controller, EmvTransInfo transInfo)
				throws Exception {
			L.print("错误的事件返回，不可能要求密码输入");
			// PIN entry through this event is not expected, so the EMV flow is cancelled.
			controller.cancelEmv();
		}

		@Override
		public void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo transInfo)
				throws Exception {
			// A transfer confirmation request also cancels the EMV flow.
			controller.cancelEmv();
		}

		// 降级交易的事件返回
		@Override
		public void onFallback(EmvTransInfo transInfo) throws Exception {
			// Fallback only logs; no other action is taken.
			L.print("交易降级");
		}

		@Override
		public void onError(EmvTransController controller, Exception e) {
			// Any transaction error shows the failure text and nothing else.
			handler.sendMessage(handler.obtainMessage(1, "交易失败"));
		}

		// 交易完成，按订单类型继续处理
		@Override
		public void onEmvFinished(boolean isSuccess, EmvTransInfo emvTransInfo)
				throws Exception {
			// Dispatches by order type whatever isSuccess holds. A type that matches no branch
			// only changes the status text.
			handler.sendMessage(handler.obtainMessage(1,"交易结束"));
			if ("账户充值".equals( orderInfo.getOrderType())) {
				Orderin();
			}else if ("账户余额查询".equals( orderInfo.getOrderType())) {
				accountQuery();
			}else if ("转账汇款".equals( orderInfo.getOrderType())) {
				accountTransfer();
			}else if ("信用卡还款".equals( orderInfo.getOrderType())) {
				accountCredit();
			}else if ("添加信用卡".equals( orderInfo.getOrderType())) {
				// Adds a credit card by sending the stored track, random and reader serial, with
				// type "23", to the card lookup.
				GetCard(emvCard.getTrack(), emvCard.getEncTrackRandom(), "23", emvCard.getTrmmodno());
			}

		}

		/**
		 * 记录磁道信息并按订单类型继续处理
		 * @param result 刷卡结果
		 * @throws Exception
		 */
		public void doPinInput(SwipResult result) throws Exception {
			// Does nothing without connection params. Only non-IM81_V100 connections continue;
			// they overwrite track and random from the second-track data and the first 16 hex
			// characters of the ext info.
			L.e("doPinInput","doPinInput");
			DeviceConnParams connParams = controller.getDeviceConnParams();
			if (null == connParams)
				return;
			//当连接方式不是蓝牙版本IM81_V100
			if(DeviceConnType.IM81CONNECTOR_V100 != connParams.getConnectType()){
				new BigDecimal(orderInfo.getAmountSum());
				L.i("PosL02Activity","DeviceConnType.IM81CONNECTOR_V100 != connParams.getConnectType()");
				emvCard.setTrack("0|" +24+ "|0|"+Dump.getHexDump(result.getSecondTrackData()).replace(" ", ""));
				emvCard.setEncTrackRandom(Dump.getHexDump(result.getExtInfo()).replace(" ", "").substring(0, 16));
				// Only magnetic swipes ("01") dispatch here; IC cards dispatch from onEmvFinished.
				if ("01".equals(emvCard.getMediaType())) {
					if ("账户充值".equals( orderInfo.getOrderType())) {
						Orderin();
					}else if ("账户余额查询".equals( orderInfo.getOrderType())) {
						accountQuery();
					}else if ("转账汇款".equals( orderInfo.getOrderType())) {
						accountTransfer();
					}else if ("信用卡还款".equals( orderInfo.getOrderType())) {
						accountCredit();
					}else if ("添加信用卡".equals( orderInfo.getOrderType())) {
						GetCard(emvCard.getTrack(), emvCard.getEncTrackRandom(), "23", emvCard.getTrmmodno());
					}
				}
			}
		}

		@Override
		public void OnNCCCard(EmvTransInfo transInfo) {
		}

		@Override
		public void onOpenCardreaderCanceled() {
		}
	}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Request code 0 is the enable-Bluetooth request sent from onClick; once the user
			// agrees, discovery starts.
			if (resultCode == Activity.RESULT_OK && requestCode == 0) {
				// 调用蓝牙的搜索功能
				new Thread(new Runnable() {
					@Override
					public void run() {
						bluetoothAdapter.startDiscovery();
					}
				}).start();
			}
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.search_device:
				// If Bluetooth is off, the user is asked to enable it, and onActivityResult
				// continues the search.
				if (bluetoothAdapter.isEnabled()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							bluetoothAdapter.startDiscovery();
						}
					}).start();
				} else {
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, 0);
				}
				break;
			}
		}

		/**
		 * Reads the user name from the "config" preferences and location from AppContext. The
		 * argument order must match the index mapping in SWPINGorderTask, where the "value" extra
		 * becomes TXNTYPE.
		 */
		private void Orderin() {
			SharedPreferences shared = getSharedPreferences("config", MODE_PRIVATE);
			String USRMP =shared.getString("username", "");
			AppContext appContext = (AppContext)getApplication();
			String latitude = appContext.getLatitude();
			String longitude = appContext.getLongitude();
			String province = appContext.getProvince();
			String city = appContext.getCity();
			String district = appContext.getDistrict();
			String fulladdress = appContext.getAddress();

			new SWPINGorderTask().execute(USRMP,orderInfo.getAmountSum(),
					emvCard.getTrack(), emvCard.getEncTrackRandom(),emvCard.getTrmmodno(),
					getIntent().getStringExtra("value"),emvCard.getMediaType(),
					latitude, longitude, province, city, district, fulladdress,"23",
					getIntent().getStringExtra("RATE_TYPE"));
		}


		/**
		 * Sends the stored card data to the card lookup for the logged-in user named in
		 * preferences.
		 */
		private void GetCard(String track,String random,String TRATYP,String termid) {
			SharedPreferences shared = getSharedPreferences("config", MODE_PRIVATE);
			String USRMP =shared.getString("username", "");
			new GetCardTask().execute(USRMP,track,random,TRATYP,termid);
		}

		class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("USRMP",params[0]);
				map.put("TracKInf",params[1]);
				map.put("RANDOM", params[2]);
				map.put("TRATYP",params[3]);
				map.put("TERMID",params[4]);

				L.print(params[0]+"  "+params[1]+"  "+params[2]+"  "+params[3]
						+"  "+params[4]);
				// Posts the fields to the URL that URLUtil resolves for code "801001".
				return NetCommunicate.getData(URLUtil.getURL(PosX02activity.this, "801001"), map);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				// Results that arrive while the screen is finishing are ignored.
				if(!isFinishing()){
					if (result != null) {
						// "000000" with a non-empty CARDNO opens AddBlueCard when the "addcard"
						// extra equals "addcard". "099990" goes to checkLogin; "099999" opens
						// AddBlueCard with card number "NO" and RSPMSG as the expiry. Any other
						// code shows RSPMSG in a toast.
						if ("000000".equals(result.get("RSPCOD"))) {
							cardNo1 = StringUtils.object2String(result.get("CARDNO"));
							if(!cardNo1.equals("")){

								if("addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))){
									Intent i = new Intent(PosX02activity.this,AddBlueCard.class);
									i.putExtra("cardNo", cardNo1);
									i.putExtra("POSTYPE", "23");
									i.putExtra("expiryDate",StringUtils.object2String(result.get("CRDENDTIME")));
									i.putExtra("a", "a");
									startActivity(i);
									finish();
								}
							}
						} else if ("099990".equals(result.get("RSPCOD"))) {
							checkLogin(StringUtils.object2String(result.get("RSPMSG")));
						} else if ("099999".equals(result.get("RSPCOD"))) {
							if("addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))){
								Intent i = new Intent(PosX02activity.this,AddBlueCard.class);
								i.putExtra("cardNo", "NO");
								i.putExtra("POSTYPE", "23");
								i.putExtra("expiryDate",StringUtils.object2String(result.get("RSPMSG").toString()));
								startActivity(i);
							}
						}else {
							toast(PosX02activity.this, result.get("RSPMSG").toString());
						}
					}
				}
				super.onPostExecute(result);
			}
		}


		class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				// Index mapping must match the argument order in Orderin.
				Map<String, Object> map = new HashMap<String, Object>();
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
				// Posts the order fields to the URL that URLUtil resolves for code "8005512".
				return NetCommunicate.getData(URLUtil.getURL(PosX02activity.this, "8005512"), map);
			}
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				if(!isFinishing()){
					if (result != null) {
						// On success, stores the response fields that accountRecharge later reads.
						if ("000000".equals(result.get("RSPCOD"))) {
							ordernum = StringUtils.object2String(result.get("ORD_ID"));
							L.print("订单号"+ordernum);
							cardNo1 = StringUtils.object2String(result.get("ACCOUNT"));
							FKFLG = StringUtils.object2String(result.get("FKFLG"));
							photonum = StringUtils.object2String(result.get("PHOTO_NUM"));
							photoname = StringUtils.object2String(result.get("PHOTO_NAME"));
							String message = StringUtils.object2String(result.get("RSPMSG"));
							pinkey = StringUtils.object2String(result.get("PINKEY"));
							omfig = StringUtils.object2String(result.get("QMFLG"));
							// FKFLG "1" opens AccountRechargeActivity with the card and track data
							// and two buttons. "2" and "3" open it with a message and a single
							// button, and "4" continues to accountRecharge. Any other value stays
							// on this screen.
							if ("1".equals(FKFLG)) {
								Intent intent = new Intent(PosX02activity.this,AccountRechargeActivity.class);
								intent.putExtra("card", "card");
								intent.putExtra("msg", "" + message);
								intent.putExtra("bank", cardNo1);
								intent.putExtra("TracKInf",emvCard.getTrack());
								intent.putExtra("RANDOM",emvCard.getEncTrackRandom());
								intent.putExtra("TRATYP","23");
								intent.putExtra("TERMID",emvCard.getTrmmodno());
								intent.putExtra("lift", "现在添加");
								intent.putExtra("right", "以后再说");
								intent.putExtra("code", FKFLG);
								startActivity(intent);
								finish();
							} else if ("2".equals(FKFLG)) {
								Intent intent = new Intent(PosX02activity.this,AccountRechargeActivity.class);
								intent.putExtra("card", "card");
								intent.putExtra("msg", "" + message);
								intent.putExtra("lift", "确定");
								intent.putExtra("right", "");
								intent.putExtra("code", FKFLG);
								startActivity(intent);
								finish();
							} else if ("3".equals(FKFLG)) {
								Intent intent = new Intent(PosX02activity.this,AccountRechargeActivity.class);
								intent.putExtra("card", "card");
								intent.putExtra("msg", "" + message);
								intent.putExtra("lift", "确定");
								intent.putExtra("right", "");
								intent.putExtra("code", FKFLG);
								startActivity(intent);
								finish();
							} else if ("4".equals(FKFLG)) {
								accountRecharge();
							}

						} else if ("099990".equals(result.get("RSPCOD"))) {
							// "099990" is handed to checkLogin with the server message; any other
							// failure code shows RSPMSG in a toast.
							checkLogin(StringUtils.object2String(result.get("RSPMSG")));
						} else {
							toast(PosX02activity.this, result.get("RSPMSG").toString());
						}
					}
				}
				super.onPostExecute(result);
			}
		}

	}
