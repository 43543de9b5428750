// Stand-in for the BBPOS EmvSwipe audio card-reader SDK internals (not served by any registry): BER-TLV decoding for EmvSwipeController.decodeTlv / viposGetIccData.
package com.bbpos.emvswipe;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import standin.reader.Crypto;

/**
 * 拆 BER-TLV。decode 的结果里每个标签有小写、大写两种键；读卡器自有标签另给一个名字：
 * C0 onlineMessageKsn、C1 encTrack2EqKsn、C2 encOnlineMessage、C4 maskedPAN(ASCII)、
 * C7 encTrack2EqRandomNumber、C8 encTrack2Eq、99 encPinBlock。
 */
class TlvDecoder {

    private static final String[][] NAMES = {
            {"C0", "onlineMessageKsn"}, {"C1", "encTrack2EqKsn"}, {"C2", "encOnlineMessage"}, {"C4", "maskedPAN"},
            {"C7", "encTrack2EqRandomNumber"}, {"C8", "encTrack2Eq"}, {"99", "encPinBlock"}
    };

    static List<TlvEntry> decodeList(String tlv) {
        List<String[]> items = new ArrayList<String[]>();
        Crypto.walkTlv(HexUtils2.hexToBytes(tlv == null ? "" : tlv.replace(" ", "")), items);
        List<TlvEntry> list = new ArrayList<TlvEntry>();
        for (String[] item : items) {
            list.add(new TlvEntry(item[0], item[1], item[2]));
        }
        return list;
    }

    static Hashtable<String, String> decode(String tlv) {
        Hashtable<String, String> out = new Hashtable<String, String>();
        for (TlvEntry e : decodeList(tlv)) {
            out.put(e.tag.toLowerCase(), e.value);
            out.put(e.tag.toUpperCase(), e.value);
            for (String[] n : NAMES) {
                if (n[0].equalsIgnoreCase(e.tag)) {
                    out.put(n[1], "C4".equals(n[0]) ? new String(HexUtils2.hexToBytes(e.value)) : e.value);
                }
            }
        }
        return out;
    }
}
