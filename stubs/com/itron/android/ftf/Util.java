// Stand-in for the iTron card-reader SDK (not served by any registry): hex and bit-string helpers.
package com.itron.android.ftf;

import java.util.Locale;

public class Util {

    /** 字节转大写 hex，从 off 开始取 len 个 */
    public static String BinToHex(byte[] data, int off, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = off; i < off + len; i++) {
            sb.append(String.format(Locale.US, "%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /** "10100101" → 0xA5 */
    public static int binaryStr2Byte(String bits) {
        int v = 0;
        for (int i = 0; i < bits.length(); i++) {
            v = (v << 1) | (bits.charAt(i) == '1' ? 1 : 0);
        }
        return v & 0xFF;
    }
}
