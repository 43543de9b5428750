// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): battery information of the device.
package com.newland.mtype;

public class BatteryInfoResult {

    private final int electricBattery;

    public BatteryInfoResult(int electricBattery) {
        this.electricBattery = electricBattery;
    }

    /** 电量百分比 */
    public int getElectricBattery() {
        return electricBattery;
    }
}
