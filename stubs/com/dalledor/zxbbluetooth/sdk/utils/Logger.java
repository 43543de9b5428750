// Stand-in for the ZXB card-reader SDK (not served by any registry): log helper.
package com.dalledor.zxbbluetooth.sdk.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "ZxbBluetooth";
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
