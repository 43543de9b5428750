// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): a device call that failed (e.g. a bad swipe).
package com.newland.mtype;

public class DeviceInvokeException extends DeviceRTException {

    public DeviceInvokeException(String message) {
        super(-1, message);
    }
}
