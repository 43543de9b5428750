/*
 * Shows the account detail screen by inflating its layout, with no behaviour beyond the base
 * activity.
 */
package com.galriren.hs.pay.view.activity;

import android.os.Bundle;

import com.galriren.hs.pay.R;

/**
 * 账户明细
 */

public class AccountDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_detail_activity);
	}
}
