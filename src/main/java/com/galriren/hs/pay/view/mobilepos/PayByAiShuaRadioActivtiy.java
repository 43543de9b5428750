/*
 * Runs a card payment or reader-binding flow with an audio-jack card reader. A headset-plug
 * broadcast means the reader is plugged in; the activity then either reads the reader's KSN for
 * binding or starts an EMV or swipe read on a background thread. Reader callbacks post messages to
 * the updateUI handler, which shows status text (what 1), opens the binding screen (what 2), or
 * copies decoded card data from the shared map into fields and starts an order (what 3). The
 * server response to the order decides between a recharge screen and gopay, which passes all
 * collected data to the confirm, photo or signature screen.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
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
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.galriren.hs.pay.widget.TypegifView;
import com.itron.android.ftf.Util;
import com.itron.cswiper4.CSwiper;
import com.itron.cswiper4.CSwiperStateChangedListener;
import com.itron.cswiper4.DecodeResult;
import com.itron.protol.android.TransactionDateTime;
import com.itron.protol.android.TransactionInfo;
import com.itron.protol.android.TransationCurrencyCode;
import com.itron.protol.android.TransationNum;
import com.itron.protol.android.TransationTime;
import com.itron.protol.android.TransationType;

import java.util.HashMap;
import java.util.Map;

/**
 * 智能支付（爱刷刷卡器）界面
 */
public class PayByAiShuaRadioActivtiy extends BaseActivity {
	
	/**
	 * Set in getorderid to "02" when chip (field 55) data was read and "01" otherwise, then
	 * forwarded by gopay as PAY_TYPE.
	 */
	private String paytype;
	private String photoname;
	private String photonum;
	
	private String period;
	private String random;
	private String FKFLG;
	private String omfig;
	private String icNumber;

	/**
	 * insertView is animated while waiting for the reader to be plugged in, and swipView while
	 * waiting for a card; the plug receiver swaps their visibility.
	 */
	private TypegifView insertView;
	private TypegifView swipView;
	
	private String trmmodno;
	private String encTracks;
	private String ordernum;
	private String cardNo1;
	private String pinkey;
	private String ic55DataStr;
	/**
	 * Filled by onDecodeCompleted and read back by the what 3 branch of updateUI, so decoded
	 * values reach the ordering code through this map rather than through the message.
	 */
	private Map<String, String> map;
	
	private String intentMsg;
	private String brushIntent;
	private String emvValue;
	
	/**
	 * Passed through unchanged from the launching intent to the next screen in gopay.
	 */
	private String ACT_RECODE_ID;
	private String ACT_TYPE;
	private ProgressDialog pd;

	/**
	 * thrun gates reader threads: getKsn refuses to start a second KSN thread while it is set, and
	 * the reader threads clear it when they finish.
	 */
	boolean thrun = false;
	boolean saveRecord = false;
	boolean intest = false;
	boolean instopthread = false;
	boolean inKsntest = false;
	/** 爱刷刷卡器 */
	public CSwiper cSwiperController;
	private ListenerCSwiper cSwiperListener;

