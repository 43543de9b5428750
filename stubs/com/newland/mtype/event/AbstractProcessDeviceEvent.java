// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): an event that ends a device process: success, user cancel, or failure with an exception.
package com.newland.mtype.event;

public abstract class AbstractProcessDeviceEvent implements DeviceEvent {

    private final boolean success;
    private final boolean userCanceled;
    private final Exception exception;

    protected AbstractProcessDeviceEvent(boolean success, boolean userCanceled, Exception exception) {
        this.success = success;
        this.userCanceled = userCanceled;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isUserCanceled() {
        return userCanceled;
    }

    public boolean isFailed() {
        return !success && !userCanceled;
    }

    public Exception getException() {
        return exception;
    }
}
