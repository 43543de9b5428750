/*
 * Shows a message passed in the "msg" extra, with a success icon when the "code" extra is "000000"
 * and a failure icon otherwise. The confirm button finishes the screen and returns to the menu
 * through comeBackToMenu. A first back press is swallowed, so the button is the way out.
 */
package com.galriren.hs.pay.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.hs.pay.R;

public class ShowMsgActivity extends BaseActivity {

	private ImageView ivCode;
	private TextView tvMsg;
	private String code;
	private String msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The feature request must come before setContentView below, or Android throws when it is
		// applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		try{
			setFinishOnTouchOutside(false);
		}catch (NoSuchMethodError e){
			e.printStackTrace();
			goHome();
			finish();
		}
		setContentView(R.layout.show_msg);
		code = getIntent().getStringExtra("code");
		msg = getIntent().getStringExtra("msg");
		ivCode = (ImageView) findViewById(R.id.iv_show_msg_code);
		if("000000".equals(code)) {
			ivCode.setBackgroundResource(R.drawable.iv_success);
		}
		else {
			ivCode.setBackgroundResource(R.drawable.iv_fail);
		}
		tvMsg = (TextView) findViewById(R.id.tv_show_msg_info);
		tvMsg.setText(msg);
		findViewById(R.id.btn_show_msg_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goHome();
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips Activity's back handling, so a single back
		// press does not close the screen; repeated events still go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Finishes this screen first, then asks the base activity to return to the menu.
	 */
	private void goHome() {
		this.finish();

		this.comeBackToMenu();
	}
}
