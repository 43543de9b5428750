// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): key management scheme.
package com.newland.mtype.module.common.pin;

public enum PinManageType {
    MKSK,
    DUKPT
}
