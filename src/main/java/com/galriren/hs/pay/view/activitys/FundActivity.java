/*
 * Displays six values passed in through the launching intent and handles transfers in and out from
 * three action buttons. Either transfer button first runs CheckPayPwdTask for the current mobile
 * number. The server reply decides whether lockIn opens the amount-and-password dialog or
 * PwdVerifyActivity is started instead. Confirming the dialog validates input and starts
 * LockInTask or LockOutTask, whose replies go to ShowMsgActivity, checkLogin or a toast. The
 * direction field carries which button was pressed from onClick into the password-check result.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.ExpresssoinValidateUtil;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BankInfoSearchActivity;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.MobilePosType;
import com.galriren.hs.pay.view.activity.PwdVerifyActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 存利宝详情界面
 */
public class FundActivity extends BaseActivity implements OnClickListener {

	/**
	 * 存利宝百分比
	 */
	private String option;
	/**
	 * 存利宝日利率
	 */
	private String dfeerat;
	/**
	 * 用户资产
	 */
	private String usrbal;
	/**
	 * 存利宝资产
	 */
	private String interest;
	/**
	 * 存利宝7日年化率
	 */
	private String anualiyear;
	/**
	 * 存利宝昨日利率
	 */
	private String yesterprofit;

	/**
	 * Written by the dialog's confirm handler just before a transfer task starts, so they hold the
	 * most recent entry typed into that dialog.
	 */
	private String pwd, txamt;
	/**
	 * Mobile number taken from AppContext; it is refreshed in onCreate and on every click, so each
	 * task sends the number current at tap time.
	 */
	private String username;
	/**
	 * +1转入 -1转出
	 */
	private String direction;
	private String inCome;
	private String localTxamt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_activity);
		username = ((AppContext) getApplicationContext()).getUserMobileNumber();
		// initView copies the fields that initData fills into TextViews, so initData must run
		// first or the screen would show nothing.
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// getStringExtra returns null for a missing key, and keys are case-sensitive: "option" is
		// lowercase while the others are uppercase.
		option = intent.getStringExtra("option");
		dfeerat = intent.getStringExtra("DFEERAT");
		usrbal = intent.getStringExtra("USRBAL");
		interest = intent.getStringExtra("INTEREST");
		anualiyear = intent.getStringExtra("ANNUALIYEAR");
		yesterprofit = intent.getStringExtra("YESTERPROFIT");
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens LiCaiRecord with no extras; the record screen gets nothing from this activity.
		findViewById(R.id.record).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FundActivity.this,
								LiCaiRecord.class);
						startActivity(intent);
					}
				});
		((TextView) findViewById(R.id.option)).setText(option);
		((TextView) findViewById(R.id.usrbal)).setText(usrbal);
		((TextView) findViewById(R.id.interest)).setText(interest);
		((TextView) findViewById(R.id.dfeerat)).setText(dfeerat);
		((TextView) findViewById(R.id.anualiyear)).setText(anualiyear);
		((TextView) findViewById(R.id.yesterprofit)).setText(yesterprofit);
		// The three action views share this activity's onClick, which tells them apart by view id.
		findViewById(R.id.shou_yi_detail).setOnClickListener(this);
		findViewById(R.id.zhuan_chu).setOnClickListener(this);
		findViewById(R.id.zhuan_ru).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Re-read here rather than relying on the onCreate value, so a number changed since the
		// screen opened is the one sent.
		username = ((AppContext) getApplicationContext()).getUserMobileNumber();
		int id = v.getId();

		// These are separate ifs, not else-if, but the ids are distinct, so at most one branch
		// runs per click.
		if (id == R.id.shou_yi_detail) {
			Intent i = new Intent(FundActivity.this, ShouYiDetail.class);
			i.putExtra("INTEREST", interest);
			startActivity(i);
		}
		if (id == R.id.zhuan_chu) {
            /*判断用户交易密码状态*/
			new CheckPayPwdTask().execute(username);
			// Assigned after execute, yet onPostExecute runs later on the UI thread, after this
			// handler returns, so CheckPayPwdTask still sees "-1".
			direction = "-1";
		}
		if (id == R.id.zhuan_ru) {
            /*判断用户交易密码状态*/
			new CheckPayPwdTask().execute(username);
			// Same ordering as above: the task's result handler reads "+1" when it runs.
			direction = "+1";
		}

	}

	/**
	 * 自定义存利宝转入转出弹出框
	 *
	 * @param type
	 *            1为转入存利宝 2为转出存利宝
	 */
	private void lockIn(final int type) {
		// Builds a dialog from lock_account2. On confirm, type 1 starts LockInTask and type 2
		// starts LockOutTask; any other type just closes the dialog without a request.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final Dialog dialog;
		View view = LayoutInflater.from(this).inflate(
				R.layout.lock_account2, null);
		final EditText tvTxamt = (EditText) view.findViewById(R.id.la_et_txamt);
		final EditText tvPwd = (EditText) view.findViewById(R.id.la_et_pwd);
		builder.setView(view);

		dialog = builder.create();
		// Not cancelable, so only the confirm and cancel buttons close it; the back key does not.
		dialog.setCancelable(false);
		view.findViewById(R.id.la_tv_confirm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// getText().toString() never yields null, so in practice only the
						// empty-string checks below can reject these values.
						txamt = tvTxamt.getText().toString();
						pwd = tvPwd.getText().toString();
						// 校验：金额必填
						if (txamt == null || "".equals(txamt)) {
							// Each failed check returns before dialog.cancel, leaving the dialog
							// open so the user can correct the entry.
							toast(FundActivity.this, "\u8bf7\u8f93\u5165\u91d1\u989d");
							return;
						}
						// 校验：密码必填
						if (pwd == null || "".equals(pwd)) {
							toast(FundActivity.this, "\u8bf7\u8f93\u5165\u5bc6\u7801");
							return;
						}
                        /*校验钱数*/
						if (!ExpresssoinValidateUtil
								.isNumberInPositiveWhichHasTwolengthAfterPoint2(txamt)) {
							toast(FundActivity.this,
									"\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u91d1\u989d,\u81f3\u5c111\u5143");
							return;
						}
						if (type == 1) {
							// Argument order matches the indexes LockInTask reads: mobile,
							// account, password, amount. The account slot is sent as an empty
							// string.
							new LockInTask().execute(username, "", pwd, txamt);
						} else if (type == 2) {
							try {
								// LockOutTask reads three arguments: mobile, password, amount.
								new LockOutTask().execute(username, pwd, txamt);
							} catch (Exception e) {
								toast(FundActivity.this, "\u91d1\u989d\u9519\u8bef");
								e.printStackTrace();
							}
						}
						// The dialog closes as soon as a task is started; the task reports the
						// outcome itself.
						dialog.cancel();

					}
				});
		view.findViewById(R.id.la_tv_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();

					}
				});
		dialog.show();
	}

	/**
	 * 跳转到返回信息页面
	 *
	 * @param code
	 * @param msg
	 */
	private void showMsg(String code, String msg) {
		// Forwards the server's response code and message to ShowMsgActivity, which displays them.
		Intent intent = new Intent(this, ShowMsgActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("msg", msg);
		startActivity(intent);
	}

	class CheckTask extends AsyncTask<String, Integer, Map<String, Object>> {
		ProgressDialog pd = new ProgressDialog(FundActivity.this);

		@Override
		protected void onPreExecute() {
			pd.setMessage("\u8bf7\u7a0d\u540e...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... arg0) {
			Map<String, Object> parms = new HashMap<String, Object>();
			parms.put("USRMP", arg0[0]);
			Map<String, Object> map = NetCommunicate.getData(
					URLUtil.getURL(FundActivity.this, "800003"), parms);
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			pd.cancel();
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					if (result.get("USR_STATUS") == null || result.get("TERMTYPE") == null || "".equals(result.get("TERMTYPE"))) {
						toast(FundActivity.this, "\u8bf7\u5148\u8fdb\u884c\u5237\u5361\u5668\u7ed1\u5b9a\u64cd\u4f5c");
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								timer.cancel();
								Intent i2 = new Intent(FundActivity.this,
										MobilePosType.class);
								startActivity(i2);
							}

						}, 1000);
						return;
					}
					String status = result.get("USR_STATUS").toString();
					String bankFlag = StringUtils.object2String(result.get("BANK_FLAG"));
					if ("2".equals(status)) { // 已认证
						if ("0".equals(bankFlag)) {
							Intent intent = new Intent(FundActivity.this, BankInfoSearchActivity.class);
							intent.putExtra("change", true);
							startActivity(intent);
							toast(FundActivity.this, "\u7528\u6237\u94f6\u884c\u5361\u4fe1\u606f\u5f02\u5e38\uff0c\u8bf7\u5148\u4fee\u6539\u94f6\u884c\u5361");
						} else {
							((AppContext) getApplicationContext()).setCustName(StringUtils.object2String(result.get("USERNAME")));
							((AppContext) getApplicationContext()).setUserID(StringUtils.object2String(result.get("USERNO")));
							Intent i1 = new Intent(FundActivity.this,
									AccountRechargeActivity.class);
							i1.putExtra("POSTYPE", StringUtils.object2String(result.get("TERMTYPE")));
							i1.putExtra("swipe_input_amount_type", 0);
							i1.putExtra("txamt", txamt);
							i1.putExtra("POSNAME", StringUtils.object2String(result.get("TERMNAME")));
							startActivity(i1);
						}
					} else {
						if ("0".equals(status)) {
							toast(FundActivity.this, "\u7528\u6237\u672a\u8ba4\u8bc1");
							return;
						}
						if ("1".equals(status)) {
							toast(FundActivity.this, "\u7528\u6237\u8ba4\u8bc1\u5ba1\u6838\u4e2d");
						} else if ("3".equals(status)) {
							toast(FundActivity.this, "\u7528\u6237\u8ba4\u8bc1\u672a\u901a\u8fc7");
						} else {
							toast(FundActivity.this, "\u7528\u6237\u8ba4\u8bc1\u72b6\u6001\u5f02\u5e38");
						}
					}
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					toast(FundActivity.this, result.get("RSPMSG").toString());
				}
			} else {
				toast(FundActivity.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Posts the mobile number, payment password and amount to the URL that URLUtil builds for
	 * service code "800267". A null reply is treated as a network failure. "099990" goes to
	 * checkLogin, "000000" goes to showMsg, and any other code shows RSPMSG as a toast.
	 */
	class LockOutTask extends AsyncTask<String, Integer, Map<String, Object>> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			// The progress dialog is created on the UI thread in onPreExecute, so each execution
			// owns its own instance.
			pd = new ProgressDialog(FundActivity.this);
			pd.setMessage("\u8bf7\u7a0d\u540e...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... arg0) {
			Map<String, Object> parms = new HashMap<String, Object>();
			parms.put("USRMP", arg0[0]);
			parms.put("PAYPWD", arg0[1]);
			parms.put("TXAMT", arg0[2]);

			Map<String, Object> map = NetCommunicate
					.getData(URLUtil.getURL(FundActivity.this, "800267"),
							parms);
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// Dismissed before any branch, so the spinner closes whatever the outcome.
			pd.cancel();
			if (result != null) {
				if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else if ("000000".equals(result.get("RSPCOD"))) {
					showMsg(result.get("RSPCOD").toString(), result
							.get("RSPMSG").toString());
				} else {
					toast(FundActivity.this, result.get("RSPMSG").toString());
				}
			} else {
				toast(FundActivity.this, "\u7f51\u7edc\u4fe1\u53f7\u5dee");
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Same reply handling as LockOutTask, with the success code tested first, but it sends four
	 * fields to service code "800266".
	 */
	class LockInTask extends AsyncTask<String, Integer, Map<String, Object>> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(FundActivity.this);
			pd.setMessage("\u8bf7\u7a0d\u540e...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... arg0) {
			Map<String, Object> parms = new HashMap<String, Object>();
			parms.put("USRMP", arg0[0]);
			// Comes from arg0[1], which lockIn always passes as an empty string.
			parms.put("ACTACCNO", arg0[1]);
			parms.put("PAYPWD", arg0[2]);
			parms.put("TXAMT", arg0[3]);
			Map<String, Object> map = NetCommunicate
					.getData(URLUtil.getURL(FundActivity.this, "800266"),
							parms);
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			pd.cancel();
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					showMsg(result.get("RSPCOD").toString(), result
							.get("RSPMSG").toString());
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					toast(FundActivity.this, result.get("RSPMSG").toString());
				}
			} else {
				toast(FundActivity.this, "\u7f51\u7edc\u4fe1\u53f7\u5dee");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 检查交易密码是否已设置
	 */
	class CheckPayPwdTask extends AsyncTask<String, Integer, Map<String, Object>> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {

			// Like the other tasks, this creates its dialog here rather than at construction;
			// touching outside will not dismiss it.
			pd = new ProgressDialog(FundActivity.this);
			pd.setMessage("\u8bf7\u7a0d\u540e...");
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			super.onPreExecute();

		}

		@Override
		protected Map<String, Object> doInBackground(String... arg0) {
			Map<String, Object> parms = new HashMap<String, Object>();
			// Only the mobile number is sent; the reply's USRLIQFLG decides the next screen.
			parms.put("USRMP", arg0[0]);
			Map<String, Object> map = NetCommunicate
					.getData(URLUtil.getURL(FundActivity.this, "800270"),
							parms);
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {

			pd.cancel();
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {

                    /*根据交易密码状态进行页面的跳转*/
					if ("02".equals(StringUtils.object2String(result.get("USRLIQFLG")))) {
						// 跳转转入转出界面
						if ("+1".equals(direction)) {
							// 转入存利宝
							lockIn(1);
						} else if ("-1".equals(direction)) {
							// 转出存利宝
							lockIn(2);
						}

					} else if ("01".equals(StringUtils.object2String(result.get("USRLIQFLG")))) {
						toast(FundActivity.this, "\u8bf7\u91cd\u65b0\u8bbe\u7f6e\u4ea4\u6613\u5bc6\u7801");

						// The screen receives verifyType 4 for the "01" case and 3 otherwise, plus
						// the mobile number under "userName".
						Intent intent = new  Intent(FundActivity.this,PwdVerifyActivity.class);
						intent.putExtra("verifyType",4);
						intent.putExtra("userName",username);
						startActivity(intent);
					}else {
						toast(FundActivity.this, "\u8bf7\u5148\u8bbe\u7f6e\u4ea4\u6613\u5bc6\u7801");

						Intent intent = new  Intent(FundActivity.this,PwdVerifyActivity.class);
						intent.putExtra("verifyType",3);
						intent.putExtra("userName",username);
						startActivity(intent);

					}

				} else if ("099990".equals(result.get("RSPCOD"))) {
					// Same login-check path the transfer tasks use for "099990", handing over the
					// server's message text.
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					toast(FundActivity.this,result.get("RSPMSG").toString());

				}
			} else {
				toast(FundActivity.this, "\u7f51\u7edc\u4fe1\u53f7\u5dee\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
			}
			super.onPostExecute(result);
		}

	}
}
