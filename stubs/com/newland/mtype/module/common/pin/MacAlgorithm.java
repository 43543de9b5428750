// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): MAC algorithm.
package com.newland.mtype.module.common.pin;

public enum MacAlgorithm {
    MAC_ECB
}
