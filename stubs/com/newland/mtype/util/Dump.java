// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): hex dump of bytes.
package com.newland.mtype.util;

public class Dump {

    /** 大写16进制，字节之间以空格分隔，例如 "0A 1B" */
    public static String getHexDump(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(b.length * 3);
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }
}
