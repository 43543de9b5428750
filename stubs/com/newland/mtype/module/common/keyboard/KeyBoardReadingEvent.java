// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): result of reading the device keypad.
package com.newland.mtype.module.common.keyboard;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class KeyBoardReadingEvent extends AbstractProcessDeviceEvent {

    private final String rslt;

    public KeyBoardReadingEvent(boolean success, boolean userCanceled, Exception exception, String rslt) {
        super(success, userCanceled, exception);
        this.rslt = rslt;
    }

    public String getRslt() {
        return rslt;
    }
}
