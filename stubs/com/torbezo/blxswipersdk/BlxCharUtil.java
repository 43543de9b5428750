// Stand-in for the BLX Bluetooth card-reader SDK (not served by any registry): hex helpers used by TradeCommand.
package com.torbezo.blxswipersdk;

import java.util.Locale;

public class BlxCharUtil {

    /** 无符号字节值 */
    public static int FromHexByteToInt(byte b) {
        return b & 0xFF;
    }

    /** 前 len 个字节转成大写 hex 串 */
    public static String HexToAscii(byte[] data, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len && i < data.length; i++) {
            sb.append(String.format(Locale.US, "%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /** hex 串转字节，奇数长度前补 0 */
    public static byte[] String2Hex(String hex) {
        String h = hex == null ? "" : hex.trim();
        if (h.length() % 2 != 0) {
            h = "0" + h;
        }
        byte[] out = new byte[h.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(h.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
