/*
 * Debounces taps with one static timestamp shared by all callers; a call within 500 ms of the last
 * accepted call counts as fast and does not reset that timestamp.
 */
package com.galriren.hs.pay.utils;

/**
 * 部分按钮快速点击
 */
public class lastClickTime {
    private static long lastClickTimes;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTimes < 500) {
            return true;
        } else {
            lastClickTimes = time;
            return false;
        }
    }
}
