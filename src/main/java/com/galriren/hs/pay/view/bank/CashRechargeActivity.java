/*
 * Runs an account-recharge screen that turns a typed or preset amount into a card-swipe session on
 * whichever reader the user has bound. It reads reader type, reader name and clearing type from
 * the launching Intent. It fetches the rate text from the server, validates the amount, and runs a
 * server-side RechargeCheck. Only a successful check leads to goPay, which picks the swipe
 * activity by posType and forwards an OrderBean plus shared extras. The fields money, rateTypeID,
 * MMAMT and code carry state between these steps; an optional lock dialog decides what leaving the
 * screen does.
 */
package com.galriren.hs.pay.view.bank;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.ExpresssoinValidateUtil;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.AddBlueCard;
import com.galriren.hs.pay.view.activity.AppExplain;
import com.galriren.hs.pay.view.activity.BaseSwipeActivity;
import com.galriren.hs.pay.view.activity.BlueCardManage;
import com.galriren.hs.pay.view.activity.PaymentOnAccountRateActivity;
import com.galriren.hs.pay.view.activity.ShowDialog;
import com.galriren.hs.pay.view.mobilepos.BBPOSBlueActivity;
import com.galriren.hs.pay.view.mobilepos.BBPOSBlueToothActivity;
import com.galriren.hs.pay.view.mobilepos.BluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.DHBluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.DynamicLeagueActivity;
import com.galriren.hs.pay.view.mobilepos.HaseeLoongsonActivity;
import com.galriren.hs.pay.view.mobilepos.I21BluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.LanDiBluetoothActivityCopy;
import com.galriren.hs.pay.view.mobilepos.POS08Activity;
import com.galriren.hs.pay.view.mobilepos.PayByAiShuaRadioActivtiy;
import com.galriren.hs.pay.view.mobilepos.PayByEmvCardActivity;
import com.galriren.hs.pay.view.mobilepos.Pos06Activity;
import com.galriren.hs.pay.view.mobilepos.Pos07Activity;
import com.galriren.hs.pay.view.mobilepos.PosL09Activity;
import com.galriren.hs.pay.view.mobilepos.PosNewLianDiActivity;
import com.galriren.hs.pay.view.mobilepos.PosX09Activity;
import com.galriren.hs.pay.view.mobilepos.PosX0A;
import com.galriren.hs.pay.view.mobilepos.QPOSBluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.RuiFuBlueActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Network work runs in the three inner AsyncTask classes, whose onPostExecute callbacks read and
 * write this activity's fields on the UI thread.
 */
