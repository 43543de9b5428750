// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): an ordered set of BER-TLV entries that packs to bytes.
package com.newland.mtype.tlv;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class TLVPackage {

    private final Map<Integer, byte[]> entries = new LinkedHashMap<>();

    /** 加入一项；同一标签再次加入时替换其值 */
    public void append(int tag, byte[] value) {
        entries.put(tag, value == null ? new byte[0] : value.clone());
    }

    public byte[] getValue(int tag) {
        byte[] v = entries.get(tag);
        return v == null ? null : v.clone();
    }

    /** 按加入顺序打包：标签（1-3字节）+ BER 长度 + 值 */
    public byte[] pack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> e : entries.entrySet()) {
            int tag = e.getKey();
            if ((tag & 0xFF0000) != 0) {
                out.write((tag >> 16) & 0xFF);
            }
            if ((tag & 0xFFFF00) != 0) {
                out.write((tag >> 8) & 0xFF);
            }
            out.write(tag & 0xFF);
            byte[] v = e.getValue();
            int len = v.length;
            if (len < 0x80) {
                out.write(len);
            } else if (len <= 0xFF) {
                out.write(0x81);
                out.write(len);
            } else {
                out.write(0x82);
                out.write((len >> 8) & 0xFF);
                out.write(len & 0xFF);
            }
            out.write(v, 0, len);
        }
        return out.toByteArray();
    }
}
