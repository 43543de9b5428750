// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): result of PIN entry: the encrypted PIN block.
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class PinInputEvent extends AbstractProcessDeviceEvent {

    private final byte[] encrypPin;
    private final int inputLen;
    private final byte[] ksn;

    public PinInputEvent(boolean success, boolean userCanceled, Exception exception,
                         byte[] encrypPin, int inputLen, byte[] ksn) {
        super(success, userCanceled, exception);
        this.encrypPin = encrypPin;
        this.inputLen = inputLen;
        this.ksn = ksn;
    }

    public byte[] getEncrypPin() {
        return encrypPin;
    }

    public int getInputLen() {
        return inputLen;
    }

    /** DUKPT 时的 KSN，MKSK 时为 null */
    public byte[] getKsn() {
        return ksn;
    }
}
