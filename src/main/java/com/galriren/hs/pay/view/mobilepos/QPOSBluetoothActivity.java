/*
 * Drives a card-reader terminal through the QPOSService library to take a card read for one order,
 * usually over Bluetooth. The user picks a bonded or discovered device from a popup list, and the
 * activity connects to it through mHandler messages 1001 and then 1002. After the connection,
 * MyPosListener callbacks fetch the terminal id and branch on the order's type. For the
 * reader-binding type, InitTask fetches keys from the server and loads them into the reader, which
 * leads to BoundMobilePos. For the card order types it starts a trade; the card data lands in the
 * shared emvCard, and getintentswipe routes it to the next screen or to a server task. State
 * passes between callbacks only through fields, so the order of the callbacks matters.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dspread.xpos.QPOSService.CommunicationMode;
import com.dspread.xpos.QPOSService.Display;
import com.dspread.xpos.QPOSService.DoTradeResult;
import com.dspread.xpos.QPOSService.EmvOption;
import com.dspread.xpos.QPOSService.TransactionResult;
import com.dspread.xpos.QPOSService.UpdateInformationResult;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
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

/**
 * Most work happens in the listener callbacks and in the two handlers below. onCreate only builds
 * the screen and the device list; the reader is touched only after a device is chosen and open()
 * has created pos.
 */
