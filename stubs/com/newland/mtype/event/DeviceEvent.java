// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): marker of an event raised by the device.
package com.newland.mtype.event;

public interface DeviceEvent {
}
