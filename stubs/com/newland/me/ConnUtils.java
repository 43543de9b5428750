// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): entry point handing out the single device manager.
package com.newland.me;

public class ConnUtils {

    private static final DeviceManager DEVICE_MANAGER = new DeviceManager();

    public static DeviceManager getDeviceManager() {
        return DEVICE_MANAGER;
    }
}
