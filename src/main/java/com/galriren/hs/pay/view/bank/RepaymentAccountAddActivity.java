/*
 * Sets up a form for adding a repayment card: holder name, card number with a confirmation entry,
 * and buttons for bank, province, city, branch and save. initView runs after setContentView,
 * because findViewById can only find these ids once the layout is set. Each button reports its
 * clicks to this activity.
 */
package com.galriren.hs.pay.view.bank;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.view.activity.BaseActivity;

// 添加还款卡
public class RepaymentAccountAddActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * View references filled by initView; they stay null until onCreate has run it.
	 */
	private EditText etName;
	private EditText etCardNo;
	private EditText etCardNoConfirm;
	private Button btnBankName;
	private Button btnBankProvince;
	private Button btnBankCity;
	private Button btnSubbranch;
	private Button btnSave;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repayment_account_add);

		initView();
	}

	private void initView() {
		etName = (EditText) findViewById(R.id.et_repayment_account_add_name);
		etCardNo = (EditText) findViewById(R.id.et_repayment_account_add_card_no);
		etCardNoConfirm = (EditText) findViewById(R.id.et_repayment_account_add_card_no_confirm);
		btnBankName = (Button) findViewById(R.id.btn_repayment_account_add_bank_name);
		btnBankProvince = (Button) findViewById(R.id.btn_repayment_account_add_bank_province);
		btnBankCity = (Button) findViewById(R.id.btn_repayment_account_add_bank_city);
		btnSubbranch = (Button) findViewById(R.id.btn_repayment_account_add_bank_subbranch);
		btnSave = (Button) findViewById(R.id.btn_repayment_account_add_save);

		// All five buttons share this activity as listener, so onClick must tell them apart by
		// view id.
		btnBankName.setOnClickListener(this);
		btnBankProvince.setOnClickListener(this);
		btnBankCity.setOnClickListener(this);
		btnSubbranch.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}

}
