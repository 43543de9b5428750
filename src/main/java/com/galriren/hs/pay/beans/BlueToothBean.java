package com.galriren.hs.pay.beans;

/**
 * 搜索到的蓝牙设备（名称 + MAC 地址）。
 */
public class BlueToothBean {
    private String name;
    private String address;

    public BlueToothBean() {
    }

    public BlueToothBean(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
