// Stand-in for the FMSH byte utility used by the ZXB reader SDK (not served by any registry): hex and integer conversions.
package cn.com.fmsh.util;

public class FM_Bytes {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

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

    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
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
