// Stand-in for the TY M-POS card-reader SDK (not served by any registry): hex helpers.
package com.cylalix.device.utils;

import java.nio.charset.Charset;

import standin.reader.Crypto;

public class GPMethods {

    /** 字节数组转大写十六进制串 */
    public static String bytesToHexString(byte[] data) {
        return data == null ? null : Crypto.toHex(data);
    }

    /** 十六进制串转字节数组（忽略空格，奇数长度时末位不取） */
    public static byte[] str2bytes(String hex) {
        if (hex == null) {
            return null;
        }
        String s = hex.replace(" ", "");
        return Crypto.toBytes(s.substring(0, s.length() / 2 * 2));
    }

    /** 文本按 GBK 编码后转十六进制，如 "AB" → "4142" */
    public static String str2HexStr(String str) {
        if (str == null) {
            return null;
        }
        return bytesToHexString(str.getBytes(Charset.forName("GBK")));
    }
}
