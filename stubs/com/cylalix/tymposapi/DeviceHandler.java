// Stand-in for the TY M-POS card-reader SDK (not served by any registry): main-looper handler that reports SDK errors to DeviceApi's delegate.
package com.cylalix.tymposapi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

public class DeviceHandler extends Handler {

    private final DeviceApi deviceApi;

    public DeviceHandler(DeviceApi deviceApi) {
        super(Looper.getMainLooper());
        this.deviceApi = deviceApi;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == ErrorReceiver.MSG_ERROR && deviceApi.delegate != null) {
            deviceApi.delegate.onReadCard((HashMap<String, String>) msg.obj);
        }
    }
}
