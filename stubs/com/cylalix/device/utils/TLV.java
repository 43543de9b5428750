// Stand-in for the TY M-POS card-reader SDK (not served by any registry): one tag-length-value item.
package com.cylalix.device.utils;

public class TLV {

    private String tag;
    private int len;
    private byte[] data;

    public TLV(String tag, int len, byte[] data) {
        this.tag = tag;
        this.len = len;
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public int getLen() {
        return len;
    }

    public byte[] getData() {
        return data;
    }
}
