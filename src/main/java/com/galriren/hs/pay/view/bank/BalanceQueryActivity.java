/*
 * Shows the balance-query screen for the card in the OrderBean passed as the "orderInfo" extra,
 * and runs two server calls in order. On creation, QueryIcBroadTask posts the card's track data
 * and random value to transaction 800701. A "000000" reply stores the card number and pin key on
 * the shared EmvCardInfo, and only then does initView show the masked number and decide whether to
 * ask for a password. Pressing confirm runs gotoQuery, which turns the password into a PIN block
 * by a rule chosen from the card's tratyp, and ResultTask sends it to 800702. A success opens
 * BalanceQueryResult with the balance text and closes this screen.
 */
package com.galriren.hs.pay.view.bank;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.service.BalanceQueryResult;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PinDes;
import com.galriren.hs.pay.utils.PinUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.ShowDialog;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 余额查询输入密码功能界面
 */
public class BalanceQueryActivity extends BaseActivity {
	/**
	 * Both views are looked up before init because init attaches a click listener to ar_tv_back at
	 * once. etPwd is only looked up later, in initView.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_query);
		tvBankNo = (TextView) findViewById(R.id.bq_tv_bank_no);
		ar_tv_back = (TextView) findViewById(R.id.ar_tv_back);
		init();
	}

	/**
	 * Runs only from QueryIcBroadTask's success path, because it reads the card number the server
	 * has just stored on emvCard.
	 */
	private void initView() {
		tvBankNo.setText(StringUtils.hideString(emvCard.getCardNo(), 4, 4));
		etPwd = (EditText) findViewById(R.id.et_balance_query_card_pwd);
		// A null or empty stored password leaves the password row visible so the user can type one
		// into etPwd. Any stored value hides the row, and gotoQuery then uses that value.
		if (null == emvCard.getPayPwd() || "".equals(emvCard.getPayPwd())) {
		} else {
			findViewById(R.id.bq_ll_pwd).setVisibility(View.GONE);
		}
	}