	private HeadsetPlugReceiver headsetPlugReceiver;
	private ProgressDialog dialog;
	/**
	 * Only read from the intent when brushIntent is "刷卡支付"; ICThread sends "100" to the reader
	 * when it stays null.
	 */
	private String txamt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_by_aishua_emv_card);
		dialog = new ProgressDialog(this);
		// initData must run before initView, because initView reads brushIntent, which initData
		// sets.
		initData();
		initView();

		// 手机插拔广播接收者
		headsetPlugReceiver = new HeadsetPlugReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
		// Registering for headset-plug broadcasts also delivers the current plug state, so a
		// reader that is already plugged in starts the flow without being reinserted.
		registerReceiver(headsetPlugReceiver, filter);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayByAiShuaRadioActivtiy.this.finish();
			}
		});
	}

	private void initData() {
		map = new HashMap<String, String>();
		ACT_RECODE_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
		ACT_TYPE = getIntent().getStringExtra("swipe_act_type");
		brushIntent = getIntent().getStringExtra("BRUSH_INTENT");
		
		// The listener is created and stored in the same expression, so every reader callback
		// writes into this activity's map and handler.
		cSwiperController = CSwiper.GetInstance(this, cSwiperListener = new ListenerCSwiper());
	}
	
	/**
	 * 刷卡器状态回调，结果通过 updateUI 显示
	 */
	class ListenerCSwiper implements CSwiperStateChangedListener {
		
		/**
		 * Each state callback posts a what 1 status string through updateUI instead of touching
		 * views, so the text view is only changed on the handler's main thread.
		 */
		public void onCardSwipeDetected() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "用户已刷卡"));
		}

		public void onInterrupted() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "操作中断"));
		}

		public void onNoDeviceDetected() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "未检测到刷卡设备"));
		}

		public void onTimeout() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "通讯超时，刷卡超时"));
		}

		public void onDecodingStart() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "请稍后"));
		}

		public void onWaitingForCardSwipe() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "请刷卡或者插卡"));
		}

		public void onWaitingForDevice() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "请刷卡或插卡"));
		}

		public void onDevicePlugged() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "设备插入"));
		}

		public void onDeviceUnplugged() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "请插入设备"));
		}

		/**
		 * 回调函数，刷卡动作时返回数据包含磁道信息，ksn等数据
		 */
		public void onDecodeCompleted(String formatID, String ksn,
				String encTracks, int tracksLen, int randomLen,
				int cardholderNameLen, String cardholderName,
				String SN, String SecondTrackPan, String expiryDate,
				String serviceCode,String ThirdTrackPan, int track_towLen,
				byte[] ICNUMBER, byte[] ic55Bytes) {

			// Byte arrays are hex-encoded; a null array leaves an empty string, and an empty
			// ic55DataStr later makes paytype "01".
			String ICNUMBERStr = "";
			if(ICNUMBER != null){
				ICNUMBERStr = Util.BinToHex(ICNUMBER, 0x00, ICNUMBER.length);
			}
			// This local hides the ic55DataStr field; the field is only filled later from the map
			// by the handler.
			String ic55DataStr = "";
			if(ic55Bytes != null){
				ic55DataStr = Util.BinToHex(ic55Bytes, 0x00, ic55Bytes.length);
			}
			map.put("ksn", ksn);
			// The encrypted tracks are stored behind a fixed "0|24|0|" prefix, and the value the
			// reader passes as cardholderName, with a fixed hex suffix, is stored as the random
			// number.
			map.put("encTracks", "0|24|0|" + encTracks);
			map.put("randomNumber", cardholderName + "FF313233");
			map.put("expiryDate", expiryDate);// 卡有效期
			map.put("ic55DataStr", ic55DataStr);
			map.put("ICNUMBER", ICNUMBERStr);
			
			// The buffer only carries a non-empty payload for what 3; the handler reads the real
			// values from map. Because of the leading commas it is never empty, even when every
			// value is.
			StringBuffer buffer = new StringBuffer();
			buffer.append("," + cardholderName + "FF313233")
					.append("," + expiryDate)
					.append("," + ic55DataStr);
			updateUI.sendMessage(updateUI.obtainMessage(3,
					buffer.toString()));
		}

		public void onError(int code, String message) {
			updateUI.sendMessage(updateUI.obtainMessage(1, message));
		}

		public void onDecodeError(DecodeResult decodeResult) {
			// Only a plain swipe failure leaves the reader running so the user can swipe again;
			// any other result stops it. CRC, unknown and communication errors also show a
			// message, and other results stop the reader without one.
			if (decodeResult != DecodeResult.DECODE_SWIPE_FAIL) {
				cSwiperController.stopCSwiper();
			}
			if (decodeResult == DecodeResult.DECODE_SWIPE_FAIL) {
				updateUI.sendMessage(updateUI.obtainMessage(1, "请重新刷卡"));
			}
			if (decodeResult == DecodeResult.DECODE_CRC_ERROR) {
				updateUI.sendMessage(updateUI.obtainMessage(1, "校验和错误"));
			}
			if (decodeResult == DecodeResult.DECODE_UNKNOWN_ERROR) {
				updateUI.sendMessage(updateUI.obtainMessage(1, "未知错误"));
			}
			if (decodeResult == DecodeResult.DECODE_COMM_ERROR) {
				updateUI.sendMessage(updateUI.obtainMessage(1, "通讯错误"));
			}
		}
		
		/**
		 * IC卡交互回调
		 */
		public void onICResponse(int result, byte[] resuiltScript, byte[] data) {
			// The IC result and any script or data bytes are shown as hex text in the status view.
			String scriptStr = "";
			String dataStr = "";
			if(resuiltScript != null){
				scriptStr = Util.BinToHex(resuiltScript, 0x00, resuiltScript.length);
			}
			if(data != null){
				dataStr =Util.BinToHex(data, 0x00, data.length);
			}
			updateUI.sendMessage(updateUI.obtainMessage(1, "result:"
					+ result + "\nresuiltScript:" + scriptStr + "\ndata:" + dataStr));
		}
		
		public void EmvOperationWaitiing() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "IC卡插入，请勿拔出"));
		}
	}

	/**
	 * 加载布局
	 */
	private void initView() {
		insertView = (TypegifView) findViewById(R.id.insert_view);
		// The insert animation runs and the swipe animation stays stopped until a reader is
		// detected.
		insertView.setStart();
		swipView = (TypegifView) findViewById(R.id.swip_view);
		swipView.setStop();
		
		// The condition holds only when brushIntent is "刷卡支付", so the amount is read only for
		// payments.
		if(!"绑定刷卡头".equals(brushIntent) && "刷卡支付".equals(brushIntent)){
			txamt = getIntent().getStringExtra("TXAMT");
		}
	}

	/**
	 * 耳机插拔监听
	 * */
	class HeadsetPlugReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// State 0 means unplugged and state 1 plugged; a broadcast without a state extra is
			// ignored.
			if (intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {// 未插入
					 ((TextView)findViewById(R.id.pbaec_tv_notice)).setText("未检测到设备，请插入设备");
					 insertView.setVisibility(View.VISIBLE);
					 swipView.setVisibility(View.GONE);
					 swipView.setStop();
				} else if (intent.getIntExtra("state", 0) == 1) {// 已插入

					L.e("PayByAiShuaRadioActivity", "str value ...." + brushIntent);

					// 已插入则开始绑定或者支付
					if("绑定刷卡器".equals(brushIntent)){
						getKsn();
					}else {
						insertView.setVisibility(View.GONE);
						swipView.setVisibility(View.VISIBLE);
						new Thread(new ICThread()).start();
					}
				}
			}
		}
	}

	private class ServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On unplug the flags are reset and the reader is released, with instopthread raised
			// for the duration of deleteCSwiper; on plug the message depends on whether a
			// microphone is reported.
			if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
				int state = intent.getExtras().getInt("state");
				int microphone = intent.getExtras().getInt("microphone");
				if (state == 0) {
					updateUI.sendMessage(updateUI.obtainMessage(1, "请插入设备"));
					thrun = false;
					intest = false;
					if (cSwiperController != null) {
						instopthread = true;
						cSwiperController.deleteCSwiper();
						instopthread = false;
					}
				} else if (state == 1) {
					if (microphone == 1) {
						updateUI.sendMessage(updateUI.obtainMessage(1, "设备插入"));
					} else {
						updateUI.sendMessage(updateUI.obtainMessage(1, "请插入设备"));
					}
				}
			}
		}
	}

	/**
	 * 获取插入设备的KSN
	 */
	private void getKsn() {
		// A second KSN request while a reader thread runs only shows a toast.
		if (!thrun) {
			inKsntest = true;
			thrun = true;
			new GetKsnThread().start();
		} else
			toast("线程已经启动");
	}
	@Override
	protected void onStart() {
		super.onStart();
      		// The reader's own receiver is registered for the visible lifetime and unregistered in
      		// onStop.
      		if( cSwiperController!=null)
		cSwiperController.registerServiceReceiver();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		cSwiperController.unregisterServiceReceiver();
	}

	@Override
	protected void onDestroy() {
		// The reader is released and the field set to null before the headset receiver is
		// unregistered.
		if (cSwiperController != null) {
			cSwiperController.deleteCSwiper();
			cSwiperController = null;
		}
		unregisterServiceReceiver();
		super.onDestroy();
	}
	
	public void unregisterServiceReceiver(){
		unregisterReceiver(headsetPlugReceiver);
	}
	
	public Handler updateUI = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Every message type treats msg.obj as a String.
			TextView tvNotice = (TextView) PayByAiShuaRadioActivtiy.this
					.findViewById(R.id.pbaec_tv_notice);

			String returnValue = (String) msg.obj;
			if (msg.what == 1) {
					tvNotice.setText(returnValue);
			} else if (msg.what == 2) {// 获取到KSN，跳转到绑定刷卡器界面
				if (returnValue != null && !"".equals(returnValue)) {
					Intent intent = new Intent(
							PayByAiShuaRadioActivtiy.this,
							BoundMobilePos.class);
					intent.putExtra("TRMMODNO", returnValue);
					intent.putExtra("POSTYPE", "01");
					startActivity(intent);
					finish();
				} else {
					tvNotice.setText("异常操作");
				}
			} else if (msg.what == 3) {// 刷卡成功，取出刷卡数据并下单
				if (returnValue != null && !"".equals(returnValue)) {
					trmmodno = map.get("ksn");
					
					encTracks = map.get("encTracks");
					random = map.get("randomNumber");
					period = map.get("expiryDate");
					ic55DataStr = map.get("ic55DataStr");
					icNumber = map.get("ICNUMBER");
					// Left-pads the IC sequence number with zeros to at least three characters,
					// for example "1" becomes "001" and an empty value becomes "000".
					while(icNumber.length() < 3){
						icNumber = "0"+icNumber;
					}
					getorderid();
				}
			}else if(msg.what == 5){
				// An existing dialog is shown again with its first message; the new text is only
				// used when the dialog is created.
				if(pd != null){
					pd.show();
				}else {
					pd = new ProgressDialog(PayByAiShuaRadioActivtiy.this);
					pd.setMessage(returnValue);
					pd.show();
				}
				
			}else if(msg.what == 6){
				if(pd != null){
					pd.dismiss();
				}
			}
		}
	};

	/**
	 * Waits 800 ms before starting the reader with a 30-second timeout, and clears thrun whether
	 * or not the start ran.
	 */
	class StartCSwiperThread extends Thread {
		@Override
		public void run() {
			if (!thrun) {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				intest = true;
				try {
					cSwiperController.startCSwiper(1, "123".getBytes(), null, 30);
					intest = false;
				} catch (IllegalStateException e) {
					updateUI.obtainMessage(1, "请在IDLE状态操作此命令");
					intest = false;
				}
			}
			thrun = false;
		}
	}

	class GetKsnThread extends Thread {
		@Override
		public void run() {
			// Only a non-empty KSN is posted; an empty one leaves the status text unchanged, and
			// thrun is cleared in every case.
			if (thrun) {
				intest = true;
				String ksn = cSwiperController.getKSN();
				intest = false;
				if (!"".equals(ksn)) {
					// 这里跳转到绑定刷卡器界面的操作
					updateUI.sendMessage(updateUI.obtainMessage(2, ksn));
				}
			}
			if (instopthread) {
				thrun = false;
			}
			thrun = false;
		}
	}

	/**
	 * 智能卡刷卡处理过程
	 */
	private class ICThread implements Runnable {
		@Override
		public void run() {
			TransactionInfo trInfo = new TransactionInfo();
			
			// The first two characters of the timestamp are dropped, the next six become the date
			// and the rest the time; for a 14-character value, characters 2 to 7 form the date and
			// 8 to 13 the time.
			String now = StringUtils.longdate2().substring(2);
			TransactionDateTime trDateTime = new TransactionDateTime();
			trDateTime.setDateTime(now.substring(0, 6));
			TransationTime trTime = new TransationTime();
			trTime.setTime(now.substring(6));
			TransationCurrencyCode trCurrencyCode = new TransationCurrencyCode();
			trCurrencyCode.setCode("0156");
			TransationNum trNum = new TransationNum();
			trNum.setNum("00000001");
			TransationType trType = new TransationType();
			trType.setType("00");
			//交易日期 YYMMDD
			trInfo.setDateTime(trDateTime);
			//交易货币代码
			trInfo.setCurrencyCode(trCurrencyCode);
			//交易流水号
			trInfo.setNum(trNum);
			//交易时间 hhmmss
			trInfo.setTime(trTime);
			//交易类型
			trInfo.setType(trType);
			// The binary string is converted to a number and later cast to the first byte of the
			// option array passed to statEmvSwiper.
			int s = Util.binaryStr2Byte("10100101");
			
			if (!thrun) {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// A local copy is checked and used so that onDestroy nulling the field between the
				// check and the call cannot cause a null dereference.
				CSwiper controller = cSwiperController;
				if (controller != null && !isFinishing()) {
					// The amount is txamt multiplied by 100 and rounded, for example "12.34" gives
					// "1234", and the reader gets a 50-second timeout.
					controller.statEmvSwiper((byte)0, new byte[]{(byte)s, 0x02, 0x00,0x00},
							"123".getBytes(), txamt == null ? "100" : String.valueOf(Math.round(Double.parseDouble(txamt) * 100)), null, 50, trInfo);
				}
				// thrun is only cleared inside this branch.
				thrun = false;
			}
		}
	}

	private void getorderid() {

		// Preferences and location are read on a worker thread, and then one of two server tasks
		// is started with the collected card data.
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences sp = getSharedPreferences("config",Context.MODE_PRIVATE);
				String username = sp.getString("username", "");
				AppContext context = (AppContext) getApplication();
				String locationX = context.getLatitude();
				String locationY = context.getLongitude();
				String province = context.getProvince();
				String city = context.getCity();
				String area = context.getDistrict();
				String address = context.getAddress();
				if (ic55DataStr != null && !"".equals(ic55DataStr)) {
					paytype = "02";
				} else {
					paytype = "01";
				}
				String ACCOUNT = StringUtils
						.object2String(getIntent().getStringExtra("AI_CHUANG_RADIO"));
				// The AI_CHUANG_RADIO extra selects the card-lookup task; every other launch
				// places a payment order.
				if (ACCOUNT.equals("AI_CHUANG_RADIO")) {
					GetCardTask cardTask = new GetCardTask();
					cardTask.execute(new String[] { username, encTracks, random,
							getIntent().getStringExtra("tratyp"),trmmodno });
				} else {
					SWPINGorderTask order = new SWPINGorderTask();
					// The argument order must match the params indexes that
					// SWPINGorderTask.doInBackground maps to request keys.
					order.execute(username, getIntent().getStringExtra("TXAMT"), encTracks,
							random, trmmodno, getIntent().getStringExtra("value"), paytype, locationX,
							locationY, province, city, area, address, "01",
							getIntent().getStringExtra("RATE_TYPE")
							);
				}

			}
		}).start();
	}

	class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Request keys are filled by position from the five execute arguments; the result map
			// comes from NetCommunicate.getData.
			Map<String, Object> infoMap = new HashMap<String, Object>();
			infoMap.put("USRMP", params[0]);
			infoMap.put("TracKInf", params[1]);
			infoMap.put("RANDOM", params[2]);
			infoMap.put("TRATYP", params[3]);
			infoMap.put("TERMID", params[4]);
			String url = URLUtil.getURL(PayByAiShuaRadioActivtiy.this, "801001");
			Map<String, Object> map = NetCommunicate.getData(url, infoMap);
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// The progress dialog is dismissed only while the activity is still alive, before the
			// response is handled.
			if (!isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// RSPCOD "000000" with a non-empty CARDNO opens AddBlueCard and closes this
				// screen; an empty card number does nothing.
				if ("000000".equals(result.get("RSPCOD"))) {
					cardNo1 = StringUtils.object2String(result.get("CARDNO"));
					if (!cardNo1.equals("")) {
						Intent intent = new Intent(
								PayByAiShuaRadioActivtiy.this,
								AddBlueCard.class);
						intent.putExtra("cardNo", cardNo1);
						String date = StringUtils.object2String(result.get("CRDENDTIME"));
						intent.putExtra("expiryDate", date);
						intent.putExtra("POSTYPE", getIntent().getStringExtra("POSTYPE"));
						intent.putExtra("a", "a");
						startActivity(intent);
						finish();
					}
				} else if ("099990".equals(result.get("RSPCOD"))) {
					// RSPCOD "099990" goes to checkLogin with the server message.
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else if ("099999".equals(result.get("RSPCOD"))) {
					// RSPCOD "099999" opens AddBlueCard with cardNo "NO" and the server message as
					// expiryDate, and this screen stays open.
					Intent intent = new Intent(
							PayByAiShuaRadioActivtiy.this,
							AddBlueCard.class);
					intent.putExtra("cardNo", "NO");
					intent.putExtra("expiryDate", StringUtils.object2String(result.get("RSPMSG").toString()));
					startActivity(intent);
				} else {
					toast(result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		}

	}

	private void gopay(){
		// A non-empty PINKEY from the order response is decrypted with PinUtils and upper-cased;
		// otherwise an empty key is forwarded.
		if(pinkey != null && !"".equals(pinkey)) {
			pinkey = PinUtils.UnionDecryptData("PIN_DECRYPT_KEY_PLACEHOLDER",
					this.pinkey).toUpperCase();
		} else {
			pinkey = "";
		}
			
		// The bundle collects the card, order and key data gathered by the reader callbacks and
		// SWPINGorderTask for the next screen.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("tratyp", "01");
		bundle.putString("TXAMT", getIntent().getStringExtra("TXAMT"));
		bundle.putString("trmmodno", trmmodno);
		bundle.putString("PERIOD", "");
		bundle.putString("PAY_TYPE", paytype);
		bundle.putString("photoname", photoname);
		bundle.putString("photonum", photonum);
		bundle.putString("ENCBATCH",ic55DataStr);
		bundle.putString("PAYPWD", "");// 不要输入密码
		bundle.putString("cardNo", cardNo1);
		bundle.putString("ZMKDEKEY", pinkey);
		bundle.putString("randomNum", random);
		bundle.putString("ORD_ID", ordernum);
		bundle.putString("orderNo", ordernum);
		bundle.putString("photoname", photoname);
		bundle.putString("photonum", photonum);
		bundle.putString("encTrackData", encTracks);
		bundle.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));
		bundle.putString("DCdata", "");
		bundle.putString("ICnumber", icNumber);
		bundle.putString("orderMoney",getIntent().getStringExtra("TXAMT"));
		intent.putExtra("CardPayData", bundle);
		intent.putExtra("value", getIntent().getStringExtra("value"));
		intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
		intent.putExtra("swipe_act_type", ACT_TYPE);
		// omfig holds the server's QMFLG: "0" leads to the confirm screen when photonum is "0" and
		// to photo upload otherwise, while "1" leads to the signature screen.
		if("0".equals(omfig)){
			if("0".equals(photonum)){
				intent.setClass(PayByAiShuaRadioActivtiy.this,
						PayByCardConfirmActivity.class);
			}else {
				intent.setClass(PayByAiShuaRadioActivtiy.this,
						UploadPhotoActivity.class);
			}
		}else if("1".equals(omfig)){
			intent.setClass(PayByAiShuaRadioActivtiy.this,
					UploadSignActivity.class);
		}
		startActivity(intent);
		finish();
	}
	
	class SWPINGorderTask extends
			AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Keys are filled by position from getorderid's execute arguments, and POSPAY_TYPE is
			// taken directly from the launching intent.
			Map<String, Object> infoMap = new HashMap<String, Object>();
			infoMap.put("USRMP", params[0]);
			infoMap.put("TXAMT", params[1]);
			infoMap.put("TracKInf", params[2]);
			infoMap.put("RANDOM", params[3]);
			infoMap.put("TERMID", params[4]);
			infoMap.put("TXNTYPE", params[5]);
			infoMap.put("MEDIATYPE", params[6]);
			infoMap.put("LATITUDE", params[7]);
			infoMap.put("LONGITUDE", params[8]);
			infoMap.put("PROVINCE", params[9]);
			infoMap.put("CITY", params[10]);
			infoMap.put("DISTRICT", params[11]);
			infoMap.put("FULLADDRESS", params[12]);
			infoMap.put("TRATYP", params[13]);
			infoMap.put("RATE_TYPE", params[14]);
			infoMap.put("POSPAY_TYPE",
					StringUtils.object2String(getIntent().getStringExtra(
							"pospaytype")));
			String url = URLUtil.getURL(PayByAiShuaRadioActivtiy.this, "8005512");
			Map<String, Object> map = NetCommunicate.getData(url, infoMap);
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// The response is ignored if the activity is finishing or the request returned null.
			if (!isFinishing() && result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					// These fields keep the order result for gopay and for the recharge screen.
					ordernum = StringUtils.object2String(result.get("ORD_ID"));
					L.print("订单号"+ordernum);
					cardNo1 = StringUtils.object2String(result.get("ACCOUNT"));
					FKFLG = StringUtils.object2String(result.get("FKFLG"));
					photonum = StringUtils.object2String(result.get("PHOTO_NUM"));
					photoname = StringUtils.object2String(result.get("PHOTO_NAME"));
					String msg = StringUtils.object2String(result.get("RSPMSG"));
					pinkey = StringUtils.object2String(result.get("PINKEY"));
					omfig = StringUtils.object2String(result.get("QMFLG"));
					// FKFLG "1" opens the recharge screen with the card data and two choices, "2"
					// and "3" open it with a single confirm button, and "4" continues to gopay.
					if ("1".equals(FKFLG)) {
						Intent intent = new Intent(
								PayByAiShuaRadioActivtiy.this,
								AccountRechargeActivity.class);
						intent.putExtra("card", "card");
						intent.putExtra("msg", ""+msg);
						intent.putExtra("bank", cardNo1);
						intent.putExtra("TracKInf", encTracks);
						intent.putExtra("RANDOM", random);
						intent.putExtra("TRATYP", "01");
						intent.putExtra("TERMID", trmmodno);
						intent.putExtra("lift", "现在添加");
						intent.putExtra("right", "以后再说");
						intent.putExtra("code", FKFLG);
						startActivity(intent);
						finish();
					} else if ("2".equals(FKFLG)) {
						Intent intent = new Intent(
								PayByAiShuaRadioActivtiy.this,
								AccountRechargeActivity.class);
						intent.putExtra("card", "card");
						intent.putExtra("msg", ""+msg);
						intent.putExtra("lift", "确定");
						intent.putExtra("right", "");
						intent.putExtra("code", FKFLG);
						startActivity(intent);
						finish();
					} else if ("3".equals(FKFLG)) {
						Intent intent = new Intent(
								PayByAiShuaRadioActivtiy.this,
								AccountRechargeActivity.class);
						intent.putExtra("card", "card");
						intent.putExtra("msg", ""+msg);
						intent.putExtra("lift", "确定");
						intent.putExtra("right", "");
						intent.putExtra("code", FKFLG);
						startActivity(intent);
						finish();
					} 
					else if("4".equals(FKFLG)){
						gopay();
					}
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					// Any other response code shows the server message as a toast.
					toast(result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		}

	}

}
