// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): kinds of connection to the device.
package com.newland.mtype.conn;

public enum DeviceConnType {
    AUDIOPORT_V100,
    BLUETOOTH_V100,
    IM81CONNECTOR_V100
}