	/**
	 * The launching intent must carry an OrderBean under "orderInfo", or the getEmvCardInfo call
	 * below throws NullPointerException.
	 */
	private void init() {
		userMP = ((AppContext) getApplicationContext()).getUserMobileNumber();
		orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
		// A missing EmvCardInfo is replaced by a new one attached to the order, so emvCard and the
		// order share the object the tasks later write into.
		if (orderInfo.getEmvCardInfo() == null) {
			emvCard = new EmvCardInfo();
			orderInfo.setEmvCardInfo(emvCard);
		} else {
			emvCard = orderInfo.getEmvCardInfo();
		}
		// These fields are copied once, before the server replies. The card number and pin key
		// filled in later are read directly from emvCard, not from these fields.
		trmmodno = emvCard.getTrmmodno();
		randomNum = emvCard.getEncTrackRandom();
		encTrackData = emvCard.getTrack();
		proid = emvCard.getPeriod();
		DCdata = emvCard.getDCdata();
		ICnumber = emvCard.getICnumber();
		payType = emvCard.getMediaType();
		encbatch = emvCard.getEncBatch();
		payWd = emvCard.getPayPwd();
		// A balance query has no amount, so the first request sends "0" as TXAMT.
		txnamt = "0";
		tratyp = emvCard.getTratyp();
		version = AppUtils.getVersionName(this);
		// Argument order must match the indexes read in QueryIcBroadTask.doInBackground: phone,
		// amount, track, random, terminal model, version.
		new QueryIcBroadTask().execute(userMP, txnamt, encTrackData,
				randomNum, trmmodno, version);
		ar_tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// goHome calls finish again and then comeBackToMenu.
				finish();
				goHome();
			}
		});
		// 下一步，提交查询
		findViewById(R.id.btn_balance_query_confirm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoQuery();
					}
				});
	}

	/**
	 * 返回到主界面
	 */
	private void goHome() {
		finish();
		comeBackToMenu();
	}

	/**
	 * Builds the PIN block and starts ResultTask. Nothing is sent while the card number is null or
	 * empty, which holds until QueryIcBroadTask succeeds.
	 */
	private void gotoQuery() {
		if (emvCard.getCardNo() == null || "".equals(emvCard.getCardNo())) {
		} else {
			if (null == emvCard.getPayPwd()
					|| "".equals(emvCard.getPayPwd())) {
				// Typed input shorter than six characters stops here with a toast and clears
				// payWd. Longer input is not cut.
				payWd = etPwd.getText().toString().trim();
				if (payWd.length() < 6) {
					toast(BalanceQueryActivity.this, "请输入6位银行卡密码");
					payWd = "";
					return;
				}
			} else {
				payWd = emvCard.getPayPwd();
			}
			// Appending an empty string turns a null pin key into the text "null" rather than
			// passing null on.
			String pinkey = ((AppContext) getApplicationContext()).getPinKey();
			pinkey = pinkey + "";
			// Each tratyp branch follows the same steps. It decrypts the server's pin key with the
			// fixed key string and upper-cases it. GenRandomKey combines that with a per-type
			// random value, the password is decrypted with the result, and pinResultMak re-wraps
			// it with the app pin key. The branches differ only in where the random value and the
			// password come from.
			if ("02".equals(emvCard.getTratyp())) {
				// For "02", the password string ends with its random value. The last 8 characters
				// become "FF" + those 8 + "313233", and the leading part is the encrypted
				// password. A 24-character value, for example, gives 16 characters of data and 8
				// of random. Fewer than 8 characters throws StringIndexOutOfBoundsException.
				String valueKey1 = payWd.substring(payWd.length() - 8,
						payWd.length());
				String valueKey = "FF" + valueKey1 + "313233";
				String pwdsplit = payWd.substring(0, payWd.length() - 8);
				payWd = PinUtils.UnionDecryptData(PinUtils.GenRandomKey(
						PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111",
								emvCard.getPinkey()).toUpperCase(), valueKey),
						pwdsplit);
				payWd = PinDes.pinResultMak("0123456789ABCDEF1111111111111111",
						pinkey, payWd);
			} else if ("12".equals(emvCard.getTratyp())) {
				// "12" uses the card's pin random together with the password chosen above.
				String valueKey = emvCard.getPinRandom();
				payWd = PinUtils.UnionDecryptData(PinUtils.GenRandomKey(
						PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111",
								emvCard.getPinkey()).toUpperCase(), valueKey),
						payWd);
				payWd = PinDes.pinResultMak("0123456789ABCDEF1111111111111111",
						pinkey, payWd);
			} else if ("52".equals(emvCard.getTratyp())) {
				// "52" takes its random from the encrypted track random and decrypts the stored
				// password field, not payWd.
				String valueKey = emvCard.getEncTrackRandom();
				payWd = PinUtils.UnionDecryptData(PinUtils.GenRandomKey(
						PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111",
								emvCard.getPinkey()).toUpperCase(), valueKey),
						emvCard.getPayPwd());
				payWd = PinDes.pinResultMak("0123456789ABCDEF1111111111111111",
						pinkey, payWd);
			} else if ("22".equals(emvCard.getTratyp())) {
				// "22" expects the password as "data,random". Without a comma, reading index 1
				// throws ArrayIndexOutOfBoundsException.
				String sPwdDesData[] = payWd.split(",");
				payWd = sPwdDesData[0];
				String valueKey = sPwdDesData[1];
				payWd = PinUtils.UnionDecryptData(PinUtils.GenRandomKey(
						PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111",
								emvCard.getPinkey()).toUpperCase(), valueKey),
						payWd);
				payWd = PinDes.pinResultMak("0123456789ABCDEF1111111111111111",
						pinkey, payWd);
			} else if ("42".equals(emvCard.getTratyp())) {
				// "42" uses the pin random and always the stored password.
				String valueKey = emvCard.getPinRandom();
				payWd = emvCard.getPayPwd();
				payWd = PinUtils.UnionDecryptData(PinUtils.GenRandomKey(
						PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111",
								emvCard.getPinkey()).toUpperCase(), valueKey),
						payWd);
				payWd = PinDes.pinResultMak("0123456789ABCDEF1111111111111111",
						pinkey, payWd);
			} else if ("41".equals(emvCard.getTratyp())
					&& null != emvCard.getPayPwd()
					&& !"".equals(emvCard.getPayPwd())) {
				// "41" takes this path only when a stored password exists. A "41" card without one
				// falls through to the final else.
				String valueKey = emvCard.getPinRandom();
				payWd = emvCard.getPayPwd();
				payWd = PinUtils.UnionDecryptData(PinUtils.GenRandomKey(
						PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111",
								emvCard.getPinkey()).toUpperCase(), valueKey),
						payWd);
				payWd = PinDes.pinResultMak(
						"0123456789ABCDEF1111111111111111", pinkey, payWd);
			} else if ("52".equals(emvCard.getTratyp())) {
				String valueKey = emvCard.getEncTrackRandom();
				payWd = PinUtils.UnionDecryptData(PinUtils.GenRandomKey(
						PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111",
								emvCard.getPinkey()).toUpperCase(), valueKey),
						emvCard.getPayPwd());
				payWd = PinDes.pinResultMak("0123456789ABCDEF1111111111111111",
						pinkey, payWd);
			} else if ("22".equals(emvCard.getTratyp())) {
				String sPwdDesData[] = payWd.split(",");
				L.e("NEW_LAND_BLUETOOTH_1", sPwdDesData.length + "");
				payWd = sPwdDesData[0];
				String valueKey = emvCard.getPinRandom();
				if (payWd.equals("0000000000000000")) {
					payWd = "";
				} else {
					payWd = PinUtils.UnionDecryptData(PinUtils.GenRandomKey(
							PinUtils.UnionDecryptData(
									"0123456789ABCDEF1111111111111111",
									emvCard.getPinkey()).toUpperCase(),
							valueKey), payWd);
					payWd = PinDes.pinResultMak(
							"0123456789ABCDEF1111111111111111", pinkey, payWd);
				}
			} else {
				// Any other tratyp, including null, gets a PIN block from the four-argument
				// pinResultMak. That block is built from the card number and payWd as it stands.
				payWd = PinDes.pinResultMak("0123456789ABCDEF1111111111111111",
						pinkey, emvCard.getCardNo(), payWd);
			}
			// The 14 arguments line up with ResultTask's indexes. MAC, signData and DCData are
			// sent as empty strings.
			new ResultTask().execute(userMP, trmmodno, tratyp,
					emvCard.getCardNo(), payWd, encTrackData, randomNum, "",
					"", payType, encbatch, "", ICnumber, version);
		}
	}

	/**
	 * Passes a failed reply's code and message to ShowMsgActivity under the "code" and "msg"
	 * extras.
	 */
	private void showMsg(String code, String msg) {
		Intent intent = new Intent(this, ShowMsgActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("msg", msg);
		startActivity(intent);
	}

	/**
	 * Fetches the card number and pin key that gotoQuery needs, with a dialog shown that an
	 * outside touch cannot close.
	 */
	class QueryIcBroadTask extends AsyncTask<String, Integer, Map<String, Object>> {
		ShowDialog dialog = null;

		protected void onPreExecute() {
			dialog = new ShowDialog(BalanceQueryActivity.this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> parames = new HashMap<String, Object>();
			parames.put("USRMP", params[0]);
			parames.put("TXAMT", params[1]);
			parames.put("TracKInf", params[2]);
			parames.put("RANDOM", params[3]);
			parames.put("TERMID", params[4]);
			parames.put("VERSION", params[5]);
			String url = URLUtil.getURL(BalanceQueryActivity.this, "800701");
			return NetCommunicate.getData(url, parames);
		}

		@Override
		protected void onPostExecute(Map<String, Object> veryCard) {
			// The dialog is dismissed and cleared before the reply is inspected, so it closes on
			// every outcome.
			synchronized (dialog) {
				dialog.dismiss();
				dialog = null;
			}
			if (veryCard != null) {
				// Only "000000" fills emvCard and builds the view. "099990" goes to checkLogin
				// with the server message, and other codes toast RSPMSG. A null map means there
				// was no reply and gives a weak-signal toast.
				if ("000000".equals(veryCard.get("RSPCOD"))) {
					emvCard.setCardNo(StringUtils.object2String(veryCard.get("ACCOUNT")));
					emvCard.setPinkey(StringUtils.object2String(veryCard.get("PINKEY")));
					initView();
				} else if ("099990".equals(veryCard.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(veryCard.get("RSPMSG")));
				} else {
					toast(BalanceQueryActivity.this, veryCard.get("RSPMSG").toString());
				}
			} else {
				toast(BalanceQueryActivity.this, "网络信号差");
			}
			super.onPostExecute(veryCard);
		}

	}

	/**
	 * Sends the query to transaction 800702 while a progress dialog is shown.
	 */
	private class ResultTask extends AsyncTask<String, Integer, Map<String, Object>> {
		ProgressDialog pd = new ProgressDialog(BalanceQueryActivity.this);
		@Override
		protected void onPreExecute() {
			pd.setMessage("查询中，请稍后...");
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Keys are filled by position, so gotoQuery's argument order must match these 14
			// indexes.
			Map<String, Object> parames = new HashMap<String, Object>();
			parames.put("USRMP", params[0]);
			parames.put("TRMMODNO", params[1]);
			parames.put("TRATYP", params[2]);
			parames.put("CRDNO", params[3]);
			parames.put("PINBLK", params[4]);
			parames.put("TRACK", params[5]);
			parames.put("CARD_RANDOM", params[6]);
			parames.put("MAC", params[7]);
			parames.put("signData", params[8]);
			parames.put("MEDIATYPE", params[9]);
			parames.put("ENCBATCH", params[10]);
			parames.put("DCData", params[11]);
			parames.put("ICNumber", params[12]);
			parames.put("VERSION", params[13]);
			String url = URLUtil.getURL(BalanceQueryActivity.this, "800702");
			return NetCommunicate.getData(url, parames);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			pd.cancel();
			if (result != null) {
				// On success, the masked card number and the BALINF text go to BalanceQueryResult
				// and this screen closes. "099990" goes to checkLogin, other codes go to showMsg,
				// and a null reply gives a network-error toast.
				if ("000000".equals(result.get("RSPCOD"))) {
					Intent intent = new Intent(BalanceQueryActivity.this, BalanceQueryResult.class);
					intent.putExtra("cardNo", StringUtils.hideString(emvCard.getCardNo(), 4, 4));
					intent.putExtra("BALINF", StringUtils.object2String(result.get("BALINF")));
					startActivity(intent);
					finish();
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					showMsg(StringUtils.object2String(result.get("RSPCOD")), StringUtils.object2String(result.get("RSPMSG")));
				}
			} else {
				toast(BalanceQueryActivity.this, "网络异常，请稍后重试");
			}
		}
	}

	private OrderBean orderInfo;
	private TextView ar_tv_back;
	private EmvCardInfo emvCard;
	private TextView tvBankNo;
	private EditText etPwd;
	private String trmmodno;
	private String tratyp;
	private String randomNum;
	private String encTrackData;
	private String proid;
	private String DCdata;
	private String ICnumber;
	private String payType;
	private String encbatch;
	/**
	 * Holds the typed or stored password until gotoQuery replaces it with the PIN block that is
	 * sent.
	 */
	private String payWd;
	private String txnamt;
	private String userMP;
	private String version;
	private String cardNo;

}
