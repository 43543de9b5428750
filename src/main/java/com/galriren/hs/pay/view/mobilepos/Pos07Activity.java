/*
 * A card-reader payment screen. It takes the order from the launching intent and waits for the
 * headset-plug broadcast. When that broadcast reports a plugged device, it opens the audio-jack
 * reader on a background thread and reads a card for the order amount. The card listener fills
 * emvCard, which the order also holds. Depending on the order type, the listener then places an
 * order with the server (SWPINGorderTask), looks up the card (GetCardTask) or goes straight to
 * gotoNextStep. Fields such as pinkey, ordernum, photonum and omfig are written by the order
 * response and read later by gotoNextStep, so that step is only complete after a successful order
 * request.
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
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.service.PayByCardConfirmActivity;
import com.galriren.hs.pay.utils.PinDes;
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
import com.galriren.hs.pay.widget.TypegifView;
import com.landicorp.android.mpos.newReader.LandiReader;
import com.landicorp.android.mpos.newReader.MposCardInfo;
import com.landicorp.android.mpos.newReader.PublicInterface;
import com.landicorp.mpos.readerBase.BasicReaderListeners;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class Pos07Activity extends BaseActivity {

	private TypegifView swipView;
	private OrderBean orderInfo; // 订单info对象
	/**
	 * Read from the launching intent and forwarded unchanged to the next screens under the same
	 * extra names.
	 */
	private String ACT_RECODE_ID; // 下一个Activity的ID号
	private String ACT_TYPE;
	private String intentMsg;
	private TypegifView insertView;
	/**
	 * Always the same object that orderInfo holds, so whatever the card listener writes travels
	 * with orderInfo when orderInfo is passed on as an extra.
	 */
	private EmvCardInfo emvCard;
	private LandiReader reader;
	private TextView tvMessage;
	private DeviceInfo deviceInfo;
	/**
	 * Holds PINKEY from the order response; gotoNextStep decrypts it and passes it on as ZMKDEKEY,
	 * or uses an empty string when it is null or empty.
	 */
	private String pinkey;
	private ProgressDialog dialog;
	/**
	 * Set from CARDNO in the card lookup response, or from ACCOUNT in the order response.
	 */
	private String cardNo1;
	private String ordernum;
	private String FKFLG;
	/**
	 * Holds QMFLG from the order response; in the recharge branch of gotoNextStep, "0" or "1"
	 * chooses which screen opens next.
	 */
	private String omfig;
	private String emvValue;
	private TextView tvBackground;
	/**
	 * Registered in onCreate and unregistered in onDestroy; these two calls must stay paired.
	 */
	private HeadsetPlugReceiver plugReceiver;
	/**
	 * Filled from PHOTO_NUM in the order response; together with omfig "0", the value "0" sends
	 * the flow to the confirm screen instead of photo upload.
	 */
	private String photonum;
	private String photoname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pos_activity);
		tvMessage = (TextView) findViewById(R.id.pa_tv_message);
		tvBackground = (TextView) findViewById(R.id.pa_iv);
		insertView = (TypegifView) findViewById(R.id.insert_view);
		// The insert-device animation runs from the start; the swipe animation is only shown once
		// the receiver reports a plugged device.
		insertView.setStart();
		swipView = (TypegifView) findViewById(R.id.swip_view);
		((TextView) findViewById(R.id.pa_tv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog = new ProgressDialog(this);
		// The reader is obtained from the application context, so it is not tied to this
		// activity's context.
		reader = LandiReader.getInstance(getApplicationContext());
		// initData must run before the receiver is registered. Headset-plug is a sticky broadcast
		// and can reach initDriver at once, and initDriver reads orderInfo.
		initData();

		plugReceiver = new HeadsetPlugReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		// Because the plug broadcast is sticky, registering delivers the current jack state
		// immediately, so an already plugged reader starts opening without being re-inserted.
		registerReceiver(plugReceiver, intentFilter);
	}

	private void initData() {
		ACT_RECODE_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
		ACT_TYPE = getIntent().getStringExtra("swipe_act_type");
		// orderInfo is required; if the extra is missing, the getEmvCardInfo call that follows
		// throws a NullPointerException.
		orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
		emvCard = orderInfo.getEmvCardInfo() == null ? new EmvCardInfo() : orderInfo.getEmvCardInfo();
		// Guarantees the order carries a card-info object, so later writes through emvCard are
		// visible to every screen that receives orderInfo.
		if (orderInfo.getEmvCardInfo() == null) {
			emvCard = new EmvCardInfo();
			orderInfo.setEmvCardInfo(emvCard);
		} else {
			emvCard = orderInfo.getEmvCardInfo();
		}
		initView();
	}

	private void initView() {
		// Only recharge orders show the clearing method and amount. Value "01" shows next-day
		// settlement, "02" same-day, "04" account recharge and "06" activity swipe; any other
		// value leaves the layout text as it is.
		if ("账户充值".equals(orderInfo.getOrderType())) {
			TextView tvClearMethod = (TextView) findViewById(R.id.pa_tv_clear_method);
			String value = getIntent().getStringExtra("value");
			if ("01".equals(value)) {
				tvClearMethod.setText("隔日到账");
			} else if ("02".equals(value)) {
				tvClearMethod.setText("当日到账");
			} else if ("04".equals(value)) {
				tvClearMethod.setText("账户充值");
			} else if ("06".equals(value)) {
				tvClearMethod.setText("活动刷卡");
			}
			TextView tvAmount = (TextView) findViewById(R.id.pa_tv_amount);
			tvAmount.setText(orderInfo.getAmountSum());
		} else {
			findViewById(R.id.pa_view_clear_form).setVisibility(View.GONE);
			findViewById(R.id.pa_view_money).setVisibility(View.GONE);
			findViewById(R.id.wave).setVisibility(View.GONE);
		}
		// Bind orders show their own order type as the title; every other order type shows "swipe
		// card".
		if("绑定刷卡器".equals(orderInfo.getOrderType())) {
			((TextView) findViewById(R.id.pa_tv_title)).setText(orderInfo.getOrderType());   
		}else{
			((TextView) findViewById(R.id.pa_tv_title)).setText("刷卡");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here balances the registration in onCreate; the reader is then closed so
		// the device is released when the screen goes away.
		unregisterReceiver(plugReceiver);
		closepd();
		if (reader != null)
			reader.closeDevice();
	}

	private void initDriver() {
		deviceInfo = new DeviceInfo();
		// Only the audio-jack channel is used; the identifier read below comes from this fresh
		// DeviceInfo.
		deviceInfo.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK);
		showpd("请稍后...");
		// openDevice and readCard block, so they run on a worker thread; every view change from
		// this thread goes through runOnUiThread.
		Thread thread = new Thread() {
			public void run() {
				if (!reader.openDevice(deviceInfo.getDevChannel(), deviceInfo.getIdentifier())) {
					runOnUiThread(new Runnable() {
						public void run() {
							tvMessage.setText("设备打开失败，请重新插入设备");
						}
					});
					return;
				}
				// The reader's CSN becomes the terminal number, which is later sent as TERMID or
				// trmmodno in every request and extra.
				emvCard.setTrmmodno(reader.getDeviceInfo().getCSN());
				// Binding needs only the terminal number, so the card read is skipped and the bind
				// screen opens on the UI thread.
				if ("绑定刷卡器".equals(orderInfo.getOrderType())) {
					runOnUiThread(new Runnable() {
						public void run() {
							boundMobilePos();
						}
					});
				} else {
					// The amount is sent in cents: "12.34" parses to 12.34, times 100 gives
					// 1234.0, and rounding gives 1234. A null or non-numeric amount makes
					// parseDouble throw on this thread.
					reader.readCard(PublicInterface.TradeType.GOODS_AND_SERVER,
							Math.round(Double.parseDouble(orderInfo.getAmountSum()) * 100), 100, "请刷卡", false,
							new CardListener());
				}
			}
		};
		thread.start();
	}

	private void boundMobilePos() {
		Intent intent = new Intent(this, BoundMobilePos.class);
		intent.putExtra("TRMMODNO", emvCard.getTrmmodno());
		intent.putExtra("POSTYPE", "31"); // 设置机具类型为31 刷卡器
		startActivity(intent);
		// Finishing removes this screen, so going back from the bind screen does not return to the
		// reader screen.
		finish();
	}

	private void gotoNextStep() {
		if (emvCard.getMediaType().equals("02")) {
			String encBatch = emvCard.getEncBatch();
			emvCard.setEncBatch(encBatch);
		}

		// The server-supplied key is decrypted with PinUtils.UnionDecryptData and upper-cased; a
		// null or empty key becomes "" so the bundle never carries null here.
		if (pinkey != null && !"".equals(pinkey)) {
			pinkey = PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111", pinkey).toUpperCase();
		} else {
			pinkey = "";
		}

		// Only recharge orders build the CardPayData bundle from the order response fields; the
		// other order types pass orderInfo, whose emvCard already holds the card data.
		if ("账户充值".equals(orderInfo.getOrderType())) {
			Intent intent = new Intent(); // 下一个界面的INTENT
			Bundle bundle = new Bundle(); // 向下一个界面的传值
			bundle.putString("tratyp", "31");
			bundle.putString("TXAMT", orderInfo.getAmountSum());
			bundle.putString("trmmodno", emvCard.getTrmmodno());
			bundle.putString("PERIOD", "");
			bundle.putString("PAY_TYPE", emvCard.getMediaType());
			bundle.putString("ENCBATCH", emvCard.getEncBatch());
			bundle.putString("PAYPWD", "");
			bundle.putString("cardNo", cardNo1);
			bundle.putString("ZMKDEKEY", pinkey);
			bundle.putString("randomNum", emvCard.getEncTrackRandom());
			bundle.putString("encTrackData", emvCard.getTrack());
			bundle.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));
			// Both ORD_ID and orderNo carry the same order number from the order response.
			bundle.putString("ORD_ID", ordernum);
			bundle.putString("orderNo", ordernum);
			// 单证信息 暂无
			bundle.putString("DCdata", "");
			bundle.putString("photoname", photoname);
			bundle.putString("photonum", photonum);
			bundle.putString("orderMoney", orderInfo.getAmountSum());
			bundle.putString("ICnumber", emvCard.getICnumber());
			emvCard.setTratyp("31");
			intent.putExtra("CardPayData", bundle);
			intent.putExtra("value", getIntent().getStringExtra("value"));
			intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
			intent.putExtra("swipe_act_type", ACT_TYPE);
			// With omfig "0", photonum "0" opens the confirm screen and any other photo count
			// opens photo upload; omfig "1" opens the signature upload.
			if ("0".equals(omfig)) {
				if ("0".equals(photonum)) {
					intent.setClass(this, PayByCardConfirmActivity.class);
				} else {
					intent.setClass(this, UploadPhotoActivity.class);
				}
			} else if ("1".equals(omfig)) {
				intent.setClass(this, UploadSignActivity.class);
			}
			startActivity(intent);
			finish();
		} else if ("账户余额查询".equals(orderInfo.getOrderType())) {
			// These order types need track data. An empty or null track only shows a toast and
			// keeps this screen, so the user can swipe again.
			if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
				toast(this, "获取磁道信息失败,请重试");
				return;
			}
			Intent intent = new Intent(this, BalanceQueryActivity.class);
			emvCard.setTratyp("31");
			intent.putExtra("orderInfo", orderInfo);
			// Unlike the recharge branch, this screen is not finished, so it stays on the back
			// stack behind the next screen.
			startActivity(intent);
		} else if ("转账汇款".equals(orderInfo.getOrderType())) {
			if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
				toast(this, "获取磁道信息失败,请重试");
				return;
			}
			Intent intent = new Intent(this, SignUploadActivity.class);
			intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
			intent.putExtra("swipe_act_type", ACT_TYPE);
			emvCard.setTratyp("31");
			intent.putExtra("orderInfo", orderInfo);
			startActivity(intent);
		} else if ("信用卡还款".equals(orderInfo.getOrderType())) {
			if (emvCard.getTrack() == null || "".equals(emvCard.getTrack())) {
				toast(this, "获取磁道信息失败,请重试");
				return;
			}
			Intent intent = new Intent(this, SignUploadActivity.class);
			intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
			intent.putExtra("swipe_act_type", ACT_TYPE);
			emvCard.setTratyp("31");
			intent.putExtra("orderInfo", orderInfo);
			startActivity(intent);
		}
	}

	private void showpd(String msg) {
		isFinishing();
	}

	private void closepd() {
	}

	/**
	 * 下单
	 */
	private void getorderid() {
		// Wrapped in runOnUiThread so the AsyncTask is created and executed from the main thread,
		// whatever thread the reader callback arrives on.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences spf = getSharedPreferences("config", MODE_PRIVATE);
				String username = spf.getString("username", "");
				AppContext appContext = (AppContext) getApplication();
				String latitude = appContext.getLatitude();
				String longitude = appContext.getLongitude();
				String province = appContext.getProvince();
				String city = appContext.getCity();
				String district = appContext.getDistrict();
				String address = appContext.getAddress();
				// The array order must match the indexes read in SWPINGorderTask.doInBackground.
				// For example, index 5 (the intent's "value") is sent as TXNTYPE, index 13 ("31")
				// as TRATYP and index 14 as RATE_TYPE.
				new SWPINGorderTask()
						.execute(new String[] { username, orderInfo.getAmountSum(), emvCard.getTrack(),
								emvCard.getEncTrackRandom(), emvCard.getTrmmodno(),
								getIntent().getStringExtra("value"), emvCard.getMediaType(), latitude, longitude,
								province, city, district, address, "31", getIntent().getStringExtra("RATE_TYPE") });
			}
		});
	}

	/**
	 * 根据刷卡的磁道信息获取卡信息
	 */
	private void getcardThread() {
		// No thread is created here; GetCard starts GetCardTask, which does its network work in
		// doInBackground.
		GetCard(emvCard.getTrack(), emvCard.getEncTrackRandom(), "31", emvCard.getTrmmodno());
	}

	/**
	 * The parameter order (user, track, random, transaction type, terminal) matches the indexes
	 * GetCardTask.doInBackground reads.
	 */
	private void GetCard(String TracKInf, String RANDOM, final String TRATYP, final String TERMID) {
		SharedPreferences spf = getSharedPreferences("config", MODE_PRIVATE);
		String username = spf.getString("username", "");
		new GetCardTask().execute(new String[] { username, TracKInf, RANDOM, TRATYP, TERMID });
	}

	/**
	 * 根据刷卡的EMV 获取交易信息刷卡
	 */
	class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> requestParams = new HashMap<String, Object>();
			requestParams.put("USRMP", params[0]);
			requestParams.put("TracKInf", params[1]);
			requestParams.put("RANDOM", params[2]);
			requestParams.put("TRATYP", params[3]);
			requestParams.put("TERMID", params[4]);
			// Posts the lookup to the URL that URLUtil builds for service code "801001"; the
			// returned map is handed to onPostExecute.
			return NetCommunicate.getData(URLUtil.getURL(Pos07Activity.this, "801001"), requestParams);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// The dialog is only dismissed while the activity is still alive.
			if (!isFinishing()) {
				dialog.dismiss();
			}
			// A null result, for example after a failed request, leaves the screen unchanged with
			// no message.
			if (result != null) {
				Object rspcod = result.get("RSPCOD");
				// On success with a non-empty card number, the card-adding screen opens and this
				// one finishes; an empty card number does nothing.
				if ("000000".equals(rspcod)) {// 正常刷卡
					cardNo1 = StringUtils.object2String(result.get("CARDNO"));
					if (!cardNo1.equals("")) {
						Intent intent = new Intent(Pos07Activity.this, AddBlueCard.class);
						intent.putExtra("cardNo", cardNo1);
						intent.putExtra("expiryDate", StringUtils.object2String(result.get("CRDENDTIME")));
						intent.putExtra("POSTYPE", getIntent().getStringExtra("POSTYPE"));
						intent.putExtra("a", "a");
						startActivity(intent);
						finish();
					}
				} else if ("099990".equals(rspcod)) { // 用户多地登录 / 需要一键绑定
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else if ("099999".equals(rspcod)) { // 需要绑定手机pos
					Intent intent = new Intent(Pos07Activity.this, AddBlueCard.class);
					intent.putExtra("cardNo", "NO");
					intent.putExtra("expiryDate", StringUtils.object2String(result.get("RSPMSG").toString()));
					intent.putExtra("POSTYPE", getIntent().getStringExtra("POSTYPE"));
					startActivity(intent);
				} else {
					// Any other response code only shows the server message as a toast.
					toast(Pos07Activity.this, result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 交易下单 8005512：交易下单
	 */
	class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> requestParams = new HashMap<String, Object>();
			requestParams.put("USRMP", params[0]);
			requestParams.put("TXAMT", params[1]); // 交易金额
			requestParams.put("TracKInf", params[2]); // 加密的磁道信息
			requestParams.put("RANDOM", params[3]); // 解密磁道信息的随机数
			requestParams.put("TERMID", params[4]); // 刷卡的机具号
			requestParams.put("TXNTYPE", params[5]);
			requestParams.put("MEDIATYPE", params[6]); // 介质类型
			requestParams.put("LATITUDE", params[7]); // 纬度
			requestParams.put("LONGITUDE", params[8]); // 经度
			requestParams.put("PROVINCE", params[9]); // 省
			requestParams.put("CITY", params[10]); // 市
			requestParams.put("DISTRICT", params[11]); // 地区
			requestParams.put("FULLADDRESS", params[12]); // 详细地址
			requestParams.put("TRATYP", params[13]); // 交易类型
			requestParams.put("RATE_TYPE", params[14]); // 到账类型
			// The POS pay type comes straight from the launching intent, not from the params
			// array.
			requestParams.put("POSPAY_TYPE", StringUtils.object2String(getIntent().getStringExtra("pospaytype")));
			return NetCommunicate.getData(URLUtil.getURL(Pos07Activity.this, "8005512"), requestParams);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// The response is ignored once the activity is finishing, so no screen is started from
			// a closed activity.
			if (!isFinishing() && result != null) {
				Object rspcod = result.get("RSPCOD");
				if ("000000".equals(rspcod)) {
					ordernum = StringUtils.object2String(result.get("ORD_ID"));
					System.out.println("订单号" + ordernum);
					cardNo1 = StringUtils.object2String(result.get("ACCOUNT"));
					// FKFLG decides the flow. "1" opens the recharge prompt with the card data and
					// two buttons, "2" and "3" open it with a message and one button, and "4"
					// continues to gotoNextStep. Any other value stops here silently.
					FKFLG = StringUtils.object2String(result.get("FKFLG"));
					photonum = StringUtils.object2String(result.get("PHOTO_NUM"));
					photoname = StringUtils.object2String(result.get("PHOTO_NAME"));
					String msg1 = StringUtils.object2String(result.get("RSPMSG"));
					pinkey = StringUtils.object2String(result.get("PINKEY"));
					// These assignments must come before the FKFLG branches, because gotoNextStep
					// reads ordernum, cardNo1, pinkey, photonum, photoname and omfig.
					omfig = StringUtils.object2String(result.get("QMFLG"));
					// 根据不同的 FKFLG值判断是否要预交款，预交款成功后下一步或者交易失败停止交易
					if ("1".equals(FKFLG)) {
						// 此张卡需要首次预交款
						Intent intent = new Intent(Pos07Activity.this, AccountRechargeActivity.class);
						// Only this branch passes the track, random number and terminal, so the
						// recharge screen can act on this card.
						intent.putExtra("card", "card");
						intent.putExtra("msg", "" + msg1);
						intent.putExtra("bank", cardNo1);
						intent.putExtra("TracKInf", emvCard.getTrack());
						intent.putExtra("RANDOM", emvCard.getEncTrackRandom());
						intent.putExtra("TRATYP", "31");
						intent.putExtra("TERMID", emvCard.getTrmmodno());
						intent.putExtra("lift", "现在添加");
						intent.putExtra("right", "以后再说");
						intent.putExtra("code", FKFLG);
						startActivity(intent);
						finish();
					} else if ("2".equals(FKFLG)) {
						Intent intent = new Intent(Pos07Activity.this, AccountRechargeActivity.class);
						intent.putExtra("card", "card");
						intent.putExtra("msg", "" + msg1);
						intent.putExtra("lift", "确定");
						intent.putExtra("right", "");
						intent.putExtra("code", FKFLG);
						startActivity(intent);
						finish();
					} else if ("3".equals(FKFLG)) {
						Intent intent = new Intent(Pos07Activity.this, AccountRechargeActivity.class);
						intent.putExtra("card", "card");
						intent.putExtra("msg", "" + msg1);
						intent.putExtra("lift", "确定");
						intent.putExtra("right", "");
						intent.putExtra("code", FKFLG);
						startActivity(intent);
						finish();
					} else if ("4".equals(FKFLG)) {
						// Only this flag continues the payment, using the fields stored just
						// above.
						gotoNextStep();
					}
				} else if ("099990".equals(rspcod)) { // 用户多地登录/需要一键绑定
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					toast(Pos07Activity.this, result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 读卡监听：刷卡后按订单类型下单、查卡号或进入下一步
	 */
	class CardListener implements PublicInterface.ReadCardListener {

		@Override
		public void readCardSuccess(MposCardInfo info) {
			// Track 2 and track 3 are joined into one string; track 3 goes through
			// StringUtils.object2String before joining.
			emvCard.setTrack(info.getTrack2Data() + StringUtils.object2String(info.getTrack3Data()));
			emvCard.setEncTrackRandom(info.getRandomNum());
			// An IC card maps to "02", a contactless card to "03", and any other card type to
			// "01".
			emvCard.setMediaType(info.getCardType() == BasicReaderListeners.CardType.IC_CARD ? "02"
					: info.getCardType() == BasicReaderListeners.CardType.RF_CARD ? "03" : "01");
			emvCard.setICnumber(StringUtils.object2String(info.getIcCardSeqNumber()));
			// The IC tag-55 bytes are stored as a hex string in EncBatch, which gotoNextStep
			// forwards as ENCBATCH.
			emvCard.setEncBatch(PinDes.bytesToHexString(info.getIcTag55Data()));
			// Recharge orders must first get an order from the server, adding a credit card first
			// looks up the card, and all other order types go straight to the next step.
			if ("账户充值".equals(orderInfo.getOrderType())) {
				getorderid();
			} else if ("添加信用卡".equals(orderInfo.getOrderType())) {
				getcardThread();
			} else {
				gotoNextStep();
			}
		}

		@Override
		public void failReadCard() {
			// Only the message changes; a new read starts on the next plug event, which calls
			// initDriver again.
			tvMessage.setText("刷卡失败，请重新插入设备");
		}

		@Override
		public void operaTimeOut() {
			tvMessage.setText("操作超时");
		}

		/**
		 * The remaining reader callbacks are deliberately empty; this screen reacts only to
		 * success, failure and timeout.
		 */
		public void notifyReadCard() {}
		public void notifyReadCardAndLowPower() {}
		public void notifyInsertCard() {}
		public void insertICcard() {}
		public void reswipeCard() {}
		public void notifyInputPin() {}
		public void requestInputPin(MposCardInfo info) {}
		public void failReadPin() {}
		public void cancelReadCard() {}
		public void cancelInputPin() {}
		public void emvSecondIssuanceSuccess(MposCardInfo info) {}
		public void emvSecondIssuanceFail(MposCardInfo info) {}
	}

	/**
	 * 耳机插拔监听
	 */
	class HeadsetPlugReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Standard headset-plug extras: state 0 means unplugged and 1 means plugged;
			// broadcasts without a state extra are ignored.
			if (intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {
					tvMessage.setText("未检测到设备，请插入设备");
					insertView.setVisibility(View.VISIBLE);
					insertView.setStart();
					swipView.setVisibility(View.GONE);
				} else if (intent.getIntExtra("state", 0) == 1) {
					tvMessage.setText("设备插入，请勿拔出");
					insertView.setStop();
					insertView.setVisibility(View.GONE);
					swipView.setVisibility(View.VISIBLE);
					// Each plug event opens the device and starts a new card read, so re-inserting
					// the reader retries the whole read.
					initDriver();
				}
			}
		}
	}

}
