// Stand-in for the TY M-POS card-reader SDK (not served by any registry): TLV parser. With byte[] tags it is the SDK's
// utils.tlv.libs.TLVParser (one-byte tags, one-byte length, tag reported as its signed decimal value). With String[]
// tags: hex tags of one or two bytes with BER lengths, tag reported as given.
package com.cylalix.device.utils;

import java.util.ArrayList;
import java.util.List;

public class TLVParser {

    private byte[] byteTags;
    private String[] hexTags;

    public TLVParser(byte[] tags) {
        this.byteTags = tags;
    }

    public TLVParser(String[] tags) {
        this.hexTags = tags;
    }

    public TLV[] getTLVs(byte[] data) {
        return byteTags != null ? parseByteTags(data) : parseHexTags(data);
    }

    /** one-byte tags: the SDK's own parser (utils.tlv.libs.TLVParser) reads them */
    private TLV[] parseByteTags(byte[] data) {
        com.cylalix.utils.tlv.libs.TLV[] found = new com.cylalix.utils.tlv.libs.TLVParser(byteTags).getTLVs(data);
        TLV[] out = new TLV[found.length];
        for (int i = 0; i < found.length; i++) {
            out[i] = new TLV(found[i].getTag(), found[i].getLen(), found[i].getData());
        }
        return out;
    }

    private TLV[] parseHexTags(byte[] data) {
        List<TLV> list = new ArrayList<TLV>();
        int i = 0;
        while (i < data.length) {
            String matched = null;
            for (String t : hexTags) {
                byte[] tb = GPMethods.str2bytes(t);
                if (i + tb.length <= data.length) {
                    boolean eq = true;
                    for (int k = 0; k < tb.length; k++) {
                        if (data[i + k] != tb[k]) {
                            eq = false;
                            break;
                        }
                    }
                    if (eq && (matched == null || t.length() > matched.length())) {
                        matched = t;
                    }
                }
            }
            if (matched == null) {
                i++;
                continue;
            }
            int p = i + matched.length() / 2;
            if (p >= data.length) {
                break;
            }
            int len = data[p++] & 0xFF;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                for (int k = 0; k < n && p < data.length; k++) {
                    len = (len << 8) | (data[p++] & 0xFF);
                }
            }
            if (len > data.length - p) {
                break;
            }
            byte[] value = new byte[len];
            System.arraycopy(data, p, value, 0, len);
            list.add(new TLV(matched, len, value));
            i = p + len;
        }
        return list.toArray(new TLV[0]);
    }
}
