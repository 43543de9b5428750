/*
 * Amount-entry screen that returns its result to the caller: the next button validates the typed
 * amount and, when it passes, sends it back with RESULT_OK and closes. Back closes without setting
 * a result.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.utils.ExpresssoinValidateUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;

public class SetFuKuanTxamtActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_fu_kuan_txamt);
		initView();
	}
	
	/**
	 * 初始化view
	 */
	private void initView(){
		findViewById(R.id.sfkt_btn_next).setOnClickListener(this);
		findViewById(R.id.sfkt_tv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.sfkt_btn_next://确定按钮
			setTxamt();
			break;
		case R.id.sfkt_tv_back://返回按钮
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 输入完成后确定指定转换的金额
	 */
	private void setTxamt() {
		EditText et = (EditText) findViewById(R.id.sfkt_et_txamt);
		String amt = et.getText().toString();
		// Format checking is left to ExpresssoinValidateUtil; on failure the screen stays open
		// with the input intact so the user can correct it.
		if (!ExpresssoinValidateUtil.isNumberInPositiveWhichHasTwolengthAfterPoint2(amt)) {
			toast(SetFuKuanTxamtActivity.this, "请输入正确的转换金额,至少1元");
			return;
		} else {
			// The launching Intent is reused as the result, so its original extras go back to the
			// caller along with "txamt", which is the raw text, and "ok" set to 1.
			Intent intent = getIntent();
			intent.putExtra("txamt", amt);
			intent.putExtra("ok", 1);
			this.setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

}
