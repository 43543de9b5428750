/*
 * Defines int codes as public constants; all seven values are distinct, so a switch over them
 * never has two matching cases.
 */
package com.galriren.hs.pay.beans;

public class SharedMSG {
    public static final int Device_Disconnected = 0x64;
    public static final int Device_Ensured = 0x63;
    public static final int No_Device = 0x62;
    public static final int Device_Found = 0x61;
    public static final int No_Device_Selected = 0x5F;

    public static final int SHOW_MSG = 0x1f;
    public static final int SHOW_STATUS = 0x20;
}
