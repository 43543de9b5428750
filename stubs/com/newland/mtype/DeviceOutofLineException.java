// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): the device is not connected.
package com.newland.mtype;

public class DeviceOutofLineException extends DeviceRTException {

    public DeviceOutofLineException(String message) {
        super(-2, message);
    }
}
