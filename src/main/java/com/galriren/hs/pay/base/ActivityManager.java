package com.galriren.hs.pay.base;

import android.app.Activity;

import com.galriren.hs.pay.utils.AppManager;

/**
 * Activity 堆栈；与 {@link AppManager} 是同一个堆栈，这里只做转发。
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();

    private ActivityManager() {
    }

    public static ActivityManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        AppManager.getAppManager().addActivity(activity);
    }

    public void finishActivity(Activity activity) {
        AppManager.getAppManager().finishActivity(activity);
    }

    public void finishAllActivityAndExit() {
        AppManager.getAppManager().finishAllActivityAndExit();
    }
}
