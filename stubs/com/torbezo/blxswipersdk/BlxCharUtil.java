// Stand-in for the BLX Bluetooth card-reader SDK (not served by any registry): hex helpers used by TradeCommand.
package com.torbezo.blxswipersdk;

import standin.reader.Crypto;

public class BlxCharUtil {

    /** 无符号字节值 */
    public static int FromHexByteToInt(byte b) {
        return b & 0xFF;
    }

    /** 前 len 个字节转成大写 hex 串 */
    public static String HexToAscii(byte[] data, int len) {
        return Crypto.toHex(data, 0, len);
    }

    /** hex 串转字节，奇数长度前补 0 */
    public static byte[] String2Hex(String hex) {
        return Crypto.toBytes(hex == null ? "" : hex.trim());
    }
}
