/*
 * Runs a firmware upgrade of a card reader over Bluetooth. The user picks a bonded device from a
 * popup, and the activity opens a QPOSService session and connects. It then asks the reader for
 * its info, and the info callback starts UpdateThread, which pushes a firmware image chosen from
 * the app's assets by hardware version. MyPosListener is bound to a handler on the looper that
 * called open and writes each outcome to one status text view; UpdateThread runs on its own thread
 * and reports only through updata_handler. The two sides share updateInformationResult, which the
 * listener sets when the reader reports an upgrade result and which ends the thread's polling
 * loop. The same listener also handles card trade, PIN, key and MAC callbacks, and the helpers at
 * the end send APDU batches, MAC and PIN commands to the open session.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.BluetoothAdapterList;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.QPOSUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.dspread.xpos.QPOSService;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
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

public class DHBlueUpdateActivity extends BaseActivity {
	/**
	 * Request codes matched in onActivityResult. REQUEST_CONNECT_DEVICE expects an index and a
	 * device address extra; REQUEST_CONNECTED_DEVICE expects the address of a device to
	 * disconnect.
	 */
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_CONNECTED_DEVICE = 2;
	/**
	 * Both handlers use these message codes, with different meanings. In updata_handler they carry
	 * progress or failure text. In mHandler, PROGRESS_UP enters the connecting state and
	 * PROGRESS_FAIL makes the actual Bluetooth connect call.
	 */
	private static final int PROGRESS_UP = 0x3e9;
	private static final int PROGRESS_FAIL = 0x3ea;

	private TextView title;
	private TextView statusright;
	private TextView statusEditText;

	private QPOSService pos;
	private MyPosListener listener;
	private String amount = "";
	private String cashbackAmount = "";
	private String pinkey;
	private String FKFLG;
	private String omfig;
	private boolean isPinCanceled = false;
	private OrderBean orderInfo;
	private EmvCardInfo emvCard;
	private String ordernum;
	private String cardNo1;
	private String photoname;
	private String photonum;
	public static final String POS_BLUETOOTH_ADDRESS = "POS_BLUETOOTH_ADDRESS";
	private String blueTootchAddress = "";
	private String emvValue;
	private String intentMsg;
	private String sdkVersion;
	private String hardwareVersion;
	/**
	 * onUpdatePosFirmwareResult writes this on the listener's thread, and UpdateThread's polling
	 * loop reads it; volatile makes that write visible to the loop. onQposInfoResult resets it to
	 * UPDATING before starting each thread, otherwise a result left from an earlier run would end
	 * the new loop at once.
	 */
	private volatile QPOSService.UpdateInformationResult updateInformationResult = QPOSService.UpdateInformationResult.UPDATING;
	private Dialog dialog;
	/**
	 * onActivityResult reads these flags when index 1 comes back, testing isUart first, so with
	 * these initial values index 1 opens USB. Because isUart is false, onCreate also locks the
	 * screen to portrait.
	 */
	private boolean isUsb = true;
	private boolean isUart = false;
	private String mainKey;
	private String pinKey;
	private String trackKey;
	private String macKey;
	private String mainKeyCV;
	private String pinKeyCV;
	private String trackKeyCV;
	private String macKeyCV;
	/**
	 * onGetPosComm sets this flag and the next onRequestSetAmount consumes and clears it, so it
	 * affects one amount request only.
	 */
	private boolean isPosComm = false;
	private int update = 0x00;

	// Shows firmware update progress or failure reported by UpdateThread
	private Handler updata_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// UpdateThread posts either an Integer percentage or the completion string under this
			// code. The completion string is matched exactly and shown with a return hint; any
			// other object is shown as a percentage, so 42 displays as progress 42%.
			case PROGRESS_UP:
				if (msg.obj.toString().equals("升级完成")) {
					statusEditText.setText(msg.obj.toString() + "请返回");
				} else {
					statusEditText.setText("升级进度" + msg.obj.toString() + "%");
				}
				break;
			// Carries either the unsupported-hardware text or an UpdateInformationResult, which is
			// shown by its enum name through toString.
			case PROGRESS_FAIL:
				statusEditText.setText(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake while a long connect and upgrade run.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (!isUart)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.bluetooth_without_btn);
		((TextView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("固件升级");
		statusEditText = (TextView) findViewById(R.id.pbbt_tv_msg);
		// This button only reopens the device popup; initView rebuilds the popup's contents on
		// each resume.
		btnBT = (Button) findViewById(R.id.btn_connect_bluetooth);
		btnBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PopupWindowUtils.show(getWindow().getDecorView(), 0, 0);
			}
		});
		// Started with startActivity rather than for a result, so the activity never learns
		// whether Bluetooth was turned on. The device list comes only from the bonded devices that
		// initView reads.
		Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivity(turnOn);
	}

	/**
	 * Builds the device-picker popup from the adapter's bonded devices, one name and address map
	 * per device. It runs on every onResume, so a device paired in system settings shows up once
	 * the user returns to this screen.
	 */
	private void initView() {
		List<Map<String, String>> btList = new ArrayList<>();
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> btSet = bluetoothAdapter.getBondedDevices();
		for (BluetoothDevice btd : btSet) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", btd.getName());
			map.put("address", btd.getAddress());
			btList.add(map);
		}

		View popupView = PopupWindowUtils.setPopupWindow(DHBlueUpdateActivity.this, 300, 230);

		adapter = new BluetoothAdapterList(btList, DHBlueUpdateActivity.this);
		adapter.setOnItemClick(new BluetoothAdapterList.ItemOnClickRCL() {
			@Override
			public void itemOnClick(View view, int position) {
				// The address is read from the tapped row's text view rather than looked up in
				// btList by position.
				String la = ((TextView) view.findViewById(R.id.blia_tv_holder)).getText().toString();
				// Start of the connection timer; onRequestQposConnected subtracts it to show how
				// long the connect took.
				start_time = new Date().getTime();
				// open must run before sendMsg, because the PROGRESS_FAIL step in mHandler calls
				// connectBluetoothDevice on the session that open creates. The address assigned
				// below is in place before that step runs, since the handler processes the message
				// later on the same looper.
				open(QPOSService.CommunicationMode.BLUETOOTH_2Mode);
				posType = POS_TYPE.BLUETOOTH;
				blueTootchAddress = la;
				sendMsg(PROGRESS_UP);
				PopupWindowUtils.dismiss();

			}
		});
		RecyclerView rcl = (RecyclerView) popupView.findViewById(R.id.bbtd_rcl);
		LinearLayoutManager layout = new LinearLayoutManager(DHBlueUpdateActivity.this);
		layout.setOrientation(LinearLayoutManager.VERTICAL);
		rcl.setLayoutManager(layout);
		rcl.setAdapter(adapter);

		// Opens system Bluetooth settings so the user can pair a device. Returning to this screen
		// triggers onResume, which rebuilds the list.
		popupView.findViewById(R.id.bbtd_btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
				startActivity(intent);
				PopupWindowUtils.dismiss();
			}
		});

	}

	private POS_TYPE posType = POS_TYPE.BLUETOOTH;
	private long startTime = 0;

	/**
	 * Formatted once when the activity is built. onRequestTime and testDoTradeNFC reformat it
	 * before use, so what they send carries the current time.
	 */
	private String terminalTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
	private String currencyCode = "156";
	private QPOSService.TransactionType transactionType = QPOSService.TransactionType.GOODS;

	/**
	 * Creates a fresh listener and a QPOSService for the given mode, then binds the listener to a
	 * handler on the calling thread's looper. It immediately requests a trade with a timeout
	 * argument of 60. When getInstance returns null, the status shows an error and pos is left
	 * null.
	 */
	private void open(QPOSService.CommunicationMode mode) {
		listener = new MyPosListener();
		pos = QPOSService.getInstance(mode);
		if (pos == null) {
			statusEditText.setText("CommunicationMode unknow");
			return;
		}
		pos.setConext(getApplicationContext());
		// Every caller of open shown here runs on the main thread, so callbacks posted through
		// this handler run where they may update views.
		Handler handler = new Handler(Looper.myLooper());
		pos.initListener(handler, listener);
		pos.doTrade(60);
		sdkVersion = QPOSService.getSdkVersion();
	}

	/**
	 * Shuts down the link that matches posType; callers of open set posType right after opening.
	 * With no session it returns without doing anything.
	 */
	private void close() {
		if (pos == null)
			return;
		if (posType == POS_TYPE.AUDIO)
			pos.closeAudio();
		else if (posType == POS_TYPE.BLUETOOTH)
			pos.disconnectBT();
		else if (posType == POS_TYPE.UART)
			pos.closeUart();
		else if (posType == POS_TYPE.USB)
			pos.closeUsb();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private BluetoothAdapterList adapter;

	private Button btnBT;

	private boolean selectBTFlag = false;

	private long start_time = 0;

	@Override
	public void onResume() {
		initView();
		super.onResume();
	}

	/**
	 * Main-thread handler that stages the connect steps and shows toasts. Code 1 toasts msg.obj,
	 * 8003 appends the NFC batch TLV and 1003 restarts a trade.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// PIN dialog code sends its prompts here as code 1 with the text in obj.
				DHBlueUpdateActivity.this.toast(DHBlueUpdateActivity.this, msg.obj + "");
				break;
			// Posted by onDoTradeResult for NFC results. Reads the batch from the reader and
			// appends its tlv entry to the text already on screen.
			case 8003:
				Hashtable<String, String> batch = pos.getNFCBatchData();
				String tlv = statusEditText.getText().toString()
						+ "\nNFCbatchData: " + batch.get("tlv");
				statusEditText.setText(tlv);
				break;
			// First stage of a connect: locks the button, shows the connecting text, then queues
			// PROGRESS_FAIL. The connect call therefore runs in a later message, after this text
			// is already set.
			case PROGRESS_UP:
				btnBT.setEnabled(false);
				selectBTFlag = true;
				statusEditText.setText("连接设备中，请稍后...");
				sendMsg(PROGRESS_FAIL);
				break;
			// Second stage: connects to blueTootchAddress with the arguments true and 25, then
			// re-enables the button. A successful connect is reported later through
			// onRequestQposConnected.
			case PROGRESS_FAIL:

				L.i("blueToothchAddress...................", blueTootchAddress);
				pos.connectBluetoothDevice(true, 25, blueTootchAddress);
				btnBT.setEnabled(true);
				selectBTFlag = false;
				break;
			case 1003:
				pos.doTrade(60);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		// Closes the transport before releasing the service with pos.onDestroy. close checks for
		// null itself, and the release is guarded here.
		super.onDestroy();
		close();
		if (pos != null) {
			pos.onDestroy();
		}
	}

	/**
	 * Dismisses the shared dialog and clears the field, so callbacks can call this freely even
	 * when no dialog is open.
	 */
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Reads an asset file fully, one byte at a time, into a buffer that grows as needed. Any
	 * exception is printed and the bytes read so far are returned, so a missing asset gives an
	 * empty array instead of an error.
	 */
	private byte[] readLine(String filename) {
		ByteArrayBuffer baf = new ByteArrayBuffer(0);
		try {
			ContextWrapper contextWrapper = new ContextWrapper(DHBlueUpdateActivity.this);
			// try-with-resources closes the asset stream both at end of file and when reading
			// throws.
			try (InputStream fis = contextWrapper.getAssets().open(filename)) {
				int a = fis.read();
				while (a != -1) {
					byte b = (byte) a;
					baf.append(b);
					a = fis.read();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baf.toByteArray();
	}

	/**
	 * Runs the upgrade off the main thread. It chooses a firmware asset by hardwareVersion, hands
	 * it with the device address to updatePosFirmware and polls progress. It reports only through
	 * updata_handler, because views may only be touched on the UI thread.
	 */
	class UpdateThread extends Thread {
		public void run() {

			// onQposInfoResult sets hardwareVersion just before starting this thread. An empty or
			// unlisted version falls through to the last branch and ends the thread without an
			// upgrade.
			if (hardwareVersion.equals("A14EIVT")) {
				byte[] data = null;
				data = readLine("a14eivt.asc");

				// Each supported version maps to exactly one asset name, so adding a model takes
				// both an asset file and a branch here.
				pos.updatePosFirmware(data, blueTootchAddress);

			} else if (hardwareVersion.equals("A19HM01")) {
				byte[] data = null;
				data = readLine("a19hm01.asc");
				pos.updatePosFirmware(data, blueTootchAddress);

			} else if (hardwareVersion.equals("A19BD2P1")) {
				byte[] data = null;
				data = readLine("a19bd2p1.asc");
				pos.updatePosFirmware(data, blueTootchAddress);

			} else if (hardwareVersion.equals("A19BF_P3")) {
				byte[] data = null;
				data = readLine("a19bfp3.asc");
				pos.updatePosFirmware(data, blueTootchAddress);

			} else {
				// Views may only be touched on the UI thread
				Message msg = updata_handler.obtainMessage();
				msg.what = PROGRESS_FAIL;
				msg.obj = "暂不支持升级";
				msg.sendToTarget();
				return;
			}

			// Polls every 10 ms until onUpdatePosFirmwareResult moves updateInformationResult away
			// from UPDATING. Each pass with progress below 100 posts the integer percentage as
			// PROGRESS_UP.
			while (updateInformationResult == QPOSService.UpdateInformationResult.UPDATING) {
				try {

					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Values of 100 or more are skipped, so only the final message reports the end.
				// Progress 57 posts 57, while 100 posts nothing and the loop keeps waiting for the
				// result callback.
				int progress = pos.getUpdateProgress();
				if (progress >= 100)
					continue;
				Message msg = updata_handler.obtainMessage();
				msg.what = PROGRESS_UP;
				msg.obj = progress;
				msg.sendToTarget();
			}

			// Any result other than UPDATE_SUCCESS, for example UPDATE_LOWPOWER or UPDATE_FAIL, is
			// posted as the enum object under PROGRESS_FAIL.
			if (updateInformationResult != QPOSService.UpdateInformationResult.UPDATE_SUCCESS) {
				Message msg = updata_handler.obtainMessage();
				msg.what = PROGRESS_FAIL;
				msg.obj = updateInformationResult;
				msg.sendToTarget();

			} else {
				// On success, posts the exact completion string that updata_handler matches to
				// show the return hint.
				Message msg = updata_handler.obtainMessage();
				msg.what = PROGRESS_UP;
				msg.obj = "升级完成";
				msg.sendToTarget();
			}
		}
	}

	private void clearDisplay() {
		statusEditText.setText("");
	}

	/**
	 * Turns a whole number of minor units into a decimal string with two fraction digits: "5"
	 * becomes "0.05", "12" becomes "0.12" and "1250" becomes "12.50". Null, empty text, anything
	 * Integer.parseInt rejects (including values beyond the int range) and values with a leading
	 * zero all return an empty string.
	 */
	private String amount(String a) {
		String result = "";
		if (a != null && !"".equals(a)) {
			try {
				// The parse only validates the input; its value is discarded and the string is
				// split by length below.
				Integer.parseInt(a);
			} catch (NumberFormatException e) {
				return result;
			}
			if (a.startsWith("0"))
				return result;
			// For lengths above two, the last two characters become the fraction: "123456" gives
			// "1234" and "56", so "1234.56".
			int n = a.length();
			String h = "";
			if (a.length() == 1) {
				h = a;
				result = "0.0" + h;
			} else if (a.length() == 2) {
				h = a;
				result = "0." + h;
			} else if (a.length() > 2) {
				h = a.substring(n - 2, n);
				result = a.substring(0, n - 2) + "." + h;
			}
		}
		return result;
	}

	/**
	 * Registered through QPOSService.initListener in open. Each callback writes its outcome to
	 * statusEditText, and many first close the shared dialog so an old prompt does not stay over
	 * the new state.
	 */
	class MyPosListener implements QPOSService.QPOSServiceListener {
		@Override
		public void onQposIsCardExist(boolean cardIsExist) {
		}

		@Override
		public void onRequestWaitingUser() {
			dismissDialog();
			statusEditText.setText("等待刷卡");
		}

		@Override
		public void onQposInfoResult(Hashtable<String, String> posInfoData) {
			// Each missing key becomes an empty string, so the text below never shows null.
			String isSupportedTrack1 = posInfoData.get("isSupportedTrack1") == null ? ""
					: posInfoData.get("isSupportedTrack1");
			String isSupportedTrack2 = posInfoData.get("isSupportedTrack2") == null ? ""
					: posInfoData.get("isSupportedTrack2");
			String isSupportedTrack3 = posInfoData.get("isSupportedTrack3") == null ? ""
					: posInfoData.get("isSupportedTrack3");
			String bootloaderVersion = posInfoData.get("bootloaderVersion") == null ? ""
					: posInfoData.get("bootloaderVersion");
			String firmwareVersion = posInfoData.get("firmwareVersion") == null ? ""
					: posInfoData.get("firmwareVersion");
			String isUsbConnected = posInfoData.get("isUsbConnected") == null ? ""
					: posInfoData.get("isUsbConnected");
			String isCharging = posInfoData.get("isCharging") == null ? "" : posInfoData.get("isCharging");
			String batteryLevel = posInfoData.get("batteryLevel") == null ? "" : posInfoData.get("batteryLevel");

			hardwareVersion = posInfoData.get("hardwareVersion") == null ? ""
					: posInfoData.get("hardwareVersion");

			String result = "";

			result += "引导程序版本：" + bootloaderVersion + "\n";
			result += "固件版本" + firmwareVersion + "\n";
			result += "hardware_version" + hardwareVersion + "\n";
			// The version text is replaced at once by the initializing text set below.
			statusEditText.setText(result);

			// The empty-string fallback above means hardwareVersion is never null at this point,
			// so this branch runs on every info result and UpdateThread decides whether the model
			// is supported. The shared result is reset to UPDATING before the thread starts, so
			// its loop waits for this run's onUpdatePosFirmwareResult.
			if (hardwareVersion != null) {
				update = 0x00;
				updateInformationResult = QPOSService.UpdateInformationResult.UPDATING;
				statusEditText.setText(hardwareVersion + "正在初始化……");

				new UpdateThread().start();
			}
		}

		@Override
		public void onRequestTransactionResult(QPOSService.TransactionResult transactionResult) {
			// Unlisted results leave the status text unchanged; TERMINATED and CANCEL clear it
			// before writing.
			if (transactionResult == QPOSService.TransactionResult.APPROVED) {
				statusEditText.setText("交易成功");
			} else if (transactionResult == QPOSService.TransactionResult.TERMINATED) {
				clearDisplay();
				statusEditText.setText("终止");
			} else if (transactionResult == QPOSService.TransactionResult.DECLINED) {
				statusEditText.setText("不成功");
			} else if (transactionResult == QPOSService.TransactionResult.CANCEL) {
				clearDisplay();
				statusEditText.setText("取消");
			} else if (transactionResult == QPOSService.TransactionResult.CAPK_FAIL) {
				statusEditText.setText("不成功﹝CAPK失败﹞");
			} else if (transactionResult == QPOSService.TransactionResult.NOT_ICC) {
				statusEditText.setText("不是正确的芯片卡");
			} else if (transactionResult == QPOSService.TransactionResult.SELECT_APP_FAIL) {
				statusEditText.setText("不成功（app失败）");
			} else if (transactionResult == QPOSService.TransactionResult.DEVICE_ERROR) {
				statusEditText.setText("装置错误");
			} else if (transactionResult == QPOSService.TransactionResult.CARD_NOT_SUPPORTED) {
				statusEditText.setText("不支持的卡片");
			} else if (transactionResult == QPOSService.TransactionResult.MISSING_MANDATORY_DATA) {
				statusEditText.setText("缺少必要数据");
			} else if (transactionResult == QPOSService.TransactionResult.CARD_BLOCKED_OR_NO_EMV_APPS) {
				statusEditText.setText("卡已被锁或无EMV应用程序");
			} else if (transactionResult == QPOSService.TransactionResult.INVALID_ICC_DATA) {
				statusEditText.setText("无效的ICC数据");
			}
			// Cleared after every result so the next confirm dialog does not show an old amount.
			amount = "";
			cashbackAmount = "";
		}

		@Override
		public void onRequestBatchData(String tlv) {
			statusEditText.setText("交易成功，请稍后...");
		}

		@Override
		public void onRequestTransactionLog(String tlv) {
			dismissDialog();
			String msg = "交易日志" + tlv;
			statusEditText.setText(msg);
		}

		@Override
		public void onQposIdResult(Hashtable<String, String> posIdData) {
			// The posId stored here as model number is what onRequestUpdateWorkKeyResult later
			// passes on as TRMMODNO.
			String posId = posIdData.get("posId");
			emvCard.setTrmmodno(posId);
		}

		@Override
		public void onRequestSelectEmvApp(ArrayList<String> arg0) {
			// Always picks the first application in the list without asking the user.
			pos.selectEmvApp(0);
		}

		@Override
		public void onDoTradeResult(QPOSService.DoTradeResult result, Hashtable<String, String> decodeData) {
			dismissDialog();
			if (result == QPOSService.DoTradeResult.NONE) {
				statusEditText.setText("刷卡或插卡已超时\n请按开始再试一次");
			} else if (result == QPOSService.DoTradeResult.ICC) {
				statusEditText.setText("芯片卡插入");
				pos.doEmvApp(QPOSService.EmvOption.START);
			} else if (result == QPOSService.DoTradeResult.NOT_ICC) {
				statusEditText.setText("不是正确的ICC卡\n请按开始再试一次");
			} else if (result == QPOSService.DoTradeResult.BAD_SWIPE) {
				statusEditText.setText("刷卡不良好\n请再试刷卡");
			} else if (result == QPOSService.DoTradeResult.MCR) {
				String Fmt = decodeData.get("formatID");
				// formatID must be present, since equals is called on it directly. Formats other
				// than FF take the same steps as the listed IDs; FF only reads its fields into
				// locals.
				if (Fmt.equals("31") || Fmt.equals("40") || Fmt.equals("37") || Fmt.equals("17") || Fmt.equals("11")
						|| Fmt.equals("10")) {

					emvCard.setTratyp(emvCard.getTratyp());
					emvCard.setMediaType("01");
					emvCard.setTrack("0" + "|" + "24" + "|" + "0" + "|" + decodeData.get("encTracks"));
					emvCard.setEncTrackRandom(decodeData.get("trackRandomNumber"));
					emvCard.setPayPwd(decodeData.get("pinBlock"));
					emvCard.setPinRandom(decodeData.get("pinRandomNumber"));
					statusEditText.setText("刷卡成功请稍后");
				} else if (Fmt.equals("FF")) {
					String serviceCode = decodeData.get("type");
					String track1 = decodeData.get("encTrack1");
					String track2 = decodeData.get("encTrack2");
					String track3 = decodeData.get("encTrack3");

				} else {
					emvCard.setTratyp(emvCard.getTratyp());
					emvCard.setMediaType("01");
					emvCard.setTrack("0" + "|" + "24" + "|" + "0" + "|" + decodeData.get("encTracks"));
					emvCard.setEncTrackRandom(decodeData.get("trackRandomNumber"));
					emvCard.setPayPwd(decodeData.get("pinBlock"));
					emvCard.setPinRandom(decodeData.get("pinRandomNumber"));
					statusEditText.setText("刷卡成功请稍后");
				}

			} else if (result == QPOSService.DoTradeResult.NFC_ONLINE
					|| result == QPOSService.DoTradeResult.NFC_OFFLINE) {
				String Fmt = decodeData.get("formatID");
				if (Fmt.equals("31") || Fmt.equals("40") || Fmt.equals("37") || Fmt.equals("17") || Fmt.equals("11")
						|| Fmt.equals("10")) {

					emvCard.setTratyp(emvCard.getTratyp());
					emvCard.setMediaType("01");
					emvCard.setTrack("0" + "|" + "24" + "|" + "0" + "|" + decodeData.get("encTracks"));
					emvCard.setEncTrackRandom(decodeData.get("trackRandomNumber"));
					emvCard.setPayPwd(decodeData.get("pinBlock"));
					emvCard.setPinRandom(decodeData.get("pinRandomNumber"));
				} else {
					emvCard.setTratyp(emvCard.getTratyp());
					emvCard.setMediaType("01");
					emvCard.setTrack("0" + "|" + "24" + "|" + "0" + "|" + decodeData.get("encTracks"));
					emvCard.setEncTrackRandom(decodeData.get("trackRandomNumber"));
					emvCard.setPayPwd(decodeData.get("pinBlock"));
					emvCard.setPinRandom(decodeData.get("pinRandomNumber"));
				}
				// Queues the NFC batch read through mHandler case 8003. That case runs later and
				// appends to the status text set on the next line.
				sendMsg(8003);
				statusEditText.setText("刷卡成功请稍后");
			} else if (result == QPOSService.DoTradeResult.NO_RESPONSE) {
				statusEditText.setText("刷卡或插卡不正常\n请按开始再试一次");
			}
		}

		@Override
		public void onRequestTime() {
			dismissDialog();
			// terminalTime is refreshed here, so the reply carries the time of the request.
			terminalTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
			pos.sendTime(terminalTime);
			statusEditText.setText("要求终端时间。已回复");
		}

		@Override
		public void onRequestOnlineProcess(String tlv) {
			dismissDialog();
			Hashtable<String, String> decodeData = pos.anlysEmvIccData(tlv);

			emvCard.setEncBatch(decodeData.get("iccdata"));
			emvCard.setPinRandom(decodeData.get("pinRandomNumber"));
			emvCard.setEncTrackRandom(decodeData.get("trackRandomNumber"));
			emvCard.setTrack("0" + "|" + "24" + "|" + "0" + "|" + decodeData.get("encTracks"));
			emvCard.setPayPwd(decodeData.get("pinBlock"));
			emvCard.setPinRandom(decodeData.get("pinRandomNumber"));
			emvCard.setICnumber("0" + decodeData.get("cardSquNo"));
			emvCard.setMediaType("02");

			pos.sendOnlineProcessResult("8A023030");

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
				dialog = new Dialog(DHBlueUpdateActivity.this);
				dialog.setContentView(R.layout.confirm_dialog);
				dialog.setTitle("确认金额");

				String msg2 = "";
				msg2 += "交易金额: $" + amount(amount);
				// Cashback text is added only when non-empty; onRequestSetAmount always sets it to
				// empty.
				if (!cashbackAmount.equals(""))
					msg2 += "\n提款: $" + cashbackAmount;
				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(msg2);

				dialog.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pos.finalConfirm(true);
						dialog.dismiss();
					}

				});

				dialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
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
		public void onRequestNoQposDetected() {
			dismissDialog();
			statusEditText.setText("装置未连接");
		}

		@Override
		public void onRequestQposConnected() {
			dismissDialog();
			statusEditText.setBackgroundResource(R.drawable.blue_tooth_conntected);
			long end_time = new Date().getTime();
			statusEditText.setText("连接用时：" + QPOSUtil.formatLongToTimeStr(end_time - start_time,
					DHBlueUpdateActivity.this));
			pos.getQposInfo();
		}

		@Override
		public void onRequestQposDisconnected() {
			dismissDialog();
			statusEditText.setText("请插入装置");
		}

		@Override
		public void onError(QPOSService.Error errorState) {
			dismissDialog();
			// Unlisted error states leave the status text as it was.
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

		}

		@Override
		public void onReturnGetPinResult(Hashtable<String, String> result) {
			String pinBlock = result.get("pinBlock");

			String data = "get pin result";
			data += "\ngetString(R.string.pinKsn) " + result.get("pinKsn") + "\n";
		}

		@Override
		public void onReturnSetSleepTimeResult(boolean isSuccess) {
			statusEditText.setText(
					(isSuccess ? ("设置睡眠时间" + ("成功")) : ("设置睡眠时间")));
		}

		@Override
		public void onGetCardNoResult(String cardNo) {
			statusEditText.setText("cardNo: " + cardNo);
		}

		@Override
		public void onRequestCalculateMac(String calMac) {
			String str = calMac;

			if (calMac != null && !"".equals(calMac))
				str = QPOSUtil.byteArray2Hex(calMac.getBytes());

			statusEditText.setText("calMac: " + str);
		}

		@Override
		public void onRequestUpdateWorkKeyResult(QPOSService.UpdateInformationResult result) {
			if (result == QPOSService.UpdateInformationResult.UPDATE_SUCCESS) {
				statusEditText.setText("初始化成功");

				Intent intent = new Intent(DHBlueUpdateActivity.this, BoundMobilePos.class);
				intent.putExtra("TRMMODNO", emvCard.getTrmmodno());
				intent.putExtra("POSTYPE", emvCard.getTratyp());
				startActivity(intent);
			} else if (result == QPOSService.UpdateInformationResult.UPDATE_FAIL) {
				statusEditText.setText("工作密钥初始化失败");
			} else if (result == QPOSService.UpdateInformationResult.UPDATE_PACKET_VEFIRY_ERROR) {
				statusEditText.setText("工作密钥验证失败");
			} else if (result == QPOSService.UpdateInformationResult.UPDATE_PACKET_LEN_ERROR) {
				statusEditText.setText("工作密钥长度错误");
			}
		}

		@Override
		public void onReturnCustomConfigResult(boolean isSuccess, String result) {
			String msg = (isSuccess ? "Success" : "Failed") + "\ndata: " + result;
			statusEditText.setText("result: " + msg);
		}

		@Override
		public void onRequestSetPin() {
			dismissDialog();
			statusEditText.setText("请输入密码");

			final AlertDialog.Builder builder1 = new AlertDialog.Builder(DHBlueUpdateActivity.this);
			final View view = LayoutInflater.from(DHBlueUpdateActivity.this).inflate(R.layout.pin_dialog, null);
			builder1.setView(view);
			final Dialog mydialog = builder1.create();
			mydialog.setCancelable(false);

			view.findViewById(R.id.pd_btn_confirm_button).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final String pin = ((EditText) view.findViewById(R.id.pd_et_pin)).getText().toString();

					if (pin.length() == 6) {
						pos.sendPin(pin);
						if (mydialog != null)
							mydialog.dismiss();

						mHandler.sendMessage(mHandler.obtainMessage(1, "密码输入完成，请稍后..."));

					} else
						mHandler.sendMessage(mHandler.obtainMessage(1, "请输入6位银行卡密码"));
				}

			});

			view.findViewById(R.id.pd_btn_cancel_button).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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
		public void onReturnSetMasterKeyResult(boolean isSuccess) {
			if (isSuccess) {
				pos.udpateWorkKey(pinKey, pinKeyCV, trackKey, trackKeyCV, macKey, macKeyCV);
				L.i("QPOSBluetoothActivity...", "isSuccess:" + isSuccess);
				statusEditText.setText("主密钥初始化成功");
				mHandler.sendMessage(mHandler.obtainMessage(1, "主密钥初始化成功"));
			} else
				pos.udpateWorkKey(pinKey, pinKeyCV, trackKey, trackKeyCV, macKey, macKeyCV);
		}

		@Override
		public void onWaitingforData(String status) {
		}

		@Override
		public void onGetInputAmountResult(boolean isSuccess, String amount) {
		}

		@Override
		public void onReturnDownloadRsaPublicKey(HashMap<String, String> map) {
			// A null map is ignored; otherwise the four entries are shown, each as null if absent.
			if (map == null) {
				return;
			}

			String randomKeyLen = map.get("randomKeyLen");
			String randomKey = map.get("randomKey");
			String randomKeyCheckValueLen = map.get("randomKeyCheckValueLen");
			String randomKeyCheckValue = map.get("randomKeyCheckValue");

			statusEditText.setText("randomKeyLen:" + randomKeyLen + "\nrandomKey:" + randomKey
					+ "\nrandomKeyCheckValueLen:" + randomKeyCheckValueLen + "\nrandomKeyCheckValue:"
					+ randomKeyCheckValue);
		}

		@Override
		public void onReturnUpdateEMVRIDResult(boolean arg0) {
		}

		@Override
		public void onGetPosComm(int mod, String amount, String posid) {
			// Mode 1 flags the next amount request, sets amount to FFFFFFFF and starts a trade;
			// other modes do nothing.
			if (mod == 1) {
				isPosComm = true;
				DHBlueUpdateActivity.this.amount = "FFFFFFFF";
				pos.doTrade(60);
			}

		}

		@Override
		public void onReturnUpdateEMVResult(boolean arg0) {
		}

		@Override
		public void onPinKey_TDES_Result(String data) {
			statusEditText.setText("result:" + data);
		}

		@Override
		public void onUpdateMasterKeyResult(boolean arg0, Hashtable<String, String> arg1) {
		}

		@Override
		public void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> apduResponseList) {
			// Shows entries in the map's own order, each as [key]: value.
			StringBuilder sb = new StringBuilder();

			sb.append("APDU Responses: \n");
			for (Map.Entry<Integer, String> entry : apduResponseList.entrySet()) {
				sb.append("[" + entry.getKey() + "]: " + entry.getValue() + "\n");
			}
			statusEditText.setText("\n" + sb.toString());
		}

		@Override
		public void onBluetoothBoardStateResult(boolean arg0) {
		}

		@Override
		public void onDeviceFound(BluetoothDevice arg0) {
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
		public void onWriteBusinessCardResult(boolean arg0) {
		}

		@Override
		public void onReadBusinessCardResult(boolean arg0, String arg1) {
		}

		@Override
		public void onRequestSetAmount() {
			// getAmountSum is a decimal string. It is scaled to cents and rounded to the nearest
			// cent, so "12.50" is sent as "1250".
			String amount1 = orderInfo.getAmountSum();
			double d = Double.parseDouble(amount1) * 100.0;
			int a = (int) Math.round(d);
			String amountt = String.valueOf(a);
			transactionType = QPOSService.TransactionType.GOODS;

			// When isPosComm is set, getAmountSum is sent unscaled and the flag is cleared. The
			// normal path stores the cents string in amount, where the confirm dialog reads it,
			// and sends that string.
			if (isPosComm) {
				pos.setAmount(amount1, "", currencyCode, transactionType);
				isPosComm = false;
			} else {
				dismissDialog();
				amount = amountt;
				cashbackAmount = "";
				pos.setAmount(amountt, "", currencyCode, transactionType);
				dismissDialog();
			}
		}

		@Override
		public void onReturnApduResult(boolean arg0, String arg1, int arg2) {
		}

		@Override
		public void onReturnPowerOffIccResult(boolean arg0) {
		}

		@Override
		public void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3) {
		}

		@Override
		public void onRequestIsServerConnected() {
			dismissDialog();
			// Always replies that the server is connected, without checking anything.
			pos.isServerConnected(true);
			statusEditText.setText("回复已连线");
		}

		@Override
		public void onReturnNFCApduResult(boolean arg0, String arg1, int arg2) {
		}

		@Override
		public void onReturnPowerOffNFCResult(boolean arg0) {
		}

		@Override
		public void onReturnPowerOnNFCResult(boolean arg0, String arg1, String arg2, int arg3) {
		}

		@Override
		public void onCbcMacResult(String result) {
			// A null or empty result is shown as the word false.
			if (result == null || "".equals(result)) {
				statusEditText.setText("cbc_mac:" + (false));
			} else {
				statusEditText.setText("cbc_mac: " + result);
			}

		}

		@Override
		public void onReturnGetEMVListResult(String arg0) {
		}

		@Override
		public void onLcdShowCustomDisplay(boolean arg0) {
		}

		@Override
		public void onSetManagementKey(boolean arg0) {
		}

		@Override
		public void onSetSleepModeTime(boolean arg0) {
		}

		@Override
		public void onSetBuzzerResult(boolean arg0) {
		}

		@Override
		public void onRequestSignatureResult(byte[] arg0) {

		}

		@Override
		public void onEmvICCExceptionData(String arg0) {
		}

		@Override
		public void onConfirmAmountResult(boolean arg0) {
		}

		@Override
		public void onSetParamsResult(boolean arg0, Hashtable<String, Object> arg1) {
		}

		@Override
		public void onReturnUpdateIPEKResult(boolean arg0) {
		}

		@Override
		public void onSearchMifareCardResult(Hashtable<String, String> arg0) {
		}

		@Override
		public void onReturniccCashBack(Hashtable<String, String> info) {
			String serviceCode = "serviceCode: " + info.get("serviceCode");
			serviceCode += "\n";
			serviceCode += "trackblock: " + info.get("trackblock");
			statusEditText.setText(serviceCode);
		}

		@Override
		public void onUpdatePosFirmwareResult(QPOSService.UpdateInformationResult result) {

			if (result == QPOSService.UpdateInformationResult.UPDATE_SUCCESS) {
				updateInformationResult  = QPOSService.UpdateInformationResult.UPDATE_SUCCESS;
				statusEditText.setText("设备升级成功，请返回重新刷卡");
			} else if (result == QPOSService.UpdateInformationResult.UPDATE_LOWPOWER) {
				updateInformationResult = QPOSService.UpdateInformationResult.UPDATE_LOWPOWER;
				statusEditText.setText("UPDATE_LOWPOWER");
			} else if (result == QPOSService.UpdateInformationResult.UPDATE_PACKET_LEN_ERROR) {
				updateInformationResult = QPOSService.UpdateInformationResult.UPDATE_PACKET_LEN_ERROR;
				statusEditText.setText("UPDATE_PACKET_LEN_ERROR");
			} else if (result == QPOSService.UpdateInformationResult.UPDATE_PACKET_VEFIRY_ERROR) {
				updateInformationResult = QPOSService.UpdateInformationResult.UPDATE_PACKET_VEFIRY_ERROR;
				statusEditText.setText("UPDATE_PACKET_VEFIRY_ERROR");
			} else if (result == QPOSService.UpdateInformationResult.UPDATE_FAIL) {
				updateInformationResult = QPOSService.UpdateInformationResult.UPDATE_FAIL;
				
				statusEditText.setText("UPDATE_FAIL");
			}

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			if (resultCode == Activity.RESULT_OK) {
				int flag = data.getExtras().getInt("index");
				String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				start_time = new Date().getTime();
				if (flag == 0) {
					open(QPOSService.CommunicationMode.AUDIO);
					// posType is set right after open, so close later shuts down this transport.
					posType = POS_TYPE.AUDIO;
					pos.openAudio();
				} else if (flag == 1 && isUart) {
					open(QPOSService.CommunicationMode.UART);
					posType = POS_TYPE.UART;
					pos.openUart();
				} else if (flag == 1 && isUsb) {
					open(QPOSService.CommunicationMode.USB);
					posType = POS_TYPE.USB;
					pos.openUsb();
				} else {
					if (address.equals("")) {
						startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
						return;
					}
					open(QPOSService.CommunicationMode.BLUETOOTH_2Mode);
					posType = POS_TYPE.BLUETOOTH;
					blueTootchAddress = address;
					// Starts the same two-stage connect in mHandler that a tap in the popup
					// starts.
					sendMsg(PROGRESS_UP);
				}
			}
			break;
		case REQUEST_CONNECTED_DEVICE:
			if (resultCode == Activity.RESULT_OK) {
				String address = data.getExtras().getString(ConnectedDeviceListActivity.EXTRA_CONNECTED_ADDRESS);
				// The list returns the no_devices placeholder when nothing is connected, and then
				// nothing is disconnected.
				if (address.equals("no_devices"))
					return;
				pos.disconnectBT(address);
			}
			break;
		}
	}

	/**
	 * Shows a list dialog built from comma-separated entries: the part before the first comma is
	 * displayed, and the part after it becomes blueTootchAddress when tapped. For "name,addr", the
	 * row shows name, and tapping it stores addr and starts the two-stage connect. Each entry must
	 * contain a comma, or reading s[1] throws.
	 */
	public void onSelectBluetoothName(final ArrayList<String> btList) {
		dismissDialog();
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.search_bt_name);
		dialog.setTitle("选择设备");
		int a = 0;
		int size = btList.size();
		String[] items = new String[size];
		for (String tmp : btList) {
			String[] name = tmp.split(",");
			String macInfo = name[0];
			items[a++] = macInfo.toString();
		}
		ListView btListView = (ListView) dialog.findViewById(R.id.btList);
		ArrayAdapter<String> btAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
		btListView.setAdapter(btAdapter);
		btListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String[] s = null;
				s = btList.get(arg2).split(",");
				blueTootchAddress = s[1];
				dismissDialog();
				sendMsg(PROGRESS_UP);

			}
		});
		dialog.show();
	}

	private void sendMsg(int id) {
		// Posts a bare message with only what set; none of the mHandler cases reached this way
		// read obj.
		Message msg = new Message();
		msg.what = id;

		mHandler.sendMessage(msg);
	}

	private void si_one() {
		// Builds an ordered batch of six APDU commands, each tagged FE with the current time, and
		// sends them in one call. LinkedHashMap keeps keys 1 to 6 in insertion order, and the
		// responses are shown under the same keys by onReturnBatchSendAPDUResult.
		LinkedHashMap<Integer, String[]> apduMap = new LinkedHashMap<Integer, String[]>();

		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
		apduMap.put(1, new String[] { "FE", time, "00A404000FA0000003334355502D4D4F42494C45" });
		apduMap.put(2, new String[] { "FE", time, "80E0000000" });
		apduMap.put(3, new String[] { "FE", time,
				"00D68100404AC0680CDECDF183C0F8435ED4A34F15FE9DF64F7E289A05C0F8435ED4A34F15" + "C0F8435ED4A34F15C0F8435ED4A34F15"
						+ "C0F8435ED4A34F15C0F8435ED4A34F15" });
		apduMap.put(4, new String[] { "FE", time,
				"00D682001075681C57D50DC2940100FFFFFFFFFFFF" });
		apduMap.put(5, new String[] { "FE", time, "00D683000101" });
		apduMap.put(6, new String[] { "FE", time, "0084000008" });
		pos.VIPOSBatchSendAPDU(apduMap);
	}

	private void si_two() {
		// Same batch form as si_one with seven commands, sent in one call with keys 1 to 7 in
		// order.
		LinkedHashMap<Integer, String[]> apduMap = new LinkedHashMap<Integer, String[]>();

		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
		apduMap.put(1, new String[] { "FE", time, "84F402201C841603538D516996FF92D085F82A1EC2C8D95EC3422ADCE075524904" });
		apduMap.put(2, new String[] { "FE", time, "84F401131CC2E575D9FEBF0BC8E9B1848350C1A83ED707B462E19A38F7EF908312" });
		apduMap.put(3, new String[] { "FE", time, "84F401141C6D17E17E576E577FF272F21B08DAACAB6BD70DED617328AFC3DC78B9" });
		apduMap.put(4, new String[] { "FE", time, "84F401151CA12290798946A652373D849E996A2456FEAE5375A36398DCF582F340" });
		apduMap.put(5, new String[] { "FE", time, "84F401161C1D8F56B75CC74FADF8453A42E31C1B420FDB9660C5EF19D6051E4865" });
		apduMap.put(6, new String[] { "FE", time, "84F401171CAE6DD1EFB70D1818F272F21B08DAACAB6BD70DED617328AFCF6FF0E8" });
		apduMap.put(7, new String[] { "FE", time, "8026000000" });
		pos.VIPOSBatchSendAPDU(apduMap);
	}

	private void apduExample() {
		// Same batch form, with its own tag per entry and a fixed timestamp literal written into
		// every entry.
		LinkedHashMap<Integer, String[]> apduMap = new LinkedHashMap<Integer, String[]>();
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
		apduMap.put(1, new String[] { "13", "20140517162926", "30303030303030303031303000000000" });
		apduMap.put(2, new String[] { "13", "20140517162926", "363231373939383830303030303030303631330000000000" });
		apduMap.put(3, new String[] { "14", "20140517162926", "06123456FFFFFFFF" });
		apduMap.put(4, new String[] { "15", "20140517162926",
				"323031343036303331373036333720373644414137333846383136383335373031303080000000008000000000000000" });
		pos.VIPOSBatchSendAPDU(apduMap);
	}

	private void testDoTradeNFC() {
		// Builds a trade configuration in a Hashtable. The prompt is encoded as GBK and then
		// hex-encoded for customDisplayString, staying empty if GBK is unavailable. currencyCode
		// gets a leading zero, giving "0156", and terminalTime is refreshed before use.
		String msg = "PLS SWIPE/INSERT CARD";
		String displayStr = "";
		try {
			displayStr = QPOSUtil.byteArray2Hex(msg.getBytes("GBK"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		terminalTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
		String random = "000139";
		Hashtable<String, Object> conf = new Hashtable<String, Object>();
		conf.put("timeout", 30);
		conf.put("transactionType", transactionType);
		conf.put("TransactionTime", terminalTime);
		conf.put("keyIndex", 0);
		conf.put("cardTradeMode", QPOSService.CardTradeMode.SWIPE_TAP_INSERT_CARD);
		conf.put("currencyCode", "0" + currencyCode);
		conf.put("random", random);
		conf.put("extraData", "1234567890123456");
		conf.put("customDisplayString", displayStr);
		pos.doTrade(conf);
	}

	/**
	 * Converts hex text to bytes, passes them through QPOSUtil.ecb, re-encodes the result as hex
	 * and sends that to the reader. The single and double variants call different reader commands,
	 * and the NoCheck variants pass the extra arguments shown.
	 */
	public void calcMacSingle(String macStr) {

		String record = macStr;
		byte[] macWorkingData = QPOSUtil.HexStringToByteArray(record);
		byte[] a = QPOSUtil.ecb(macWorkingData);
		macStr = QPOSUtil.byteArray2Hex(a);
		pos.calcMacSingle(macStr);
	}

	/* NO Checking the length of data */
	public void calcMacSingleNoCheck(String macStr) {

		String record = macStr;
		byte[] macWorkingData = QPOSUtil.HexStringToByteArray(record);
		byte[] a = QPOSUtil.ecb(macWorkingData);
		macStr = QPOSUtil.byteArray2Hex(a);
		pos.calcMacSingleNoCheck(macStr, 0x0A);
	}

	public void calcMac(String macStr) {

		String record = macStr;
		byte[] macWorkingData = QPOSUtil.HexStringToByteArray(record);
		byte[] a = QPOSUtil.ecb(macWorkingData);
		macStr = QPOSUtil.byteArray2Hex(a);
		pos.calcMacDouble(macStr);
	}

	public void calcMacNoCheck(String macStr) {

		String record = macStr;
		byte[] macWorkingData = QPOSUtil.HexStringToByteArray(record);
		byte[] a = QPOSUtil.ecb(macWorkingData);
		macStr = QPOSUtil.byteArray2Hex(a);
		pos.calcMacDoubleNoCheck(macStr, 00, 0x0A);
	}

	/**
	 * pinKey_TDES and pinKey_TDES_NOCHECK take the same arguments, 0 and 5, around the PIN text;
	 * onPinKey_TDES_Result displays whatever the reader returns as a result.
	 */
	public void tdesPin(String pinStr) {
		pos.pinKey_TDES(0, pinStr, 5);
	}

	public void tdesPinNoCheck(String pinStr) {
		pos.pinKey_TDES_NOCHECK(0, pinStr, 5);
	}

	/**
	 * Transport of the open session, recorded so close can pick the matching shutdown call.
	 */
	private enum POS_TYPE {
		BLUETOOTH, AUDIO, UART, USB
	}
}
