// Stand-in for the TY M-POS card-reader SDK (not served by any registry): hex helper of the USB layer.
package com.cylalix.usbsdk.util;

public class Utils {

    /** 十六进制串转字节数组 */
    public static byte[] hexString2Bytes(String hex) {
        if (hex == null) {
            return null;
        }
        String s = hex.length() % 2 == 0 ? hex : "0" + hex;
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
