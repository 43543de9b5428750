/*
 * Base screen for card-swipe pages. On creation it sends the user to PermissionsActivity if any
 * location or audio permission is missing, caches the user name stored in the "config"
 * preferences, and registers itself with AppManager; onDestroy removes it again. Subclasses use
 * its helpers for toasts, the version code, a popup that leads to LoginActivity, and a
 * gesture-password entry kept in preferences named after LocusPassWordView. When the permissions
 * screen returns result code 1, AppManager.finishActivityExceptFirst is called.
 */
package com.galriren.hs.pay.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.lock.LocusPassWordView;
import com.galriren.hs.pay.tools.PermissionsActivity;
import com.galriren.hs.pay.tools.PermissionsChecker;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;

/**
 * @类 名：BaseSwipeActivity
 * @功能描述:刷卡相关页面的基础Activity，负责权限检查和登录状态处理
 */
public class BaseSwipeActivity extends Activity {
	
	/**
	 * Request code for the permissions screen; onActivityResult reacts only to results carrying
	 * this value.
	 */
	private static final int REQUEST_CODE = 0; 
	 /**
	  * The same array is checked and passed to PermissionsActivity, so the screen asks for exactly
	  * the permissions found missing here.
	  */
	 static final String[] PERMISSIONS = new String[]{
			 Manifest.permission.ACCESS_COARSE_LOCATION,
			 Manifest.permission.ACCESS_FINE_LOCATION ,
			 Manifest.permission.RECORD_AUDIO};

    /**
     * Read from the "config" preferences in onCreate, empty string when nothing is stored;
     * returned by getShareUsrmp and matched against the gesture password in checkLogin.
     */
    private String usermp;

    private PermissionsChecker mPermissionsChecker; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        mPermissionsChecker = new PermissionsChecker(this);
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, "请求刷卡权限:\n" +
        		"       允许获取位置信息\n" +
        		"       银行卡拍照\n" +
        		"       刷卡器音频蓝牙使用\n"
                , PERMISSIONS);
        }
       
        
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        usermp = preferences.getString("username", "");

        AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
        AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	/**
	 * Reads the name from this activity's own preferences file, not "config", and falls back to
	 * the mobile number held by AppContext when that is empty.
	 */
	public String getUserMp() {
		String str = this.getPreferences(Context.MODE_PRIVATE).getString("username", "");
		if(TextUtils.isEmpty(str)){
			str = ((AppContext) getApplicationContext()).getUserMobileNumber();
		}
		return str;
	}

	/**
	 * Shows a popup with the given text; confirming clears the mobile number in AppContext and
	 * opens LoginActivity, declining does nothing.
	 */
	public void checkLogin(String contnet) {
		PopupWindowUtils.hintPopShowDo(contnet,
				this, new PopupHelp() {
			@Override
			public void no() {

			}
			@Override
			public void yes() {
				((AppContext) getApplicationContext()).setUserMobileNumber("");
				if(checkPwd(usermp)){
					startActivity(new Intent(BaseSwipeActivity.this, LoginActivity.class));
				}else{
					startActivity(new Intent(BaseSwipeActivity.this, LoginActivity.class));
				}
			}
		});
	}

    public void comeBackToMenu(){
        AppManager.getAppManager().finishActivityExceptFirst();
    }

    /**
     * Returns the package versionCode, or 0 if the package lookup throws.
     */
    public int getVersion() {
        try {
            return getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getShareUsrmp(){
        return usermp;
    }

    /**
     * Stores an empty password, after which checkPwd returns false for any id.
     */
    public void clearPwd() {
        SharedPreferences sp = getSharedPreferences(LocusPassWordView.class.getName(),
                Context.MODE_PRIVATE);
        Editor ed = sp.edit();
        ed.putString("password", "");
        ed.commit();
    }

    /**
     * True only when a non-empty password is stored and it begins with id; stored "u1xyz" with id
     * "u1" gives true, with id "u2" false, and an empty id matches any non-empty stored password.
     */
    public boolean checkPwd(String id){
        SharedPreferences sp = getSharedPreferences(LocusPassWordView.class.getName(),
                Context.MODE_PRIVATE);
        String pwd = sp.getString("password", "");
        if("".equals(pwd)){
            return false;
        }else{
            if(pwd.startsWith(id)){
                return true;
            }else{
                return false;
            }
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data); 

        if (requestCode == REQUEST_CODE) { 
            if(resultCode == 1){
            	 if(resultCode == 1){
                 	comeBackToMenu();
 	            }else{
 	            	finish();
 	            }
            }
        } 
    } 
    
    public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
    public void toast(Activity activity, String msg) {
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
    
}
