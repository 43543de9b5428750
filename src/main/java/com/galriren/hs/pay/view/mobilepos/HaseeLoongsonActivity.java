/*
 * Drives one card-reader session for an order over Bluetooth, from device search through a
 * terminal query and a card read to a server request. The connect button checks location
 * permission and Bluetooth, then scans; found devices fill a popup list, and picking one connects
 * to it. A successful connect reaches myHandle, which saves the device and asks for terminal info.
 * That reply either opens the binding screen or, through handle, starts the swiper with the order
 * amount and a timestamp. onDidPurchaseDone parses the reader's JSON into emvCard and, by the
 * order's type, either posts a payment or card query task or opens a balance or repayment screen.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.blxswipersdk.BlxBlueAndCardManage;
import com.torbezo.blxswipersdk.BlxBluelistener;
import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.BluetoothAdapterList;
import com.galriren.hs.pay.beans.BlueToothBean;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.HaseeLoongsonBean;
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
import com.galriren.hs.pay.view.activitys.UploadPhotoActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.bank.BalanceQueryActivity;
import com.galriren.hs.pay.view.bank.SignUploadActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.google.gson.Gson;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself with the singleton reader manager as its listener, so every device, connect,
 * terminal and card callback below lands here, and it is also the click listener for the back and
 * connect buttons.
 */
