/*
 * Activity where the user enters a name, ID number, amount, bank, contract number, flow number and
 * remark against a total passed in the launching intent, then submits them to the server. onCreate
 * reads the mobile number from AppContext before init binds views and listeners, so user is set
 * before any submit. On confirm, onClick copies every field into member strings, checkData
 * validates them, and TenantConTask sends them off the UI thread behind a progress dialog.
 * onPostExecute routes the reply by RSPCOD to ShowMsgActivity, to checkLogin, or to a toast when
 * no response came back.
 */
package com.galriren.hs.pay.service;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.ExpresssoinValidateUtil;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.activitys.AccountLockActivity;

import java.util.HashMap;
import java.util.Map;

public class TenantConfiguMoney extends BaseActivity implements
		View.OnClickListener {
	EditText etName, etIdNumber, etTxamt, etBank, etContractNo, etFlowNo,
			etBeizhu;
	TextView tvTotal, back, tvLock;
	Button btnConfirm;
	String user, name, idNum, txamt, bank, contract, flow, beizhu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tenant_money_activity);
		user = ((AppContext) getApplication()).getUserMobileNumber();
		init();
	}

	public void init() {
		// The extra is concatenated as is, so if it is missing the label reads 总额度：null元.
		String total = getIntent().getStringExtra("total");
		tvLock = (TextView) findViewById(R.id.account_lock);
		tvLock.setOnClickListener(this);
		tvTotal = (TextView) findViewById(R.id.tv_total_money);
		tvTotal.setText("总额度：" + total + "元");
		etName = (EditText) findViewById(R.id.tenant_et_name);
		etIdNumber = (EditText) findViewById(R.id.tenant_et_id_number);
		etTxamt = (EditText) findViewById(R.id.tenant_et_txamt);
		etBank = (EditText) findViewById(R.id.tenant_et_bank);
		etContractNo = (EditText) findViewById(R.id.tenant_et_contract_no);
		etFlowNo = (EditText) findViewById(R.id.tenant_et_flow_no);
		etBeizhu = (EditText) findViewById(R.id.tenant_et_beizhu);
		btnConfirm = (Button) findViewById(R.id.tenant_btn_confirm);
		btnConfirm.setOnClickListener(this);
		back = (TextView) findViewById(R.id.back_title);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The three ids are tested with separate ifs; any one view matches at most one of them.
		if (v.getId() == R.id.tenant_btn_confirm) {
			name = etName.getText().toString();
			idNum = etIdNumber.getText().toString();
			txamt = etTxamt.getText().toString();
			bank = etBank.getText().toString();
			contract = etContractNo.getText().toString();
			flow = etFlowNo.getText().toString();
			beizhu = etBeizhu.getText().toString();
			// 判断数据
			if (checkData()) {
				// The argument order is a positional contract with doInBackground, which reads
				// params[0] through params[7]. Reordering either side sends values under the wrong
				// keys. beizhu is never validated and may be empty.
				new TenantConTask()
						.execute(name, idNum, txamt, bank, contract, flow, user,
								beizhu);
			}
		}
		if (v.getId() == R.id.back_title) {
			finish();
		}
		if (v.getId() == R.id.account_lock) {
			startActivity(new Intent(this, AccountLockActivity.class));
		}
	}

	/**
	 * 判断数据填写是否正确，非空
	 */
	private boolean checkData() {
		// Checks run in form order and return at the first problem, so only one toast is shown per
		// tap.
		if (name == null || "".equals(name)) {
			toast("请输入姓名");
			return false;
		}
		if (idNum == null || "".equals(idNum)) {
			toast("请输入身份证号");
			return false;
		}
		if (txamt == null || "".equals(txamt)) {
			toast("请输入汇款金额");
			return false;
		}
		// The amount's format is checked before its size, so parseDouble below runs only on text
		// that passed this check.
		boolean isTrueMoine = ExpresssoinValidateUtil
				.isNumberInPositiveWhichHasTwolengthAfterPoint2(txamt);
		if (!isTrueMoine) {
			toast("汇款金额金额格式不正确");
			return false;
		}
		// Amounts above 1e7 (10,000,000) are rejected once the format is right.
		if (Double.parseDouble(txamt) > 1e7) {
			toast("汇款金额最高为10000000");
			return false;
		}
		if (bank == null || "".equals(bank)) {
			toast("请输入汇款银行");
			return false;
		}
		if (contract == null || "".equals(contract)) {
			toast("请输入合同编号");
			return false;
		}
		if (flow == null || "".equals(flow)) {
			toast("请输入流水号");
			return false;
		}
		return true;
	}

	/**
	 * 显示消息
	 * 
	 * @param code
	 * @param msg
	 */
	private void showMsg(String code, String msg) {
		Intent intent = new Intent(TenantConfiguMoney.this,
				ShowMsgActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("msg", msg);
		startActivity(intent);
		finish();
	}

	private class TenantConTask extends AsyncTask<String, Integer, Map<String, Object>> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(TenantConfiguMoney.this);
			dialog.setMessage("处理中，请稍后...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// USRMP carries the mobile number read in onCreate, and msg carries the remark.
			HashMap<String, Object> maps = new HashMap<String, Object>();
			maps.put("user_name", params[0]);
			maps.put("Identity_No", params[1]);
			maps.put("apply_amount", params[2]);
			maps.put("bank_name", params[3]);
			maps.put("contract_No", params[4]);
			maps.put("Remittance", params[5]);
			maps.put("USRMP", params[6]);
			maps.put("msg", params[7]);
			// The URL is built from the context and a code string, and getData runs here on the
			// background thread.
			String url = URLUtil.getURL(TenantConfiguMoney.this, "412223");
			return NetCommunicate.getData(url, maps);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// The dialog from onPreExecute is closed before any branch, including the
			// null-response toast.
			dialog.cancel();
			if (result != null) {
				// RSPCOD is compared with String.equals, so any value that is not a String equal
				// to one of the two codes falls through to the last branch. Both branches that
				// call showMsg end this activity through its finish call.
				if ("000000".equals(result.get("RSPCOD"))) {
					showMsg(StringUtils.object2String(result.get("RSPCOD")),
							StringUtils.object2String(result.get("RSPMSG")));
					finish();
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					showMsg(StringUtils.object2String(result.get("RSPCOD")),
							StringUtils.object2String(result.get("RSPMSG")));
				}
			} else {
				toast("网络异常，请稍后重试");
			}
			super.onPostExecute(result);
		}

	}

}
