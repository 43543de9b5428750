/*
 * Lets the logged-in user start a password change or reset, and turn the gesture lock off or set
 * it again. The three password buttons open PwdVerifyActivity with a verifyType code (2, 4 or 3)
 * and a title, and that screen chooses the next page from the code. The two gesture-lock rows
 * first set type, then ask for the login password in a dialog and check it with LoginTask, whose
 * onPostExecute reads type to decide whether to clear the lock or open SetLockActivity. onResume
 * refreshes the lock status text each time the screen comes back.
 */
package com.galriren.hs.pay.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.lock.SetLockActivity;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码管理
 * 
 * 
 */
public class PwdManageActivity extends BaseActivity implements View.OnClickListener {
	private final String title = "修改登录密码";
	private final String title2 = "修改交易密码";
	private final String title3 = "重置交易密码";
	private static final String RESET = "重置手势";
	private static final String CLOSE = "关闭手势锁";
	private TextView tvStatus;
	private String usermp;
	/**
	 * Set just before handLock and read when LoginTask finishes, so it records which lock row
	 * started the current password check.
	 */
	private String type;
	/**
	 * The reset row, shown only while checkPwd returns true for the current number.
	 */
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_manage);
		usermp = ((AppContext) getApplication()).getUserMobileNumber();
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_pwd_manage_revise_login_pwd).setOnClickListener(
				this);
		findViewById(R.id.btn_pwd_manage_revise_pay_pwd).setOnClickListener(
				this);
		findViewById(R.id.btn_pwd_manage_find_pay_pwd).setOnClickListener(this);
		findViewById(R.id.hand_lock).setOnClickListener(this);
		findViewById(R.id.reset_hand_lock).setOnClickListener(this);
		tvStatus = (TextView) findViewById(R.id.status);
		view = findViewById(R.id.reset_hand_lock);
	}

	@Override
	protected void onResume() {
		// Read again on every resume because the number stored in AppContext may have changed
		// while the screen was away.
		usermp = ((AppContext) getApplication()).getUserMobileNumber();
		if (checkPwd(usermp)) {
			tvStatus.setText("已启用");
			view.setVisibility(View.VISIBLE);
		} else {
			tvStatus.setText("未启用");
			view.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		}
		// The if chain has no else, but each branch tests a different view id, so at most one
		// runs.
		if (id == R.id.btn_pwd_manage_revise_login_pwd) {
			getVerify(2, title);

		}
		if (id == R.id.btn_pwd_manage_revise_pay_pwd) {
			getVerify(4, title2);
		}
		if (id == R.id.btn_pwd_manage_find_pay_pwd) {
			getVerify(3, title3);
		}

		if (id == R.id.hand_lock) {
			type = CLOSE;
			handLock();
		}
		if (id == R.id.reset_hand_lock) {
			type = RESET;
			handLock();
		}

	}

	/**
	 * 手势锁操作
	 */
	private void handLock() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.simple_login, null);
		((TextView) v.findViewById(R.id.usermp)).setText("账号:" + usermp);
		builder.setInverseBackgroundForced(true);
		builder.setView(v);

		final Dialog dialog = builder.create();
		final EditText etPwd = (EditText) v.findViewById(R.id.pwd);
		TextView cancelView = (TextView) v.findViewById(R.id.cancle);
		TextView confirmView = (TextView) v.findViewById(R.id.confirm);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		confirmView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwd = etPwd.getText().toString();
				// An empty entry keeps the dialog open with a prompt; otherwise the dialog closes
				// at once while LoginTask runs under its own progress dialog.
				if (pwd == null || "".equals(pwd)) {
					toast("请输入密码");
				} else {
					login(pwd);
					dialog.cancel();
				}
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 用当前账号和输入的密码登录验证
	 * 
	 * @param pwd
	 */
	private void login(String pwd) {
		String version = AppUtils.getVersionName(this);
		// The app version name is sent as VERSION together with the number and the password.
		new LoginTask().execute(usermp, pwd, version);
	}

	class LoginTask extends AsyncTask<String, Integer, Map<String, Object>> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(PwdManageActivity.this);
			pd.setMessage("请稍后...");
			pd.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("USRMP", params[0]);
			m.put("USRPWD", params[1]);
			m.put("VERSION", params[2]);
			return NetCommunicate.getData(
					URLUtil.getURL(PwdManageActivity.this, "800011"), m);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// The progress dialog closes before any result is handled, failures included.
			pd.cancel();
			if (result != null) {
				// On success the session values in AppContext are refreshed from the response
				// before the lock is acted on.
				if ("000000".equals(result.get("RSPCOD"))) {
					((AppContext) getApplicationContext())
							.setUserMobileNumber(usermp);
					String custName = StringUtils.object2String(result
							.get("CUST_NAME"));
					((AppContext) getApplicationContext())
							.setCustName(custName);
					((AppContext) getApplicationContext())
							.setPinKey(StringUtils.object2String(result
									.get("PINKEY")));
					// For the close row, an existing gesture password is cleared and the status
					// text changes; with none set, the row opens SetLockActivity to create one.
					// The reset row always opens SetLockActivity.
					if (CLOSE.equals(type)) {
						if (checkPwd(usermp)) {
							clearPwd();
							tvStatus.setText("关闭");
							view.setVisibility(View.GONE);
						} else {
							startActivity(new Intent(PwdManageActivity.this,
									SetLockActivity.class));
						}

					} else {
						startActivity(new Intent(PwdManageActivity.this,
								SetLockActivity.class));
					}
				} else {
					toast(result.get("RSPMSG").toString());
				}
			} else {
				// A null result is reported as a poor network signal.
				toast("网络信号差");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取验证码
	 * 
	 */
	private void getVerify(int verifyType, final String title) {
		// The verifyType values sent from here are 2 for revising the login password, 4 for
		// revising the payment password and 3 for resetting the payment password, and
		// PwdVerifyActivity maps each one to its next screen.
		Intent intent1 = new Intent(this, PwdVerifyActivity.class);
		intent1.putExtra("verifyType", verifyType);
		intent1.putExtra("title", title);
		startActivity(intent1);
	}

}
