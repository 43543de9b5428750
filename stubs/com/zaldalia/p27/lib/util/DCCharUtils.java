// Stand-in for the DC P27 card-reader SDK (not served by any registry): log and hex helpers of the SDK.
package com.zaldalia.p27.lib.util;

import android.util.Log;

public class DCCharUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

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
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 十六进制字符串转字节数组
     */
    public static byte[] hexStringToByteArray(String hex) {
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
