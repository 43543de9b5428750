/*
 * Shows the bank transfer record detail screen by inflating its layout; it binds no data and sets
 * no listeners.
 */
package com.galriren.hs.pay.view.activitys;

import android.os.Bundle;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.view.activity.BaseActivity;

/*
 *@Description:银行卡转账记录
 */
public class BankTransferRecordDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bank_transfer_record_detail);
	}
}
