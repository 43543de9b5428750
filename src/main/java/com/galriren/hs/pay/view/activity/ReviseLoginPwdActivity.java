/*
 * Changes the login password. submit requires a current password, and a new one of at least six
 * letters or digits typed the same twice. ReviseLoginPwdTask then posts the account number with
 * the old and new passwords to service 800005 behind a progress dialog. Success shows a popup
 * whose confirm runs comeBackToMenu and opens LoginActivity with the "FindPwdIt" extra. Code
 * 099990 goes to checkLogin, and other codes are toasted.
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
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.HashMap;

public class ReviseLoginPwdActivity extends BaseActivity {

	private EditText etCurrentPwd;
	private EditText etNewPwd;
	private EditText etNewPwdAgain;
	private String userName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_login_pwd);
		// getExtras returns null when the launching Intent has no extras, so that Intent must
		// carry a "userName" entry; it is sent as USRMP.
		this.userName = getIntent().getExtras().getString("userName");
		initView();
	}

	private void initView() {
		etCurrentPwd = (EditText) findViewById(R.id.et_revise_pwd_current_pwd);
		etNewPwd = (EditText) findViewById(R.id.et_revise_pwd_new_pwd);
		etNewPwdAgain = (EditText) findViewById(R.id.et_revise_pwd_new_pwd_again);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_revise_login_pwd_submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	private void submit() {
		// Password fields are read untrimmed, so surrounding spaces are part of each value, and a
		// space in the new password fails the pattern below.
		String currentPwd = etCurrentPwd.getText().toString();
		if (currentPwd == null || "".equals(currentPwd)) {
			toast("请输入当前密码");
			return;
		}
		String newPwd = etNewPwd.getText().toString();
		if (newPwd == null || "".equals(newPwd)) {
			toast("请输入新密码");
			return;
		}
        // For example, "12345" fails on length and "abc 123" fails on the space.
        if (!newPwd.matches("^[0-9A-Za-z]{6,}$")) {
            toast("登陆密码由数字、字母或其组合而成，至少6位。");
            return;
        }
		if (!newPwd.equals(etNewPwdAgain.getText().toString())) {
			toast("新登录密码二次输入不一致");
			return;
		}
		// Argument order matches doInBackground: account number, current password, new password.
		new ReviseLoginPwdTask().execute(userName, currentPwd, newPwd);
	}
	
	
	private void showRevisePwdSuccess(String message) {
		PopupWindowUtils.hintPopShowDo(message, this, new PopupHelp() {
			
			@Override
			public void yes() {
				comeBackToMenu();
				// The "FindPwdIt" extra carries its own name as the value for LoginActivity to
				// read.
				Intent i = new Intent(ReviseLoginPwdActivity.this,LoginActivity.class);
				i.putExtra("FindPwdIt","FindPwdIt");
				startActivity(i);
			}
			
			@Override
			public void no() {

			}
		});
	}
	
	class ReviseLoginPwdTask extends AsyncTask<String, Integer, HashMap<String,Object>>{
        private ShowDialog dialog;
        @Override
        protected void onPreExecute() {
            dialog = new ShowDialog(ReviseLoginPwdActivity.this);
            dialog.show();
        	super.onPreExecute();
        }
		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
            HashMap<String, Object> params_ = new HashMap<String, Object>();
            params_.put("USRMP", params[0]);
            params_.put("USRPWD", params[1]);
            params_.put("NUSRPWD", params[2]);
            String url = URLUtil.getURL(ReviseLoginPwdActivity.this, "800005");
             return NetCommunicate.getMap(url, params_,null);
		}
		
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
		    dialog.cancel();
            // A null result only dismisses the dialog, with no message; RSPCOD "000000" is the
            // only success code.
            if (result!=null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                	showRevisePwdSuccess(result.get("RSPMSG").toString());
                } else if("099990".equals(result.get("RSPCOD"))){
		    		checkLogin(StringUtils.object2String(result.get("RSPMSG")));
		    	}else {
                    toast(result.get("RSPMSG").toString());
                }
            }
			super.onPostExecute(result);
		}
	}

}
