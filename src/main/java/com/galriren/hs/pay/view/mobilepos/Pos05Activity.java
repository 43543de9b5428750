/*
 * Runs the card-reader screen for one order: headset-plug broadcasts report the reader being
 * plugged in or removed, and a plug either reads the reader's KSN (when binding a reader) or
 * starts an EMV card read on a background thread. Reader callbacks arrive in ListenerCSwiper,
 * which writes the card fields into the EmvCardInfo held by orderInfo and posts coded messages to
 * the updateUI handler. On the main thread, the handler updates the status text, opens the binding
 * screen, sends the order to the next screen by its type, or shows and hides a progress dialog.
 * The thrun flag is shared by these threads so that only one device operation is started at a
 * time. The reader's service receiver is registered in onStart and unregistered in onStop, and the
 * reader and plug receiver are released in onDestroy.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.app.ProgressDialog;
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
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.AddBlueCard;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.bank.BalanceQueryActivity;
import com.galriren.hs.pay.view.bank.SignUploadActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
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
 * Must be started with an OrderBean under the "orderInfo" extra, because initData reads it with no
 * null check.
 */
public class Pos05Activity extends BaseActivity {

	/**
	 * Created in initData and set to null in onDestroy, so background code copies it to a local
	 * before using it.
	 */
	public CSwiper cSwiperController;
	private ListenerCSwiper cSwiperListener;
	private TextView tvMessage, tvBackground;
	private EmvCardInfo emvCard;
	private OrderBean orderInfo;
	/**
	 * Set by getKsn and by ICThread's claim, and cleared when those threads end or when the plug
	 * receiver sees the reader removed.
	 */
	boolean thrun = false; // 设备是否运行标示
	boolean saveRecord = false;
	boolean intest = false;
	boolean instopthread = false;
	boolean inKsntest = false;
	private ServiceReceiver plugReceiver;
	private ProgressDialog pd;
	/**
	 * Card number returned by the lookup in GetCardTask.
	 */
	private String cardNo1;

