// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): hex and TLV helpers.
package com.newland.mtype.util;

import com.newland.mtype.tlv.TLVPackage;

public class ISOUtils {

    /** 字节转大写16进制串，无分隔 */
    public static String hexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(Character.toUpperCase(Character.forDigit((x >> 4) & 0x0F, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(x & 0x0F, 16)));
        }
        return sb.toString();
    }

    public static TLVPackage newTlvPackage() {
        return new TLVPackage();
    }
}
