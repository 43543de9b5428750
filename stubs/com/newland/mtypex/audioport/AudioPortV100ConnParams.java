// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): connection through the audio jack (ME11).
package com.newland.mtypex.audioport;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;

public class AudioPortV100ConnParams extends DeviceConnParams {

    @Override
    public DeviceConnType getConnectType() {
        return DeviceConnType.AUDIOPORT_V100;
    }
}
