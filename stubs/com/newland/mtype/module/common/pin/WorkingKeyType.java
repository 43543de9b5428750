// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): kind of working key.
package com.newland.mtype.module.common.pin;

public enum WorkingKeyType {
    PININPUT,
    MAC,
    DATAENCRYPT
}
