/*
 * Requests an SMS verification code for a phone number, checks the code the user types in, and on
 * success opens the screen chosen by verifyType. The launching intent must carry verifyType and
 * title extras. getVerify sends the number to service "800000" through GetVerifyTask, and nextStep
 * sends the number and the entered code to "800001" through CheckVerifyTask, whose success calls
 * gotoSetNewPwd. For verifyType 1 the phone field can be edited and getVerify may replace userName
 * with the typed number; for other types the stored number is used and the field is disabled.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.Common;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.HashMap;

/**
 * 找回密码，获取验证码页面
 * 
 */
public class PwdVerifyActivity extends BaseActivity implements View.OnClickListener {
	private String userName;
	private int verifyType;
	private TextView textView;
	private TextView text;
	private EditText etUserName;
	private EditText etVerify;
	private TextView btnBack;
	private Button btnGetVerify;
	private Button btnNextStep;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_get_verify);

		userName = ((AppContext) getApplicationContext()).getUserMobileNumber();
		// getExtras() must not be null here, so callers have to supply extras.
		verifyType = getIntent().getExtras().getInt("verifyType");
		// Only type 1 lets the user type a number; in the other branch the local EditText hides
		// the userName field.
		if (1 != verifyType) {
			EditText userName = (EditText) findViewById(R.id.tv_to_find_pwd_phone);
			userName.setEnabled(false);
		} else {
			userName = ((AppContext) getApplicationContext())
					.getUserMobileNumber();
			EditText userName2 = (EditText) findViewById(R.id.tv_to_find_pwd_phone);
			userName2.setText(userName);
		}
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.get_identify_code));

		etUserName = (EditText) findViewById(R.id.tv_to_find_pwd_phone);
		if (userName != null && !"".equals(userName)) {
			// The field shows the output of StringUtils.hideString(userName, 3, 4) rather than the
			// raw number, and getVerify compares against this same form.
			etUserName.setText(StringUtils.hideString(userName, 3, 4));
		}

		etVerify = (EditText) findViewById(R.id.et_to_find_pwd_phoneverify);

		btnBack = (TextView) findViewById(R.id.back);
		btnBack.setOnClickListener(this);
		btnNextStep = (Button) findViewById(R.id.btn_to_find_pwd_next_step);
		btnNextStep.setOnClickListener(this);

		btnGetVerify = (Button) findViewById(R.id.btn_to_find_pwd_getverify);
		btnGetVerify.setOnClickListener(this);
		Bundle extras = getIntent().getExtras();
		title = extras.getString("title");
		textView = ((TextView) findViewById(R.id.title));
		textView.setText(title);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		}
		if (id == R.id.btn_to_find_pwd_getverify) {
			getVerify();
		}
		if (id == R.id.btn_to_find_pwd_next_step) {
			nextStep();
		}

	}

	/**
	 * 验证
	 */
	private void nextStep() {
		String verify = etVerify.getText().toString();
		if (verify == null || (verify != null && verify.equals(""))) {
			toast("请输入手机验证码");
		} else {
			// For type 1, the number sent is whatever getVerify last resolved, or the stored
			// number if no code was requested.
			new CheckVerifyTask().execute(userName, verify);
		}
	}

	/**
	 * 验证消息
	 * 
	 */
	class CheckVerifyTask extends AsyncTask<String, Integer, HashMap<String, Object>> {

		private ShowDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(PwdVerifyActivity.this);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			map.put("VERIFYNUM", params[1]);
			map = NetCommunicate.getMap(URLUtil.getURL(PwdVerifyActivity.this,
					"800001"), map, null);
			return map;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// The dialog closes first; a null result shows no message and leaves the user on this
			// page.
			dialog.cancel();
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					gotoSetNewPwd();
				} else {
					toast(result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		}

	}

	/*
	 * 跳到下一个页面
	 */
	private void gotoSetNewPwd() {
		Intent intent = new Intent();
		// Maps the codes sent by PwdManageActivity (4 revise payment password, 3 find payment
		// password, 2 revise login password) plus 1 for finding the login password.
		switch (verifyType) {
		case 4:
			intent.setClass(this, RevisePayPwdActivity.class);
			break;
		case 3:
			intent.setClass(this, FindPayPwdActivity.class);
			break;
		case 2:
			intent.setClass(this, ReviseLoginPwdActivity.class);
			break;
		case 1:
			intent.setClass(this, FindLoginPwdActivity.class);
			break;
		}
		// userName is passed on so the next screen works with the number that was verified.
		intent.putExtra("userName", userName);
		startActivity(intent);
	}

	/**
	 * 获取验证码
	 */
	private void getVerify() {
		// Acts only while the button shows its idle label, so a click with any other label does
		// nothing.
		if (btnGetVerify.getText().toString().equals("获取验证码")) {
			if (1 == verifyType) {
				String stored = ((AppContext) getApplicationContext()).getUserMobileNumber();
				String input = etUserName.getText().toString();
				// If the field still holds the masked stored number, the stored number is used;
				// after any edit the typed text becomes the number. Example: a 10-digit entry
				// fails the length check below and gets the prompt.
				userName = (stored != null && !"".equals(stored)
						&& input.equals(StringUtils.hideString(stored, 3, 4))) ? stored : input;
				if (userName == null || (userName != null && userName.equals(""))
						|| (userName != null && userName.length() != 11)) {
					toast("请输入正确的手机号");
					return;
				}
			}
			// The timer on the button starts before the request is sent, whatever its outcome.
			Common.timing(btnGetVerify);
			new GetVerifyTask().execute(userName, "");
		}
	}

	/**
	 * 获取验证码消息
	 * 
	 * 
	 */
	class GetVerifyTask extends AsyncTask<String, Integer, HashMap<String, Object>> {

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			map.put("RANDOM", params[1]);

			map = NetCommunicate.getMap(URLUtil.getURL(PwdVerifyActivity.this,
					"800000"), map, null);
			return map;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					// Success and failure both show the server's RSPMSG, while a null result shows
					// nothing.
					toast(result.get("RSPMSG").toString());
				} else {
					toast(result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		}

	}

}
