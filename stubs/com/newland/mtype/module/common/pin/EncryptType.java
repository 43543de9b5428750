// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): block cipher mode.
package com.newland.mtype.module.common.pin;

public enum EncryptType {
    ECB,
    CBC
}
