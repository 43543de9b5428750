/*
 * Lets the user pick a payment source for a calling screen. The two Account objects and the count
 * "num" come from the intent, and the two balances are shown. The bank-card option is visible only
 * when num is 3, which is also the default when the extra is absent. Any tap puts the chosen
 * account into the incoming intent under "Account", returns RESULT_OK, and closes the screen.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.Account;
import com.galriren.hs.pay.view.activity.BaseActivity;

public class ChoosePayActivity extends BaseActivity implements View.OnClickListener {

	private Account clearCash;
	private Account availaCash;
	private int showBank;
	/**
	 * The launching intent is reused as the result intent, so the caller gets back its original
	 * extras plus "Account".
	 */
	private Intent intent;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_pay_activity);
		
		intent=getIntent();
		clearCash=(Account) intent.getSerializableExtra("clearCash");
		availaCash=(Account) intent.getSerializableExtra("availaCash");
		showBank=intent.getIntExtra("num", 3);
		
		initView();
		
		findViewById(R.id.cpa_view1).setOnClickListener(this);
		findViewById(R.id.cpa_view2).setOnClickListener(this);
		findViewById(R.id.cpa_view3).setOnClickListener(this);
	}

	private void initView() {
		((TextView)findViewById(R.id.cpa_clear_cash)).setText("可用余额"+clearCash.getAccountBalance()+"元");
		((TextView)findViewById(R.id.cpa_tv_availa)).setText("可用余额"+availaCash.getAccountBalance()+"元");
		// Hides the bank-card option for any num other than 3.
		if(showBank!=3){findViewById(R.id.cpa_view3).setVisibility(View.GONE);}
		else{findViewById(R.id.cpa_view3).setVisibility(View.VISIBLE);}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cpa_view1:
			intent.putExtra("Account", availaCash);
			setResult(RESULT_OK,intent);
			break;
		case R.id.cpa_view2:
			intent.putExtra("Account", clearCash);
			setResult(RESULT_OK,intent);
			break;
		case R.id.cpa_view3:
			// The bank-card choice has no account behind it, so a placeholder Account named "银行卡"
			// with an empty balance is returned.
			Account temp=new Account();
			temp.setAccountBalance("");
			temp.setAccountName("银行卡");
			intent.putExtra("Account",temp);
			setResult(RESULT_OK,intent);
			break;

		default:
			break;
		}
		// Runs after every click, so each choice returns to the caller at once.
		finish();
	}

}
