// Stand-in for the welvarex card-OCR SDK (cn.welvarex, not served by any registry): debug logging.
package cn.welvarex.utils;

import android.util.Log;

public class LogDebug {

    private static final String TAG = "LFCardOcr";

    public static boolean isDebug = true;

    private LogDebug() {
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
