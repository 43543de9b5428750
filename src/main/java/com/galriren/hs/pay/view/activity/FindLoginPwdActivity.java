/*
 * Lets a user set a new login password for the account name passed in the launching intent. Submit
 * checks the two password fields locally. A background AsyncTask then posts the name and new
 * password to the service. On a success code it shows a popup whose confirm button returns to the
 * menu and opens the login screen. A loading dialog stays up from before the request until the
 * response is handled.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.HashMap;

/**
 * 忘记登录密码
 */
public class FindLoginPwdActivity extends BaseActivity implements View.OnClickListener{

	private EditText etUserID, etNewPwd, etNewPwdAgain;
	
	private String userName;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_login_pwd);
        // The intent must carry an extras bundle with userName; without a bundle, getExtras
        // returns null and this line throws.
        userName = getIntent().getExtras().getString("userName");
        initView();
	}
	
	private void initView() {
		etNewPwd = (EditText) findViewById(R.id.et_pwd_revise_new_pwd);
		etNewPwdAgain = (EditText) findViewById(R.id.et_pwd_revise_new_pwd_again);
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_pwd_revise_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		}
		
		// Back only finishes the screen; only the submit button starts validation and the request.
		if (R.id.btn_pwd_revise_submit == id) {
			submit();
		}
	}
	
	private void submit() {
		String pwd = etNewPwd.getText().toString();
		if (pwd == null || (pwd != null && pwd.equals(""))) {
			toast("请输入新密码");
			return;
		}
		// Allows only ASCII letters and digits, six or more, so abc123 passes while abc12 or abc
		// 123 shows the format hint.
		if (!pwd.matches("^[0-9A-Za-z]{6,}$")) {
			toast("登陆密码由数字、字母或其组合而成，至少6位。");
			return;
		}
		if (!pwd.equals(etNewPwdAgain.getText().toString())) {
			toast("登录密码二次输入不一致");
			return;
		}
		// The task reads index 0 as the account name and index 1 as the new password, so this
		// argument order must be kept.
		new FindPwdTask().execute(userName, pwd);
	}
	
	class FindPwdTask extends AsyncTask<String, Integer, HashMap<String, Object>>
	{
		private ShowDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(FindLoginPwdActivity.this);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			HashMap<String, Object> params1 = new HashMap<String, Object>();
			params1.put("USRMP", params[0]);
			params1.put("NUSRPWD", params[1]);
			// Runs off the main thread; URLUtil resolves the endpoint from the code, and the map
			// keys are the request field names.
			String url = URLUtil.getURL(FindLoginPwdActivity.this, "800006");
			return NetCommunicate.getMap(url, params1, null);
		}
		
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			dialog.cancel();
			// A null result only dismisses the dialog, with no message shown.
			if (result != null) {
				// A response code of 000000 leads to the success popup; any other code shows the
				// server's RSPMSG as a toast.
				if ("000000".equals(result.get("RSPCOD"))) {
					showRevisePwdSuccess(result.get("RSPMSG").toString());
				} else {
					toast(FindLoginPwdActivity.this, result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		};
	}
	
	private void showRevisePwdSuccess(String message) {
		PopupWindowUtils.hintPopShowDo(message, FindLoginPwdActivity.this, new PopupHelp() {
			
			@Override
			public void yes() {// 登录
				// Returns to the menu first, then opens login with a FindPwdIt extra and finishes
				// this screen.
				comeBackToMenu();
				gotoLogin();
			}
			
			@Override
			public void no() {}
		});
	}
	
	private void gotoLogin() {
		Intent intent = new Intent(FindLoginPwdActivity.this, LoginActivity.class);
		intent.putExtra("FindPwdIt", "FindPwdIt");
		startActivity(intent);
		finish();
	}
	
}
