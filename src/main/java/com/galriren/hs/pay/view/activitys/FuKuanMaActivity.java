/*
 * Shows a payment QR code: at start it encodes the user's mobile number, and after
 * SetFuKuanTxamtActivity returns an amount it encodes the number with that amount appended. The
 * set and clear labels swap visibility so only one shows at a time, and clearing returns to the
 * number-only code.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.utils.ImageUtils;
import com.galriren.hs.pay.view.activity.BaseActivity;

public class FuKuanMaActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvPic, tvTxamt;
	private TextView tvClearTxamt, tvSetTxamt;
	private String username ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fu_kuan_ma);
		initView();
		username = ((AppContext) getApplication()).getUserMobileNumber();
		create(username);
	}

	private void initView() {
		findViewById(R.id.fkm_tv_back).setOnClickListener(this);
		findViewById(R.id.fkm_tv_set_txamt).setOnClickListener(this);
		tvTxamt = (TextView) findViewById(R.id.fkm_tv_txamt);
		tvPic = (TextView) findViewById(R.id.fkm_tv_pic);
		tvClearTxamt = (TextView) findViewById(R.id.fkm_tv_clear_txamt);
		 tvSetTxamt = (TextView) findViewById(R.id.fkm_tv_set_txamt);
		 tvClearTxamt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.fkm_tv_back)
			finish();
		else {
			if (id == R.id.fkm_tv_set_txamt) {
				Intent intent = new Intent(FuKuanMaActivity.this, SetFuKuanTxamtActivity.class);
				startActivityForResult(intent, 1);
			} else if (id == R.id.fkm_tv_clear_txamt) {
				tvTxamt.setText("");
				create(username);
				tvSetTxamt.setVisibility(View.VISIBLE);
				tvClearTxamt.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1 with RESULT_OK updates the code; a cancelled return leaves the current
		// code in place.
		if (RESULT_OK == resultCode) {
			if (1 == requestCode) {
				String txamt = data.getStringExtra("txamt");
				tvTxamt.setText("金额：" + txamt + "元");
				// The amount is appended with no separator, so for example "abc" and "50" encode
				// as "abc50".
				create(username + txamt);
				tvSetTxamt.setVisibility(View.GONE);
				tvClearTxamt.setVisibility(View.VISIBLE);
			}
		}
	}

	private void create(String content) {
		// The bitmap from ImageUtils.qrCode, called with size argument 400, becomes the TextView's
		// background and replaces the previous code.
		tvPic.setBackground(ImageUtils.bitmapToDrawable(ImageUtils.qrCode(content, 400)));
	}

}
