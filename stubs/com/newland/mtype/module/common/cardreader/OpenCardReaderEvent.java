// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): result of opening the card reader: which reader the card came through.
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class OpenCardReaderEvent extends AbstractProcessDeviceEvent {

    private final ModuleType[] openedCardReaders;

    public OpenCardReaderEvent(boolean success, boolean userCanceled, Exception exception,
                               ModuleType[] openedCardReaders) {
        super(success, userCanceled, exception);
        this.openedCardReaders = openedCardReaders;
    }

    public ModuleType[] getOpenedCardReaders() {
        return openedCardReaders;
    }
}
