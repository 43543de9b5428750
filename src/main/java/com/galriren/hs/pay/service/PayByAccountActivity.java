/*
 * Pays an existing order from the user's account balance. The order ID, amount and transaction
 * type arrive as intent extras, a balance query starts as soon as the screen is created, and the
 * confirm button sends the payment with the entered payment password. Both requests run as
 * AsyncTasks with a progress dialog and post a parameter map to a URL built by URLUtil from a
 * fixed code. A successful payment shows the server message and opens the result screen, and a
 * 099990 reply is passed to checkLogin.
 */
package com.galriren.hs.pay.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.ShowDialog;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.widget.ShowMsg;

import java.util.HashMap;
import java.util.Map;

public class PayByAccountActivity extends BaseActivity {

	private TextView tvPayMoney, tvAccountBalance;
	private EditText etPayPwd;
	/**
	 * All four are set in onCreate before initView runs, because initView shows orderMoney and
	 * balancePay sends the other three.
	 */
	private String orderNo, orderMoney, userName, tratyp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_by_account);
		
		userName = ((AppContext)getApplicationContext()).getUserMobileNumber();
		tratyp = getIntent().getStringExtra("tratyp");
		orderNo = getIntent().getStringExtra("ORD_ID");
		orderMoney = getIntent().getStringExtra("ORD_AMT");
		
		initView();
		
		// The balance loads once per creation, with the mobile number as its only parameter.
		new BalanceQueryTask().execute(userName);
	}

	private void initView() {
		tvPayMoney = (TextView) findViewById(R.id.tv_pay_by_account_pay_money);
		tvAccountBalance = (TextView) findViewById(R.id.tv_pay_by_account_account_balance);
		etPayPwd = (EditText) findViewById(R.id.et_pay_by_account_pay_pwd);
		tvPayMoney.setText("¥" + orderMoney);
		
		findViewById(R.id.btn_pay_by_account_confirm_pay).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				balancePay();
			}
		});
	}
	
	/**
	 * 余额支付
	 */
	private void balancePay() {
		String payPwd = etPayPwd.getText().toString().trim();
		// An empty or blank payment password stops the payment with a toast.
		if(payPwd == null || "".equals(payPwd)) {
			toast(this, "请输入支付密码");
			return;
		}
		BalancePayTask balancePayTask = new BalancePayTask();
		// The positions match BalancePayTask.doInBackground: BANKNO and CARD_PWD are sent empty,
		// and PAYTYPE is the fixed "00".
		String[] params = {userName, orderNo, tratyp, "", orderMoney, 
				payPwd, "", "00"};
		balancePayTask.execute(params);
	}
	
	/**
	 * 显示交易结果
	 */
	private void showMsg(String code, String msg) {
		Intent intent = new Intent(this, ShowMsgActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("msg", msg);
		startActivity(intent);
	}

	/**
	 * 余额支付
	 */
	class BalancePayTask extends AsyncTask<String, Integer, Map<String, Object>> {
		
		private ShowDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(PayByAccountActivity.this);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("USRMP", params[0]);
			paramsMap.put("ORD_ID", params[1]);
			paramsMap.put("TRATYP", params[2]);
			paramsMap.put("BANKNO", params[3]);
			paramsMap.put("AMOUNT", params[4]);
			paramsMap.put("PAYPWD", params[5]);
			paramsMap.put("CARD_PWD", params[6]);
			paramsMap.put("PAYTYPE", params[7]);
			String orderId = "800221";
			String url = URLUtil.getURL(PayByAccountActivity.this, orderId);
			return NetCommunicate.getData(url, paramsMap);
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			dialog.cancel();
			// When the result is null, the dialog is dismissed and no message is shown.
			if(result != null) {
				if("000000".equals(result.get("RSPCOD"))) {
					// The success message appears through ShowMsg and again on ShowMsgActivity,
					// which also receives the reply code.
					ShowMsg.getInstance().showMsg(result.get("RSPMSG").toString(), 
							PayByAccountActivity.this);
					showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
				} else if("099990".equals(result.get("RSPCOD"))) {
					// Unlike the game screen, this screen stays open while checkLogin handles the
					// reply.
					checkLogin(result.get("RSPMSG").toString());
				} else {
					toast(PayByAccountActivity.this, result.get("RSPMSG").toString());
				}
			}
			
			super.onPostExecute(result);
		}
	}

	/**
	 * 余额查询
	 * 
	 * 查询成功后更新余额，否则清空余额
	 * 
	 */
	class BalanceQueryTask extends AsyncTask<String, Integer, Map<String, Object>> {
		
		private ShowDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(PayByAccountActivity.this);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("USRMP", params[0]);
			String orderId = "800013";
			String url = URLUtil.getURL(PayByAccountActivity.this, orderId);
			return NetCommunicate.getData(url, paramsMap);
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			dialog.cancel();
			if(result != null) {
				if("000000".equals(result.get("RSPCOD"))) {
					// CASH is shown after a yuan sign. Any other failure except 099990 clears the
					// balance text and shows the server message.
					tvAccountBalance.setText("¥" + result.get("CASH").toString());
				} else if("099990".equals(result.get("RSPCOD"))) {
					checkLogin(result.get("RSPMSG").toString());
				} else {
					tvAccountBalance.setText("");
					toast(PayByAccountActivity.this, result.get("RSPMSG").toString());
				}
			}
			
			super.onPostExecute(result);
		}
	}
}
