// Stand-in for the iTron card-reader SDK (not served by any registry): audio swipe decode results.
package com.itron.cswiper4;

public enum DecodeResult {
    DECODE_SWIPE_FAIL,
    DECODE_CRC_ERROR,
    DECODE_COMM_ERROR,
    DECODE_UNKNOWN_ERROR
}
