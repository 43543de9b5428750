// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): LCD display mode.
package com.newland.mtype.module.common.lcd;

public enum DispType {
    NORMAL
}
