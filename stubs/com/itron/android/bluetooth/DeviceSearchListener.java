// Stand-in for the iTron card-reader SDK (not served by any registry): Bluetooth search callbacks.
package com.itron.android.bluetooth;

public interface DeviceSearchListener {
    void discoverOneDevice(DeviceInfo deviceInfo);

    void discoverComplete();

    void disConnected();
}
