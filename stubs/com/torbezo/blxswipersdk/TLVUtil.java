// Stand-in for the BLX Bluetooth card-reader SDK (not served by any registry): BER-TLV decoding used by TradeCommand.
package com.torbezo.blxswipersdk;

import java.util.ArrayList;
import java.util.List;

public class TLVUtil {

    /**
     * 解析 hex 形式的 TLV 串，每项为 String[]{tag, 长度字段, 值}（均为 hex）
     */
    public static List<String[]> decodingTLV(String hex) {
        List<String[]> out = new ArrayList<String[]>();
        String s = hex == null ? "" : hex.toUpperCase();
        int i = 0;
        while (i + 2 <= s.length()) {
            int tagStart = i;
            int first = Integer.parseInt(s.substring(i, i + 2), 16);
            i += 2;
            if ((first & 0x1F) == 0x1F) {
                // 多字节 tag：后续字节最高位为 1 时继续
                while (i + 2 <= s.length()) {
                    int b = Integer.parseInt(s.substring(i, i + 2), 16);
                    i += 2;
                    if ((b & 0x80) == 0) {
                        break;
                    }
                }
            }
            String tag = s.substring(tagStart, i);
            if (i + 2 > s.length()) {
                break;
            }
            int lenStart = i;
            int len = Integer.parseInt(s.substring(i, i + 2), 16);
            i += 2;
            if ((len & 0x80) != 0) {
                int n = len & 0x7F;
                len = 0;
                for (int k = 0; k < n && i + 2 <= s.length(); k++) {
                    len = (len << 8) | Integer.parseInt(s.substring(i, i + 2), 16);
                    i += 2;
                }
            }
            String lenField = s.substring(lenStart, i);
            int end = Math.min(s.length(), i + len * 2);
            out.add(new String[]{tag, lenField, s.substring(i, end)});
            i = end;
        }
        return out;
    }
}
