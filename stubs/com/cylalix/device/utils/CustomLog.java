// Stand-in for the TY M-POS card-reader SDK (not served by any registry): SDK trace log.
package com.cylalix.device.utils;

import android.util.Log;

public class CustomLog {

    public static void d(String tag, String msg) {
        if (LogManager.isAllowLogPrint()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (LogManager.isAllowLogPrint()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** 记录接口调用轨迹 */
    public static void recordTrace(String tag, String msg) {
        if (LogManager.isAllowLogPrint()) {
            Log.v(tag, "trace: " + msg);
        }
    }
}
