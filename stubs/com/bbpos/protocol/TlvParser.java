// Stand-in for the BBPOS reader protocol layer (not served by any registry): BER-TLV parsing of frame data.
package com.bbpos.protocol;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import standin.reader.Crypto;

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
        List<String[]> items = new ArrayList<String[]>();
        boolean whole = Crypto.walkTlv(b, items);
        for (String[] item : items) {
            out.add(new TlvItem(item[0], item[1], item[2]));
        }
        return whole;
    }
}
