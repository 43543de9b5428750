// Stand-in for the BBPOS reader protocol layer (not served by any registry): one BER-TLV item (hex text).
package com.bbpos.protocol;

final class TlvItem {
    String tag;
    String length;
    String value;

    TlvItem(String tag, String length, String value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }
}
