// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): EMV kernel module of the device.
package com.newland.mtype.module.common.emv;

public class EmvModule {

    private OnlinePinConfig onlinePinConfig;

    public void setOnlinePinConfig(OnlinePinConfig onlinePinConfig) {
        this.onlinePinConfig = onlinePinConfig;
    }

    public OnlinePinConfig getOnlinePinConfig() {
        return onlinePinConfig;
    }

    public EmvTransController getEmvTransController(EmvControllerListener listener) {
        return new EmvTransController(listener);
    }
}