public class CashRechargeActivity extends BaseSwipeActivity implements
		View.OnClickListener {
	private TextView title, tvType, tvRate;
	private EditText etMoney;
	private Button btnConfirm;
	/**
	 * Being static, this dialog reference is shared by every instance of the activity;
	 * RateTypeAsyncTask assigns it and onDestroy cancels and clears it.
	 */
	private static ShowDialog pd;
	private String posType, userName, posName;
	/**
	 * In this class only the declaration assigns rateTypeID, so "CHNEL05" is what RechargeCheck
	 * and every swipe Intent receive. money is filled by recharge(), and code is read by the lock
	 * dialog's cancel handler.
	 */
	private String money, rateTypeID = "CHNEL05", txntype, code;
	/**
	 * Starts as "0" and is overwritten only by a successful RechargeCheck reply that contains
	 * MMAMT. goPay forwards it only for posType "52" and "32".
	 */
	private String MMAMT = "0";

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.cash_recharge);

		// The lock dialog appears only when the extra "card" equals "card". code is stored first
		// because the dialog's cancel listener reads it later.
		if ("card".equals(getIntent().getStringExtra("card"))) {
			code = StringUtils.object2String(getIntent().getStringExtra("code"));
			// An empty right label reaches handLock as "", which hides the dialog's confirm button
			// so only the cancel action remains.
			if (StringUtils.object2String(getIntent().getStringExtra("right"))
					.equals("")) {
				handLock(
						this,
						StringUtils.object2String(getIntent().getStringExtra(
								"msg")),
						StringUtils.object2String(getIntent().getStringExtra(
								"lift")), "");
			} else {
				handLock(
						this,
						StringUtils.object2String(getIntent().getStringExtra(
								"msg")),
						StringUtils.object2String(getIntent().getStringExtra(
								"lift")),
						StringUtils.object2String(getIntent().getStringExtra(
								"right")));
			}
		}
		// The user's mobile number is the account key sent by both the rate lookup and the
		// recharge check.
		userName = ((AppContext) this.getApplication()).getUserMobileNumber();

		// initData must run before initView, because initView shows posName, which initData may
		// replace.
		initData();
		initView();

	}

	private void initData() {
		posType = getIntent().getStringExtra("POSTYPE");
		posName = getIntent().getStringExtra("POSNAME");
		txntype = this.getIntent().getStringExtra("txntype");

		// A null or empty posType means no reader is bound. goPay's else branch then handles it
		// with a toast, because no equals() test matches null.
		if (posType == null || "".equals(posType)) {
			posName = "用户暂未绑定刷卡器";

		}

	}

	private void initView() {
		// 标题栏返回点击事件
		findViewById(R.id.ar_tv_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});
		title = (TextView) findViewById(R.id.title);
		String contens = StringUtils.object2String(getIntent().getStringExtra(
				"BRUSH_INTENT"));
		title.setText(contens);

		etMoney = (EditText) findViewById(R.id.et_account_recharge_money);
		etMoney.addTextChangedListener(watcher);

		tvType = (TextView) findViewById(R.id.tv_account_recharge_type);
		tvType.setText(posName);
		tvRate = (TextView) findViewById(R.id.rate_type);
		btnConfirm = (Button) findViewById(R.id.btn_account_recharge_confirm);
		btnConfirm.setOnClickListener(this);

		// This local value shadows the field of the same name. A preset amount locks the input,
		// enables confirm immediately and hides the rate row, but the rate lookup below still
		// runs.
		String money = getIntent().getStringExtra("txamt");
		if (money != null) {
			etMoney.setText(money);
			etMoney.setEnabled(false);
			btnConfirm.setEnabled(true);
			btnConfirm.setBackgroundResource(R.drawable.login_button);
			findViewById(R.id.ll_rate).setVisibility(View.GONE);
		}
		new RateTypeAsyncTask().execute(userName);

		findViewById(R.id.explain).setOnClickListener(this);

	}

	/**
	 * Enables confirm as soon as the edit leaves content ending past position 0. For example,
	 * typing "5" into an empty field gives start 0 and count 1, so the sum is 1 and confirm is
	 * enabled; clearing a one-character field gives 0 and disables it.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (start + count > 0) {
				btnConfirm.setEnabled(true);
				btnConfirm.setBackgroundResource(R.drawable.login_button);
			} else {
				btnConfirm.setEnabled(false);
				btnConfirm.setBackgroundResource(R.drawable.login_button);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The two ids differ, so at most one of these independent checks acts on a click.
		if (viewId == R.id.btn_account_recharge_confirm) {
			recharge();
		}
		if (viewId == R.id.explain) {
			Intent intent_explan = new Intent(this, AppExplain.class);
			intent_explan.putExtra("title", "充值说明");
			// The explanation page's arg depends on whether the launcher passed "rechage" as the
			// "rechage" extra; any other value or a missing extra selects the second arg.
			if ("rechage".equals(StringUtils.object2String(getIntent()
					.getStringExtra("rechage")))) {
				intent_explan.putExtra("arg", "FC00008");
			} else {
				intent_explan.putExtra("arg", "FC00002");
			}
			startActivity(intent_explan);

		}

	}

	private void enterInfo() {
		Intent intent_pay = new Intent(this, PaymentOnAccountRateActivity.class);
		startActivity(intent_pay);
	}

	private void recharge() {
		// The trimmed text is kept in the field money. RechargeCheck's success path later passes
		// that same value to goPay, so the swiped amount is the one that passed validation.
		money = etMoney.getText().toString().trim();
		if (!ExpresssoinValidateUtil.isNumberInPositiveWhichHasTwolengthAfterPoint2(money)) {

			toast(this, "金额格式不正确且至少1元");
			return;
		}
		if ("-1".equals(rateTypeID)) {
			toast(this, "请先选择费率类型");
			return;
		}
		// The argument order must match the indexes read in RechargeCheck.doInBackground: amount,
		// rate type, clearing type, phone.
		new RechargeCheck().execute(money, rateTypeID, txntype, userName);
	}

	/**
	 * 按刷卡器类型进入对应的刷卡界面
	 * 
	 * @param amount
	 *            金额
	 */
	private void goPay(String amount) {
		// The default "01" survives only for posType "01". Other branches overwrite it, some with
		// their own code and others with "00", in which case the reader code travels in
		// EmvCardInfo.tratyp instead.
		String txn_type = "01";
		Intent intent = new Intent();
		if ("11".equals(posType)) {
			intent.setClass(this, PayByEmvCardActivity.class);
			txn_type = "11";
		} else if ("01".equals(posType)) {
			intent.setClass(this, PayByAiShuaRadioActivtiy.class);
		} else if ("21".equals(posType)) {
			// Only this branch also copies txntype into the order as its clear form.
			txn_type = "21";
			OrderBean orderInfo = new OrderBean();
			orderInfo.setOrderType("账户充值");
			orderInfo.setAmountSum(amount);
			orderInfo.setRateType(rateTypeID);
			orderInfo.setClearForm(txntype);
			intent.putExtra("orderInfo", orderInfo);
			intent.setClass(this, Pos06Activity.class);
		} else if ("31".equals(posType)) {
			intent.setClass(this, Pos07Activity.class);
			txn_type = "31";
			OrderBean orderInfo = new OrderBean();
			orderInfo.setOrderType("账户充值");
			orderInfo.setAmountSum(amount);
			orderInfo.setRateType(rateTypeID);
			intent.putExtra("orderInfo", orderInfo);
		} else if ("41".equals(posType)) {
			intent.setClass(this, POS08Activity.class);
			txn_type = "41";
			OrderBean orderInfo = new OrderBean();
			orderInfo.setOrderType("账户充值");
			orderInfo.setAmountSum(amount);
			orderInfo.setRateType(rateTypeID);
			intent.putExtra("orderInfo", orderInfo);
		} else if ("02".equals(posType)) {
			intent.setClass(this, BluetoothActivity.class);
			txn_type = "02";
		} else if ("22".equals(posType)) {
			intent.setClass(this, PosNewLianDiActivity.class);
			txn_type = "22";
			OrderBean orderInfo = new OrderBean();
			orderInfo.setOrderType("账户充值");
			orderInfo.setAmountSum(amount);
			orderInfo.setRateType(rateTypeID);
			intent.putExtra("orderInfo", orderInfo);
		} else if ("23".equals(posType)) {
			intent.setClass(this, PosNewLianDiActivity.class);
			txn_type = "23";
			OrderBean orderInfo = new OrderBean();
			orderInfo.setOrderType("账户充值");
			orderInfo.setAmountSum(amount);
			orderInfo.setRateType(rateTypeID);
			intent.putExtra("orderInfo", orderInfo);
		} else if ("12".equals(posType)) {
			intent.setClass(this, BBPOSBlueToothActivity.class);
			OrderBean orderInfo = new OrderBean();
			orderInfo.setOrderType("账户充值");
			orderInfo.setAmountSum(amount);
			orderInfo.setRateType(rateTypeID);
			intent.putExtra("orderInfo", orderInfo);
			txn_type = "12";
		} else if ("13".equals(posType)) {
			intent.setClass(this, BBPOSBlueActivity.class);
			OrderBean orderInfo = new OrderBean();
			orderInfo.setOrderType("账户充值");
			orderInfo.setAmountSum(amount);
			orderInfo.setRateType(rateTypeID);
			intent.putExtra("orderInfo", orderInfo);
			txn_type = "13";
		} else if ("42".equals(posType)) {
			intent.setClass(this, QPOSBluetoothActivity.class);
			OrderBean orderInfo = new OrderBean();
			orderInfo.setOrderType("账户充值");
			orderInfo.setAmountSum(amount);
			orderInfo.setRateType(rateTypeID);
			EmvCardInfo card = new EmvCardInfo();
			card.setTratyp("42");
			orderInfo.setEmvCardInfo(card);
			intent.putExtra("orderInfo", orderInfo);
			// Here the Intent's tratyp becomes "00" while the card info carries "42". By contrast,
			// branch "43" below puts "43" in both places.
			txn_type = "00";
		} else if ("03".equals(posType)) {
			intent.setClass(this, I21BluetoothActivity.class);
			OrderBean orderInfo = new OrderBean();
			orderInfo.setOrderType("账户充值");
			intent.putExtra("orderInfo", orderInfo);
			orderInfo.setAmountSum(amount);
			txn_type = "03";
		} else if ("43".equals(posType)) {
			intent.setClass(this, DHBluetoothActivity.class);
			OrderBean orderInfo = new OrderBean();
			txn_type = "43";
			orderInfo.setOrderType("账户充值");
			orderInfo.setAmountSum(amount);
			orderInfo.setRateType(rateTypeID);
			EmvCardInfo card = new EmvCardInfo();
			card.setTratyp(txn_type);
			orderInfo.setEmvCardInfo(card);
			intent.putExtra("orderInfo", orderInfo);

		} else if ("52".equals(posType)) {
			intent.setClass(this, PosL09Activity.class);
			txn_type = "00";
			OrderBean orderInfo = new OrderBean();
			orderInfo.setOrderType("账户充值");
			orderInfo.setAmountSum(amount);
			orderInfo.setRateType(rateTypeID);
			EmvCardInfo card = new EmvCardInfo();
			card.setTratyp("52");
			orderInfo.setEmvCardInfo(card);

			// MMAMT is forwarded here and in branch "32". Its value comes from the most recent
			// successful RechargeCheck, or "0" if none has supplied it.
			intent.putExtra("MMAMT", MMAMT);
			intent.putExtra("orderInfo", orderInfo);

		} else if ("53".equals(posType)) {
			intent.setClass(this, PosX09Activity.class);
			txn_type = "00";
			OrderBean orderInfo = new OrderBean();
			orderInfo.setOrderType("账户充值");
			orderInfo.setAmountSum(amount);
			orderInfo.setRateType(rateTypeID);
			EmvCardInfo card = new EmvCardInfo();
			card.setTratyp("53");
			orderInfo.setEmvCardInfo(card);
			intent.putExtra("orderInfo", orderInfo);

		} else if ("63".equals(posType)) {
			intent.setClass(this, PosX0A.class);
			txn_type = "00";
			OrderBean orderInfo = new OrderBean();
			orderInfo.setOrderType("账户充值");
			EmvCardInfo card = new EmvCardInfo();
			card.setTratyp("63");
			orderInfo.setEmvCardInfo(card);
			orderInfo.setAmountSum(amount);
			intent.putExtra("orderInfo", orderInfo);

		} else if ("32".equals(posType)) {

			// Both "32" and "33" open the same activity. They are distinguished only by the tratyp
			// on the card info, and only "32" also receives MMAMT.
			intent.setClass(this, LanDiBluetoothActivityCopy.class);
			txn_type = "00";
			OrderBean orderInfo = new OrderBean();
			orderInfo.setOrderType("账户充值");
			EmvCardInfo card = new EmvCardInfo();
			card.setTratyp("32");
			orderInfo.setEmvCardInfo(card);
			orderInfo.setAmountSum(amount);
			intent.putExtra("MMAMT", MMAMT);
			intent.putExtra("orderInfo", orderInfo);

		} else if ("33".equals(posType)) {
			intent.setClass(this, LanDiBluetoothActivityCopy.class);
			txn_type = "00";
			OrderBean orderInfo = new OrderBean();
			orderInfo.setOrderType("账户充值");
			EmvCardInfo card = new EmvCardInfo();
			card.setTratyp("33");
			orderInfo.setEmvCardInfo(card);
			orderInfo.setAmountSum(amount);
			intent.putExtra("orderInfo", orderInfo);
		}

		else if ("83".equals(posType)) {
			intent.setClass(this, RuiFuBlueActivity.class);
			txn_type = "00";
			OrderBean orderInfo = new OrderBean();
			orderInfo.setOrderType("账户充值");
			EmvCardInfo card = new EmvCardInfo();
			card.setTratyp("83");
			orderInfo.setEmvCardInfo(card);
			orderInfo.setAmountSum(amount);
			intent.putExtra("orderInfo", orderInfo);
		} else if ("93".equals(posType)) {
			intent.setClass(this, HaseeLoongsonActivity.class);
			txn_type = "00";
			OrderBean orderInfo = new OrderBean();
			// Branches "93", "A3" and "A2" label the order differently from the others. Together
			// with "03", "63", "32", "33" and "83", they set no rate type on the OrderBean; the
			// RATE_TYPE extra below still carries it.
			orderInfo.setOrderType("刷卡支付");
			EmvCardInfo card = new EmvCardInfo();
			card.setTratyp("93");
			orderInfo.setEmvCardInfo(card);
			orderInfo.setAmountSum(amount);
			intent.putExtra("orderInfo", orderInfo);
		}  else if ("A3".equals(posType)) {
			intent.setClass(this, DynamicLeagueActivity.class);
			txn_type = "00";
			OrderBean orderInfo = new OrderBean();
			orderInfo.setOrderType("刷卡支付");
			EmvCardInfo card = new EmvCardInfo();
			card.setTratyp("A3");
			orderInfo.setEmvCardInfo(card);
			orderInfo.setAmountSum(amount);
			intent.putExtra("orderInfo", orderInfo);
		} else if("A2".equals(posType)){  
			
			intent.setClass(this, DynamicLeagueActivity.class);
			txn_type = "00";
			OrderBean orderInfo = new OrderBean();
			orderInfo.setOrderType("刷卡支付");
			EmvCardInfo card = new EmvCardInfo();
			card.setTratyp("A2");
			orderInfo.setEmvCardInfo(card);
			orderInfo.setAmountSum(amount);
			intent.putExtra("orderInfo", orderInfo);
			
		
		}else {
			toast(this, "该用户尚未绑定刷卡器");
			return;
		}
		// Every matched branch reaches here, so all swipe activities receive the clearing type,
		// the chosen tratyp, the rate type and the amount under these keys.
		intent.putExtra("value", txntype);
		intent.putExtra("tratyp", txn_type);

		intent.putExtra("BRUSH_INTENT", "刷卡支付");
		intent.putExtra("RATE_TYPE", rateTypeID);
		intent.putExtra("TXAMT", amount);
		startActivity(intent);
	}

	/**
	 * 提示对话框，取消按钮按 code 处理
	 */

	public void handLock(Context context, String titleText, String cancleText,
			String confirmText) {
		// Builds a dialog from simple_login with its password field hidden. The confirm button
		// only dismisses, and is hidden when confirmText is "". The cancel button's effect depends
		// on code: "1" starts a bound-reader lookup and finishes, "2" finishes, "3" opens
		// BlueCardManage and finishes, and any other value just dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		final View v = layoutInflater.inflate(R.layout.simple_login, null);
		((TextView) v.findViewById(R.id.usermp)).setText(titleText);
		builder.setInverseBackgroundForced(true);
		builder.setView(v);
		final Dialog dialog = builder.create();
		final EditText pwd = (EditText) v.findViewById(R.id.pwd);
		pwd.setVisibility(View.GONE);
		TextView cancel = (TextView) v.findViewById(R.id.cancle);
		TextView confirm = (TextView) v.findViewById(R.id.confirm);
		if ("".equals(confirmText)) {
			confirm.setVisibility(View.GONE);
		} else {
			confirm.setVisibility(View.VISIBLE);
			confirm.setText(confirmText);
		}

		cancel.setText(cancleText);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(code)) {
					String phone = ((AppContext) getApplicationContext())
							.getUserMobileNumber();
					// The lookup is started before finish(). Its own result handler, not this
					// listener, decides whether AddBlueCard is opened.
					new CheckTaskNew2().execute(phone);
					finish();
				} else if ("2".equals(code)) {

					dialog.cancel();
					finish();

				} else if ("3".equals(code)) {
					Intent intent = new Intent(CashRechargeActivity.this,
							BlueCardManage.class);
					startActivity(intent);
					finish();
				}

				// This runs for every code value, so the dialog is dismissed even when a branch
				// above already did so or finished the activity.
				dialog.cancel();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		// With outside touches ignored, the two buttons are the only ways to dismiss the dialog.
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}

	/**
	 * Sends the user's phone to the "800003" service. If the reply succeeds with a non-empty
	 * TERMTYPE, it opens AddBlueCard for that reader type.
	 */
	class CheckTaskNew2 extends AsyncTask<String, Integer, Map<String, Object>> {
		/**
		 * This task's own progress dialog shadows the static pd, so onDestroy does not cancel it.
		 */
		ProgressDialog pd = new ProgressDialog(CashRechargeActivity.this);

		@Override
		protected void onPreExecute() {
			pd.setMessage("请稍后...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			String phone = params[0];
			Map<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("USRMP", phone);
			return NetCommunicate.getData(
					URLUtil.getURL(CashRechargeActivity.this, "800003"),
					requestMap);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			pd.cancel();
			if (result != null) {
				if ("000000".equals(result
						.get("RSPCOD"))) {
					// A missing or empty TERMTYPE returns without any message.
					if (result.get("TERMTYPE") == null
							|| "".equals(result.get("TERMTYPE"))) {
						// 暂无绑定刷卡器
						return;
					} else {
						Intent intent = new Intent(CashRechargeActivity.this,
								AddBlueCard.class);
						intent.putExtra("POSTYPE",
								StringUtils.object2String(result
										.get("TERMTYPE")));
						startActivity(intent);
					}
				} else {
					toast(CashRechargeActivity.this, "网络异常，请稍后重试");

				}
				// This call is skipped when the result is null, in which case only the progress
				// dialog is closed.
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * 获取费率类型
	 */
	class RateTypeAsyncTask extends
			AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected void onPreExecute() {
			// Assigning the static pd lets onDestroy cancel this dialog if the activity dies
			// before the reply arrives.
			pd = new ShowDialog(CashRechargeActivity.this);
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			String url = URLUtil.getURL(CashRechargeActivity.this,
					"900157");
			return NetCommunicate.getData(url, map);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// The null check covers the case where onDestroy has already cancelled and cleared the
			// shared dialog.
			if (!isFinishing() && pd != null) {
				pd.cancel();
			}
			if (result != null) {
				if ("000000".equals(result
						.get("RSPCOD"))) {

					// Only the displayed rate text comes from this reply; rateTypeID is not
					// changed by it.
					tvRate.setText(StringUtils.object2String(result
							.get("TDS_RATE_VALUE")));

				} else if ("099990".equals(result.get("RSPCOD"))) {// 未登录
					checkLogin(StringUtils.object2String(result
							.get("RSPMSG")));
				} else {
					// This branch expects RSPMSG to be present, because toString is called on it
					// directly.
					toast(CashRechargeActivity.this,
							result.get("RSPMSG").toString());
				}
			} else {
				toast(CashRechargeActivity.this, "网络异常，请稍后重试");
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Clearing the static reference after cancelling lets RateTypeAsyncTask's pd != null check
	 * skip a dialog that is already gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
	}

	/**
	 * Posts amount, rate type, clearing type and phone to the "8005511" service. On success it
	 * records MMAMT and then calls goPay; any other outcome shows a message and no swipe screen
	 * opens.
	 */
	class RechargeCheck extends
			AsyncTask<String, Integer, Map<String, Object>> {
		/**
		 * This instance field shadows the activity's static pd, so each check owns its progress
		 * dialog.
		 */
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(CashRechargeActivity.this);
			pd.setMessage("请稍后...");
			pd.show();
			pd.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {

			String money = params[0];
			String rateType = params[1];
			String txntype = params[2];
			String userphone = params[3];
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("CTXAMT", money);
			map.put("RATETYPE", rateType);
			map.put("TXNTYPE", txntype);
			map.put("USRMP  ", userphone);
			String urlString = URLUtil.getURL(CashRechargeActivity.this,
					"8005511");
			return NetCommunicate.getData(urlString, map);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// The dialog is cancelled only while the activity is not finishing; otherwise it is
			// left alone.
			if (!isFinishing()) {
				pd.cancel();
			}

			if (result != null) {
				if ("000000".equals(result
						.get("RSPCOD"))) {
					if (result.containsKey("MMAMT")) {
						// A reply without MMAMT keeps the previous value. For example, if one
						// check returned MMAMT and a later check omits it, the later goPay
						// forwards the earlier value.
						MMAMT = (String) result.get("MMAMT");
					}
					// goPay receives the field money set by recharge(), which holds the same text
					// that was sent as CTXAMT.
					goPay(money);

				} else if ("099990".equals(result.get("RSPCOD"))) {// 未登录
					checkLogin(StringUtils.object2String(result
							.get("RSPMSG")));
				} else {
					toast(CashRechargeActivity.this,
							result.get("RSPMSG").toString());
				}
			} else {
				toast(CashRechargeActivity.this, "网络信号差，请稍后再试。");
			}
			super.onPostExecute(result);
		}

	}

}
