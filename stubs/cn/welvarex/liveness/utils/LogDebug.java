// Stand-in for the welvarex liveness SDK (cn.welvarex.liveness, not served by any registry): debug logging switch.
package cn.welvarex.liveness.utils;

import android.util.Log;

public class LogDebug {

    private static final String TAG = "LFLiveness";

    public static boolean isDebug = false;

    private LogDebug() {
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