	// 更新通讯信息的handler
	public Handler updateUI = new Handler() {
		// Message codes are: 1 for status text, 2 for a KSN that opens the binding screen, 3 for a
		// decoded card that is sent on by order type, 5 to show the progress dialog and 6 to
		// dismiss it. Code 4 does nothing.
		public void handleMessage(Message msg) {
			String values = (String) msg.obj;
			if (msg.what == 1) {
				tvMessage.setText(values);
			} else if (msg.what == 2) {
				// A null or empty KSN shows an error text instead of opening the binding screen.
				if (values == null || "".equals(values)) {
					tvMessage.setText("异常操作");
				} else {
					// Passes the KSN as TRMMODNO with POSTYPE "01", then finishes so that Back
					// does not return to this screen.
					Intent intent = new Intent(Pos05Activity.this, BoundMobilePos.class);
					intent.putExtra("TRMMODNO", values);
					intent.putExtra("POSTYPE", "01");
					startActivity(intent);
					finish();
				}
			} else if (msg.what == 3) {
				// Only onDecodeCompleted posts code 3, and its text always begins with a comma, so
				// this branch runs for every decoded card.
				if ((values == null || "".equals(values)) == false) {
					String IC = emvCard.getICnumber();

					// Left-pads with zeros to at least three characters, so "05" becomes "005".
					while (IC.length() < 3) {
						IC = "0" + IC;
					}

					// Order types not listed here leave the decoded card unused. "添加信用卡" looks up
					// the card number on the server instead of opening a payment screen.
					if ("账户充值".equals(orderInfo.getOrderType())) {

						accountRecharge();

					}else if ("账户余额查询".equals(orderInfo.getOrderType())) {

						accountQuery();

					}else if ("转账汇款".equals(orderInfo.getOrderType())) {

						accountTransfer();

					}else if ("信用卡还款".equals(orderInfo.getOrderType())) {

						accountCredit();

					}else if ("添加信用卡".equals(orderInfo.getOrderType())) {

						GetCard(emvCard.getTrack(), emvCard.getEncTrackRandom(), "01", emvCard.getTrmmodno());

					}
				}
			} else if (msg.what == 4) {

			} else if (msg.what == 5) {
				// Once the dialog exists, later code-5 messages show it again with the text it was
				// first given.
				if (pd != null) {
					pd.show();
				} else {
					pd = new ProgressDialog(Pos05Activity.this);
					pd.setMessage(values);
					pd.show();
				}

			} else if (msg.what == 6) {
				if (pd != null) {
					pd.dismiss();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pos_activity);


		// ACTION_HEADSET_PLUG is a sticky broadcast, so the current plug state is also delivered
		// soon after registering. That delivery runs on the main thread after onCreate returns,
		// and by then initData and initView have set orderInfo and the text views.
		plugReceiver = new ServiceReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(plugReceiver, filter);

		initData();
		initView();

		findViewById(R.id.pa_tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Reuses the order's EmvCardInfo or attaches a new one, so card fields written by the listener
	 * travel inside orderInfo to later screens.
	 */
	private void initData() {
		// 获取数据
		orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");

		if (orderInfo.getEmvCardInfo() != null) {
			emvCard = orderInfo.getEmvCardInfo();
		} else {

			emvCard = new EmvCardInfo();
			orderInfo.setEmvCardInfo(emvCard);
		}

		// 设备管理器
		cSwiperListener = new ListenerCSwiper();
		// All reader callbacks go to cSwiperListener.
		cSwiperController = CSwiper.GetInstance(this, cSwiperListener);
	}

	private void initView() {
		tvMessage = (TextView) findViewById(R.id.pa_tv_message);
		tvBackground = (TextView) findViewById(R.id.pa_iv);

		if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
			((TextView)findViewById(R.id.pa_tv_title)).setText("绑定刷卡器");
		}else {
			((TextView)findViewById(R.id.pa_tv_title)).setText("刷卡");
		}

		// Only recharge orders keep the clearing-method and amount views. The "value" extra picks
		// the clearing text ("01" for next day, "02" for same day), and any other value leaves the
		// layout's text.
		if (!"账户充值".equals(orderInfo.getOrderType())) {
			findViewById(R.id.pa_view_clear_form).setVisibility(View.GONE);
			findViewById(R.id.pa_view_money).setVisibility(View.GONE);
			findViewById(R.id.wave).setVisibility(View.GONE);

		}else {
			TextView view = (TextView) findViewById(R.id.pa_tv_clear_method);
			String value = getIntent().getStringExtra("value");
			if ("01".equals(value)) {
				view.setText("隔日到账");
			}else if ("02".equals(value)) {
				view.setText("当日到账");
			}

			((TextView)findViewById(R.id.pa_tv_amount)).setText(orderInfo.getAmountSum());
		}
	}

	/**
	 * When this is called from the plug receiver, the status text has just been set to the plugged
	 * message, so the KSN read goes ahead.
	 */
	private void boundMobilePos() {
		String message = tvMessage.getText().toString();
		if ("设备拔出".equals(message)) {
			toast(this, "请先插入刷卡器");
		}else {
			getKsn();
		}
	}

	/**
	 * Builds the payment bundle from the decoded card and forwards RATE_TYPE and "value" from this
	 * screen's intent. encTrackData joins track and random with a comma, and the password, card
	 * number and DCdata fields are sent empty.
	 */
	private void accountRecharge() {
		Bundle CardPayData = new Bundle();

		CardPayData.putString("tratyp", "01");
		CardPayData.putString("TXAMT", orderInfo.getAmountSum());
		CardPayData.putString("trmmodno", emvCard.getTrmmodno());
		CardPayData.putString("PERIOD", emvCard.getPeriod()); // 卡有效期
		CardPayData.putString("PAY_TYPE", emvCard.getMediaType());
		CardPayData.putString("ENCBATCH", emvCard.getEncBatch());
		CardPayData.putString("PAYPWD", "");
		CardPayData.putString("cardNo", "");
		CardPayData.putString("randomNum", emvCard.getEncTrackRandom());
		CardPayData.putString("encTrackData", emvCard.getTrack() + "," + emvCard.getEncTrackRandom());
		CardPayData.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));


		CardPayData.putString("DCdata", "");
		CardPayData.putString("ICnumber", emvCard.getICnumber());

		Intent intent = new Intent(this, UploadSignActivity.class);
		intent.putExtra("CardPayData", CardPayData);
		intent.putExtra("value", getIntent().getStringExtra("value"));

		startActivity(intent);

		finish();
	}

	/**
	 * tratyp is set on the card inside orderInfo before it is put in the intent, so the next
	 * screen receives it. Unlike recharge, this screen stays open.
	 */
	private void accountQuery() {
		Intent intent = new Intent(this, BalanceQueryActivity.class);
		emvCard.setTratyp("01");
		intent.putExtra("orderInfo", orderInfo);
		startActivity(intent);
	}

	/**
	 * Needs a non-empty encrypted track; without one, the user is asked to retry.
	 */
	private void accountTransfer() {

		if (emvCard.getTrack() != null && !"".equals(emvCard.getTrack())) {
			Intent intent = new Intent(this, SignUploadActivity.class);
			emvCard.setTratyp("01");
			intent.putExtra("orderInfo", orderInfo);
			startActivity(intent);
		}else {
			toast(this, "获取磁道信息失败,请重试");
		}

	}

	private void accountCredit() {
		if (emvCard.getTrack() != null && !"".equals(emvCard.getTrack())) {
			Intent intent = new Intent(this, SignUploadActivity.class);
			emvCard.setTratyp("01");
			intent.putExtra("orderInfo", orderInfo);
			startActivity(intent);
		}else {
			toast(this, "获取磁道信息失败,请重试");
		}
	}

	/**
	 * Both flags are set before the thread starts, so a second call made meanwhile only shows a
	 * toast.
	 */
	private void getKsn() {
		if (!thrun) {
			inKsntest = true;
			thrun = true;
			Thread t1 = new GetKsnThread();
			t1.start();
		} else {
			toast(this, "线程已经启动");
		}
	}

	// 读取刷卡器KSN的线程
	class GetKsnThread extends Thread {
		/**
		 * Runs the blocking getKSN off the main thread and posts a non-empty result as code 2.
		 * thrun is cleared at the end so a later read can start.
		 */
		public void run() {
			String value = "";
			if (thrun) {
				intest = true;
				value = cSwiperController.getKSN();
				intest = false;
				if (!"".equals(value)) {
					updateUI.sendMessage(updateUI.obtainMessage(2, value));
				}
			}
			boolean b = instopthread;
			thrun = false;
		}
	}

	/**
	 * Pairs with the unregister in onStop, so the reader's receiver is registered only while the
	 * screen is visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (this.cSwiperController != null) {

			// Create new CSwiper Service and register broadcast receiver
			this.cSwiperController.registerServiceReceiver();

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.cSwiperController.unregisterServiceReceiver();
	}

	/**
	 * The controller is set to null after deleteCSwiper, so ICThread's null check skips a released
	 * reader.
	 */
	@Override
	protected void onDestroy() {
		if (this.cSwiperController != null) {

			// Releases the service
			this.cSwiperController.deleteCSwiper();
			this.cSwiperController = null;
		}
		unregisterReceiver(this.plugReceiver);
		super.onDestroy();
	}

	/**
	 *获取卡
	 * @param trackInf 密磁道
	 * @param random 密磁道随机数
	 * @param tratyp 接口类型
	 * @param termid 终端编号
	 */
	private void GetCard(String trackInf, String random, String tratyp, String termid) {
		// An empty username is sent when none is stored. The argument order must match the params
		// indices in doInBackground.
		SharedPreferences sharedPreferences = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		String username = sharedPreferences.getString("username", "");

		GetCardTask getCardTask = new GetCardTask();
		getCardTask.execute(username, trackInf, random, tratyp, termid);
	}

	// 判断刷卡器设备状态的广播接受类
	private class ServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// State 0 means removed and 1 means plugged in, and other states are ignored. Removal
			// clears thrun and intest so a fresh read can start after the reader is plugged in
			// again.
			if (intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {
					tvMessage.setText("未检测到设备，请插入设备");
					tvBackground.setBackgroundResource(R.drawable.unconn);
					thrun = false;
					intest = false;
				} else if (intent.getIntExtra("state", 0) == 1) {
					tvMessage.setText("设备插入，请勿拔出");
					if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
						boundMobilePos();
					} else {
						// Card-reading orders start the EMV read on its own thread, because
						// ICThread sleeps and then calls the reader.
						Thread t1 = new Thread(new ICThread());
						t1.start();
					}
				}
			}
		}
	}

	// 根据磁道信息查询卡号
	class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			map.put("TracKInf", params[1]);
			map.put("RANDOM", params[2]);
			map.put("TRATYP", params[3]);
			map.put("TERMID", params[4]);
			L.print(params[3] + "  " + params[4]);
			return NetCommunicate.getData(URLUtil.getURL(Pos05Activity.this, "801001"), map);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// Ignores a null result and any result that arrives after the screen started
			// finishing.
			if (!isFinishing() && result != null) {
				// On "000000" with a non-empty CARDNO, and only when this screen was opened with
				// addcard="addcard", it opens AddBlueCard with the number and CRDENDTIME as the
				// expiry, then finishes.
				if ("000000".equals(result.get("RSPCOD"))) {
					cardNo1 = StringUtils.object2String(result.get("CARDNO"));
					if (!cardNo1.equals("") && "addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))) {
						Intent intent = new Intent(Pos05Activity.this, AddBlueCard.class);
						intent.putExtra("cardNo", cardNo1);
						intent.putExtra("POSTYPE", "01");
						intent.putExtra("expiryDate", StringUtils.object2String(result.get("CRDENDTIME")));
						intent.putExtra("a", "a");
						startActivity(intent);
						finish();
					}
				} else if ("099990".equals(result.get("RSPCOD"))) {
					// "099990" hands RSPMSG to checkLogin. "099999" opens AddBlueCard with card
					// number "NO" and RSPMSG as the expiry, and this screen stays open.
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else if ("099999".equals(result.get("RSPCOD"))) {
					if ("addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))) {
						Intent intent = new Intent(Pos05Activity.this, AddBlueCard.class);
						intent.putExtra("cardNo", "NO");
						intent.putExtra("POSTYPE", "01");
						intent.putExtra("expiryDate", StringUtils.object2String(result.get("RSPMSG").toString()));
						startActivity(intent);
					}
				} else {
					toast(Pos05Activity.this, result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		}
	}

	class ListenerCSwiper implements CSwiperStateChangedListener {

		public ListenerCSwiper() {

		}

		public void onCardSwipeDetected() {

			// Each status callback goes through updateUI, so the text view is changed on the main
			// thread whichever thread the reader calls back on.
			updateUI.sendMessage(updateUI.obtainMessage(1, "用户已刷卡"));
		}

		@Override
		public void onInterrupted() {


			updateUI.sendMessage(updateUI.obtainMessage(1, "操作中断"));
		}

		@Override
		public void onNoDeviceDetected() {

			updateUI.sendMessage(updateUI.obtainMessage(1, "未检测到刷卡设备"));
		}

		@Override
		public void onTimeout() {

			updateUI.sendMessage(updateUI.obtainMessage(1, "通讯超时，刷卡超时"));
		}

		@Override
		public void onDecodingStart() {


			updateUI.sendMessage(updateUI.obtainMessage(1, "请稍后"));
		}

		@Override
		public void onWaitingForCardSwipe() {

			updateUI.sendMessage(updateUI.obtainMessage(1, "请刷卡或者插卡"));
		}

		@Override
		public void onWaitingForDevice() {

			updateUI.sendMessage(updateUI.obtainMessage(1, "请刷卡或插卡"));

		}

		@Override
		public void onDevicePlugged() {

			updateUI.sendMessage(updateUI.obtainMessage(1, "设备插入"));


		}

		@Override
		public void onDeviceUnplugged() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "设备拔出"));
		}

		@Override
		public void onDecodeCompleted(String formatID, String ksn, String encTracks, int tracksCrc, int trackNumber, int maskedTracksLength,
									  String randomNumber, String maskedTracks, String maskedPAN, String expiryDate, String cardHolderName, String encPAN, int track1Length, byte[] track1DecodeStatus, byte[] encIDNumber) {


			// Fills emvCard before posting code 3, because the handler reads these fields when it
			// sends the order on.
			String IC = "";
			String tlv = "";
			if (null != track1DecodeStatus) {
				IC = Util.BinToHex(track1DecodeStatus, 0, track1DecodeStatus.length);
			}

			// Media type "02" marks a read that returned encIDNumber data, which becomes EncBatch.
			// Otherwise the type is "01" and EncBatch stays empty.
			if (null != encIDNumber) {
				tlv = Util.BinToHex(encIDNumber, 0, encIDNumber.length);
				emvCard.setMediaType("02");
				L.i("PayByAiShua", "IC data length: " + tlv.length());
			}else {
				emvCard.setMediaType("01");
			}

			emvCard.setTrmmodno(ksn);
			emvCard.setTrack("0|24|0|" + encTracks);
			emvCard.setEncTrackRandom(randomNumber + "FF313233");
			emvCard.setPeriod(expiryDate);
			emvCard.setEncBatch(tlv);
			// ICnumber always has a leading "0", so even a null track1DecodeStatus gives "0".
			emvCard.setICnumber("0" + IC);

			StringBuffer sb = new StringBuffer();
			// The handler only checks that this text is non-empty.
			sb.append("," + randomNumber + "FF313233").append("," + expiryDate).append("," + tlv);

			updateUI.sendMessage(updateUI.obtainMessage(3, sb.toString()));


		}

		@Override
		public void onError(int errorState, String message) {

			updateUI.sendMessage(updateUI.obtainMessage(1, message));
		}

		@Override
		public void onDecodeError(DecodeResult decodeResult) {
			// A swipe failure leaves the reader running so the user can swipe again. Every other
			// result, including unlisted ones, stops it.
			if (decodeResult != DecodeResult.DECODE_SWIPE_FAIL)
				cSwiperController.stopCSwiper();


			if (decodeResult == DecodeResult.DECODE_SWIPE_FAIL)
				updateUI.sendMessage(updateUI.obtainMessage(1, "请重新刷卡"));
			if (decodeResult == DecodeResult.DECODE_CRC_ERROR)
				updateUI.sendMessage(updateUI.obtainMessage(1, "校验和错误"));
			if (decodeResult == DecodeResult.DECODE_UNKNOWN_ERROR)
				updateUI.sendMessage(updateUI.obtainMessage(1, "未知错误"));
			if (decodeResult == DecodeResult.DECODE_COMM_ERROR)
				updateUI.sendMessage(updateUI.obtainMessage(1, "通讯错误"));
		}

		@Override
		public void onICResponse(int result, byte[] resuiltScript, byte[] data) {
			String rScript = "";
			String rData = "";
			if (null != resuiltScript) {
				rScript = Util.BinToHex(resuiltScript, 0, resuiltScript.length);
			}
			if (null != data) {
				rData = Util.BinToHex(data, 0, data.length);
			}
			updateUI.sendMessage(updateUI.obtainMessage(1, "result:" + result + "\n" + "resuiltScript:" + rScript + "\n" + "data:"
					+ rData));

		}

		@Override
		public void EmvOperationWaitiing() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "IC卡插入，请勿拔出"));
		}

	}

	/**
	 * Builds the transaction info (today's date and time, the order amount if it has one) and starts
	 * an EMV read after an 800 ms wait, but only when no other device thread is running.
	 */
	private class ICThread implements Runnable {
		public void run() {
			TransactionInfo transactionInfo = new TransactionInfo();
			// Drops the first two characters of longdate2, then takes the next six as the date and
			// the rest as the time.
			String now = StringUtils.longdate2().substring(2);
			TransactionDateTime date = new TransactionDateTime();
			date.setDateTime(now.substring(0, 6));
			TransationTime time = new TransationTime();
			time.setTime(now.substring(6));
			TransationCurrencyCode currencyCode = new TransationCurrencyCode();
			currencyCode.setCode("0156");
			TransationNum num = new TransationNum();
			num.setNum("00000001");
			TransationType type = new TransationType();
			type.setType("00");

			transactionInfo.setDateTime(date);
			transactionInfo.setCurrencyCode(currencyCode);
			transactionInfo.setNum(num);
			transactionInfo.setTime(time);
			transactionInfo.setType(type);
			int mode = Util.binaryStr2Byte("10100101");

			boolean claimed;
			// Checks and sets thrun together under the activity lock, so two ICThreads started
			// close together cannot both claim the reader.
			synchronized (Pos05Activity.this) {
				claimed = !thrun;
				if (claimed) {
					thrun = true;
				}
			}
			if (claimed) {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// onDestroy may set the field to null meanwhile, so the check and the call use one
				// copy.
				CSwiper controller = cSwiperController;
				if (controller != null) {
					// The amount is sent in hundredths, for example "12.34" becomes 1234. A null
					// amount sends "100", and the call's timeout is 50.
					controller.statEmvSwiper((byte) 0, new byte[] { (byte) mode, 0x02, 0x00, 0x00 }, "123".getBytes(),
							orderInfo.getAmountSum() == null ? "100" : String.valueOf(Math.round(Double.parseDouble(orderInfo.getAmountSum()) * 100)), null, 50, transactionInfo);
				}
				// Cleared after statEmvSwiper returns, so the next plug event can start another
				// read.
				thrun = false;
			}

		}
	}

	/**
	 * Starts a plain swipe with a 30 timeout after the same 800 ms wait, only if thrun is clear,
	 * and clears thrun when it ends either way. An IllegalStateException from startCSwiper is
	 * caught so intest is still reset.
	 */
	class StartCSwiperThread extends Thread {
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

}
