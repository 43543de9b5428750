/*
 * Resets the payment password for the account named in the launching intent, and also asks for the
 * user's ID card number. Submit validates the ID field, the password format and the repeated
 * entry. An AsyncTask then sends the name, new password and ID number to the service while a
 * loading dialog is shown. The reply opens a success popup that returns to the menu, passes a
 * login-timeout message to checkLogin, or shows the server message as a toast.
 */
package com.galriren.hs.pay.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.HashMap;

/**
 * 忘记支付密码
 */
public class FindPayPwdActivity extends BaseActivity implements View.OnClickListener{

	private EditText etUserID, etNewPwd, etNewPwdAgain;
	
	private String userName;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_pay_pwd);
        userName = getIntent().getExtras().getString("userName");
        initView();
	}
	
	private void initView() {
		etUserID = (EditText) findViewById(R.id.et_pay_pwd_user_id);
		etNewPwd = (EditText) findViewById(R.id.et_pay_pwd_find_new_pwd);
		etNewPwdAgain = (EditText) findViewById(R.id.et_pay_pwd_find_new_pwd_again);
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_pay_pwd_find_submit).setOnClickListener(this);
		
		// Only a verifyType of 3 swaps in the letters-and-digits hint text; any other value,
		// including a missing extra, keeps the layout's own text.
		if (3 == getIntent().getIntExtra("verifyType", 0)) {// 数字、字母混合，至少6位
			((TextView) findViewById(R.id.message)).setText("密码由数字、字母或其组合而成，至少6位。");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		}
		
		if (R.id.btn_pay_pwd_find_submit == id) {
			submit();
		}
	}
	
	private void submit() {
		String userId = etUserID.getText().toString();
		// Only emptiness is checked here; the ID number's format is not validated on the device.
		if (userId == null || "".equals(userId)) {
			toast("请输入身份证号码");
			return;
		}
		
		String pwd = etNewPwd.getText().toString();
		if (pwd == null || (pwd != null && pwd.equals(""))) {
			toast("请输入新密码");
			return;
		}
		// Same rule as the hint text: six or more ASCII letters or digits, so abc123 passes and
		// abc12 fails.
		if (!pwd.matches("^[0-9A-Za-z]{6,}$")) {
			toast("密码由数字、字母或其组合而成，至少6位。");
			return;
		}
		if (!pwd.equals(etNewPwdAgain.getText().toString())) {
			toast("支付密码二次输入不一致");
			return;
		}
		// The task expects this exact order: index 0 is the account name, 1 the new password and 2
		// the ID number.
		new FindPayPwdTask().execute(userName, pwd, userId);// 身份证
	}
	
	class FindPayPwdTask extends AsyncTask<String, Integer, HashMap<String, Object>>
	{
		private ShowDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(FindPayPwdActivity.this);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			HashMap<String, Object> params1 = new HashMap<String, Object>();
			params1.put("USRMP", params[0]);
			params1.put("NUSRPWD", params[1]);
			params1.put("USERNO", params[2]);//身份证
			String url = URLUtil.getURL(FindPayPwdActivity.this, "800008");
			return NetCommunicate.getMap(url, params1, null);
		}
		
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			dialog.cancel();
			// A null result only closes the dialog, with no message shown.
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					showRevisePwdSuccess(result.get("RSPMSG").toString());
				}else if("099990".equals(result.get("RSPCOD"))){//登录超时
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					toast(result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		};
	}
	
	private void showRevisePwdSuccess(String message) {
		PopupWindowUtils.hintPopShowDo(message, FindPayPwdActivity.this, new PopupHelp() {
			
			@Override
			public void yes() {
				// Confirming the popup returns to the menu; unlike the login-password flow, no
				// login screen is opened.
				comeBackToMenu();
			}
			
			@Override
			public void no() {}
		});
	}
}
