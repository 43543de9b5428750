// Stand-in for the Landi mPOS SDK (not served by any registry): Bluetooth log switch.
package com.landicorp.liu.comm.api;

public class BluetoothLog {
    private static boolean on;

    public static void setBluetoothLog(boolean b) {
        on = b;
    }

    public static boolean isOn() {
        return on;
    }
}
