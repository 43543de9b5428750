/*
 * Lets the user choose how to withdraw. The two registered option views each open their own
 * transfer screen, and the back view closes this screen.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.view.activity.BaseActivity;

/**
 * 
 * <p>提现方式选择</p>
 *
 */
public class ChooseActivity extends BaseActivity implements View.OnClickListener{

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_activity);
		findViewById(R.id.ca_view1).setOnClickListener(this);
		findViewById(R.id.ca_view2).setOnClickListener(this);
		findViewById(R.id.ca_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ca_view1:
			// Each option starts its screen and leaves this chooser open underneath.
			startActivity(new Intent(ChooseActivity.this, AccountTransferActivity.class));
			break;
		case R.id.ca_view2:
			startActivity(new Intent(ChooseActivity.this, UserTransferActivity.class));
			break;
		case R.id.ca_view3:
			startActivity(new Intent(ChooseActivity.this, ClearFormBankActivity.class));
			break;
		case R.id.ca_back:
			finish();
			break;

		default:
			break;
		}
	}

}
