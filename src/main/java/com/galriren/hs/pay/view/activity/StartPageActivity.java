/*
 * Splash screen: it stores the device's unique id in static fields of URLs and AppContext, starts
 * AMap location updates and fades in the start layout over three seconds. When the fade ends it
 * calls startPage if every entry in PERMISSIONS is held, otherwise it asks for them, and a grant
 * also leads to startPage. startPage reads "isFirstIn" and posts GO_GUIDE or GO_HOME to mHandler,
 * which opens GuideActivity or MenuActivity and finishes. A background thread separately waits for
 * isLocationFinished and isSdkInitFinished and then calls startPage. Location results are copied
 * into AppContext for other screens.
 */
package com.galriren.hs.pay.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.MenuActivity;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.URLs;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.PhonePixelUtile;
import com.galriren.hs.pay.utils.toast.ToastCompat;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class StartPageActivity extends Activity implements AMapLocationListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = StartPageActivity.class.getSimpleName();

    /**
     * One millisecond just routes navigation through mHandler, so startActivity runs on the main
     * thread even when startPage is called from the polling thread.
     */
    private static final long SPLASH_DELAY_MILLIS = 1; // 延时操作的时间

    /**
     * With no stored "isFirstIn" the default is true, so a fresh install goes to the guide.
     */
    private static final String SHAREDPREFERENCES_NAME = "cft_first_pref";
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    private static final int REQUEST_CODE = 1;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private String address = "";
    /**
     * Created on the main thread with the activity, so both navigation messages are handled there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Volatile so that the polling thread sees the write made in onLocationChanged.
     */
    private volatile boolean isLocationFinished = false;    // 定位是否完成
    private boolean isSdkInitFinished = false;  // sdk是否初始化ok
    /**
     * True only after a successful fix; onPause uses it to decide whether to release the location
     * client early.
     */
    private boolean LocationOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.start_page);    // 启动等待页面
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        PhonePixelUtile phonePixelUtile = new PhonePixelUtile();
        phonePixelUtile.setPhonePixel(this);


        this.init();
    }

    private void getlacation() {
            // The same id is written to all four static fields that other code reads.
            String id = AppUtils.getUniqueId(this);
            URLs.TELLERID = id;
            URLs.ANDROIDID = id;

            AppContext.TELLERID = id;
            AppContext.APPTELLERID = id;

            mLocationClient = new AMapLocationClient(getApplicationContext());  // 初始化定位
            mLocationClient.setLocationListener(this);  // 设置定位回调监听
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving); // 使用低功耗定位
            mLocationOption.setNeedAddress(true);   // 设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setWifiActiveScan(false);   // 关闭wifi主动扫描
            mLocationOption.setHttpTimeOut(30000);  // 30s超时
            mLocationOption.setLocationCacheEnable(false);  // 设置网络定位请求是否使用缓存
            mLocationClient.setLocationOption(mLocationOption);
            // Each location result, success or error, is delivered to onLocationChanged.
            mLocationClient.startLocation();
    }

    private void init() {
        getlacation();
        // Fades in from fully transparent to opaque over 3000 ms; the end of the fade triggers the
        // permission check.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(3000);
        View view = findViewById(R.id.start_ll);
        alphaAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Every entry in PERMISSIONS must already be granted to skip the request dialog.
                if (EasyPermissions.hasPermissions(StartPageActivity.this, PERMISSIONS)) {
                    startPage();
                } else {
                    applyPermission();
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(alphaAnimation);


        // Spins with no pause until both flags are true, then calls startPage from this thread.
        // This path runs separately from the animation and permission path, and each calls
        // startPage on its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(true){
                    if(isLocationFinished && isSdkInitFinished){
                        startPage();
                        break;
                    }
                }
            }
        }).start();
    }

    private static final int PERMISSIONS_ALL = 1001;
    /**
     * All entries are requested together under PERMISSIONS_ALL.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE};

    /**
     * 启动引导页
     */
    private void goGuide() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), GuideActivity.class);
        startActivity(intent);
        // Finishing removes the splash, so back from the next screen does not return here.
        finish();
    }

    /**
     * 启动首页
     */
    private void goHome() {
        Intent intent = new Intent(StartPageActivity.this, MenuActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 for REQUEST_CODE sends the user to the launcher and ends the process
        // with System.exit(0).
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            if (resultCode == 1) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                System.exit(0);
            } else {
                finish();
            }
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The client is released on pause only after a successful fix; otherwise it keeps locating
        // until onDestroy.
        if(LocationOk && mLocationClient != null){
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the client if onPause has not already done so, and nulls it so it is not
        // released twice.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    // 定位回调方法
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Set on every callback, including a null or failed result, so the polling thread is never
        // blocked by a failed fix.
        isLocationFinished = true;
        if (aMapLocation != null) {
            // 定位成功
            if (aMapLocation.getErrorCode() == 0) {
                ((AppContext) getApplicationContext()).setLatitude(String.valueOf(aMapLocation.getLatitude()));
                ((AppContext) getApplicationContext()).setLongitude(String.valueOf(aMapLocation.getLongitude()));
                // A null province is stored as "", while city and district are stored as returned.
                if (aMapLocation.getProvince() == null)
                    ((AppContext) getApplicationContext()).setProvince("");
                else
                    ((AppContext) getApplicationContext()).setProvince(aMapLocation.getProvince());
                address = aMapLocation.getAddress();
                ((AppContext) getApplicationContext()).setCity(aMapLocation.getCity());
                ((AppContext) getApplicationContext()).setDistrict(aMapLocation.getDistrict());
                ((AppContext) getApplicationContext()).setAddress(address);
                LocationOk = true;
            }
            // 定位失败
            else {
                // On a location error the values already in AppContext stay unchanged.
                LocationOk = false;
            }
        }
    }

    public void toast(String msg) {
        ToastCompat.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /********************   权限申请 *******************/

    /**
     * 申请权限
     */
    private void applyPermission() {
        // The rationale text and PERMISSIONS_ALL go to EasyPermissions; the answer comes back
        // through onRequestPermissionsResult.
        EasyPermissions.requestPermissions(this,
                "申请相机、网络、存储等权限",
                PERMISSIONS_ALL,
                PERMISSIONS);
    }

    /**
     * 启动页面
     */
    private void startPage() {
        // The key defaults to true, so with no stored value the guide is chosen.
        boolean isFirstIn = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).getBoolean("isFirstIn", true);
        // 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
        if (isFirstIn) {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        } else {
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        }
    }

    /**
     * 权限申请结果回调
     *
     * @param requestCode  The request code passed in.
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted and
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, StartPageActivity.this);
    }


    /**
     * 权限申请成功
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // EasyPermissions reports granted and denied permissions separately, so a partial grant
        // still reaches startPage here.
        if (requestCode == PERMISSIONS_ALL) {
            startPage();
        }
    }

    /**
     * 权限申请失败
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == PERMISSIONS_ALL) {
            // When every permission is refused, this path only shows the toast and does not
            // navigate.
            toast("所需权限被拒绝,无法使用(可在设置页面打开权限)");
        }
    }

}
