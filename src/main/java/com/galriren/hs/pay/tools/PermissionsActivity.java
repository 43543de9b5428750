/*
 * Asks for a caller-supplied set of runtime permissions and returns PERMISSIONS_GRANTED or
 * PERMISSIONS_DENIED as the result code. The static startActivityForResult stores the dialog
 * message in a static field and passes the permission names as an intent extra; onCreate refuses
 * any other launch. Each onResume checks the permissions and requests them. On denial it shows a
 * dialog that either opens this app's system settings or finishes with a denial. isRequireCheck
 * skips one check after a denial, so the resume after the system prompt shows the dialog instead
 * of asking again.
 */
package com.galriren.hs.pay.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.widget.dialog.TextViewAlertDialog;

/**
 * 只需要在有使用到运行时权限的界面中进行请求即可
 */
public class PermissionsActivity extends Activity {
    /**
     * Matched in onRequestPermissionsResult; any other code is handled as a denial.
     */
    private static final int PERMISSION_REQUEST_CODE = 0; // 权限请求码
    private static final String EXTRA_PERMISSIONS = "com.example.permission.extra_permission"; // 权限参数
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案
    private TextViewAlertDialog MainDialog;

    private PermissionsChecker mChecker; // 权限检测器
    private boolean isRequireCheck; // 是否需要系统权限检测


    /**
     * Static, so the message from the latest launch is the one any instance shows in the denial
     * dialog.
     */
    private static String msg;
    private static String type;

    // 启动当前权限页面的公开接口
    public static void startActivityForResult(Activity activity, int requestCode, String msg,String... permissions) {
        PermissionsActivity.msg = msg;
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        // The caller's requestCode comes back paired with one of the two result codes at the
        // bottom of this class.
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissions);

        ((LinearLayout)findViewById(R.id.start_ll)).getBackground().setAlpha(100);
        // 当Activity不是通过静态startActivityForResult方法启动的则抛出异常
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }

        mChecker = new PermissionsChecker(this);
        isRequireCheck = true; // 默认需要进行权限检测
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequireCheck) {
            String[] permissions = getPermissions();

            // The whole array is requested again, not only the missing entries.
            if (mChecker.lacksPermissions(permissions)) {

                // 进行权限请求
                requestPermissions(permissions);
            } else {
                allPermissionsGranted();
            }
        }
        else {
            // Reached once right after a denial; resetting means the next resume, such as
            // returning from settings, checks again.
            isRequireCheck = true;
        }
    }

    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    // 请求权限兼容低版本
    private void requestPermissions(String... permissions) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    // 全部权限均已获取
    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty grantResults array passes hasAllPermissionsGranted, so it is taken as granted.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
            allPermissionsGranted();

        } else {
            isRequireCheck = false;
            showMissingPermissionDialog();

        }

    }

    // 含有全部的权限
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {

            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    // 显示缺失权限提示
    private void showMissingPermissionDialog() {
        // The left button opens settings without finishing, leaving the next resume to re-check;
        // the right button ends with PERMISSIONS_DENIED.
        MainDialog = new TextViewAlertDialog(this,
                "帮助","去设置","拒绝", msg,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialogLeftBtn:
                                MainDialog.cancel();
                                startAppSettings();
                                break;
                            case R.id.dialogRightBtn:
                                MainDialog.cancel();
                                setResult(PERMISSIONS_DENIED);
                                finish();
                                break;
                        }
                    }
                });

        // Outside taps do not dismiss the dialog, so the user has to pick one of its buttons.
        MainDialog.setCanceledOnTouchOutside(false);
        MainDialog.show();
    }

    // 启动应用的设置
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI with this app's package name opens its own details page in system
        // settings.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    public void comeBackToMenu() {
        AppManager.getAppManager().finishActivityExceptFirst();
    }
    /**
     * 0 equals Activity.RESULT_CANCELED, the code an activity returns when it finishes without
     * setResult.
     */
    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝
}
