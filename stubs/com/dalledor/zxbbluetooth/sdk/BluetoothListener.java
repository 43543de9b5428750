// Stand-in for the ZXB card-reader SDK (not served by any registry): Bluetooth events of BluetoothController.
package com.dalledor.zxbbluetooth.sdk;

import android.bluetooth.BluetoothDevice;

public interface BluetoothListener {

    void onStateChanged(int state);

    void onDiscoveryStarted();

    void onDiscoveryFinished();

    void onDeviceFound(BluetoothDevice device, short rssi);

    /** 0 未连接，1 连接中，2 已连接 */
    void onConnectStateChanged(BluetoothDevice device, int state);

    void onBondStateChanged(BluetoothDevice device, int state);

    void onError(int errorCode);
}
