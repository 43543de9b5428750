// Stand-in for the ralvetec client library (com.ralvetec.client, not served by any registry): error logging.
package com.ralvetec.client.util;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "ralvetec";

    private LogUtils() {
    }

    public static void logError(String where, Throwable e) {
        Log.e(TAG, where, e);
    }

    public static void reportError(String where, Throwable e) {
        Log.e(TAG, "report: " + where, e);
    }
}
