/*
 * Base activity that stays registered with AppManager while alive and keeps the login name saved
 * in "config" when it is created. Its login helper clears the mobile number held by AppContext and
 * opens LoginActivity once the user confirms a popup. Its gesture-password helpers read and write
 * the "password" key in preferences named after LocusPassWordView. Toasts go through ToastCompat
 * on this activity.
 */
package com.galriren.hs.pay.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.lock.LocusPassWordView;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.toast.ToastCompat;

/**
 * 基础activity<br/>
 * 提供通用方法，例如登录检查、手势密码、提示等。
 */
public class BaseHSActivity extends Activity {
    private String usermp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Snapshot returned by getShareUsrmp; checkLogin also passes it to checkPwd.
        usermp = getSharedPreferences("config", MODE_PRIVATE).getString(
                "username", "");
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    /**
     * 获取用户mp(登录那个手机号)
     */
    public String getUserMp() {
        // Reads the shared "config" preferences file.
        return getSharedPreferences("config", MODE_PRIVATE).getString(
                "username", "");
    }

    /**
     * 提示后清除登录状态并进入登录页面
     */
    public void checkLogin(String message) {
        // Nothing changes until the user answers yes; then the AppContext mobile number is cleared
        // and LoginActivity is opened in either branch.
        PopupWindowUtils.hintPopShowDo(message, BaseHSActivity.this,
                new PopupHelp() {

                    @Override
                    public void yes() {
                        ((AppContext) getApplicationContext())
                                .setUserMobileNumber("");
                        if (checkPwd(usermp)) {
                            startActivity(new Intent(BaseHSActivity.this,
                                    LoginActivity.class));
                        } else {
                            startActivity(new Intent(BaseHSActivity.this,
                                    LoginActivity.class));
                        }
                    }

                    @Override
                    public void no() {
                    }
                });

    }

    /**
     * 清空整个任务栈，回到menu
     */
    public void comeBackToMenu() {
        // Delegates to AppManager, whose registry this class joins in onCreate.
        AppManager.getAppManager().finishActivityExceptFirst();
    }

    public int getVersion() {
        // Stays 0 if the package lookup throws.
        int versionCode = 0;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String getShareUsrmp() {
        return usermp;
    }

    public void clearPwd() {
        // Empties the stored gesture password rather than removing it, so checkPwd then returns
        // false for every name.
        SharedPreferences preferences = getSharedPreferences(
                LocusPassWordView.class.getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("password", "");

        editor.commit();
    }

    public boolean checkPwd(String userName) {
        SharedPreferences preferences = getSharedPreferences(
                LocusPassWordView.class.getName(), Context.MODE_PRIVATE);
        // Prefix test: stored "138abc" matches userName "138", an empty store matches nothing, and
        // an empty userName matches any stored value.
        String pwd = preferences.getString("password", "");
        if ("".equals(pwd)) {
            return false;
        } else {
            if (pwd.startsWith(userName)) {
                return true;
            } else {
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

    public void toast(String message) {
        ToastCompat.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void toast(Activity activity, String mesage) {
        ToastCompat.makeText(this, mesage, Toast.LENGTH_SHORT).show();
    }

}
