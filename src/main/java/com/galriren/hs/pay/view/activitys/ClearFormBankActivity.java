/*
 * Lets the user move money from an in-app account to their bank card. onCreate starts two
 * independent AsyncTasks with the logged-in mobile number. BankCardQueryTask fills bankInfo and
 * the masked card labels. QueryBalanceTask builds the two Account objects and preselects the cash
 * account. The choose view sends both accounts to ChoosePayActivity, and its result rewrites the
 * pay-method and balance labels. The next button then packs the amount, bankInfo and an order type
 * read back from the pay-method label into an OrderBean for Account2BankTransferConfirm.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.Account;
import com.galriren.hs.pay.beans.BankInfoBean;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.ShowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClearFormBankActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvHolderName,tvBankNum,tvBankName,tvPayMethod,tvTxamt;
	/**
	 * These codes are set as each Account's code and also sent as the OrderBean order type, so the
	 * two uses share one value.
	 */
	private final static String CLEAR_CASH = "0";
	private final static String AVAILA_CASH = "1";
	/**
	 * The label shown in tvPayMethod. onClick compares that label with CLEAR_CASH_NAME to choose
	 * the order type, so the text set here and the text compared there must stay identical.
	 */
	private static final String CLEAR_CASH_NAME = "清算账户";
	private static final String AVAILA_CASH_NAME = "现金账户";
	/**
	 * Null until BankCardQueryTask gets a success response carrying a card map.
	 */
	private BankInfoBean bankInfo;
	/**
	 * Both accounts stay null until QueryBalanceTask succeeds, and the choose view ignores taps
	 * until then.
	 */
	private Account availaCash;
	private Account clearCash;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clean_form_bank);
		initView();
		String userMobileNumber = ((AppContext)getApplicationContext()).getUserMobileNumber();
		// The two requests run side by side and may finish in either order; each task touches only
		// its own fields and labels.
		new BankCardQueryTask().execute(userMobileNumber);
		new QueryBalanceTask().execute(userMobileNumber);
	}
	private void initView(){
		tvHolderName= (TextView) findViewById(R.id.cfb_tv_holder_name);
		tvBankNum = (TextView) findViewById(R.id.cfb_tv_bank_num);
		tvBankName = (TextView) findViewById(R.id.cfb_tv_bank);
		tvPayMethod = (TextView) findViewById(R.id.cfb_tv_pay_method);
		tvTxamt = (TextView) findViewById(R.id.cfb_tv_txamt);
		findViewById(R.id.cfb_view_choose).setOnClickListener(this);
		findViewById(R.id.cfb_btn_next).setOnClickListener(this);
		findViewById(R.id.cfb_tv_back).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.cfb_view_choose) {
			if (clearCash == null || availaCash == null) {
				return;
			}
			Intent intent = new Intent(this, ChoosePayActivity.class);
			intent.putExtra("clearCash", clearCash);
			intent.putExtra("availaCash", availaCash);
			// Request code 2 is the value onActivityResult checks before reading the chosen
			// Account.
			intent.putExtra("num", 2);
			startActivityForResult(intent, 2);
		} else if (i == R.id.cfb_btn_next) {// 下一步
			EditText etText = (EditText) findViewById(R.id.cfb_et_account);
			String amount = etText.getText().toString();
			// Only an empty field is rejected; the text goes unchanged into both amount and
			// amountSum.
			if (amount == null || "".equals(amount)) {
				toast(this, "请输入金额");
				return;
			}
			Intent intent = new Intent(this,Account2BankTransferConfirm.class);
			OrderBean orderInfo = new OrderBean();
			orderInfo.setReceiptBankInfo(bankInfo);
			orderInfo.setAmount(amount);
			orderInfo.setAmountSum(amount);
			String payType = tvPayMethod.getText().toString();
			// Any label other than the clearing name, including the layout's initial text if the
			// balance has not loaded, gives AVAILA_CASH.
			if (CLEAR_CASH_NAME.equals(payType)) {//交易类型
				orderInfo.setOrderType(CLEAR_CASH);
			} else {
				orderInfo.setOrderType(AVAILA_CASH);
			}
			intent.putExtra("orderInfo", orderInfo);
			startActivity(intent);
		} else if (i == R.id.cfb_tv_back) {
			finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(RESULT_OK == resultCode){
			if (requestCode == 2) {
				// The chosen Account comes back under the "Account" extra; its name becomes the
				// label that onClick later maps to an order type.
				Account acc = (Account) data.getSerializableExtra("Account");
				tvPayMethod.setText(acc.getAccountName());
				tvTxamt.setText(acc.getAccountBalance());
			}
		}
	}
	/**
	 * Shows a ShowDialog while the card request runs and cancels it first in onPostExecute.
	 */
	class BankCardQueryTask extends AsyncTask<String, Integer, Map<String, Object>> {
		ShowDialog dialog;
		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(ClearFormBankActivity.this);
			dialog.show();
			super.onPreExecute();
		}
		@Override
		protected Map<String, Object> doInBackground(String... arg0) {
			String url = URLUtil.getURL(ClearFormBankActivity.this, "800025");//获取签约银行卡信息
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("USRMP", arg0[0]);
			Map<String, Object> map = NetCommunicate.getData(url, params);
			return map;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			dialog.cancel();
			if (result != null) {
				Object code = result.get("RSPCOD");
				if ("000000".equals(code)) {
					// GRP may be a single map or a list; a list is reduced to its first element
					// before the Map check.
					Object obj = result.get("GRP");
					// with several cards, the list's first card is the settlement card
					if (obj instanceof List) obj = ((List<?>) obj).get(0);
					if (obj instanceof Map) {
						Map<String, Object> map = (Map<String, Object>) obj;
						bankInfo = new BankInfoBean();
						bankInfo.setBankName(StringUtils.object2String(map.get("BANKNAME")));
						bankInfo.setBankNum(StringUtils.object2String(map.get("BANKCARDNO")));
						bankInfo.setHolderName(StringUtils.object2String(map.get("ACCOUNT_NAME")));
						tvBankNum.setText(StringUtils.hideString(bankInfo.getBankNum(), 4,4));
						// Holder names shorter than three characters are masked with arguments 1
						// and 0, longer ones with 1 and 1. For example, a two-character name takes
						// the first branch and a three-character name the second.
						if(bankInfo.getHolderName().length()<3){
							tvHolderName.setText(StringUtils.hideString(bankInfo.getHolderName(),1,0));
						}else{
							tvHolderName.setText(StringUtils.hideString(bankInfo.getHolderName(),1,1));
						}
						tvBankName.setText(bankInfo.getBankName());
					}
				} else if("099990".equals(result.get("RSPCOD"))){//登录信息超时
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					toast(ClearFormBankActivity.this, result.get("RSPMSG").toString());
				}
			} else {
				toast(ClearFormBankActivity.this, "网络异常,请重新再试一次。");
				// With no response at all the screen closes, whereas the balance task only shows a
				// toast.
				finish();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Runs without a progress dialog; only the card task shows one.
	 */
	class QueryBalanceTask extends AsyncTask<String, Integer, Map<String, Object>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> req = new HashMap<String, Object>();
			req.put("USRMP", params[0]);
			String url = URLUtil.getURL(ClearFormBankActivity.this,"800013");
			Map<String, Object> map = NetCommunicate.getData(url, req);
			return map;
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				Object RSPCOD = result.get("RSPCOD");
				if ("000000".equals(RSPCOD)) {//接口请求成功
					availaCash = new Account();
					clearCash = new Account();
					availaCash.setAccountCode(AVAILA_CASH);
					availaCash.setAccountBalance(StringUtils.object2String(result.get("AVAILACASH")));
					availaCash.setAccountName(AVAILA_CASH_NAME);
					clearCash.setAccountCode(CLEAR_CASH);
					clearCash.setAccountBalance(StringUtils.object2String(result.get("CLEARCASH")));
					clearCash.setAccountName(CLEAR_CASH_NAME);
					// The cash account is preselected, so the order type is AVAILA_CASH unless the
					// user picks the clearing account.
					tvPayMethod.setText(availaCash.getAccountName());
					tvTxamt.setText(availaCash.getAccountBalance());
				} else if("099990".equals(result.get("RSPCOD"))){//登录信息超时
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					toast(ClearFormBankActivity.this, result.get("RSPMSG").toString());
				}
			} else {
				toast(ClearFormBankActivity.this, "网络信号差");
			}
			super.onPostExecute(result);
		}
	}
}
