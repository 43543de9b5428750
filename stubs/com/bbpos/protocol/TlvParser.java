// Stand-in for the BBPOS reader protocol layer (not served by any registry): BER-TLV parsing of frame data.
package com.bbpos.protocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

final class TlvParser {
    private final List<TlvItem> items;
    /** 数据长度与 TLV 结构对不上时为 true */
    boolean error;

    TlvParser(byte[] data) {
        items = new ArrayList<TlvItem>();
        error = !parseInto(data, items);
    }

    Hashtable<String, String> toHashtable() {
        Hashtable<String, String> out = new Hashtable<String, String>();
        for (TlvItem item : items) {
            out.put(item.tag, item.value);
        }
        return out;
    }

    static List<TlvItem> parse(byte[] data) {
        List<TlvItem> list = new ArrayList<TlvItem>();
        parseInto(data, list);
        return list;
    }

    /** 找不到时返回值为空串的项，调用方可直接取 .value */
    static TlvItem find(List<TlvItem> items, String tag) {
        for (TlvItem item : items) {
            if (item.tag.equalsIgnoreCase(tag)) {
                return item;
            }
        }
        return new TlvItem(tag, "00", "");
    }

    private static boolean parseInto(byte[] b, List<TlvItem> out) {
        if (b == null) {
            return false;
        }
        int i = 0;
        while (i < b.length) {
            int start = i;
            if ((b[i] & 0x1F) == 0x1F) {
                i++;
                while (i < b.length && (b[i] & 0x80) != 0) {
                    i++;
                }
            }
            i++;
            if (i >= b.length) {
                return false;
            }
            String tag = HexUtil.toHex(Arrays.copyOfRange(b, start, i));
            int lenStart = i;
            int len = b[i++] & 0xff;
            if (len > 0x80) {
                int n = len & 0x7f;
                len = 0;
                for (int k = 0; k < n; k++) {
                    if (i >= b.length) {
                        return false;
                    }
                    len = (len << 8) | (b[i++] & 0xff);
                }
            }
            if (i + len > b.length) {
                return false;
            }
            out.add(new TlvItem(tag, HexUtil.toHex(Arrays.copyOfRange(b, lenStart, i)),
                    HexUtil.toHex(Arrays.copyOfRange(b, i, i + len))));
            i += len;
        }
        return true;
    }
}
