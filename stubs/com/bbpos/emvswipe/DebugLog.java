// Stand-in for the BBPOS EmvSwipe audio card-reader SDK internals (not served by any registry): debug logging (on when System property stub.bbpos.debug=true).
package com.bbpos.emvswipe;

import android.util.Log;

class DebugLog {
    private static boolean enabled;

    static void init() {
        enabled = Boolean.parseBoolean(System.getProperty("stub.bbpos.debug", "false"));
    }

    static void log(String msg) {
        if (enabled) {
            Log.d("EmvSwipe", msg);
        }
    }
}
