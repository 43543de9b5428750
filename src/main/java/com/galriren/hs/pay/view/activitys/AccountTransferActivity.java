/*
 * Collects a transfer to a payee bank card and sends it to a confirmation screen chosen by the
 * funding source. On start, a background balance query builds two Account objects, cash and
 * clearing, and makes cash the default source. The chooser screen opens only once both exist, and
 * its result replaces the shown source. The pay-method label's text is the state onClick reads to
 * pick the next screen and order type, so it must hold the bank-card, cash or clearing name for
 * the next step to proceed.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.ProgressDialog;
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
import com.galriren.hs.pay.utils.EditUtil;
import com.galriren.hs.pay.utils.ExpresssoinValidateUtil;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.AppExplain;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: AccountTransferActivity
 * @Description: 转账汇款
 * 
 */
public class AccountTransferActivity extends BaseActivity implements
	View.OnClickListener {

    /**
     * These display names double as routing keys: onClick compares the pay-method label text
     * against them, so renaming one changes which branch matches.
     */
    private static final String AVAILA_CASH_NAME = "现金账户";
    private static final String CLEAR_CASH_NAME = "清算账户";
    /**
     * 现金账户
     */
    private static final String AVAILA_CASH = "1";
    /**
     * 清算账户
     */
    private static final String CLEAR_CASH = "0";

    /**
     * Both stay null until the balance query succeeds, which is why the chooser click checks them
     * first.
     */
    private Account availaCash;
    private Account clearCash;

    private EditText etBankNo;
    private EditText etHolderName;
    private EditText etAccount;
    private EditText etBankNo2;

    private TextView tvPayMethod;

    private TextView tvTxamt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.account_transfer_activity);
	initView();
	initData();
    }

    private void initData() {
	// The user's mobile number is the only request parameter; the result is handled in
	// QueryBalanceTask.onPostExecute on the main thread.
	new QueryBalanceTask().execute(((AppContext) getApplication()).getUserMobileNumber());
    }

    private void initView() {
	etBankNo = (EditText) findViewById(R.id.ata_et_bank_no);
	etHolderName = (EditText) findViewById(R.id.ata_et_holder_name);
	etAccount = (EditText) findViewById(R.id.ata_et_account);
	EditUtil.setPricePoint(etAccount);
	etBankNo2 = (EditText) findViewById(R.id.ata_et_bank_no2);
	tvPayMethod = (TextView) findViewById(R.id.ata_tv_pay_method);
	findViewById(R.id.ata_btn_next_step).setOnClickListener(this);
	findViewById(R.id.ata_tv_back).setOnClickListener(this);
	findViewById(R.id.explain).setOnClickListener(this);
	findViewById(R.id.ata_tv_agreement).setOnClickListener(this);
	findViewById(R.id.ata_view_choose).setOnClickListener(this);

	tvTxamt = (TextView) findViewById(R.id.ata_tv_txamt);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// -1 is Activity.RESULT_OK, so a cancelled chooser leaves the current source as it was; the
	// request code is not checked here.
	if (resultCode == -1) {
	    Account ac = (Account) data.getSerializableExtra("Account");
	    // A bank card has no balance to show, so the balance row is hidden; an account source
	    // shows the balance string the query returned.
	    if("银行卡".equals(ac.getAccountName())){
		findViewById(R.id.ata_view).setVisibility(View.GONE);
		tvPayMethod.setText(ac.getAccountName());
	    } else {
		findViewById(R.id.ata_view).setVisibility(View.VISIBLE);
		tvPayMethod.setText(ac.getAccountName());
		tvTxamt.setText(ac.getAccountBalance());
	    }
	}
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.ata_btn_next_step:

	    /*
	     * 收款人银行卡号, 收款人真实姓名, 转账金额
	     */
	    String accno = etBankNo.getText().toString();
	    String accnam = etHolderName.getText().toString();
	    String account = etAccount.getText().toString();
	    // Checks run in this order and stop at the first failure, each with its own toast: card
	    // number present, matching the re-entered copy, name present, amount present, amount
	    // accepted by the validator.
	    if(accno == null || "".equals(accno)){
		toast("银行卡号不能为空");
		return;
	    }
	    
	    if(!accno.equals(etBankNo2.getText().toString())){
		toast("两次输入的银行卡号不一致");
		return;
	    }
	    
	    if(accnam == null || "".equals(accnam)){
		toast("请填写收款人真实姓名");
		return;
	    }
	    
	    if(account == null || "".equals(account)){
		toast("请填写汇款金额");
		return;
	    }

	    if (!ExpresssoinValidateUtil.isNumberInPositiveWhichHasTwolengthAfterPoint2(account)) {
		toast("金额格式不正确且至少1元");
		return;
	    }
	    
	    Intent intent = new Intent();
	    OrderBean orderInfo = new OrderBean();
	    BankInfoBean bank = new BankInfoBean();
	    bank.setBankNum(accno);
	    bank.setHolderName(accnam);
	    orderInfo.setReceiptBankInfo(bank);
	    // Amount and total get the same entered string; nothing is added to the total at this
	    // step.
	    orderInfo.setAmount(account);
	    orderInfo.setAmountSum(account);
	    
	    String method = tvPayMethod.getText().toString();
	    // Bank card goes to the card payment step with a text order type. The two account sources
	    // go to the account confirmation with code "0" for clearing or "1" for cash. Any other
	    // label text, for example before the balance query has set one, ends the click without
	    // navigating.
	    if ("银行卡".equals(method)) {
		intent.setClass(this, CreditAccountRechargeActivityThreeStep.class);
		orderInfo.setOrderType("转账汇款");
	    } else if (CLEAR_CASH_NAME.equals(method)
		    || AVAILA_CASH_NAME.equals(method)) {
		intent.setClass(this, Account2BankTransferConfirm.class);
		if (CLEAR_CASH_NAME.equals(method)) {
		    orderInfo.setOrderType(CLEAR_CASH);
		} else {
		    orderInfo.setOrderType(AVAILA_CASH);
		}
	    } else {
		return;
	    }
	    intent.putExtra("orderInfo", orderInfo);
	    
	    startActivity(intent);
	    break;
	case R.id.ata_tv_back:
	    finish();
	    break;
	case R.id.explain:
	    Intent explain = new Intent(this, AppExplain.class);
	    explain.putExtra("title", "银行卡转账说明");
	    explain.putExtra("arg", "FC00007");
	    startActivity(explain);
	    break;
	case R.id.ata_view_choose:
	    if (clearCash == null || availaCash == null) {
		break;
	    }
	    Intent choose = new Intent(this, ChoosePayActivity.class);
	    choose.putExtra("clearCash", clearCash);
	    choose.putExtra("availaCash", availaCash);
	    // Request code 1; the chosen Account comes back through onActivityResult.
	    startActivityForResult(choose, 1);
	    break;
	case R.id.ata_tv_agreement:
	    Intent agr = new Intent(this, AgreementActivity.class);
	    agr.putExtra("agreementType", "0");
	    startActivity(agr);
	    break;
	}
    }

    class QueryBalanceTask extends AsyncTask<String, Integer, Map<String, Object>> {

	ProgressDialog pd;

	@Override
	protected void onPreExecute() {
	    pd = new ProgressDialog(AccountTransferActivity.this);
	    pd.setMessage("请稍后...");
	    pd.show();
	    super.onPreExecute();
	}

	@Override
	protected Map<String, Object> doInBackground(String... p) {
	    Map<String, Object> param = new HashMap<String, Object>();
	    param.put("USRMP", p[0]);
	    return NetCommunicate.getData(URLUtil.getURL(
		    AccountTransferActivity.this, "800013"), param);
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
	    // The dialog is cancelled before branching, so it closes on success, error codes and a
	    // null result alike.
	    pd.cancel();
	    if (result != null) {
		// Code 000000 builds both accounts from AVAILACASH and CLEARCASH; 099990 hands RSPMSG to
		// checkLogin; any other code toasts RSPMSG; a null map gets a network toast.
		if ("000000".equals(result.get("RSPCOD"))) {
		    availaCash = new Account();
		    clearCash = new Account();
		    availaCash.setAccountCode(AVAILA_CASH);
		    availaCash.setAccountBalance(StringUtils.object2String(result.get("AVAILACASH")));
		    availaCash.setAccountName(AVAILA_CASH_NAME);
		    clearCash.setAccountCode(CLEAR_CASH);
		    clearCash.setAccountBalance(StringUtils.object2String(result.get("CLEARCASH")));
		    clearCash.setAccountName(CLEAR_CASH_NAME);

		    // The cash account becomes the default, which also puts its name in the label that
		    // onClick routes on.
		    tvPayMethod.setText(availaCash.getAccountName());
		    tvTxamt.setText(availaCash.getAccountBalance());
		} else if ("099990".equals(result.get("RSPCOD"))) {
		    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
		} else {
		    toast(result.get("RSPMSG").toString());
		}
	    } else {
		toast("网络信号差");
	    }
	    super.onPostExecute(result);
	}
    }
}
