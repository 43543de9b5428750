// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): event sent when the connection to the device closes.
package com.newland.mtype;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class ConnectionCloseEvent extends AbstractProcessDeviceEvent {

    /** success 为主动断开，否则为异常断开 */
    public ConnectionCloseEvent(boolean success, Exception exception) {
        super(success, false, exception);
    }
}
