/*
 * Base activity for screens that take photos: on create it checks the camera, phone-state and
 * storage permissions and, if any is missing, starts PermissionsActivity, while onResume retries
 * only when onCreate did not. It also registers with AppManager, keeps the saved login name, and
 * has the same login, gesture-password and toast helpers as the other bases. Its getUserMp reads
 * this activity's own preferences and falls back to the AppContext mobile number.
 */
package com.galriren.hs.pay.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.galriren.hs.pay.utils.toast.ToastCompat;

/**
 * 基础activity<br/>
 * 提供通用方法，例如拍照权限检查、登录检查、手势密码、提示等。
 *
 */
public class BaseImageActivity extends Activity {
    /**
     * Request code passed to PermissionsActivity.startActivityForResult for the permission screen.
     */
    public static final int REQUEST_CODE = 0;
    private PermissionsChecker mPermissionsChecker;
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String usermp;
    /**
     * Set once the permission screen has been launched, so onCreate and onResume together start it
     * at most once for this instance, even if the user comes back without granting.
     */
    private boolean mPermissionsRequested;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissionsChecker = new PermissionsChecker(this);
        // 缺少权限时, 进入权限配置页面
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            mPermissionsRequested = true;
            PermissionsActivity.startActivityForResult(this, REQUEST_CODE, "请求拍照权限:\n       使用真实照片提交使交易更加安全\n", PERMISSIONS);
        }
        usermp = getSharedPreferences("config", MODE_PRIVATE).getString("username", "");

        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    /**
     * 获取用户mp(登录那个手机号)
     */
    public String getUserMp() {
        // getPreferences opens the file private to this activity class, not "config", so a name
        // saved only in "config" is not seen here; an empty result falls back to AppContext's
        // mobile number.
        String phone = getPreferences(MODE_PRIVATE).getString("username", "");
        if (TextUtils.isEmpty(phone)) {
            return ((AppContext) getApplicationContext()).getUserMobileNumber();
        }
        return phone;
    }

    /**
     * 提示后清除登录状态并进入登录页面
     */
    public void checkLogin(String message) {
        PopupWindowUtils.hintPopShowDo(message,BaseImageActivity.this, new PopupHelp() {

            @Override
            public void yes() {
                ((AppContext) getApplicationContext()).setUserMobileNumber("");
                // Runs after the AppContext number is cleared; usermp is the onCreate snapshot,
                // and LoginActivity opens in either branch.
                if (checkPwd(usermp)) {
                    startActivity(new Intent(BaseImageActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(BaseImageActivity.this, LoginActivity.class));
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
        AppManager.getAppManager().finishActivityExceptFirst();
    }

    public int getVersion() {
        int versionCode = 0;
        try {
            // 0 is returned if the lookup throws.
            versionCode = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前手机保存的登录用户名
     */
    public String getShareUsrmp() {
        return usermp;
    }

    public void clearPwd() {
        SharedPreferences preferences = getSharedPreferences(LocusPassWordView.class.getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // An empty string, not a removed key, so checkPwd returns false afterwards.
        editor.putString("password", "");
        editor.commit();
    }
    /**
     * 验证手势密码用户名在不在
     */
    public boolean checkPwd(String userName) {

        SharedPreferences preferences = getSharedPreferences(LocusPassWordView.class.getName(), Context.MODE_PRIVATE);
        String pwd = preferences.getString("password", "");
        // Stored "138abc" matches userName "138"; an empty store never matches, and an empty
        // userName matches any stored value.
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 缺少权限时, 进入权限配置页面
        if (!mPermissionsRequested && mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            mPermissionsRequested = true;
            PermissionsActivity.startActivityForResult(this, REQUEST_CODE, "请求拍照权限:\n       使用真实照片提交使交易更加安全\n", PERMISSIONS);
        }
    }

    public void toast(String message) {
        ToastCompat.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void toast(Activity activity, String mesage) {
        ToastCompat.makeText(this, mesage, Toast.LENGTH_SHORT).show();
    }
}
