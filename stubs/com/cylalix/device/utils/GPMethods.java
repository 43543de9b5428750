// Stand-in for the TY M-POS card-reader SDK (not served by any registry): hex helpers.
package com.cylalix.device.utils;

import java.nio.charset.Charset;

public class GPMethods {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** 字节数组转大写十六进制串 */
    public static String bytesToHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /** 十六进制串转字节数组（忽略空格） */
    public static byte[] str2bytes(String hex) {
        if (hex == null) {
            return null;
        }
        String s = hex.replace(" ", "");
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    /** 文本按 GBK 编码后转十六进制，如 "AB" → "4142" */
    public static String str2HexStr(String str) {
        if (str == null) {
            return null;
        }
        return bytesToHexString(str.getBytes(Charset.forName("GBK")));
    }
}
