// Stand-in for the DC P27 card-reader SDK (not served by any registry): log and hex helpers of the SDK.
package com.zaldalia.p27.lib.util;

import android.util.Log;

import standin.reader.Crypto;

public class DCCharUtils {

    public static void showLogD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void showLogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 每个字符取低 8 位转成一个字节
     */
    public static byte[] StringToByteArray(String str) {
        byte[] out = new byte[str.length()];
        for (int i = 0; i < str.length(); i++) {
            out[i] = (byte) str.charAt(i);
        }
        return out;
    }

    /**
     * 字节数组转大写十六进制字符串
     */
    public static String showResult16Str(byte[] data) {
        return Crypto.toHex(data);
    }

    /**
     * 十六进制字符串转字节数组（奇数长度时末位不取）
     */
    public static byte[] hexStringToByteArray(String hex) {
        return Crypto.toBytes(hex.substring(0, hex.length() / 2 * 2));
    }
}
