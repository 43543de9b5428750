package com.galriren.hs.pay.utils;

import android.view.View;

/**
 * 防止同一个 View 在时间间隔内被重复点击
 */
public class XClickUtil {

    private static long mLastClickTime;
    private static int mLastClickViewId;

    /**
     * @param v              被点击的 View
     * @param intervalMillis 时间间隔（毫秒）
     * @return true 为重复点击
     */
    public static synchronized boolean isFastDoubleClick(View v, long intervalMillis) {
        int viewId = v.getId();
        long time = System.currentTimeMillis();
        long timeInterval = Math.abs(time - mLastClickTime);
        if (timeInterval < intervalMillis && viewId == mLastClickViewId) {
            return true;
        }
        mLastClickTime = time;
        mLastClickViewId = viewId;
        return false;
    }
}
