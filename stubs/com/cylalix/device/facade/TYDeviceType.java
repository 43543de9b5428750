// Stand-in for the TY M-POS card-reader SDK (not served by any registry): reader link types.
package com.cylalix.device.facade;

public enum TYDeviceType {
    AUDIO_DEVICE, BT_DEVICE, USB_DEVICE
}
