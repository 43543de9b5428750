// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): reference to a key slot (index) in the device.
package com.newland.mtype.module.common.pin;

public class WorkingKey {

    private final int index;

    public WorkingKey(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
