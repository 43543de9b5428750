// Stand-in for the DC P27 card-reader SDK (not served by any registry): a found/connected reader.
package com.zaldalia.p27.lib.bluetooth4;

public class DcBleDevice {

    private final String deviceName;
    private final String address;
    private final String uuid;

    public DcBleDevice(String deviceName, String address, String uuid) {
        this.deviceName = deviceName;
        this.address = address;
        this.uuid = uuid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAddress() {
        return address;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return deviceName + "(" + address + ")";
    }
}
