// Stand-in for the TY M-POS card-reader SDK (not served by any registry): receives the SDK's "INTENT_ERROR" broadcasts and hands them to DeviceHandler.
package com.cylalix.tymposapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.HashMap;

public class ErrorReceiver extends BroadcastReceiver {

    public static final int MSG_ERROR = 1;
    private final Handler handler;

    public ErrorReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 附加键为错误类型（如 ERROR_SWIPECARD），值为错误码或说明
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        for (String type : extras.keySet()) {
            HashMap<String, String> error = new HashMap<String, String>();
            error.put("errorType", type);
            error.put("errorCode", type);
            error.put("errorMsg", String.valueOf(extras.get(type)));
            handler.obtainMessage(MSG_ERROR, error).sendToTarget();
        }
    }
}
