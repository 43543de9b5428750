// Stand-in for the TY M-POS card-reader SDK (not served by any registry): a Bluetooth device found by the SDK.
package com.cylalix.bluetooth.manage.util;

public class BluetoothStruct {

    private final String name;
    private final String mac;

    public BluetoothStruct(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }
}
