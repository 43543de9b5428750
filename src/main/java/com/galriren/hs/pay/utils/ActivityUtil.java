package com.galriren.hs.pay.utils;

import android.app.Activity;

/**
 * Activity 列表管理；与 {@link AppManager} 是同一个堆栈，这里只做转发。
 */
public class ActivityUtil {

    private static final ActivityUtil instance = new ActivityUtil();

    private ActivityUtil() {
    }

    public static ActivityUtil getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        AppManager.getAppManager().addActivity(activity);
    }

    public void finishAllActivity() {
        AppManager.getAppManager().finishAllActivity();
    }
}
