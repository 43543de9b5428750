// Stand-in for the TY M-POS card-reader SDK (not served by any registry): switchable SDK log.
package com.cylalix.device.utils;

import android.util.Log;

public class LogManager {

    private static boolean allowLogPrint = false;

    public static void setAllowLogPrint(boolean allow) {
        allowLogPrint = allow;
    }

    public static boolean isAllowLogPrint() {
        return allowLogPrint;
    }

    /** level: d / i / w / e */
    public static void printLog(String level, String tag, String msg) {
        if (!allowLogPrint) {
            return;
        }
        if ("e".equals(level)) {
            Log.e(tag, String.valueOf(msg));
        } else if ("w".equals(level)) {
            Log.w(tag, String.valueOf(msg));
        } else if ("i".equals(level)) {
            Log.i(tag, String.valueOf(msg));
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
