// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): connection parameters of a device.
package com.newland.mtype.conn;

public abstract class DeviceConnParams {

    public abstract DeviceConnType getConnectType();
}
