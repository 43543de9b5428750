// Stand-in for the FMSH byte utility used by the ZXB reader SDK (not served by any registry): hex and integer conversions.
package cn.com.fmsh.util;

import standin.reader.Crypto;

public class FM_Bytes {

    public static String bytesToHexString(byte[] data) {
        return data == null ? null : Crypto.toHex(data);
    }

    public static byte[] hexStringToBytes(String hex) {
        return hex == null ? null : Crypto.toBytes(hex);
    }

    /** 大端无符号整数 */
    public static int bytesToInt(byte[] data) {
        int v = 0;
        for (byte b : data) {
            v = (v << 8) | (b & 0xFF);
        }
        return v;
    }

    /** 大端 len 字节 */
    public static byte[] intToBytes(int value, int len) {
        return intToBytes(value, len, false);
    }

    /** littleEndian 为 false 时高位在前 */
    public static byte[] intToBytes(int value, int len, boolean littleEndian) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = (byte) (value >>> (8 * i));
            if (littleEndian) {
                out[i] = b;
            } else {
                out[len - 1 - i] = b;
            }
        }
        return out;
    }
}
