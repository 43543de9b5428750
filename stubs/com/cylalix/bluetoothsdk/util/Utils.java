// Stand-in for the TY M-POS card-reader SDK (not served by any registry): hex helper of the Bluetooth layer.
package com.cylalix.bluetoothsdk.util;

public class Utils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** 前 len 个字节转十六进制 */
    public static String bytesToHexString(byte[] data, int len) {
        if (data == null || len <= 0) {
            return "";
        }
        int n = Math.min(len, data.length);
        StringBuilder sb = new StringBuilder(n * 2);
        for (int i = 0; i < n; i++) {
            sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return sb.toString();
    }
}
