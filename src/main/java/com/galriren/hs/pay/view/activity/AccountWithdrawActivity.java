/*
 * Lets the user enter a withdrawal amount and then asks the server for the fee before moving on to
 * a confirmation screen. nextStep validates the account name and amount, then starts LoanFeeAsync
 * with the amount and the user's mobile number. When the fee comes back, onPostExecute picks the
 * next screen from the FLAG extra: "0" opens AccountWithdrawActivityConfirm, and "1" first checks
 * the TOUSE balance and then opens AccountWithdrawActivityConfirm2. nextStep stores withdrawMoney
 * and accountName in fields, and the task reads them back when it builds the intent.
 */
package com.galriren.hs.pay.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.CardUtil;
import com.galriren.hs.pay.utils.ExpresssoinValidateUtil;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.HashMap;

// 账户提现,有服务费
public class AccountWithdrawActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in nextStep just before the task starts, so the TXAMT passed on matches the amount that
	 * was priced.
	 */
	private String withdrawMoney;// 账户操作的提现金额
	private EditText etWithdrawMoney;
	private EditText etExplain;// 账户提现说明
	private Button btn;
	private ProgressDialog dialog;
	private TextView tvAccountName;
	private String accountName;
	private String userName;
	/**
	 * Read from the FLAG extra. "0" selects the plain title and AccountWithdrawActivityConfirm;
	 * "1" selects the cash-account title, the balance check and AccountWithdrawActivityConfirm2.
	 */
	private String flag;
	private String payPwd;
	/**
	 * Holds the LOANFEE value from the server and is forwarded as POUNDAGE. It goes back to "0.00"
	 * when the server returns no fee.
	 */
	private String poundage = "0.00";
	private String tfee = "";
	private TextView tvUseToCard;
	/**
	 * Available balance from the TOUSE extra. It is shown with 元 and, when flag is "1", parsed as
	 * a double and compared with the requested amount.
	 */
	private String touse;

	TextView withraw_title;
	LinearLayout linear;
	private TextView tvBankCardNo;
	private String bankCardNo;
	
	ImageView view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_withdraw);
		bankCardNo = getIntent().getExtras().getString("BANKCARDNO");
		accountName = this.getIntent().getExtras().getString("ACCOUNTNAME");
		userName = ((AppContext) getApplicationContext()).getUserMobileNumber();
		flag=getIntent().getStringExtra("FLAG");
		touse=getIntent().getStringExtra("TOUSE");
		init();
	}

	private void init() {
		view=(ImageView)findViewById(R.id.img);
		withraw_title=(TextView)findViewById(R.id.withraw_title);
		linear=(LinearLayout)findViewById(R.id.linear);
		// Any value other than "0" shows the cash-account title and reveals the extra layout and
		// image.
		if(flag.equals("0")){
			withraw_title.setText("账户提现");
			withraw_title.setTextSize(20);
		}else{
			withraw_title.setText("现金账户提现");
			withraw_title.setTextSize(18);
			linear.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		}
		tvUseToCard=(TextView)findViewById(R.id.tv_use_trans_card);
		tvUseToCard.setText(touse+"元");
		tvBankCardNo = (TextView)findViewById(R.id.tv_account_withdraw_bank_card_no);
		tvBankCardNo.setText(CardUtil.getCardNo(bankCardNo));
		tvAccountName = (TextView) findViewById(R.id.et_account_withdraw_name);
		tvAccountName.setText(accountName);
		etExplain = (EditText) findViewById(R.id.et_account_withdraw_explain);
		findViewById(R.id.btn_back).setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_account_withdraw_confirm);
		btn.setOnClickListener(this);
		etWithdrawMoney = (EditText) findViewById(R.id.et_account_withdraw_money);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_account_withdraw_confirm:
			nextStep();
			break;
		default:
			break;
		}

	}

	private void nextStep() {
		// Re-read from the TextView so that the name shown on screen is the one forwarded.
		accountName = tvAccountName.getText().toString();
		if (accountName == null || (accountName != null && accountName.equals(""))) {
			toast("请输入开户户名");
			return;
		}
		// Checks run in order (name, empty amount, amount format), and the first failure shows a
		// toast and returns before any network call.
		withdrawMoney = etWithdrawMoney.getText().toString();
		if (withdrawMoney == null || (withdrawMoney != null && withdrawMoney.equals(""))) {
			toast("请输入提现金额");
			return;
		}
		// 判断提现金额输入是否正确
		if (!(ExpresssoinValidateUtil.isNumberInPositiveWhichHasTwolengthAfterPoint2(withdrawMoney))){
			toast("请输入正确的提现金额,至少1元");
			return;
		}
		// The argument order matters: doInBackground maps params[0] to txAmt and params[1] to
		// USRMP.
		new LoanFeeAsync().execute(withdrawMoney, userName);

	}

	/**
	 * 查询提现手续费，成功后进入确认页面
	 */
	class LoanFeeAsync extends AsyncTask<String, Integer, HashMap<String, Object>> {

		@Override
		protected void onPreExecute() {

			// Stored in the activity field, not in the task, and made non-cancelable so the user
			// cannot start a second request. onPostExecute cancels it on every path.
			dialog = new ProgressDialog(AccountWithdrawActivity.this);
			dialog.setMessage("请稍后...");
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {

			HashMap<String, Object> argMap = new HashMap<String, Object>();
			argMap.put("txAmt", params[0]);
			argMap.put("USRMP", params[1]);

			// Names the response fields to extract; LOANFEE and TFEE are read back in
			// onPostExecute.
			String[] key = { "LOANFEE", "TFEE" };
			HashMap<String, Object> resultMap = NetCommunicate.getMap(
					URLUtil.getURL(AccountWithdrawActivity.this, "800039"), argMap, key);

			return resultMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> resultMap) {

			dialog.cancel();
			if (resultMap != null) {
				if ("000000".equals(resultMap.get("RSPCOD"))) {
					// Concatenating with "" turns a missing value into the text "null", which is
					// why the next check compares against "null".
					poundage = resultMap.get("LOANFEE") + "";
					poundage = resultMap.get("LOANFEE") + "";
					tfee = resultMap.get("TFEE") + "";
					// 此种情况用于初始化和输入数字不规范的情况
					if ("null".equals(poundage) || "".equals(poundage)) {
						poundage = "0.00";
						toast("请输入正确的提现金额");
					} else {
						String explain = etExplain.getText().toString();
						/**
						 * 进入下一步操作界面
						 */
						if (flag.equals("0")) {
							Intent intent = new Intent(AccountWithdrawActivity.this, AccountWithdrawActivityConfirm.class);
							intent.putExtra("BANKPAYUSERNM", accountName);// 开户行账户姓名
							intent.putExtra("BANKPAYACNO", bankCardNo);// 开户行账号
							intent.putExtra("TXAMT", withdrawMoney); // 交易额
							intent.putExtra("SMR", explain);// 订单摘要
							intent.putExtra("POUNDAGE", poundage);// 服务费
							startActivity(intent);
							finish();
							// 账户提现界面逻辑
						}
						if (flag.equals("1")) {
							// For example, touse "50.00" with amount "80" gives 50 < 80, so a
							// toast appears and the user stays here. Amount "30" passes and opens
							// the confirm screen.
							if (Double.parseDouble(touse)<Double.parseDouble(withdrawMoney)) {
								toast("对不起，你的余额不足");
							}else{
							Intent intent = new Intent(AccountWithdrawActivity.this, AccountWithdrawActivityConfirm2.class);
							intent.putExtra("BANKPAYUSERNM", accountName);// 开户行账户姓名
							intent.putExtra("BANKPAYACNO", bankCardNo);// 开户行账号
							intent.putExtra("TXAMT", withdrawMoney); // 交易额
							intent.putExtra("SMR", explain);// 订单摘要
							intent.putExtra("POUNDAGE", poundage);// 服务费
							startActivity(intent);
							// Finishing here means the back button on the confirm screen skips
							// this form.
							finish();
							}
						}
					}
				} else if ("099990".equals(resultMap.get("RSPCOD"))) {
					// The RSPMSG text goes to BaseActivity.checkLogin; any other non-success code
					// shows RSPMSG as a toast.
					checkLogin(StringUtils.object2String(resultMap.get("RSPMSG")));
				} else {
					toast(resultMap.get("RSPMSG").toString());
				}

			} else {
				toast("网络异常");
			}
			super.onPostExecute(resultMap);
		}

	}

	/**
	 * 交易成功后进入成功或者失败页面
	 * 
	 */
	private void showMsg(String RSPCCD, String RSPMSG) {

		// Sends the result code and message to ShowMsgActivity, then closes this screen.
		Intent intent = new Intent(AccountWithdrawActivity.this, ShowMsgActivity.class);
		intent.putExtra("code", RSPCCD);
		intent.putExtra("msg", RSPMSG);
		startActivity(intent);
		finish();

	}



	
}
