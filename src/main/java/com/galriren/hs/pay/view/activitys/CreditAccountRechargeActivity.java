/*
 * Collects a credit card number, typed twice, and the holder's name. If the fields pass
 * validation, it stores them in a BankInfoBean and passes it as "BANKINFO" to
 * CreditAccountRechargeActivityTwoStep. A separate explain button opens AppExplain with a title
 * and an "arg" key.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.BankInfoBean;
import com.galriren.hs.pay.view.activity.AppExplain;
import com.galriren.hs.pay.view.activity.BaseActivity;

/**
 * 信用卡账户还款
 *
 */
public class CreditAccountRechargeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Created once in onCreate; each successful next step overwrites its number and name before it
	 * is sent.
	 */
	private BankInfoBean bank;
	private EditText etCardNo,etHolderName,etCardNo2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_account_recharge);
		bank = new BankInfoBean();
		initView();
		
	}
	private void initView(){
		findViewById(R.id.car_btn_next_step).setOnClickListener(this);
		findViewById(R.id.car_tv_back).setOnClickListener(this);
		this.etCardNo=(EditText)findViewById(R.id.car_et_cardno);
		this.etHolderName=(EditText)findViewById(R.id.car_et_holder_name);
		this.etCardNo2=(EditText)findViewById(R.id.car_et_cardno2);
		findViewById(R.id.explain).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.car_btn_next_step) {
			gotoNextStep();
		}
		if (i == R.id.car_tv_back) {
			finish();
		}
		if( i==R.id.explain){
			Intent intent =new Intent(this, AppExplain.class);
			intent.putExtra("title", "信用卡还款说明");
			intent.putExtra("arg", "FC00006");
			startActivity(intent);
		}
	}
	private void gotoNextStep(){
		String cardNo = etCardNo.getText().toString();
		String holderName = etHolderName.getText().toString();
		
		// The checks run in order: empty number, mismatch with the confirm field, then empty name.
		// The first failure shows a toast and stops, so nothing is passed on.
		if(cardNo==null||"".equals(cardNo)){
			toast(this, "请输入信用卡卡号");
			return;
		}
		if(!cardNo.equals(etCardNo2.getText().toString())){
			toast(this, "再次输入的银行卡号不一致");
			return;
		}
		if(holderName==null||"".equals(holderName)){
			toast(this,"请输入持卡人姓名");
			return;
		}
		bank.setBankNum(cardNo);
		bank.setHolderName(holderName);
		Intent intent = new Intent(this, CreditAccountRechargeActivityTwoStep.class);
		intent.putExtra("BANKINFO", bank);
		startActivity(intent);
	}
	
}
