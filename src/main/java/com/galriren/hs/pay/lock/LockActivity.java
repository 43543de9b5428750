/*
 * Shows a pattern unlock screen for the user whose mobile number is read when the screen is
 * created. A finished pattern is checked locally together with that number. On a match, an
 * AsyncTask asks the server for a new session, stores the returned pin key and name in AppContext
 * and in the private "config" preferences, and then closes the screen. The forgot-password and
 * switch-user links both open LoginActivity and finish this screen.
 */
package com.galriren.hs.pay.lock;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class LockActivity extends BaseActivity {
	private LocusPassWordView lpwv;
	private String usermp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_activity);

		usermp = getShareUsrmp();
		TextView tv = (TextView) findViewById(R.id.lock_name);
		tv.setText(usermp);

		lpwv = (LocusPassWordView) this.findViewById(R.id.mLocusPassWordView);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {

				// The view is given the mobile number followed by the drawn pattern, not the
				// pattern alone.
				if (lpwv.verifyPassword(usermp + mPassword)) {
					new AskRequestTask().execute(usermp);
				} else {
					toast(LockActivity.this, "密码输入错误,请重新输入");
					lpwv.markError();
				}
			}
		});

		findViewById(R.id.forget_pwd).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(LockActivity.this,
								LoginActivity.class));
						finish();
					}
				});

		findViewById(R.id.switch_user).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(LockActivity.this,
								LoginActivity.class));
						finish();
					}
				});
	}

	/**
	 * Sends the mobile number as the only request parameter, and shows a dialog for the whole
	 * round trip.
	 */
	class AskRequestTask extends AsyncTask<String, Integer, Map<String, Object>> {
		private ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(LockActivity.this);
			pd.setMessage("请稍后");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> parameMap = new HashMap<String, Object>();
			parameMap.put("USRMP", params[0]);
			Map<String, Object> rsMap = NetCommunicate.getData(URLUtil.getURL(
					LockActivity.this, "800088"), parameMap);
			return rsMap;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// Closing the dialog first means it goes away on every branch, including the failure
			// branches.
			pd.cancel();
			if (result!=null) {
				// Only RSPCOD "000000" counts as success, and any other code shows the server's
				// RSPMSG.
				if ("000000".equals(result.get("RSPCOD"))) {
					((AppContext)getApplicationContext()).setPinKey(StringUtils.object2String(result.get("PINKEY")));
					((AppContext)getApplicationContext()).setUserMobileNumber(usermp);
					String name = StringUtils.object2String(result.get("USERNAME"));
					((AppContext)getApplicationContext()).setCustName(name);
					// 用户登入成功后把pinkey和用户手机保存
					SharedPreferences settings = getSharedPreferences(
							"config", Context.MODE_PRIVATE);
					// commit writes synchronously on the UI thread, and the activity finishes only
					// after the write.
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("username", usermp);
					editor.putString("custName", name);
					editor.putString("pinkey",StringUtils.object2String(result.get("PINKEY")));
					editor.commit();
					finish();
				} else {
					toast(LockActivity.this, result.get("RSPMSG").toString());
				}
			} else {
				toast(LockActivity.this, "网络环境差");
			}
			super.onPostExecute(result);
		}
	}
}
