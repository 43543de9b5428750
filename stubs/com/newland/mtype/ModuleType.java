// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): the device's modules and card reader kinds.
package com.newland.mtype;

public enum ModuleType {
    COMMON_CARDREADER,
    COMMON_SWIPER,
    COMMON_ICCARD,
    COMMON_NCCARD,
    COMMON_EMV,
    COMMON_ME11EMV,
    COMMON_QPBOC,
    COMMON_PININPUT,
    COMMON_KEYBOARD,
    COMMON_LCD,
    COMMON_PRINTER
}
