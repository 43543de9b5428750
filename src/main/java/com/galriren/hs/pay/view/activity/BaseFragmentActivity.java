/*
 * FragmentActivity base that stays registered with AppManager for its lifetime and offers a
 * re-login prompt after a timeout.
 */
package com.galriren.hs.pay.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;

public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate; onDestroy hands the same instance back to AppManager.
		AppManager.getAppManager().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	public void checkLogin(final Activity activity) {
		PopupWindowUtils.hintPopShowDo("超过有效时间未操作，请重新登录", BaseFragmentActivity.this, new PopupHelp() {

			@Override
			public void yes() {
				// On yes, AppManager closes all but the first activity, the AppContext number is
				// cleared, and LoginActivity opens from the given activity before this one
				// finishes.
				AppManager.getAppManager().finishActivityExceptFirst();
				((AppContext) getApplication().getApplicationContext()).setUserMobileNumber("");
				startActivity(new Intent(activity, LoginActivity.class));
				finish();
			}
			@Override
			public void no() {
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

}
