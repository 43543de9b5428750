// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): device information (the terminal id is the CSN).
package com.newland.mtype;

public class DeviceInfo {

    private final String csn;

    public DeviceInfo(String csn) {
        this.csn = csn;
    }

    /** 设备序列号（终端编号） */
    public String getCSN() {
        return csn;
    }
}
