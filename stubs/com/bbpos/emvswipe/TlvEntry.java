// Stand-in for the BBPOS EmvSwipe audio card-reader SDK internals (not served by any registry): one BER-TLV item as hex text.
package com.bbpos.emvswipe;

class TlvEntry {
    String tag;
    String length;
    String value;

    TlvEntry(String tag, String length, String value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }
}
