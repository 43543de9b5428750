/*
 * Second step of an account transfer: shows the amount passed in and forwards the same bank info
 * and amount to the three-step card payment screen.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.BankInfoBean;
import com.galriren.hs.pay.view.activity.BaseActivity;

/**
 * 
 * @ClassName: AccountTransferTwoStepActivity
 * @Description: 账户间转账第二步
 * 
 */
public class AccountTransferTwoStepActivity extends BaseActivity implements View.OnClickListener {
    
    private String account;	//转账金额
    private BankInfoBean bank;	//银行卡信息
    
    private TextView tvAccount;	//显示转账金额
    private TextView tvPoundage;	//显示手续费
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.account_transfer_two_step);
	
	initView();	//初始化视图
	initData();		//初始化数据
    }

    private void initView() {
	//获取传递的参数
	Intent intent = getIntent();
	// Both extras are read once and kept in fields so the next-step click can pass them on
	// unchanged; a missing extra leaves its field null.
	bank = (BankInfoBean) intent.getSerializableExtra("BANKINFO");
	account = intent.getStringExtra("ACCOUNT");
	
	//定义组件并绑定事件监听器
	tvAccount = (TextView) findViewById(R.id.atts_tv_account);
	tvPoundage = (TextView) findViewById(R.id.atts_tv_poundage);
	tvAccount.setText(account);
	findViewById(R.id.atts_tv_back).setOnClickListener(this);
	findViewById(R.id.atts_btn_next_step).setOnClickListener(this);
    }

    private void initData() {
	
    }

    @Override
    public void onClick(View v) {
	switch(v.getId()){
	case R.id.atts_tv_back:
	    finish();
	    break;
	case R.id.atts_btn_next_step:
	    Intent intent = new Intent(this, CreditAccountRechargeActivityThreeStep.class);
	    intent.putExtra("BANKINFO", bank);
	    intent.putExtra("ACCOUNT", account);
	    // TYPE 2 is sent alongside the BANKINFO and ACCOUNT keys this screen received, for the
	    // next screen to read.
	    intent.putExtra("TYPE", 2);
	    startActivity(intent);
	    break;
	}
    }
}
