package com.galriren.hs.pay.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 列表管理：只管自己 addActivity 的页面（付款流程的页面），finishAllActivity 只关闭它们。
 */
public class ActivityUtil {

    private static final ActivityUtil instance = new ActivityUtil();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityUtil() {
    }

    public static ActivityUtil getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
