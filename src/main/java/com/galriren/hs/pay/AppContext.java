package com.galriren.hs.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.galriren.hs.pay.beans.SetVO;
import com.galriren.hs.pay.lock.LockActivity;
import com.galriren.hs.pay.lock.LocusPassWordView;
import com.galriren.hs.pay.view.activity.StartPageActivity;

import org.xutils.x;

/**
 * The application: holds the logged-in user's data for the whole process and the backend addresses.
 * The backend host comes from one setting, the system property "pay.server" (e.g. http://127.0.0.1:18080/);
 * without it the hosts that the code names are used.
 */
public class AppContext extends Application {
    /** One setting for every backend address: XML channel, JSON channel and the shop host. */
    private static final String SERVER = System.getProperty("pay.server");

    public static String BASE_URL = SERVER != null ? SERVER + "RMobPay/" : "http://pay.example:8080/RMobPay/";
    public static String BASE_NEW_URL = SERVER != null ? SERVER : "http://pay.example:8080/";
    /** Host of the shop and loan back end (URLUtil.getJURL). */
    public static String SHOP_URL = SERVER != null ? SERVER : "http://api.example/";
    /** Host of the static lists (statichtml/bank.xml, city.xml) that BankInforActivity reads. */
    public static String STATIC_URL = SERVER != null ? SERVER : "https://service.example/";
    /** Host of a web page that the code names with its own host (e.g. the POS shop page): pay.server when set. */
    public static String pageHost(String named) {
        return SERVER != null ? SERVER : named;
    }

    /** Device id, sent as TELLERID with every request. */
    public static String TELLERID = "";
    public static String APPTELLERID = "";
    /** Client type from the server (APPTYPET), sent as APPTYPE. */
    public static String APPTYPET = "";
    /** "1" while a notice is unread, else "0". */
    public static String READMESS = "0";

    private static AppContext app;
    private static Context mContext;

    private final SetVO set = new SetVO();
    private String userMobileNumber;
    private String custName;
    private String pinKey;
    private String userID;
    private String posType;
    private String posName;
    private String versionName;
    private String latitude;
    private String longitude;
    private String province;
    private String city;
    private String district;
    private String address;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        mContext = getApplicationContext();
        x.Ext.init(this);
        registerActivityLifecycleCallbacks(new GestureLockOnReturn());
    }

    /**
     * The gesture lock that PwdManageActivity turns on: when the app comes back to the foreground (no screen of
     * it was started, now one is), a pattern saved for the last login name (LocusPassWordView's file, "password"
     * = mobile + pattern) opens LockActivity over that screen. Not over the splash of a fresh start, which
     * leads to the menu by itself, nor over the lock itself.
     */
    private class GestureLockOnReturn implements ActivityLifecycleCallbacks {
        private int started;

        @Override
        public void onActivityStarted(Activity a) {
            if (started++ > 0 || a instanceof LockActivity || a instanceof StartPageActivity) return;
            String user = getSharedPreferences("config", MODE_PRIVATE).getString("username", "");
            String pwd = getSharedPreferences(LocusPassWordView.class.getName(), MODE_PRIVATE).getString("password", "");
            if (!"".equals(user) && pwd.startsWith(user) && pwd.length() > user.length()) {
                a.startActivity(new Intent(a, LockActivity.class));
            }
        }

        @Override
        public void onActivityStopped(Activity a) {
            started--;
        }

        @Override
        public void onActivityCreated(Activity a, Bundle b) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle b) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
        }
    }

    public static AppContext getApp() {
        return app;
    }

    public static Context getmContext() {
        return mContext;
    }

    public SetVO getSet() {
        return set;
    }

    /** Forgets the user of the last session before a new login. */
    public void loginClearData() {
        userMobileNumber = null;
        custName = null;
        pinKey = null;
        userID = null;
        posType = null;
        posName = null;
        set.setClientID(null);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public String getUserMobileNumber() {
        return userMobileNumber;
    }

    public void setUserMobileNumber(String userMobileNumber) {
        this.userMobileNumber = userMobileNumber;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getPinKey() {
        return pinKey;
    }

    public void setPinKey(Object pinKey) {
        this.pinKey = pinKey == null ? null : String.valueOf(pinKey);
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPosType() {
        return posType;
    }

    public void setPosType(String posType) {
        this.posType = posType;
    }

    public String getPosName() {
        return posName;
    }

    public void setPosName(String posName) {
        this.posName = posName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