public class QPOSBluetoothActivity extends BaseActivity {
	private DialogHandler dialogHandler;
	private ImageView img_shuaka;
	private TextView msg_img;
	/**
	 * Set to true when the user cancels the PIN dialog; onRequestFinalConfirm then declines
	 * without asking. The account-recharge branch of onQposIdResult resets it before each trade.
	 */
	private boolean isPinCanceled = false;
	/**
	 * Amount in minor units as a digit string, stored by onRequestSetAmount and formatted by
	 * amount(String) in the confirm dialog. Every onRequestTransactionResult clears it.
	 */
	private String amount = "";
	private String cashbackAmount = "";
	private MyPosListener listener;
	/**
	 * Null until open() runs; each open() call replaces it with the instance for the chosen
	 * communication mode.
	 */
	private QPOSService pos;
	private Dialog dialog;
	public static final String POS_BLUETOOTH_ADDRESS = "POS_BLUETOOTH_ADDRESS";
	/**
	 * Address that the 1002 message connects to and that removePairDevice unbonds in finish().
	 */
	private String blueTootchAddress = "";
	private String blueTootchName = "";
  private Button btnBT;
	private TextView statusEditText;	
	private TextView bluetooth_name_now, bluetooth_name;
	private BluetoothDevice currentDevice;
	private BluetoothAdapterList adapter;
	private String sdkVersion;
	/**
	 * Stays 0 until a six-digit PIN has been sent, then becomes 1. getintentswipe uses it to hold
	 * back chip results for transaction type "43" that arrive before any PIN was entered.
	 */
	private int isdialog = 0;
	private boolean isTest = false;
	/**
	 * isUsb and isUart pick the branch for device index 1 in onActivityResult; with isUart false,
	 * onCreate also locks the screen to portrait.
	 */
	private boolean isUsb = true;
	private boolean isUart = false;
	/**
	 * Set by onGetPosComm when mod is 1 and consumed by the next onRequestSetAmount, which then
	 * skips storing the amount for the dialog and clears the flag.
	 */
	private boolean isPosComm = false;
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_CONNECTED_DEVICE = 2;
	/**
	 * Five animation frames; mThread sends indices 0 to 4, and mHandler case 0 shows allImg[index]
	 * in img_shuaka.
	 */
	private final int[] allImg = new int[] { R.drawable.chaka_1,
			R.drawable.chaka_2, R.drawable.shuaka_1, R.drawable.shuaka_2,
			R.drawable.shuaka_3 };
	private BroadcastReceiver receiver = null;
	private DeviceDialogUtil devicedialog = null;
	/**
	 * getDefaultAdapter returns null on hardware without Bluetooth; removePairDevice checks for
	 * that, but onCreate calls getBondedDevices through initListData without the check.
	 */
	private BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Device rows with "name" and "address" keys. The popup adapter holds this same list, and
	 * isContainer uses the address to keep a device from being listed twice.
	 */
	ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Chooses which close call close() makes. The Bluetooth paths set it, and so do the audio,
	 * UART and USB branches of onActivityResult.
	 */
	private POS_TYPE posType = POS_TYPE.BLUETOOTH;
	// 循环切换刷卡提示图片
	Thread mThread = new Thread(new Runnable() {
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				// Each pass of the outer loop posts frames 0, 1, 2, 3, 4 at 500 ms intervals, so
				// one full cycle takes about 2.5 s. An interrupt during sleep, as sent by
				// onDestroy, ends the thread through the return in the catch.
				int index = 0;
				do{
					sendMsg(0,index);
					try {
						Thread.sleep(500);

					} catch (InterruptedException e) {
						L.e(e.toString());
						return;
					}
				}while(++index!=5);
			}
		}
	});
	private long startTime = 0;
	/**
	 * Formatted when the activity is built and refreshed just before trades start in
	 * onQposIdResult (recharge) and testDoTradeNFC. onRequestTime sends whatever value it holds at
	 * that moment.
	 */
	private String terminalTime = new SimpleDateFormat("yyyyMMddHHmmss")
			.format(Calendar.getInstance().getTime());
	/**
	 * ISO 4217 numeric code; setAmount passes it as "156", and testDoTradeNFC pads it to four
	 * digits as "0156".
	 */
	private String currencyCode = "156";
	private QPOSService.TransactionType transactionType = QPOSService.TransactionType.GOODS;

	private boolean selectBTFlag = false;
	/**
	 * Timestamp taken when a connection is requested; onRequestQposConnected subtracts it from the
	 * current time to show how long the connection took.
	 */
	private long start_time = 0;
	private String intentMsg;
	private OrderBean orderInfo;
	private String ordernum;
	private String cardNo1;
	private String photonum;
	private String photoname;
	private String ACT_RECODE_ID;
	private String ACT_TYPE;
	private EmvCardInfo emvCard;
	/**
	 * The key and check-value pairs below are filled by InitTask from the server reply.
	 * setMasterKey uses mainKey and mainKeyCV, and onReturnSetMasterKeyResult sends the other
	 * three pairs to the reader.
	 */
	private String trackKey;
	private String trackKeyCV;

	private String pinKey;
	private String pinKeyCV;
	private String macKey;
	private String macKeyCV;
	private String mainKey;
	private String mainKeyCV;
	private String FKFLG;
	/**
	 * Server PINKEY from SWPINGorderTask; gotoNextStep replaces it with its decrypted, upper-cased
	 * form, or with "" when it is absent.
	 */
	private String pinkey;
	/**
	 * Server QMFLG value: "0" leads to the confirm or photo-upload screen and "1" to the signature
	 * upload screen in gotoNextStep.
	 */
	private String omfig;
	private String emvValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (!isUart) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Removes the bond of any device whose address equals blueTootchAddress before this run
		// begins.
		removePairDevice();
		// initListData must run before initPopupWindow, because the adapter is built over this
		// same list and later additions must appear in it.
		initListData();
		initPopupWindow();
		// Created before onResume registers the receiver, which posts found and disconnect events
		// to this handler.
		dialogHandler = new DialogHandler();
		setContentView(R.layout.bluetooth_without_btn);
		ACT_RECODE_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
		ACT_TYPE = getIntent().getStringExtra("swipe_act_type");
		((TextView) this.findViewById(R.id.back))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		bluetooth_name_now = (TextView) findViewById(R.id.bluetooth_name_now);
		bluetooth_name = (TextView) findViewById(R.id.bluetooth_name);
		// The caller must supply an OrderBean under "orderInfo"; its order type decides every
		// later branch, and a missing extra fails on the next line.
		orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
		String addcard = StringUtils.object2String(orderInfo.getOrderType());
		if (addcard.equals("绑定刷卡器")) {
			((TextView) this.findViewById(R.id.title)).setText(orderInfo.getOrderType());

		} else {
			((TextView) this.findViewById(R.id.title)).setText("刷卡");
		}

		// emvCard is attached to orderInfo, so screens later given orderInfo receive the card data
		// that the callbacks store here.
		if (orderInfo.getEmvCardInfo() != null) {
			emvCard = orderInfo.getEmvCardInfo();
		} else {
			emvCard = new EmvCardInfo();
			orderInfo.setEmvCardInfo(emvCard);
		}

		statusEditText = (TextView) findViewById(R.id.pbbt_tv_msg);
		msg_img = (TextView) findViewById(R.id.pbbt_tv_msg_img);
		statusEditText.setText("请连接设备");

		btnBT = (Button) findViewById(R.id.btn_connect_bluetooth);
		btnBT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discovery results arrive through BlueToothReceiver ACTION_FOUND, then
				// dialogHandler message 97, then listDevice, which adds them to the open popup.
				btAdapter.startDiscovery();
				PopupWindowUtils.show(getWindow().getDecorView(), 0, 0);

			}
		});
		// Started with startActivity rather than for a result, so the user's answer to the enable
		// prompt never reaches onActivityResult.
		Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivity(i);

	}

	private void initListData() {
		// Seeds the list with already paired devices, so they can be picked without a discovery
		// scan.
		Set<BluetoothDevice> devices = btAdapter.getBondedDevices();
		for (BluetoothDevice b : devices) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", b.getName());
			map.put("address", b.getAddress());
			list.add(map);
		}
	}

	private void initPopupWindow() {
		adapter = new BluetoothAdapterList(list, this);
		adapter.setOnClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView tv = ((TextView) v.findViewById(R.id.blia_tv_holder));
				String address = tv.getText().toString();
				start_time = new Date().getTime();			
					// open() runs before the address is stored, but the connect call happens
					// later, when the 1002 message queued by the 1001 handler reads
					// blueTootchAddress. By then it holds the address that was tapped.
					open(CommunicationMode.BLUETOOTH_2Mode);
					posType = POS_TYPE.BLUETOOTH;
					blueTootchAddress = address;
					TextView tvbn = ((TextView) v
							.findViewById(R.id.blia_tv_bank_name));
					blueTootchName = tvbn.getText().toString();
					sendMsg(1001);
				PopupWindowUtils.dismiss();
			}
		});
		LinearLayoutManager layoutManager = null;
		// The list popup is 300 by 230; PopupWindowUtils keeps it so that show and dismiss work on
		// the same window.
		View v = PopupWindowUtils.setPopupWindow(this, 300, 230);
		RecyclerView list = (RecyclerView) v.findViewById(R.id.bbtd_rcl);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		list.setLayoutManager(layoutManager);
		list.setAdapter(adapter);
		// 设置取消按钮单击事件
		((ImageView) v.findViewById(R.id.bbtd_btn_cancle))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The cancel icon also opens the system Bluetooth settings, so the user
						// can pair a reader there and come back.
						Intent intent = new Intent(
								Settings.ACTION_BLUETOOTH_SETTINGS);
						startActivity(intent);
						PopupWindowUtils.dismiss();
					}
				});
	}

	/**
	 * 判断该设备是否存在
	 */
	private boolean isContainer(Map<String, Object> map) {
		// Gathers every known address and checks the new map's "address" by equals, so a device
		// seen again under a different name is not added a second time.
		List<String> list = new ArrayList<String>();
		for (Map<String, Object> m : this.list) {
			list.add((String) m.get("address"));
		}
		return list.contains(map.get("address"));
	}

	/**
	 * 罗列设备
	 */
	public void listDevice(Map<String, Object> map) {
		if (!isContainer(map)) {
			list.add(map);
		}
		// Passes the same list object back to the adapter after each found device, so it can
		// refresh its rows.
		adapter.setList(list);
	}

	private void open(CommunicationMode mode) {
		listener = new MyPosListener();
		// getInstance returns null for a mode it cannot serve; the early return leaves pos null,
		// and close() and onDestroy guard against that.
		pos = QPOSService.getInstance(mode);
		if (pos == null) {
			statusEditText.setText("CommunicationMode unknow");
			return;
		}

		pos.setConext(getApplicationContext());
		// Looper.myLooper() binds the listener handler to the calling thread. Both callers, an
		// item click and onActivityResult, run on the main thread, so callbacks can touch views.
		Handler handler = new Handler(Looper.myLooper());
		pos.initListener(handler, listener);
		sdkVersion = QPOSService.getSdkVersion();
	}

	private void shuakaPopupWindow() {
		int top = getTop(getBaseContext());
		View v = PopupWindowUtils.setPopupWindowDHBlue(this, top);
		img_shuaka = (ImageView) v.findViewById(R.id.dhblue_popup_img);
		((TextView) v.findViewById(R.id.back))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		PopupWindowUtils.showDHBlue(findViewById(R.id.title), 0, 0);
		// A Thread can be started only once; the isAlive check keeps a second swipe popup from
		// calling start again while the animation is running.
		if (!mThread.isAlive())
			mThread.start();
	}

	private enum POS_TYPE {
		BLUETOOTH, AUDIO, UART, USB;
	}

	private void close() {
		if (null == pos) {
			return;
		}
		// Each connection type has its own close call; a posType that no branch matches leaves the
		// connection as it is.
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
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the receiver from being registered twice when the activity resumes again; it is
		// registered once and removed only in onDestroy.
		if (receiver != null) {
			return;
		}
		receiver = new BlueToothReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		intentFilter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
		// Registered on the application context, so onDestroy must unregister it on that same
		// context.
		getApplicationContext().registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is removed first so that no more Bluetooth events post to the handlers;
		// then the animation thread is stopped and the reader link is closed before the service is
		// released.
		getApplicationContext().unregisterReceiver(receiver);
		mThread.interrupt();
		close();
		if (pos != null) {
			pos.onDestroy();
		}
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// Clearing the field lets the next onRequestFinalConfirm build a fresh dialog and
			// stops later calls from dismissing it twice.
			dialog = null;
		}
	}

	private byte[] readLine(String f) {
		ByteArrayBuffer baf = new ByteArrayBuffer(0);
		try {
			// Reads the asset one byte at a time into a growing buffer. If an exception occurs, it
			// returns whatever was read so far, which is empty when the open failed.
			InputStream is = new ContextWrapper(this).getAssets().open(f);
			int current = 0;
			while ((current = is.read()) != -1) {
				baf.append((byte) current);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baf.toByteArray();
	}

	// 清空屏幕数据
	private void clearDisplay() {
		statusEditText.setText("");
	}

	/**
	 * Turns a minor-unit digit string into a two-decimal display string: "5" becomes "0.05", "42"
	 * becomes "0.42", and "12345" becomes "123.45".
	 */
	private String amount(String sznum) {
		String sz = "";
		// Null, empty, values that Integer.parseInt rejects (including anything above 2147483647)
		// and strings with a leading zero all give "".
		if (null == sznum || "".equals(sznum)) {
			return sz;
		}

		try {
			Integer i = Integer.parseInt(sznum);
		} catch (NumberFormatException ex) {
			return sz;
		}
		if (sznum.startsWith("0")) {
			return sz;
		}
		int slen = sznum.length();
		if (sznum.length() == 1) {
			sz = "0.0" + sznum;
		} else {
			if (sznum.length() == 2) {
				sz = "0." + sznum;

			} else {
				if (sznum.length() > 2) {

					sz = sznum.substring(0, slen - 2) + "."
							+ sznum.substring(slen - 2, slen);

				}
			}
		}
		return sz;

	}

	private void si_one() {
		// LinkedHashMap keeps the keys 1 to 6 in insertion order, so the reader receives the
		// commands in that sequence. Each entry is {"FE", current time, command hex}.
		LinkedHashMap<Integer, String[]> apdus = new LinkedHashMap<Integer, String[]>();
		String dfname = "00A404000FA0000003334355502D4D4F42494C45";

		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		String strTerminalTime = f.format(Calendar.getInstance().getTime());
		// All six entries share one timestamp taken when the method starts.
		apdus.put(1, new String[] { "FE", strTerminalTime, dfname });

		String stradpu;
		stradpu = "80E0000000";
		apdus.put(2, new String[] { "FE", strTerminalTime, stradpu });

		stradpu = "00D68100404AC0680CDECDF183C0F8435ED4A34F15FE9DF64F7E289A05C0F8435ED4A34F15C0F8435ED4A34F15C0F8435ED4A34F15C0F8435ED4A34F15C0F8435ED4A34F15";
		apdus.put(3, new String[] { "FE", strTerminalTime, stradpu });

		stradpu = "00D682001075681C57D50DC2940100FFFFFFFFFFFF";
		apdus.put(4, new String[] { "FE", strTerminalTime, stradpu });

		stradpu = "00D683000101";
		apdus.put(5, new String[] { "FE", strTerminalTime, stradpu });

		stradpu = "0084000008";
		apdus.put(6, new String[] { "FE", strTerminalTime, stradpu });
		// Responses come back asynchronously in onReturnBatchSendAPDUResult, keyed by the same
		// numbers.
		pos.VIPOSBatchSendAPDU(apdus);
	}

	/**
	 * Same batch layout as si_one, with seven entries numbered 1 to 7 and one shared timestamp.
	 */
	private void si_two() {
		LinkedHashMap<Integer, String[]> apdus = new LinkedHashMap<Integer, String[]>();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		String strTerminalTime = f.format(Calendar.getInstance().getTime());
		String stradpu;
		stradpu = "84F402201C841603538D516996FF92D085F82A1EC2C8D95EC3422ADCE075524904";
		apdus.put(1, new String[] { "FE", strTerminalTime, stradpu });

		stradpu = "84F401131CC2E575D9FEBF0BC8E9B1848350C1A83ED707B462E19A38F7EF908312";
		apdus.put(2, new String[] { "FE", strTerminalTime, stradpu });

		stradpu = "84F401141C6D17E17E576E577FF272F21B08DAACAB6BD70DED617328AFC3DC78B9";
		apdus.put(3, new String[] { "FE", strTerminalTime, stradpu });

		stradpu = "84F401151CA12290798946A652373D849E996A2456FEAE5375A36398DCF582F340";
		apdus.put(4, new String[] { "FE", strTerminalTime, stradpu });

		stradpu = "84F401161C1D8F56B75CC74FADF8453A42E31C1B420FDB9660C5EF19D6051E4865";
		apdus.put(5, new String[] { "FE", strTerminalTime, stradpu });

		stradpu = "84F401171CAE6DD1EFB70D1818F272F21B08DAACAB6BD70DED617328AFCF6FF0E8";
		apdus.put(6, new String[] { "FE", strTerminalTime, stradpu });

		stradpu = "8026000000";
		apdus.put(7, new String[] { "FE", strTerminalTime, stradpu });
		pos.VIPOSBatchSendAPDU(apdus);
	}

	private void apduExample() {
		LinkedHashMap<Integer, String[]> apdus = new LinkedHashMap<Integer, String[]>();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		String strTerminalTime = f.format(Calendar.getInstance().getTime());
		String atr = "30303030303030303031303000000000";
		// Unlike the other batches, these four entries carry a fixed timestamp string and
		// different first elements; the strTerminalTime computed above is not put into any entry.
		apdus.put(1, new String[] { "13", "20140517162926", atr });

		atr = "363231373939383830303030303030303631330000000000";
		apdus.put(2, new String[] { "13", "20140517162926", atr });

		atr = "06123456FFFFFFFF";
		apdus.put(3, new String[] { "14", "20140517162926", atr });

		atr = "323031343036303331373036333720373644414137333846383136383335373031303080000000008000000000000000";
		apdus.put(4, new String[] { "15", "20140517162926", atr });

		pos.VIPOSBatchSendAPDU(apdus);
	}

	private void testDoTradeNFC() {
		String strHex = "";
		try {
			// The prompt is encoded as GBK bytes and then hex, because customDisplayString is
			// given as hex. If the encoding is missing, strHex stays "".
			byte[] buf_ascii = "PLS SWIPE/INSERT CARD".getBytes("GBK");
			strHex = QPOSUtil.byteArray2Hex(buf_ascii);
		} catch (UnsupportedEncodingException exception) {
			exception.printStackTrace();
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		terminalTime = f.format(Calendar.getInstance().getTime());
		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
		hashtable.put("timeout", 30);
		hashtable.put("transactionType", transactionType);
		hashtable.put("TransactionTime", terminalTime);
		hashtable.put("keyIndex", 0);
		hashtable.put("cardTradeMode", QPOSService.CardTradeMode.SWIPE_TAP_INSERT_CARD);
		// Currency goes in four digits here: "0" + "156" gives "0156".
		hashtable.put("currencyCode", "0" + currencyCode);
		hashtable.put("random", "000139");
		hashtable.put("extraData", "1234567890123456");
		hashtable.put("customDisplayString", strHex);

		// Starts a swipe, tap or insert trade with a 30-second timeout. Results arrive in
		// onDoTradeResult.
		pos.doTrade(hashtable);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The connected-devices screen returns an address to disconnect; "no_devices" means there
		// is nothing to do.
		case REQUEST_CONNECTED_DEVICE:
			if (resultCode == Activity.RESULT_OK) {
				String address = data.getExtras().getString(
						ConnectedDeviceListActivity.EXTRA_CONNECTED_ADDRESS);
				if (address.equals("no_devices")) {
					return;
				}

				pos.disconnectBT(address);

			}
			break;

		case REQUEST_CONNECT_DEVICE:
			if (resultCode == Activity.RESULT_OK) {
				int index = data.getExtras().getInt("index");
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				start_time = new Date().getTime();
				// Index 0 opens audio. Index 1 opens UART when isUart is set, otherwise USB when
				// isUsb is set. Any other case uses Bluetooth with the returned address, or opens
				// system settings when the address is "".
				if (index == 0) {
					open(CommunicationMode.AUDIO);
					posType = POS_TYPE.AUDIO;
					pos.openAudio();
				} else if (index == 1 && isUart) {
					open(CommunicationMode.UART);
					posType = POS_TYPE.UART;
					pos.openUart();
				} else if (index == 1 && isUsb) {
					open(CommunicationMode.USB);
					posType = POS_TYPE.USB;
					pos.openUsb();
				} else {
					if (address.equals("")) {
						Intent intent = new Intent(
								Settings.ACTION_BLUETOOTH_SETTINGS);
						startActivity(intent);
						return;
					} else {
						open(CommunicationMode.BLUETOOTH_2Mode);
						posType = POS_TYPE.BLUETOOTH;
						blueTootchAddress = address;
						sendMsg(1001);
					}
				}
			}
			break;
		}

		// Checked for every request code after the switch; a result code of 1 only logs that the
		// firmware update succeeded.
		if (resultCode == 1) {
			L.v("update", "固件更新成功");
		}

	}

	/**
	 * Both overloads post to mHandler, which was created on the main thread, so mThread's frame
	 * messages can be sent from the background thread.
	 */
	private void sendMsg(int what) {
		Message msg = new Message();
		msg.what = what;
		this.mHandler.sendMessage(msg);
	}

	private void sendMsg(int what, int value) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = value;
		this.mHandler.sendMessage(msg);

	}

	public void calcMacSingle(String value) {
		// The four MAC helpers share one path: hex string to bytes, QPOSUtil.ecb, bytes back to
		// hex, then the matching single or double MAC call on the reader.
		byte[] src = QPOSUtil.HexStringToByteArray(value);
		byte[] dest = QPOSUtil.ecb(src);
		pos.calcMacSingle(QPOSUtil.byteArray2Hex(dest));
	}

	public void calcMacSingleNoCheck(String value) {
		byte[] src = QPOSUtil.HexStringToByteArray(value);
		byte[] dest = QPOSUtil.ecb(src);
		pos.calcMacSingleNoCheck(QPOSUtil.byteArray2Hex(dest),
				10);
	}

	public void calcMac(String value) {
		byte[] src = QPOSUtil.HexStringToByteArray(value);
		byte[] dest = QPOSUtil.ecb(src);
		pos.calcMacDouble(QPOSUtil.byteArray2Hex(dest));
	}

	public void calcMacNoCheck(String value) {
		byte[] src = QPOSUtil.HexStringToByteArray(value);
		byte[] dest = QPOSUtil.ecb(src);
		pos.calcMacDoubleNoCheck(QPOSUtil.byteArray2Hex(dest),
				0, 10);
	}

	// PinKey
	public void tdesPin(String value) {
		// Both PIN helpers pass the value with the fixed arguments 0 and 5; the reply is shown by
		// onPinKey_TDES_Result.
		pos.pinKey_TDES(0, value, 5);
	}

	public void tdesPinNoCheck(String value) {
		pos.pinKey_TDES_NOCHECK(0, value, 5);
	}

	public void handLock(final Context context, String msg,
			String positiveButton, String negativeButton) {

		// 自定义对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.simple_login, null);
		final Dialog dialog;
		TextView usermp = (TextView) view.findViewById(R.id.usermp);
		usermp.setText(msg);
		builder.setInverseBackgroundForced(true);
		builder.setView(view);
		dialog = builder.create();

		EditText et_username = (EditText) view.findViewById(R.id.pwd);
		et_username.setVisibility(android.view.View.GONE);
		TextView cancle;
		TextView confirm;
		cancle = (TextView) view.findViewById(R.id.cancle);
		confirm = (TextView) view.findViewById(R.id.confirm);
		// An empty negativeButton hides the confirm view, so the dialog shows only the positive
		// text.
		if ("".equals(negativeButton)) {
			confirm.setVisibility(android.view.View.GONE);
		} else {
			confirm.setVisibility(android.view.View.VISIBLE);
			confirm.setText(negativeButton);
		}
		cancle.setText(positiveButton);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QPOSBluetoothActivity.this,
						DHBlueUpdateActivity.class);
			}

		});
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm cancels the dialog; setCanceledOnTouchOutside(false) below makes this
				// the dialog's own way out besides the back key.
				dialog.cancel();
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	private void getorderid() {
		Log.e("SignDebug", "  获取订单号   ");
		// The progress popup stays up until SWPINGorderTask.onPostExecute dismisses it.
		PopupWindowUtils.mprogressbar(this);
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Preferences and location are read off the main thread. The argument order below
				// must match the params indexes 0 to 14 in SWPINGorderTask.doInBackground.
				SharedPreferences config = getSharedPreferences("config",
						MODE_PRIVATE);
				String username = config.getString("username", "");
				AppContext app = (AppContext) QPOSBluetoothActivity.this
						.getApplication();
				String latitude = app.getLatitude();// 纬度
				String longitude = app.getLongitude();// 经度
				String province = app.getProvince();
				String city = app.getCity();
				String district = app.getDistrict();
				String addr = app.getAddress();
				new SWPINGorderTask().execute(username,
						orderInfo.getAmountSum(), emvCard.getTrack(),
						emvCard.getEncTrackRandom(), emvCard.getTrmmodno(),
						getIntent().getStringExtra("value"),
						emvCard.getMediaType(), latitude, longitude, province,
						city, district, addr, emvCard.getTratyp(),
						QPOSBluetoothActivity.this.getIntent().getStringExtra(
								"RATE_TYPE"));

			}
		}).start();
	}
	private void gotoNextStep() {
		// A card track is required; without it the user is asked to retry, and nothing is sent.
		if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
			toast("获取磁道信息失败,请重试");
			return;
		}

		if (pinkey != null && !"".equals(pinkey)) {
			String mkey = "YOUR_PIN_DECRYPT_KEY";
			String rKey;
			try {
				// The server's PINKEY is decrypted with PinUtils before it is forwarded as
				// ZMKDEKEY. Any failure stops the flow with a toast.
				rKey = PinUtils.UnionDecryptData(mkey, pinkey);
				pinkey = rKey.toUpperCase();
			} catch (Exception e) {
				e.printStackTrace();
				toast("获取密钥失败,请重试");
				return;
			}
		} else {
			pinkey = "";
		}

		// Only the "账户充值" (account recharge) order type builds and forwards the payment bundle;
		// other types return here without navigating.
		if ("账户充值".equals(orderInfo.getOrderType())) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			
			b.putString("tratyp", emvCard.getTratyp());
			b.putString("TXAMT", orderInfo.getAmountSum());
			b.putString("trmmodno", emvCard.getTrmmodno());
			b.putString("PERIOD", "");
			b.putString("PAY_TYPE", emvCard.getMediaType());
			b.putString("ENCBATCH", emvCard.getEncBatch());
			b.putString("cardNo", cardNo1);
			b.putString("ZMKDEKEY", pinkey);
			// PAYPWD is the PIN block alone when it is null or empty; otherwise it is the block
			// plus "," plus the PIN random, for example "ABC,123".
			if (emvCard.getPayPwd() == null || "".equals(emvCard.getPayPwd())) {
				b.putString("PAYPWD", emvCard.getPayPwd());
			} else {
				b.putString("PAYPWD", emvCard.getPayPwd() + ","
						+ emvCard.getPinRandom());
			}
			b.putString("randomNum", emvCard.getEncTrackRandom());
			b.putString("encTrackData", emvCard.getTrack());
			b.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));
			b.putString("ORD_ID", ordernum);
			b.putString("orderNo", ordernum);
			b.putString("DCdata", "");
			b.putString("orderMoney", orderInfo.getAmountSum());
			b.putString("ICnumber", emvCard.getICnumber());
			b.putString("photoname", photoname);
			b.putString("photonum", photonum);
			intent.putExtra("CardPayData", b);
			intent.putExtra("value", getIntent().getStringExtra("value"));
			intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
			intent.putExtra("swipe_act_type", ACT_TYPE);
			// omfig "0" with photonum "0" goes to the confirm screen, and omfig "0" with any other
			// photonum goes to photo upload. omfig "1" goes to signature upload.
			if ("0".equals(omfig)) {
				if ("0".equals(photonum)) {
					intent.setClass(QPOSBluetoothActivity.this,
							PayByCardConfirmActivity.class);
				} else {
					intent.setClass(QPOSBluetoothActivity.this,
							UploadPhotoActivity.class);
				}
			} else if ("1".equals(omfig)) {
				intent.setClass(QPOSBluetoothActivity.this,
						UploadSignActivity.class);
			}
			startActivity(intent);
			finish();
		}
	}
	
	private void GetCard(String TracKInf,String RANDOM,String TRATYP,String TERMID) {
		SharedPreferences config = getSharedPreferences("config",
				MODE_PRIVATE);
		String username = config.getString("username", "");
		new GetCardTask().execute(username,TracKInf,RANDOM,TRATYP,TERMID);
	}
	@Override
	public void finish() {
		// Every exit goes through here: both popups are closed, the reader is reset, and the bond
		// of the chosen device is removed.
		PopupWindowUtils.dismiss();
		PopupWindowUtils.dismissDHBlue();
		if (pos != null) {
			pos.resetPosStatus();
		}
		removePairDevice();
		super.finish();
	}
	  public void removePairDevice(){
	    	if(btAdapter!=null){
	    		// Unbonds only devices whose address equals blueTootchAddress; when btAdapter is
	    		// null, nothing is done.
	    		Set<BluetoothDevice> bonds=btAdapter.getBondedDevices();
	    		for(BluetoothDevice d:bonds){
	    			if(d.getAddress().equals(blueTootchAddress)){
	    				unpairDevice(d);
	    			}
	    		}
	    	}
	    }
	    private void unpairDevice(BluetoothDevice device) {
			try {
				// removeBond is looked up by reflection and called with no arguments. Any
				// exception is only logged, so the bond may remain.
				Method m = device.getClass()
					.getMethod("removeBond", (Class[]) null);
				m.invoke(device, (Object[]) null);
			} catch (Exception e) { Log.e("SignDebug", String.valueOf(e.getMessage())); }
		}
	/**
	 * The QPOSService callbacks that move a trade forward. The main chain is
	 * onRequestQposConnected, then onQposIdResult, then doTrade, then onDoTradeResult or the EMV
	 * callbacks, and finally getintentswipe.
	 */
	class MyPosListener implements QPOSService.QPOSServiceListener {

		@Override
		public void onRequestWaitingUser() {
			// Reached when the reader waits for a card: marks the device as connected, shows its
			// name and opens the animated swipe popup.
			dismissDialog();
			statusEditText.setText("等待刷卡");
			bluetooth_name_now.setText("已连接");
			bluetooth_name.setText(blueTootchName);
			shuakaPopupWindow();
		}

		@Override
		public void onRequestSignatureResult(byte[] arg0) {

		}

		@Override
		public void onGetCardNoResult(String cardNo) {
			statusEditText.setText("cardNo: " + cardNo);

		}

		@Override
		public void onRequestNoQposDetected() {
			dismissDialog();
			statusEditText.setText("装置未连接");
			btnBT.setClickable(true);
		}

		@Override
		public void onWaitingforData(String arg0) {

		}

		@Override
		public void onUpdatePosFirmwareResult(UpdateInformationResult arg0) {

		}

		@Override
		public void onDoTradeResult(DoTradeResult result, Hashtable<String, String> decodeData) {
			// The swipe popup is closed for every result. NONE, NOT_ICC and BAD_SWIPE re-enable
			// the connect button so the user can retry.
			dismissDialog();
			PopupWindowUtils.dismissDHBlue();
			if (result == DoTradeResult.NONE) {
				statusEditText.setText("刷卡或插卡已超时\n请按开始再试一次");
				btnBT.setClickable(true);

			} else if (result == DoTradeResult.ICC) {
				statusEditText.setText("芯片卡插入");
				// A chip card continues in the EMV flow, which ends in onRequestOnlineProcess and
				// onRequestTransactionResult instead of here.
				pos.doEmvApp(EmvOption.START);
			} else if (result == DoTradeResult.NOT_ICC) {
				statusEditText.setText("不是正确的ICC卡\n请按开始再试一次");
				btnBT.setClickable(true);
			} else if (result == DoTradeResult.BAD_SWIPE) {
				statusEditText.setText("刷卡不良好\n请再试刷卡");
				btnBT.setClickable(true);
			} else if (result == DoTradeResult.MCR) {
				// Both the listed formatIDs and the final else store the same fields, so every
				// magnetic format except "FF" reaches getintentswipe. "FF" reads the tracks into
				// locals and stores nothing.
				String formatID = decodeData
						.get("formatID");
				if (formatID.equals("31") || formatID.equals("40")
						|| formatID.equals("37") || formatID.equals("17")
						|| formatID.equals("11") || formatID.equals("10")) {
					emvCard.setTratyp(emvCard.getTratyp());
					emvCard.setMediaType("01");
					// Track data is stored as "0|24|0|" followed by the encrypted tracks; the chip
					// path in onRequestOnlineProcess uses the same prefix.
					emvCard.setTrack("0|24|0|"+decodeData.get("encTracks"));
					emvCard.setEncTrackRandom((String) decodeData
							.get("trackRandomNumber"));
					emvCard.setPayPwd((String) decodeData.get("pinBlock"));
					emvCard.setPinRandom((String) decodeData
							.get("pinRandomNumber"));
					// 将取到的卡号传至下一界面
					statusEditText.setText("刷卡成功请稍后");
					getintentswipe();
				} else if (formatID.equals("FF")) {
					String encTrack1 = decodeData.get("encTrack1");
					String encTrack2 = decodeData.get("encTrack2");
					String encTrack3 = decodeData.get("encTrack3");
					String type = decodeData.get("type");

				} else {
					emvCard.setTratyp(emvCard.getTratyp());
					emvCard.setMediaType("01");
					emvCard.setTrack("0|24|0|"+decodeData.get("encTracks"));
					emvCard.setEncTrackRandom(decodeData
							.get("trackRandomNumber"));
					emvCard.setPayPwd(decodeData.get("pinBlock"));
					emvCard.setPinRandom(decodeData.get("pinRandomNumber"));
					// 将取到的卡号传至下一界面
					statusEditText.setText("刷卡成功请稍后");
					getintentswipe();
				}
			} else if (result == DoTradeResult.NFC_ONLINE
					|| result == DoTradeResult.NFC_OFFLINE) {
				// Contactless results fill emvCard the same way as a swipe, with media type "01",
				// before getintentswipe.
				String formatID = decodeData
						.get("formatID");
				if (formatID.equals("31") || formatID.equals("40")
						|| formatID.equals("37") || formatID.equals("17")
						|| formatID.equals("11") || formatID.equals("10")) {
					emvCard.setTratyp(emvCard.getTratyp());
					emvCard.setMediaType("01");
					emvCard.setTrack("0|24|0|"+decodeData.get("encTracks"));
					emvCard.setEncTrackRandom(decodeData
							.get("trackRandomNumber"));
					emvCard.setPayPwd(decodeData.get("pinBlock"));
					emvCard.setPinRandom(decodeData.get("pinRandomNumber"));
					// 将取到的卡号传至下一界面
					getintentswipe();
				} else {
					emvCard.setTratyp(emvCard.getTratyp());
					emvCard.setMediaType("01");
					emvCard.setTrack("0|24|0|"+decodeData.get("encTracks"));
					emvCard.setEncTrackRandom(decodeData
							.get("trackRandomNumber"));
					emvCard.setPayPwd(decodeData.get("pinBlock"));
					emvCard.setPinRandom(decodeData.get("pinRandomNumber"));
					getintentswipe();
				}
				// Message 8003 is queued, so it runs after the setText below and appends
				// "NFCbatchData: <tlv>" under "刷卡成功请稍后" (card read, please wait).
				sendMsg(8003);
				String msg = "刷卡成功请稍后";
				statusEditText.setText(msg);
			} else if (result == DoTradeResult.NO_RESPONSE) {
				statusEditText.setText("刷卡或插卡不正常\n请按开始再试一次");
			}

		}

		@Override
		public void onRequestOnlineProcess(String tlv) {
			dismissDialog();
			// Chip results are parsed from TLV into iccdata, track, PIN and card sequence fields.
			// The sequence number gets a leading "0", so "01" becomes "001", and the media type
			// becomes "02".
			Hashtable<String, String> decodeData = pos.anlysEmvIccData(tlv);
			emvCard.setEncBatch((String) decodeData.get("iccdata"));
			emvCard.setEncTrackRandom((String) decodeData
					.get("trackRandomNumber"));
			emvCard.setTrack("0|24|0|"+(String) decodeData.get("encTracks"));
			emvCard.setPayPwd((String) decodeData.get("pinBlock"));
			emvCard.setPinRandom((String) decodeData.get("pinRandomNumber"));
			emvCard.setICnumber("0" + (String) decodeData.get("cardSquNo"));
			emvCard.setMediaType("02");
			// Answers the reader's online request at once with a fixed result string; no server is
			// contacted in this callback.
			pos.sendOnlineProcessResult("8A023030");
			
		}

		@Override
		public void onRequestTime() {
			dismissDialog();
			pos.sendTime(terminalTime);
			statusEditText.setText("要求终端时间。已回复");
		}

		@Override
		public void onRequestTransactionLog(String tlv) {
			dismissDialog();
			String msg = "交易日志" + tlv;
			statusEditText.setText(msg);
		}

		@Override
		public void onRequestBatchData(String tlv) {
			statusEditText.setText("交易成功，请稍后...");
		}

		@Override
		public void onRequestTransactionResult(TransactionResult result) {
			// APPROVED hands the stored card data to getintentswipe. Every other listed result
			// shows a message, and most of them re-enable the connect button.
			if (result == TransactionResult.APPROVED) {
				 statusEditText.setText("交易成功");
				 getintentswipe();
			} else if (result == TransactionResult.TERMINATED) {
				clearDisplay();
				String msg = "终止";
				statusEditText.setText(msg);
				btnBT.setClickable(true);
			} else if (result == TransactionResult.DECLINED) {
				String msg = "不成功";
				statusEditText.setText(msg);
				btnBT.setClickable(true);
			} else if (result == TransactionResult.CANCEL) {
				clearDisplay();

				String msg = "取消";

				statusEditText.setText(msg);
				btnBT.setClickable(true);
				PopupWindowUtils.dismissDHBlue();
			} else if (result == TransactionResult.CAPK_FAIL) {
				String msg = "不成功﹝CAPK失败﹞";
				statusEditText.setText(msg);
				btnBT.setClickable(true);
			} else if (result == TransactionResult.NOT_ICC) {
				String msg = "不是正确的芯片卡";
				statusEditText.setText(msg);
				btnBT.setClickable(true);
			} else if (result == TransactionResult.SELECT_APP_FAIL) {
				String msg = "不成功（app失败）";
				statusEditText.setText(msg);
				btnBT.setClickable(true);
			} else if (result == TransactionResult.DEVICE_ERROR) {
				String msg = "装置错误";
				statusEditText.setText(msg);
				btnBT.setClickable(true);
			} else if (result == TransactionResult.CARD_NOT_SUPPORTED) {
				String msg = "不支持的卡片";
				statusEditText.setText(msg);

				btnBT.setClickable(true);
			} else if (result == TransactionResult.MISSING_MANDATORY_DATA) {
				String msg = "缺少必要数据";
				statusEditText.setText(msg);
				btnBT.setClickable(true);
			} else if (result == TransactionResult.CARD_BLOCKED_OR_NO_EMV_APPS) {
				String msg = "卡已被锁或无EMV应用程序";
				statusEditText.setText(msg);
				btnBT.setClickable(true);
			} else if (result == TransactionResult.INVALID_ICC_DATA) {
				String msg = "无效的ICC数据";
				statusEditText.setText(msg);
				btnBT.setClickable(true);
			}
			// Cleared after every result, so a later confirm dialog never shows a stale amount.
			amount = "";
			cashbackAmount = "";
		}

		@Override
		public void onRequestSelectEmvApp(ArrayList<String> appList) {
			// The first application on the card is always chosen; the list is never shown to the
			// user.
			pos.selectEmvApp(0);
		}

		@Override
		public void onRequestSetAmount() {
			// Converts the order's decimal amount to minor units: "12.34" times 100 gives 1234.0,
			// which becomes "1234". Math.round absorbs float error, so "0.1" gives 10 rather than
			// 10.000000000000002.
			String amount = orderInfo.getAmountSum();
			double d = Double.parseDouble(amount);
			int t = (int) Math.round(d * 100);
			String amountN = String.valueOf(t);
			transactionType = QPOSService.TransactionType.GOODS;
	
			// After onGetPosComm the amount is sent without being stored for the confirm dialog,
			// and the flag is cleared so that the next request goes through the normal branch.
			if (isPosComm) {
				pos.setAmount(amountN, "", currencyCode,
						transactionType);
				isPosComm = false;
			} else {

				dismissDialog();

				QPOSBluetoothActivity.this.amount = amountN;
				QPOSBluetoothActivity.this.cashbackAmount = "";
				pos.setAmount(amountN, "", currencyCode,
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
		public void onError(QPOSService.Error errorState) {
			dismissDialog();
			PopupWindowUtils.dismissDHBlue();
			// Only TIMEOUT, DEVICE_RESET, COMM_ERROR and CMD_TIMEOUT re-enable the connect button;
			// the other errors leave it as it was.
			if (errorState == QPOSService.Error.CMD_NOT_AVAILABLE) {
				statusEditText.setText("命令不可用");
			} else if (errorState == QPOSService.Error.TIMEOUT) {
				statusEditText.setText("装置没有回复");
				btnBT.setClickable(true);
			} else if (errorState == QPOSService.Error.DEVICE_RESET) {
				statusEditText.setText("装置已重置");
				btnBT.setClickable(true);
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
				btnBT.setClickable(true);
			} else if (errorState == QPOSService.Error.MAC_ERROR) {
				statusEditText.setText("MAC错误");
			} else if (errorState == QPOSService.Error.CMD_TIMEOUT) {
				statusEditText.setText("操作超时");
				btnBT.setClickable(true);
			}

		}

		@Override
		public void onReturnReversalData(String tlv) {
			String msg = "反转数据：" + tlv;
			statusEditText.setText(msg);
			getintentswipe();

		}

		@Override
		public void onQposIsCardExist(boolean cardIsExist) {
		}

		@Override
		public void onReadBusinessCardResult(boolean isSuccess, String tlv) {

		}

		@Override
		public void onWriteBusinessCardResult(boolean isSuccess) {

		}

		@Override
		public void onDeviceFound(BluetoothDevice arg0) {

		}

		@Override
		public void onQposInfoResult(Hashtable<String, String> posInfoData) {
			// Missing keys become "" so the report shows an empty value instead of "null".
			String isSupportedTrack1 = posInfoData.get("isSupportedTrack1") == null ? "" : posInfoData.get("isSupportedTrack1");
			String isSupportedTrack2 = posInfoData.get("isSupportedTrack2") == null ? "" : posInfoData.get("isSupportedTrack2");
			String isSupportedTrack3 = posInfoData.get("isSupportedTrack3") == null ? "" : posInfoData.get("isSupportedTrack3");
			String bootloaderVersion = posInfoData.get("bootloaderVersion") == null ? "" : posInfoData.get("bootloaderVersion");
			String firmwareVersion = posInfoData.get("firmwareVersion") == null ? "" : posInfoData.get("firmwareVersion");
			String isUsbConnected = posInfoData.get("isUsbConnected") == null ? "" : posInfoData.get("isUsbConnected");
			String isCharging = posInfoData.get("isCharging") == null ? "" : posInfoData.get("isCharging");
			String batteryLevel = posInfoData.get("batteryLevel") == null ? "" : posInfoData.get("batteryLevel");
			String hardwareVersion = posInfoData.get("hardwareVersion") == null ? "" : posInfoData.get("hardwareVersion");

            String message = "引导程序版本：" + bootloaderVersion + "\n";
            message += "固件版本" + firmwareVersion + "\n";
            message +="usb" + isUsbConnected + "\n";
            message += "充电" + isCharging+ "\n";
            message += "battery_level" + batteryLevel + "\n";
            message += "hardware_version" + hardwareVersion+ "\n";
            message += "一磁道" + isSupportedTrack1 + "\n";
            message += "二磁道" + isSupportedTrack2+ "\n";
            message += "三磁道" + isSupportedTrack3+ "\n";
			statusEditText.setText(message);

		}

		@Override
		public void onQposIdResult(Hashtable<String, String> posIdTable) {
			// The terminal id is stored first, because InitTask, SWPINGorderTask and GetCard all
			// read it from emvCard.
			emvCard.setTrmmodno(posIdTable.get("posId"));
			// Binding starts InitTask. Its success runs setMasterKey, then
			// onReturnSetMasterKeyResult, then udpateWorkKey, then onRequestUpdateWorkKeyResult,
			// which opens BoundMobilePos.
			if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
				SharedPreferences config = getSharedPreferences("config",
						MODE_PRIVATE);
				String username = config.getString("username", "");
				new InitTask().execute(emvCard.getTrmmodno(),
						emvCard.getTratyp(), username);
			} else if ("账户充值".equals(orderInfo.getOrderType())) {
				// Only the recharge branch checks for a reader and an address, resets the
				// PIN-cancel flag and refreshes terminalTime before it starts the trade.
				if (pos == null) {
					statusEditText.setText("没有选择设备\n请先选择");
					btnBT.setClickable(true);
					return;
				}
				if (posType == POS_TYPE.BLUETOOTH) {
					if (blueTootchAddress == null
							|| "".equals(blueTootchAddress)) {
						statusEditText.setText("没有选择设备\n请先选择");
						btnBT.setClickable(true);
						return;
					}
				}
				isPinCanceled = false;
				statusEditText.setText("开始中");
				SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
				terminalTime = f.format(Calendar.getInstance().getTime());
				// 60 is the trade timeout; the other card order types below start the same trade
				// directly, and any other order type starts none.
				pos.doTrade(60);// start do trade
			} else if ("账户余额查询".equals(orderInfo.getOrderType())) {
				pos.doTrade(60);// start do trade
			} else if ("转账汇款".equals(orderInfo.getOrderType())) {
				pos.doTrade(60);
			} else if ("信用卡还款".equals(orderInfo.getOrderType())) {
				pos.doTrade(60);
			} else if ("添加信用卡".equals(orderInfo.getOrderType())) {
				pos.doTrade(60);
			}
		}

		private void getintentswipe() {
			// Rejects chip data ("02") for transaction type "43", taken from emvCard or the
			// intent, while no PIN has been entered yet (isdialog is 0), and asks the user to
			// swipe again.
			if (("43".equals(emvCard.getTratyp()) || "43".equals(StringUtils
					.object2String(getIntent().getStringExtra("tratyp"))))
					&& ("02".equals(emvCard.getMediaType())) && (isdialog == 0)) {
				toast("请重新点击开始刷卡");
				btnBT.setClickable(true);
				return;
			}
				if ("账户充值".equals(orderInfo.getOrderType())) {
					if (emvCard.getTrack() == null
							|| "".equals(emvCard.getTrack())) {
						return;
					}

					// Recharge asks the server for an order; SWPINGorderTask then sends the user
					// on to another screen or to gotoNextStep.
					getorderid();
				} else if ("账户余额查询".equals(orderInfo.getOrderType())) {
					if (emvCard.getTrack() == null
							|| "".equals(emvCard.getTrack())) {
						toast("请重新点击开始刷卡");
						btnBT.setClickable(true);
						return;
					}
					Intent intent = new Intent(QPOSBluetoothActivity.this,
							BalanceQueryActivity.class);

					// The intent's tratyp overwrites emvCard's before orderInfo, which holds
					// emvCard, is passed to the next screen.
					emvCard.setTratyp(getIntent().getStringExtra("tratyp"));
					intent.putExtra("orderInfo", orderInfo);
					startActivity(intent);
				}else if("转账汇款".equals(orderInfo.getOrderType())){
					if (emvCard.getTrack() == null
							|| "".equals(emvCard.getTrack())) {
						toast("请重新点击开始刷卡");
						btnBT.setClickable(true);
						return;
					}
					Intent intent = new Intent(QPOSBluetoothActivity.this,
							SignUploadActivity.class);

					emvCard.setTratyp(getIntent().getStringExtra("tratyp"));
					intent.putExtra("orderInfo", orderInfo);
					startActivity(intent);
				}else if("信用卡还款".equals(orderInfo.getOrderType())){
					if (emvCard.getTrack() == null
							|| "".equals(emvCard.getTrack())) {
						toast("请重新点击开始刷卡");
						btnBT.setClickable(true);
						return;
					}
					Intent intent = new Intent(QPOSBluetoothActivity.this,
							SignUploadActivity.class);
					emvCard.setTratyp(getIntent().getStringExtra("tratyp"));
					intent.putExtra("orderInfo", orderInfo);
					startActivity(intent);
				}
				else if ("添加信用卡".equals(orderInfo.getOrderType())) {
					// Adding a credit card looks up the card number on the server with the fixed
					// transaction type "53".
					GetCard(emvCard.getTrack(),emvCard.getEncTrackRandom(),"53",emvCard.getTrmmodno());
				}
		}

		@Override
		public void onRequestCalculateMac(String calMac) {
			if (calMac != null && !"".equals(calMac)) {
				// The raw MAC string is shown as the hex of its platform-default bytes; null or
				// empty values are shown as they are.
				calMac = QPOSUtil.byteArray2Hex(calMac.getBytes());
			}
			String result = "calMac: " + calMac;

			statusEditText.setText(result);

		}

		@Override
		public void onRequestSetPin() {
			// The PIN dialog cannot be dismissed with back; the user must confirm a six-digit PIN
			// or cancel, and cancelling closes the activity.
			dismissDialog();
			statusEditText.setText("请输入密码");
			AlertDialog.Builder builder = new AlertDialog.Builder(
					QPOSBluetoothActivity.this);
			LayoutInflater inflater = LayoutInflater
					.from(QPOSBluetoothActivity.this);
			View view = inflater.inflate(R.layout.pin_dialog, null);
			builder.setView(view);
			final Dialog mydialog = builder.create();
			mydialog.setCancelable(false);

			View confirm = view.findViewById(R.id.pd_btn_confirm_button);
			View cancel = view.findViewById(R.id.pd_btn_cancel_button);
			confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					EditText pin_editText = (EditText) view.findViewById(R.id.pd_et_pin);
					String pin = pin_editText.getText().toString();
					// Exactly six characters are required; anything else leaves the dialog open
					// and shows a toast through mHandler message 1.
					if (pin.length() == 6) {
						pos.sendPin(pin);
						if (mydialog != null) {
							mydialog.dismiss();
						}
						// Marks that a PIN has been entered, which lets getintentswipe accept chip
						// results for type "43".
						isdialog = 1;
						mHandler.sendMessage(mHandler.obtainMessage(1,
								"密码输入完成，请稍后..."));
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(1,
								"请输入6位银行卡密码"));
					}
				}
			});

			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records the cancel before the reader reports back, so a following
					// onRequestFinalConfirm declines without asking.
					isPinCanceled = true;
					pos.cancelPin();
					if (mydialog != null) {
						mydialog.cancel();
						finish();
					}

				}

			});

			mydialog.show();
		}

		@Override
		public void onReturnGetEMVListResult(String arg0) {

		}


		@Override
		public void onReturnSetMasterKeyResult(boolean isSuccess) {
			if (isSuccess) {
				// The work keys are sent whether or not the master key succeeded; the outcome
				// appears in onRequestUpdateWorkKeyResult.
				pos.udpateWorkKey(pinKey, pinKeyCV, trackKey, trackKeyCV, macKey, macKeyCV);
				L.i("QPOSBluetoothActivity...", "isSuccess:"
						+ isSuccess);
				statusEditText.setText("主密钥初始化成功");
				mHandler.sendMessage(mHandler.obtainMessage(1,
						"主密钥初始化成功"));
			} else {
				pos.udpateWorkKey(pinKey, pinKeyCV, trackKey, trackKeyCV, macKey, macKeyCV);
			}
		}

		@Override
		public void onReturnBatchSendAPDUResult(
				LinkedHashMap<Integer, String> batchAPDUResult) {
			// Lists each response as "[key]: value" in the map's insertion order, which matches
			// the order of the batch that was sent.
			StringBuilder sb = new StringBuilder();
			sb.append("APDU Responses: \n");
			for (Map.Entry<Integer, String> entry : batchAPDUResult.entrySet()) {

				sb.append("[" + entry.getKey() + "]: " + entry.getValue()
						+ "\n");
			}
			statusEditText.setText("\n" + sb.toString());

		}

		@Override
		public void onBluetoothBoardStateResult(boolean arg0) {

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
			String serviceCode = result.get("serviceCode");

			String trackblock = result.get("trackblock");
			String message = "";

			message += "serviceCode: " + serviceCode + "\n";
			message += "trackblock: " + trackblock;
			statusEditText.setText(message);


		}

		@Override
		public void onLcdShowCustomDisplay(boolean isSuccess) {

		}

		@Override
		public void onUpdateMasterKeyResult(boolean b, Hashtable<String, String> ht) {

		}

		@Override
		public void onEmvICCExceptionData(String tlv){
		}
		@Override
		public void onSetParamsResult(boolean b, Hashtable<String, Object> ht) {


		}

		@Override
		public void onReturnCustomConfigResult(boolean isSuccess, String result) {
			String dataString = isSuccess ? "Success" : "Failed";
			statusEditText.setText("result: " + dataString + "\ndata: " + result);

		}

		@Override
		public void onRequestDisplay(Display displayMsg) {
			dismissDialog();
			String msg;
			// Maps the reader's prompts to screen text; unknown prompts and CLEAR_DISPLAY_MSG both
			// blank the status line.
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
			} else {
				msg = "";
			}

			statusEditText.setText(msg);

		}

		@Override
		public void onGetPosComm(int mod, String amount, String posid) {
			if (mod == 1) {
				// Stores "FFFFFFFF" as the amount and starts a trade; the flag makes the next
				// onRequestSetAmount skip its dialog bookkeeping.
				isPosComm = true;
				QPOSBluetoothActivity.this.amount = "FFFFFFFF";
				pos.doTrade(60);
			}
		}

		@Override
		public void onPinKey_TDES_Result(String arg0) {
			statusEditText.setText("result:" + arg0);
		}

		@Override
		public void onReturnUpdateEMVRIDResult(boolean arg0) {

		}

		@Override
		public void onReturnGetPinResult(Hashtable<String, String> result) {
			String pinBlock = result.get("pinBlock");
			String message = "get pin result\n";
			message += ("getString(R.string.pinKsn) " + result
					.get("pinKsn") + "\n");
		}

		@Override
		public void onRequestFinalConfirm() {
			dismissDialog();
			// When the PIN was cancelled, the trade is declined without a dialog. Otherwise the
			// user confirms or declines here.
			if (!isPinCanceled) {
				dialog = new Dialog(QPOSBluetoothActivity.this);
				dialog.setContentView(R.layout.confirm_dialog);
				dialog.setTitle("确认金额");
				// The stored minor-unit amount is formatted for display, so "1234" is shown as
				// "$12.34".
				String msg = "交易金额: $" + amount(amount);
				if (!cashbackAmount.equals(""))
					msg += "\n提款: $" + cashbackAmount;

				((TextView) dialog.findViewById(R.id.messageTextView)).setText(msg);
				dialog.findViewById(R.id.confirmButton).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pos.finalConfirm(true);
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.cancelButton).setOnClickListener(new OnClickListener() {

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
			msg_img.setBackgroundResource(R.drawable.blue_tooth_conntected);
			long now_time = new Date().getTime();
			// Connection time is the current time minus start_time, taken when the device was
			// picked.
			long connect_time = now_time - start_time;
			statusEditText.setText("连接用时："
					+ QPOSUtil.formatLongToTimeStr(connect_time,
							QPOSBluetoothActivity.this));
			// Asking for the terminal id leads on to onQposIdResult, where the flow for each order
			// type begins.
			pos.getQposId();

		}

		@Override
		public void onRequestQposDisconnected() {
			dismissDialog();
			statusEditText.setText("请插入装置");
		}

		@Override
		public void onSetManagementKey(boolean arg0) {

		}

		@Override
		public void onSetSleepModeTime(boolean arg0) {

		}

		@Override
		public void onSearchMifareCardResult(Hashtable<String, String> arg0) {

		}

		@Override
		public void onConfirmAmountResult(boolean arg0) {

		}

		@Override
		public void onGetInputAmountResult(boolean arg0, String amount) {

		}

		@Override
		public void onReturnApduResult(boolean arg0, String arg1, int arg2) {

		}

		@Override
		public void onReturnPowerOffIccResult(boolean arg0) {

		}

		@Override
		public void onReturnPowerOnIccResult(boolean arg0, String arg1,
				String arg2, int arg3) {

		}

		@Override
		public void onReturnSetSleepTimeResult(boolean arg0) {
			String msg;
			if (arg0) {
				msg = "设置睡眠时间成功";
			} else {
				msg = "设置睡眠时间";
			}
			statusEditText.setText(msg);

		}

		@Override
		public void onCbcMacResult(String result) {
			// Null or empty is shown as "cbc_mac:false".
			if (result == null || "".equals(result)) {
				statusEditText.setText("cbc_mac:false");
			} else {
				statusEditText.setText("cbc_mac: " + result);
			}

		}

		@Override
		public void onReturnDownloadRsaPublicKey(HashMap<String, String> map) {
			// A null map is ignored and leaves the status text unchanged.
			if (map == null) {
				return;
			}

			String randomKeyLen = map.get("randomKeyLen");
			String randomKey = map.get("randomKey");
			String randomKeyCheckValueLen = map.get("randomKeyCheckValueLen");
			String randomKeyCheckValue = map.get("randomKeyCheckValue");
			String message =
							"randomKeyLen:"
									+ randomKeyLen
									+ "\nrandomKey:"
									+ randomKey
									+ "\nrandomKeyCheckValueLen:"
									+ randomKeyCheckValueLen
									+ "\nrandomKeyCheckValue:"
									+ randomKeyCheckValue;

			statusEditText.setText(message);

		}

		@Override
		public void onReturnUpdateIPEKResult(boolean arg0) {

		}

		@Override
		public void onReturnPowerOnNFCResult(boolean arg0, String arg1,
				String arg2, int arg3) {

		}

		@Override
		public void onReturnPowerOffNFCResult(boolean arg0) {

		}

		@Override
		public void onReturnNFCApduResult(boolean arg0, String arg1, int arg2) {

		}

		@Override
		public void onSetBuzzerResult(boolean arg0) {

		}

		@Override
		public void onRequestUpdateWorkKeyResult(UpdateInformationResult arg0) {
			// Success ends the binding flow: BoundMobilePos receives the terminal id and type, and
			// this activity finishes. Failure and verify errors re-enable the connect button.
			if (arg0 == QPOSService.UpdateInformationResult.UPDATE_SUCCESS) {
				statusEditText.setText("初始化成功");
				Intent intent=new Intent(QPOSBluetoothActivity.this, BoundMobilePos.class);
				intent.putExtra("TRMMODNO", emvCard.getTrmmodno());
				intent.putExtra("POSTYPE", emvCard.getTratyp());
				startActivity(intent);
				finish();

			} else if (arg0 == QPOSService.UpdateInformationResult.UPDATE_FAIL) {
				statusEditText.setText("工作密钥初始化失败");
				btnBT.setClickable(true);
			} else if (arg0 == QPOSService.UpdateInformationResult.UPDATE_PACKET_VEFIRY_ERROR) {
				statusEditText.setText("工作密钥验证失败");
				btnBT.setClickable(true);
			} else if (arg0 == QPOSService.UpdateInformationResult.UPDATE_PACKET_LEN_ERROR) {
				statusEditText.setText("工作密钥长度错误");
			}

		}

		@Override
		public void onReturnUpdateEMVResult(boolean arg0) {

		}
	}

	/**
	 * Receives the system Bluetooth broadcasts registered in onResume and forwards them to
	 * dialogHandler.
	 */
	class BlueToothReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle b = intent.getExtras();
			// Every extra is logged by key; getExtras returns null when the broadcast carries no
			// extras.
			Object[] lstName = b.keySet().toArray();

			for (int i = 0; i < lstName.length; i++) {
				String keyName = lstName[i].toString();
				L.d(keyName, String.valueOf(b.get(keyName)));
			}
			// Found devices are passed as the message object with what 97, so the list changes on
			// the handler's thread.
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// 将找到的设备加入设备列表
				dialogHandler.obtainMessage(97, device).sendToTarget();
			}
			if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				L.e("收到连接蓝牙的广播");
			}
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				L.e("收到蓝牙连接断开的广播");
				// An ACL disconnect becomes message 100, which turns into mHandler message 12: a
				// "设备断开连接" (device disconnected) status and a re-enabled connect button.
				dialogHandler.obtainMessage(100).sendToTarget();
			}
		}
	}

	/**
	 * Relays Bluetooth events to the UI; 97 adds a found device, 99 selects a device and connects,
	 * and 98 and 100 post status messages to mHandler.
	 */
	class DialogHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			// dispatchMessage is overridden rather than handleMessage, so super runs first and the
			// switch runs for every message afterwards.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 97:
				L.e("SignDebug", "搜索到蓝牙设备-----------------------");
				BluetoothDevice device = (BluetoothDevice)msg.obj;
				L.e("SignDebug", device.getName() + "--搜索到的蓝牙名称---");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", device.getName());
				map.put("address", device.getAddress());
				listDevice(map);

				break;
			case 98:
				mHandler.sendEmptyMessage(11);
				break;
			case 99:
				L.e("选中蓝牙设备");
				currentDevice = (BluetoothDevice) msg.obj;
				blueTootchName = currentDevice.getName();
				blueTootchAddress = currentDevice.getAddress();
				// Case 99 goes straight to the 1002 connect without the 1001 step, so the button
				// stays clickable and no status text is set.
				mHandler.sendEmptyMessage(1002);
				break;
			case 100:

				mHandler.sendEmptyMessage(12);

				break;
			case 95:
				L.e("未选择设备");
				toast(QPOSBluetoothActivity.this, "未选择设备");
				break;
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so the handler uses the main
	 * looper and may update views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				toast(msg.obj + "");
				break;
			case 1001:
				// Disables the connect button while connecting; the error, disconnect and
				// failed-result paths turn it back on.
				btnBT.setClickable(false);
				selectBTFlag = true;
				statusEditText.setText("连接设备中，请稍后...");
				sendMsg(1002);
				break;
			case 1002:
				// The connect call reads blueTootchAddress now, not when 1001 was sent. Its result
				// arrives in onRequestQposConnected or the error callbacks.
				L.i("blueToothchAddress...................", blueTootchAddress);
				pos.connectBluetoothDevice(true, 25,
						blueTootchAddress);
				selectBTFlag = false;

				break;
			case 1003:
				pos.doTrade(60);
				break;
			case 11:
				statusEditText.setText("当前无设备连接，请重新扫描设备连接");
				btnBT.setClickable(true);
				break;
			case 12:
				statusEditText.setText("设备断开连接");
				btnBT.setClickable(true);
				break;
			case 8003:
				Hashtable<String, String> decodeData1 = pos
						.getNFCBatchData();
				// Appends the reader's NFC batch TLV to whatever status text is already shown.
				String tlv = decodeData1.get("tlv");
				String strpack = statusEditText.getText().toString() + "\nNFCbatchData: " + tlv;
				statusEditText.setText(strpack);
				break;
			case 0:
				// img_shuaka is set in shuakaPopupWindow before mThread starts, so the first frame
				// always has a view to draw into.
				img_shuaka.setImageResource(allImg[msg.arg1]);
				break;
			}
		};
	};

	/**
	 * Sends the terminal id, transaction type and user to the server and, on success, loads the
	 * returned master key into the reader.
	 */
	class InitTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("TERMID", params[0]);
			map.put("TRATYP", params[1]);
			map.put("USRMP", params[2]);
			// Request code "822226" picks the endpoint through URLUtil; the keys and their order
			// in the map are what the server reads.
			String url = URLUtil.getURL(QPOSBluetoothActivity.this, "822226");
			Map<String, Object> data = NetCommunicate.getData(url, map);
			return data;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				// "000000" means success; other codes show RSPMSG, and a null result means the
				// network call failed.
				if ("000000".equals(result.get("RSPCOD"))) {

					mainKey = StringUtils
							.object2String(result
									.get("TRANSKEYNEWCT"));
					mainKeyCV = StringUtils
							.object2String(result
									.get("TRANSKEYCKVALUE"));
					trackKey = StringUtils
							.object2String(result
									.get("ZMKDEKEYECT"));
					trackKeyCV = StringUtils
							.object2String(result
									.get("ZMKDEKEYCKVALUE"));
					pinKey = StringUtils
							.object2String(result
									.get("PINKEYCT"));
					pinKeyCV = StringUtils
							.object2String(result
									.get("PINKEYCKVALUE"));
					macKey = StringUtils
							.object2String(result
									.get("MACKEYCT"));
					macKeyCV = StringUtils.object2String(result
							.get("MACKEYCKVALUE"));
					L.i("QPOSActivity", ":" + mainKeyCV + ":");
					// The remaining keys stay in fields until onReturnSetMasterKeyResult sends
					// them as work keys.
					pos.setMasterKey(mainKey, mainKeyCV);

				} else {
					toast(result.get("RSPMSG").toString());
				}
			} else {
				toast("网络信号差");
			}
		}
	}

	/**
	 * Creates the recharge order on the server from the card data and the user's location, then
	 * routes on the returned FKFLG.
	 */
	class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			
			Map<String, Object> map = new HashMap<String, Object>();
			// The indexes follow the argument order in getorderid: user, amount, track, random,
			// terminal, value, media type, latitude, longitude, province, city, district, address,
			// tratyp, rate type.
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
			map.put("POSPAY_TYPE", StringUtils.object2String(getIntent()
					.getStringExtra("pospaytype")));// 蓝牙刷卡标识

			String url = URLUtil.getURL(QPOSBluetoothActivity.this, "8005512");
			Map<String, Object> data = NetCommunicate.getData(url, map);
			return data;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			L.e("SignDebug", " 获取订单数据  " + (result == null ? null : result.get("RSPCOD")));
			PopupWindowUtils.dismiss();
			// Ignored once the activity is finishing; a null result only dismisses the progress
			// popup.
			if (!isFinishing() && result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					ordernum = StringUtils.object2String(result
							.get("ORD_ID"));
					cardNo1 = StringUtils.object2String(result
							.get("ACCOUNT"));
					L.print("订单号=-=-=-=" + ordernum + "卡--"
							+ cardNo1);
					FKFLG = StringUtils.object2String(result
							.get("FKFLG"));
					photonum = StringUtils.object2String(result
							.get("PHOTO_NUM"));
					photoname = StringUtils.object2String(result
							.get("PHOTO_NAME"));
					String n = StringUtils.object2String(result
							.get("RSPMSG"));
					pinkey = StringUtils.object2String(result
							.get("PINKEY"));
					omfig = StringUtils.object2String(result
							.get("QMFLG"));
					// FKFLG "1" sends the user to AccountRechargeActivity with the card's track
					// data and two button labels. "2" and "3" send only the message and one
					// button; "4" continues to gotoNextStep with the fields stored above.
					if ("1".equals(FKFLG)) {
						Intent intent = new Intent(QPOSBluetoothActivity.this,
								AccountRechargeActivity.class);
						intent.putExtra("card", "card");
						intent.putExtra("msg", "" + n);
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
						Intent intent = new Intent(QPOSBluetoothActivity.this,
								AccountRechargeActivity.class);
						intent.putExtra("card", "card");
						intent.putExtra("msg", "" + n);
						intent.putExtra("lift", "确定");
						intent.putExtra("right", "");
						intent.putExtra("code", FKFLG);
						startActivity(intent);
						finish();
					} else if ("3".equals(FKFLG)) {
						Intent intent = new Intent(QPOSBluetoothActivity.this,
								AccountRechargeActivity.class);
						intent.putExtra("card", "card");
						intent.putExtra("msg", "" + n);
						intent.putExtra("lift", "确定");
						intent.putExtra("right", "");
						intent.putExtra("code", FKFLG);
						startActivity(intent);
						finish();
					} else if ("4".equals(FKFLG)) {
						gotoNextStep();
					}
				} else if ("099990".equals(result.get("RSPCOD"))) {
					// "099990" is handled by checkLogin from BaseActivity; any other code shows
					// RSPMSG.
					checkLogin(StringUtils.object2String(result
							.get("RSPMSG")));

				} else {
					toast(result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Looks up the card number for the swiped track and, when the caller asked to add a card,
	 * opens AddBlueCard with the result.
	 */
	class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			map.put("TracKInf", params[1]);
			map.put("RANDOM", params[2]);
			map.put("TRATYP", params[3]);
			map.put("TERMID", params[4]);
			L.print(params[0]+"  "+ params[1]+"  "+params[2]+"  "+params[3]+"  "+params[4]);
			// Endpoint code "801001"; the parameters come from GetCard in the order user, track,
			// random, transaction type, terminal.
			String url = URLUtil.getURL(QPOSBluetoothActivity.this, "801001");
			Map<String, Object> data = NetCommunicate.getData(url, map);
			return data;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (!isFinishing() && result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					 cardNo1 = StringUtils.object2String(result
							 .get("CARDNO"));
                      // A blank CARDNO leaves the screen as it is. A number opens AddBlueCard only
                      // when the intent's "addcard" extra is "addcard", and then this activity
                      // finishes.
                      if(cardNo1.equals("")){
                    	  return;
                      }else{
                    	  if("addcard".equals(StringUtils.object2String(QPOSBluetoothActivity.this.getIntent()
									.getStringExtra("addcard")))){
							Intent intent=new Intent(QPOSBluetoothActivity.this,AddBlueCard.class);
							intent.putExtra("cardNo", cardNo1);
							intent.putExtra("POSTYPE", getIntent().getStringExtra("POSTYPE"));
							intent.putExtra("expiryDate", StringUtils.object2String(result.get("CRDENDTIME")));
							intent.putExtra("a", "a");
							startActivity(intent);
							finish();
						}
                      }
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result
							.get("RSPMSG")));
				} else if ("099999".equals(result.get("RSPCOD"))) {
					if("addcard".equals(StringUtils.object2String(QPOSBluetoothActivity.this.getIntent()
							.getStringExtra("addcard")))){
					Intent intent=new Intent(QPOSBluetoothActivity.this,AddBlueCard.class);
					// For "099999", AddBlueCard receives "NO" as the card number and the server
					// message as expiryDate, and this activity stays open.
					intent.putExtra("cardNo", "NO");
					intent.putExtra("POSTYPE", getIntent().getStringExtra("POSTYPE"));
					intent.putExtra("expiryDate", StringUtils.object2String(result.get("RSPMSG").toString()));
					startActivity(intent);
				}
				}

				else {
					toast(result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		}
	}
}
