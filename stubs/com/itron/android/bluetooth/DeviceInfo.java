// Stand-in for the iTron card-reader SDK (not served by any registry): a Bluetooth device found by a search.
package com.itron.android.bluetooth;

/**
 * 搜索到的蓝牙设备：名称与地址
 */
public class DeviceInfo {
    public String name;
    public String identifier;

    public DeviceInfo() {
    }

    public DeviceInfo(String name, String identifier) {
        this.name = name;
        this.identifier = identifier;
    }
}
