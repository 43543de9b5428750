package com.galriren.hs.pay.view.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.view.activity.BaseActivity;

public class OrderPayActivity extends BaseActivity {
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private EditText etOrderNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_order_pay);

		etOrderNo = (EditText) findViewById(R.id.et_bank_order_pay_no);

		findViewById(R.id.btn_bank_order_pay_zxing).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SCANNIN_GREQUEST_CODE) {
			// 处理扫描结果
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				toast(this, result);
				// matches() must cover the whole string, so a link with spaces or leading text
				// around it is only toasted, not shared.
				String regEx = "[a-zA-z]+://[^\\s]*";
				if (result.matches(regEx)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_TEXT, bundle.getString(
							"result"));
					intent.setType("text/plain");
					startActivity(Intent.createChooser(intent, "分享给好友"));
				}
			}
		}
	}
}
