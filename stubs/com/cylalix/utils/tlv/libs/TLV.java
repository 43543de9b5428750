// Stand-in for the TY M-POS card-reader SDK (not served by any registry): one tag-length-value item of utils.tlv.libs.TLVParser.
package com.cylalix.utils.tlv.libs;

public class TLV {

    private String tag;
    private byte len;
    private byte[] data;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public byte getLen() {
        return len;
    }

    public void setLen(byte len) {
        this.len = len;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