public class HaseeLoongsonActivity extends BaseActivity implements
		CommunicationManagerBase.DeviceSearchListener, View.OnClickListener,BlxBluelistener {

	private Button btnSearch,cancle  ;
	private TextView tvMessage,tvConnectName;
	private BluetoothAdapterList adapter;
	/**
	 * Row data behind the popup's adapter; each map holds a "name" and an "address" key, and the
	 * item click reads both back by position.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private View dialogg;// 蓝牙设备窗口
	private static final int REQUEST_FINE_LOCATION = 0;
    private BlxBlueAndCardManage myManager;
    /**
     * An empty value means no device has been picked yet; onClick only scans and opens the popup
     * while it is empty, and the item click fills it.
     */
    private String address;
    private String name;
	private String randomNum,intentMsg;
	private String cardNumber;
	private String cardNum;
	private String trackData;
	private ProgressDialog dialog;

	/**
	 * Card and terminal data for this order, shared by the reader callbacks and the screens opened
	 * afterwards; initData takes it from orderInfo or attaches a new one.
	 */
	private EmvCardInfo emvCard;
    private String emvValue;
    private List<DeviceInfo> devices;
	private String pinBlock;
	private TextView tvLockBluetooth;
	private OrderBean orderInfo;
	private String pinkey;
	private String icData;
	private String icNumber;
	private String time;
	private String cardType;
	private String track2;
	/**
	 * Amount passed to startSwiper, parsed from the order's amount string just before the swipe
	 * starts.
	 */
	private double priceD;
	private String termNos;
	private String ordernum;
    private String cardNo1;
	private String ACT_RECODE_ID;
	private String ACT_TYPE;
	private TextView tvTitle;
	private String FKFLG;
	private String omfig;
	private String truedate;
	private String msge;
	private int flagbs;
	private String photoname;
	private String photonum;

	private List<BlueToothBean> listDevices = new ArrayList<BlueToothBean>();

	/**
	 * Turns connect results from onGetConnectedRes into status text; every message shows the code
	 * in hex, for example 4097 shows "1001" and 28163 shows "6e03".
	 */
	Handler myHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4105:
				tvMessage.setText("设备配对失败----->"+Integer.toHexString(msg.what));
				break;
			case 4099:
				tvMessage.setText("上一个连接的设备暂未断开,断开中..."+Integer.toHexString(msg.what));
				// On the code the UI reports as a previous device still connected, the current
				// link is dropped instead of being reused.
				myManager.disconnectDevice();
				break;
			case 4097:
				tvMessage.setText("连接成功+----->"+Integer.toHexString(msg.what));
				//将连接设备的信息保存
				SharedPreferences.Editor editor =getSharedPreferences("config", MODE_PRIVATE)
						.edit();
				editor.putString("BluetoothAddress", address);
				editor.putString("BluetoothName", name);
				editor.commit();
				//获取终端信息
				myManager.getTerminalInfo();

				break;
			case 28163:
				tvMessage.setText("连接超时+----->"+Integer.toHexString(msg.what));		
				break;
			case 4098:
				tvMessage.setText("连接失败+----->"+Integer.toHexString(msg.what));

				break;
			}

		}

	};
	/**
	 * Drives the swipe prompt: 0 starts the reader, 1 shows that a card was detected, and any
	 * other what, including error codes forwarded from onDidError, shows a failure.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// 上层开启硬件模块重新开始刷卡
				boolean isIC = true;
				// A tratyp of "93" starts the swiper with the IC flag off; any other value turns
				// it on. getTratyp() must not be null here.
				if (emvCard.getTratyp().equals("93")) {
					isIC = false;
				} else{
					isIC = true;
				}

				// time and priceD must already be set; onDidGetTerminalInfo fills both just before
				// sending message 0.
				myManager.startSwiper(priceD, time, true, isIC);
				try {
					// Sleeps this handler's thread for 2000 ms, so the swipe prompt appears only
					// after that pause.
					Thread.currentThread().sleep(2000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tvMessage.setText("请刷卡...");
				break;
			case 1:
				tvMessage.setText("交易中...");

				break;
			default:// 交易失败
				tvMessage.setText("刷卡失败...");
				break;
			}
		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// noShowDialog runs before initData because initViews and the reader callbacks use the
		// adapter and popup built there; the manager is taken and registered only after both.
		setContentView(R.layout.bluetooth_without_btn);
		noShowDialog();
		initData();

		myManager = BlxBlueAndCardManage.getInstanceManager();
		myManager.addInterfaceManager(this); 
		myManager.registerBroadcastReceiver(this);
		// Clearing the address makes the first tap on the connect button search for devices.
		address = "";
	}
	private void initData() {
		// The caller must pass a serializable OrderBean under "orderInfo"; the title checks below
		// call getOrderType() on it without a null check.
		ACT_RECODE_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
		ACT_TYPE = getIntent().getStringExtra("swipe_act_type");
		//取得订单对象
		orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");

		if (orderInfo.getOrderType().equals("绑定刷卡器")) {
			((TextView) findViewById(R.id.title))
					.setText(orderInfo.getOrderType());
		} else if (orderInfo.getOrderType().equals("刷卡支付")) {
			((TextView) findViewById(R.id.title)).setText("刷卡");
		} else if (StringUtils.object2String(getIntent().getStringExtra("BRUSH_INTENT")).equals("余额查询")) {
			((TextView) findViewById(R.id.title)).setText("刷卡");
		}else if (orderInfo.getOrderType().equals("账户充值")) {
			((TextView) findViewById(R.id.title)).setText("刷卡");
		}

		if (orderInfo.getEmvCardInfo() != null) {
			emvCard = orderInfo.getEmvCardInfo();
		} else {
			// A missing card object is replaced by a fresh one and attached to the order, so
			// emvCard is non-null for every later callback.
			orderInfo.setEmvCardInfo(emvCard = new EmvCardInfo());
		}
		devices = new ArrayList<DeviceInfo>();

		initViews();
	}
	
	@Override
	public void discoverOneDevice(DeviceInfo deviceInfo) {
		// Entries found this way are listed with an empty address, and the device is also kept in
		// devices and listDevices.
		Map<String, Object> deviceMap = new HashMap<String, Object>();
		deviceMap.put("name", deviceInfo.getName());
		deviceMap.put("address", "");
		list.add(deviceMap);
		adapter.notifyDataSetChanged();
    	devices.add(deviceInfo);
    	listDevices.add(new BlueToothBean(deviceInfo.getName(), deviceInfo.getIdentifier()));
	}

	@Override
	public void onGetTermSerialNum(String tsn) {

		this.emvCard.setTrmmodno(tsn);
		System.out.println("onGetTermSerialNum"+tsn);
		System.out.print(this.emvCard.getTrmmodno());
	}

	@Override
	public void discoverComplete() {
	}
	@Override
	public void onDidResponse(int result) {
		L.e("onDidResponse", ""+result);
	}
	@Override
	public void onFindDevice(Map<String, String> bluetoothDeviceMap) {
		// Adds the found device to the popup list, taking its address from the map's "identifier"
		// key.
		adapter.notifyDataSetChanged();//刷新设备
		Map<String, Object> deviceMap = new HashMap<String, Object>();
		deviceMap = new HashMap<String, Object>();
		deviceMap.put("name", bluetoothDeviceMap.get("name"));
		deviceMap.put("address", bluetoothDeviceMap.get("identifier"));
		list.add(deviceMap);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDidGetCardType(int cardTypeCode) {
		// The card type code is not used; any card type only moves the status text to the trading
		// message.
		Message msg = new Message();
		msg.what = 1;
		handle.sendMessage(msg);
	}

	@Override
	public void onGetConnectedRes(int result) {

		// The result code goes to myHandle for display, and the current address and name are
		// written to prefs whatever the result is, with null stored as the object2String form.
		Message msg = new Message();
		msg.what = result;
		myHandle.sendMessage(msg);
		//将连接设备的信息保存
		SharedPreferences.Editor editor =getSharedPreferences("config", MODE_PRIVATE)
				.edit();
		editor.putString("BluetoothAddress", StringUtils.object2String(address));
		editor.putString("BluetoothName", StringUtils.object2String(name));
		editor.commit();
	}

	@Override
	public void onGetBtState(int state) {
		System.out.println(state);
		// Any reported Bluetooth state starts a scan, for example after openBT has asked to turn
		// Bluetooth on.
		myManager.startScan();
	}

	@Override
	public void onGetCalcuMacRes(byte[] mac) {
	}

	@Override
	public void onGetDisconnectedRes(int result) {
		// Results 4100, 4102 and 4101 each get their own message; other codes leave the status
		// text unchanged.
		if(result == 4100){
			tvMessage.setText("断开连接成功+----->"+Integer.toHexString(result));
		}else if(result == 4102){
			tvMessage.setText("设备主动断开连接成功+----->"+Integer.toHexString(result));
		}else if(result == 4101){
			tvMessage.setText("断开连接失败+----->"+Integer.toHexString(result));
		}
	}

	@Override
	public void onDidCancelSwiper() {
	}

	@Override
	public void onDidCheckMacRes(int result) {
	}

	@Override
	public void onDidError(int errorCode) {


		L.e("刷卡失败...",""+errorCode);
		// The error code becomes the message's what, so handle shows the swipe failure text for
		// it.
		Message msg = new Message();
		msg.what = errorCode;
		handle.sendMessage(msg);


	}

	@Override
	public void onDidGetTerminalInfo(byte[] terminalInfo) {
		try {
			// The terminal info bytes are read as ASCII and become the terminal number, stored
			// both in emvCard and in termNos for boundMobilePos.
			String termNo = new String(terminalInfo, "ASCII");
			emvCard.setTrmmodno(termNo);
			termNos = termNo;
			System.out.println("termNo == " + termNo);
			// A binding order stops here and opens the binding screen; every other order type goes
			// on to the swipe.
			if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
				boundMobilePos();
			} else {
				Date date = new Date();
				// The pattern gives a 12-digit stamp, two digits each for year, month, day, hour,
				// minute and second, which startSwiper receives.
				time = new SimpleDateFormat("yyMMddHHmmss").format(date);
				// getAmountSum() must hold a numeric string; Double.valueOf throws on text such as
				// an empty string.
				priceD = Double.valueOf(orderInfo.getAmountSum());
				Message msg = new Message();
				msg.what = 0;
				handle.sendMessage(msg);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			try {
				// This fallback decodes the same bytes again and, unlike the main path, starts the
				// swipe only for card payment orders.
				String termNo = new String(terminalInfo, "ASCII");
				termNos = termNo;
				emvCard.setTrmmodno(termNo);
				System.out.println("termNo == " + termNo);
				if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
					boundMobilePos();
				} else if ("刷卡支付".equals(orderInfo.getOrderType())) {
					Date date = new Date();
					time = new SimpleDateFormat("yyMMddHHmmss").format(date);
					priceD = Double.valueOf(orderInfo.getAmountSum());
					Message msg = new Message();
					msg.what = 0;
					handle.sendMessage(msg);
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void onDidPurchaseDone(JSONObject tlvOut) {

		SharedPreferences preferences = getSharedPreferences("config",
				MODE_PRIVATE);
		// An absent username gives an empty string, which is still sent to the server.
		final String username=preferences.getString("username", "");
		AppContext appContext=(AppContext)getApplication();

		String latitude= appContext.getLatitude();
		String longitude = appContext.getLongitude();
		String pro = appContext.getProvince();
		String city = appContext.getCity();
		String src = appContext.getDistrict();
		String fulladdress = appContext.getAddress();
		SWPINGorderTask s=new SWPINGorderTask();
		Gson gson = new Gson();
		// The reader's JSON output is mapped field by field onto HaseeLoongsonBean; the card type
		// decides which track field is read.
		HaseeLoongsonBean t  = gson.fromJson((tlvOut.toString()), HaseeLoongsonBean.class);
		cardType=t.getCardType();
		if ("刷卡支付".equals(orderInfo.getOrderType())) {




			// A card type of "01" reads the magnetic-stripe fields; any other type is handled as
			// an IC card, which also carries IC data and an IC number.
			if(cardType.equals("01")){
				cardNum = t.getCardNum();
				pinBlock = t.getPinBlock();//密码
				randomNum = t.getRandomNum();//随机数
				// The track gets a fixed prefix; for example track data "ABC" becomes
				// "0|24|0|ABC".
				trackData ="0"+"|24"+"|0|"+t.getTrackData();//这是磁道数据
				// The PIN block and random number are stored together, comma separated, as the pay
				// password that accountRecharge later passes on.
				emvCard.setPayPwd(pinBlock+","+randomNum);
				emvCard.setTrack(trackData);
				emvCard.setEncTrackRandom(randomNum);
				emvCard.setMediaType(cardType);
				emvCard.setCardNo(cardNum);

				// The 15 arguments must stay in the order that SWPINGorderTask.doInBackground
				// reads by index, from 0 for the username to 14 for the rate type.
				s.execute(username,//用户名
						orderInfo.getAmountSum(),//交易金额
						trackData,//磁道数据
						randomNum,//随机数
						emvCard.getTrmmodno(),//终端号
						getIntent().getStringExtra("value"),//交易类型
						cardType,//刷的是什么卡
						latitude,
						longitude,
						pro,
						city,
						src,
						fulladdress,//当前位置详细地址
						emvCard.getTratyp(),//刷卡类型
						getIntent().getStringExtra("RATE_TYPE"));

			}else{
				//有可能是ic
				cardNum = t.getCardNum();
				randomNum = t.getRandomNum();//随机数
				pinBlock = t.getPinBlock();
				emvCard.setPayPwd(pinBlock+","+randomNum);
				track2 = "0|24|0|"+t.getTrack2();


				// A leading zero is added to the IC number, so "1" becomes "01".
				icNumber = "0"+t.getIcNumber();
				icData = t.getIcdata();
				emvCard.setTrack(track2);
				emvCard.setEncTrackRandom(randomNum);//设置随机数
				emvCard.setEncBatch(icData);
				emvCard.setICnumber(icNumber);
				emvCard.setMediaType(cardType);
				emvCard.setCardNo(cardNum);//保存卡号


				s.execute(username,//用户名
						orderInfo.getAmountSum(),//交易金额
						track2,//磁道数据
						randomNum,//随机数
						emvCard.getTrmmodno(),//终端号
						getIntent().getStringExtra("value"),//交易类型
						cardType,//刷的是什么卡
						latitude,
						longitude,
						pro,
						city,
						src,
						fulladdress,//当前位置详细地址
						emvCard.getTratyp(),//刷卡类型
						getIntent().getStringExtra("RATE_TYPE"));
			}
		}
		else if ("账户余额查询".equals(orderInfo.getOrderType())) {
			// Balance queries store the track and random number in emvCard and open the balance
			// screen without sending anything from here.
			if(cardType.equals("01")){	
				emvCard.setEncTrackRandom(t.getRandomNum());
				emvCard.setTrack(("0"+"|24"+"|0|"+t.getTrackData()));
				emvCard.setMediaType(t.getCardType());
				accountQuery();
			}else{
				emvCard.setTrack(("0"+"|24"+"|0|"+t.getTrack2()));
				emvCard.setEncTrackRandom(t.getRandomNum());
				emvCard.setEncBatch(t.getIcdata());
				emvCard.setICnumber("0"+t.getIcNumber());
				emvCard.setMediaType(t.getCardType());
				accountQuery();
			}
		}
		else if ("信用卡还款".equals(orderInfo.getOrderType())) {
			if(cardType.equals("01")){
				emvCard.setEncTrackRandom(t.getRandomNum());
				emvCard.setTrack(("0"+"|24"+"|0|"+t.getTrackData()));
				emvCard.setMediaType(t.getCardType());
				accountCredit();
			}else{
				emvCard.setTrack(("0"+"|24"+"|0|"+t.getTrack2()));
				emvCard.setEncTrackRandom(t.getRandomNum());
				emvCard.setEncBatch(t.getIcdata());
				emvCard.setICnumber("0"+t.getIcNumber());
				emvCard.setMediaType(t.getCardType());
				accountCredit();
			}
		} 
		else if ("信用卡管理".equals(orderInfo.getOrderType())) {
			if(cardType.equals("01")){
				emvCard.setTrack(("0"+"|24"+"|0|"+t.getTrackData()));
				emvCard.setEncTrackRandom(t.getRandomNum());
				// Card management sends the track, random number, the caller's "tratyp" extra and
				// the terminal number to the card query task.
				GetCard(emvCard.getTrack(), emvCard.getEncTrackRandom(),
						getIntent().getStringExtra("tratyp"), emvCard.getTrmmodno());
			}else{
				emvCard.setTrack(("0"+"|24"+"|0|"+t.getTrack2()));
				emvCard.setEncTrackRandom(t.getRandomNum());
				GetCard(emvCard.getTrack(), emvCard.getEncTrackRandom(),
						getIntent().getStringExtra("tratyp"), emvCard.getTrmmodno());
			}
		}
	}

	private void noShowDialog() {
		// Builds the 300 by 230 device popup and its list adapter once; showDialog only refreshes
		// and shows it.
		dialogg = PopupWindowUtils.setPopupWindow(this, 300, 230);
		adapter = new BluetoothAdapterList(list, this);

		adapter.setOnItemClick(new BluetoothAdapterList.ItemOnClickRCL() {
			@Override
			public void itemOnClick(View v, int position) {
				// The row text ends with the address, so its last 17 characters are taken as the
				// address; this matches a colon-separated MAC string of six hex pairs and five
				// colons.
				String s = "名称："+list.get(position).get("name") + "\n地址："+  list.get(position).get("address");
					address = s.substring(s.length()-17);
				name = StringUtils.object2String(list.get(position).get("name"));
				// The row text is only a placeholder terminal number; onDidGetTerminalInfo
				// overwrites it with the reader's real value.
				emvCard.setTrmmodno(s);
				tvConnectName.setText(name);
				// Connects with 30 as the second argument; the outcome arrives in
				// onGetConnectedRes.
				myManager.connectDevice(address, 30);
				tvConnectName.setText(name);
				PopupWindowUtils.dismiss();
			}
		});

		RecyclerView rcl = (RecyclerView) dialogg.findViewById(R.id.bbtd_rcl);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rcl.setLayoutManager(linearLayoutManager);
		rcl.setAdapter(adapter);

	}

	private void showDialog() {

		// Only refreshes the list and wires the cancel button; the scan itself is started by
		// check() or by a granted permission.
		adapter.notifyDataSetChanged();
		tvMessage.setText("设备连接中，请稍后...");
		dialogg.findViewById(R.id.bbtd_btn_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PopupWindowUtils.dismiss();
					}
				});
		PopupWindowUtils.show(getWindow().getDecorView(), 0,
				0);
	}

	/**
	 * 提交刷卡交易订单
	 */
	class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Each field is read by position from execute(), so a change to the argument order
			// there must be made here as well.
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("USRMP", params[0]);
			data.put("TXAMT", params[1]);
			data.put("TracKInf", params[2]);
			data.put("RANDOM", params[3]);
			data.put("TERMID", params[4]);
			data.put("TXNTYPE", params[5]);//交易类型
			data.put("MEDIATYPE", params[6]);//磁道或ic
			data.put("LATITUDE", params[7]);
			data.put("LONGITUDE", params[8]);
			data.put("PROVINCE", params[9]);
			data.put("CITY", params[10]);
			data.put("DISTRICT", params[11]);
			data.put("FULLADDRESS",params[12]);
			data.put("TRATYP",params[13]);		
			data.put("RATE_TYPE",params[14]);	
			// The pay type comes straight from the launching intent rather than from the
			// arguments.
			data.put("POSPAY_TYPE",StringUtils.object2String(getIntent().getStringExtra("pospaytype")));
			return NetCommunicate.getData(URLUtil.getURL(
					HaseeLoongsonActivity.this, "8005512"), data);
			
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// A finished activity or a null reply is ignored with no message to the user.
			if (isFinishing()) {
				return;
			}
			if (result == null) {
				return;
			}

			
			// On "000000" the reply's order id, account, PIN key and QMFLG flag are kept in
			// fields, because accountRecharge reads them.
			if ("000000".equals(result.get("RSPCOD"))) {
				ordernum = StringUtils.object2String(result.get("ORD_ID"));
				System.out.println("订单号"+ordernum);
				cardNo1 = StringUtils.object2String(result.get("ACCOUNT"));
				FKFLG = StringUtils.object2String(result.get("FKFLG"));
				photonum = StringUtils.object2String(result.get("PHOTO_NUM"));
				photoname = StringUtils.object2String(result.get("PHOTO_NAME"));
				final String J_msg = StringUtils.object2String(result.get("RSPMSG"));
				pinkey = StringUtils.object2String(result.get("PINKEY"));
				omfig = StringUtils.object2String(result.get("QMFLG"));
					// FKFLG "1" opens the notice screen with add-card choices and the track data;
					// "2" and "3" open it with only a confirm button; "4" goes on to the payment
					// step; any other value leaves this screen open.
					if ("1".equals(FKFLG)) {
						Intent addcard = new Intent(HaseeLoongsonActivity.this,
								AccountRechargeActivity.class);
						addcard.putExtra("card", "card");
						addcard.putExtra("msg", "" + J_msg);
						addcard.putExtra("bank", cardNo1);
						addcard.putExtra("TracKInf", emvCard.getTrack());
				        addcard.putExtra("RANDOM",emvCard.getEncTrackRandom());
						addcard.putExtra("TRATYP","23");
						addcard.putExtra("TERMID",emvCard.getTrmmodno());
						addcard.putExtra("lift", "现在添加");
						addcard.putExtra("right", "以后再说");
						addcard.putExtra("code", FKFLG);
						startActivity(addcard);
						finish();
					} else if ("2".equals(FKFLG)) {
						Intent intent_tan = new Intent(
								HaseeLoongsonActivity.this, AccountRechargeActivity.class);
						intent_tan.putExtra("card", "card");
						intent_tan.putExtra("msg", "" + J_msg);
						intent_tan.putExtra("lift", "确定");
						intent_tan.putExtra("right", ""); 
						intent_tan.putExtra("code", FKFLG);
						startActivity(intent_tan);
						finish();
					} else if ("3".equals(FKFLG)) {
						Intent intent_tan = new Intent(HaseeLoongsonActivity.this,
								AccountRechargeActivity.class);
						intent_tan.putExtra("card", "card");
						intent_tan.putExtra("msg", "" + J_msg);
						intent_tan.putExtra("lift", "确定");
						intent_tan.putExtra("right", "");
						intent_tan.putExtra("code", FKFLG);
						startActivity(intent_tan);
						finish();
					} else if ("4".equals(FKFLG)) {
						accountRecharge();
					}
			} else if ("099990".equals(result.get("RSPCOD"))) {
				// "099990" is passed to checkLogin with the server message; any other code shows
				// RSPMSG as a toast, which must be present in the reply.
				checkLogin(StringUtils.object2String(result.get("RSPMSG")));
			} else {
				toast(result.get("RSPMSG").toString());
			}
			super.onPostExecute(result);
		}

	}

	//卡管理
	private void GetCard(String trackInfo, String RANDOM, String TRATYP,
			String TERMID) {
		// Reads the stored username and starts the card query task with it and the given track
		// data.
		SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
		final String username=preferences.getString("username", "");
		GetCardTask cardQuery = new GetCardTask();
		cardQuery.execute(username, trackInfo, RANDOM, TRATYP,TERMID);

		
	}
	/**
	 * Sends the track data to the server and, when the caller asked to add a card, opens the
	 * add-card screen with the result.
	 */
	class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("USRMP", params[0]);
			data.put("TracKInf", params[1]);
			data.put("RANDOM", params[2]);
			data.put("TRATYP", params[3]);
			data.put("TERMID", params[4]);
			return NetCommunicate.getData(URLUtil.getURL(
					HaseeLoongsonActivity.this, "801001"), data);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (isFinishing()) {
				return;
			}
			if (result == null) {
				return;
			}
			if ("000000".equals(result.get("RSPCOD"))) {
				// The add-card screen opens only when the card number is non-empty and the
				// "addcard" extra equals "addcard"; otherwise success does nothing further.
				cardNo1 = StringUtils.object2String(result.get("CARDNO"));
				 
				
				if (!cardNo1.equals("")&&"addcard".equals(StringUtils.object2String((getIntent().getStringExtra("addcard"))))) {
					Intent add_Intent = new Intent(HaseeLoongsonActivity.this,
							AddBlueCard.class);
					add_Intent.putExtra("cardNo", cardNo1);
					add_Intent.putExtra("POSTYPE", getIntent().getStringExtra("tratyp"));
					add_Intent.putExtra("expiryDate",StringUtils.object2String(result.get("CRDENDTIME")));
					add_Intent.putExtra("a", "a");
					startActivity(add_Intent);
					finish();
				
				}
				
			} else if ("099990".equals(result.get("RSPCOD"))) {
				checkLogin(StringUtils.object2String(result.get("RSPMSG")));
			} else if ("099999".equals(result.get("RSPCOD"))){
				// On "099999" the add-card screen still opens with "NO" as the card number and the
				// server message in the expiry field, and this screen stays open.
				if ("addcard".equals(StringUtils.object2String((getIntent().getStringExtra("addcard"))))) {
					Intent add_Intent = new Intent(HaseeLoongsonActivity.this,
							AddBlueCard.class);
					add_Intent.putExtra("cardNo", "NO");
					add_Intent.putExtra("POSTYPE", getIntent().getStringExtra("tratyp"));
					add_Intent.putExtra("expiryDate",StringUtils.object2String(result.get("RSPMSG").toString()));
					startActivity(add_Intent);
				}
			}
			else {
				toast(result.get("RSPMSG").toString());
			}
			super.onPostExecute(result);
		}
	}
	private void accountCredit() {
		// A null or empty track stops here with a toast, and the user stays on this screen.
		if(this.emvCard.getTrack()==null || "".equals(this.emvCard.getTrack())){
			toast("获取磁道信息失败,请重试");
			return ;
		}
		Intent intent = new Intent(this, SignUploadActivity.class);
		// The swipe type is set to "93" before the order is handed on, and the same is done in
		// accountQuery.
		emvCard.setTratyp("93");
		intent.putExtra("orderInfo", orderInfo);
		startActivity(intent);
		finish();
	}
	/**
	 * 账户余额查询
	 */
	private void accountQuery() {
		Intent intent = new Intent(this, BalanceQueryActivity.class);
		emvCard.setTratyp("93");
		intent.putExtra("orderInfo", orderInfo);
		startActivity(intent);
		finish();
	}

	/**
	 * 账户充值
	 */
	private void accountRecharge() {
		// A non-empty PIN key from the server is decrypted with PinUtils and upper-cased; a null
		// key becomes an empty string.
		if(this.pinkey !=null && !"".equals(this.pinkey)){
			
			this.pinkey = PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111",this.pinkey).toUpperCase();
		}else{
			this.pinkey = "";
		}
		// Gathers card, order and server values under the keys the next screen reads from
		// "CardPayData".
		Bundle bd = new Bundle();
		bd.putString("tratyp", this.emvCard.getTratyp());//刷卡机型
		bd.putString("TXAMT", orderInfo.getAmountSum());//金额
		bd.putString("trmmodno", this.emvCard.getTrmmodno());
		bd.putString("PERIOD", this.emvCard.getPeriod());//有效期
		bd.putString("PAY_TYPE", this.emvCard.getMediaType());
		bd.putString("ENCBATCH", this.emvCard.getEncBatch());//IC 压缩域
		bd.putString("PAYPWD", this.emvCard.getPayPwd());//数据域
		bd.putString("cardNo", cardNo1);
		bd.putString("orderNo", ordernum);
		bd.putString("ZMKDEKEY", this.pinkey);
		bd.putString("ORD_ID", ordernum);
		bd.putString("randomNum", this.emvCard.getEncTrackRandom());
		bd.putString("encTrackData", this.emvCard.getTrack());
		bd.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));
		bd.putString("orderMoney", orderInfo.getAmountSum());// 订单金额
		bd.putString("DCdata", "");
		bd.putString("photoname",photoname);
		bd.putString("photonum",photonum);
		bd.putString("ICnumber", this.emvCard.getICnumber());
		Intent intent_tments = new Intent();
		// QMFLG "0" goes to payment confirmation when photonum is "0", otherwise to photo upload;
		// QMFLG "1" goes to the signature upload screen.
		if("0".equals(omfig)){
			if("0".equals(photonum)){
				intent_tments.setClass(HaseeLoongsonActivity.this, PayByCardConfirmActivity.class);
			}else{
				intent_tments.setClass(HaseeLoongsonActivity.this, UploadPhotoActivity.class);
			}
		}else if("1".equals(omfig)){
			intent_tments.setClass(this, UploadSignActivity.class);
		}
		intent_tments.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
		intent_tments.putExtra("swipe_act_type", ACT_TYPE);
		intent_tments.putExtra("CardPayData", bd);
		intent_tments.putExtra("value", getIntent().getStringExtra("value"));//交易类型
		startActivity(intent_tments);
		finish();
	}


	/**
	 * 绑定刷卡器
	 */
	private void boundMobilePos() {
		// termNos holds the terminal number decoded in onDidGetTerminalInfo, which calls this
		// method.
		emvCard.setTrmmodno(termNos);
		System.out.println(StringUtils.object2String(emvCard.getTrmmodno())+"bounMobllePos");
		System.out.println(StringUtils.object2String(termNos+"termNos"));
		// A null or empty terminal number stops here with a toast, so the binding screen always
		// gets a non-empty, trimmed value.
		if(this.emvCard.getTrmmodno()==null || "".equals(this.emvCard
				.getTrmmodno())){
			toast("获取终端号失败");
			return ;
		}
		Intent intent = new Intent(this, BoundMobilePos.class);
		intent.putExtra("TRMMODNO", this.emvCard.getTrmmodno().trim());
		intent.putExtra("POSTYPE", this.emvCard.getTratyp());
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Undoes the receiver registration made in onCreate.
        myManager.unRegisterBroadcastReceiver();
	}
	
	private void initViews() {
		dialog = new ProgressDialog(this);
		btnSearch = (Button) findViewById(R.id.btn_connect_bluetooth);
		btnSearch.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.title);
		tvMessage = (TextView) findViewById(R.id.pbbt_tv_msg);
		btnSearch = (Button) findViewById(R.id.btn_connect_bluetooth);
		btnSearch.setOnClickListener(this);

		tvLockBluetooth = (TextView) findViewById(R.id.bluetooth_name);
		// name has not been picked when this runs from onCreate, so this label starts out empty.
		tvLockBluetooth.setText(name);
		tvConnectName = (TextView) findViewById(R.id.bluetooth_name_now);

	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.btn_connect_bluetooth) {//连接
			// The button is disabled and greyed after the first tap, so the search is started at
			// most once per screen.
			btnSearch.setEnabled(false);//点击蓝牙后就不容许在点击了在发蓝牙
			btnSearch.setBackgroundResource(R.drawable.bg_rect_corner_gray);
			tvMessage.setText("请确认蓝牙已打开");
			// Searching and showing the popup happen only while no device address has been chosen.
			if (address == null || "".equals(address)) {
				check();
				showDialog();
			}
		}
	}


	// 权限检查
	private void check() {
		// From Android 6.0 up, scanning needs location permission; without it the request is made
		// and the scan waits for onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			int checkCallPhonePermission = ContextCompat
					.checkSelfPermission(this,
							Manifest.permission.ACCESS_FINE_LOCATION);
			if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.ACCESS_FINE_LOCATION)) {
					toast("搜索蓝牙设备需要定位权限");
				}
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
								REQUEST_FINE_LOCATION);
				return;
			} else {
				// When Bluetooth is off, openBT is called, and the scan at the end of this branch
				// still starts; when it is on, the list is cleared and a scan starts here and
				// again below.
				if (!myManager.btIsOpen()) {
					toast("请先开启蓝牙!");//开启蓝牙
					myManager.openBT(this);
				} else {
					tvMessage.setText("连接蓝牙");
					list.clear();
					adapter.notifyDataSetChanged();
					myManager.startScan();

					toast("蓝牙处于开启状态!");
				}
				list.clear();
				adapter.notifyDataSetChanged();
				myManager.startScan();
			}

		} else {

			// Below Android 6.0 no permission check is made: Bluetooth is opened if off, otherwise
			// the list is cleared and a scan starts.
			if (!myManager.btIsOpen()) {

				myManager.openBT(this);
			} else {

				list.clear();
				adapter.notifyDataSetChanged();
				myManager.startScan();
			}

		}

	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		switch (requestCode) {
		case REQUEST_FINE_LOCATION:
			// Only the first result is checked, as a single permission was requested; granting it
			// clears the list and starts the scan that check() skipped.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				list.clear();
				adapter.notifyDataSetChanged();
				myManager.startScan();
				Log.d("Permission :", "Permission Granted");

			} else {
				toast("您未同意权限！");
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}

	}

}
