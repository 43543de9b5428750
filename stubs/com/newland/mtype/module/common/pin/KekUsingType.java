// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): use of a key-encryption key when loading a main key.
package com.newland.mtype.module.common.pin;

public enum KekUsingType {
    MAIN_KEY,
    ENCRYPT_TMK
}
