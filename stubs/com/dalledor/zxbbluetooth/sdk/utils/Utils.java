// Stand-in for the ZXB card-reader SDK (not served by any registry): hex, padding and DES helpers.
package com.dalledor.zxbbluetooth.sdk.utils;

import cn.com.fmsh.util.FM_Bytes;
import standin.reader.Crypto;

public class Utils {

    /** 补 0 到 byteLen 字节（2*byteLen 个十六进制字符）；right 为 true 时右补，否则左补 */
    public static String paddingData(String data, int byteLen, boolean right) {
        StringBuilder sb = new StringBuilder(data);
        while (sb.length() < byteLen * 2) {
            if (right) {
                sb.append('0');
            } else {
                sb.insert(0, '0');
            }
        }
        return sb.toString();
    }

    /** 长度值转 hexLen 位十六进制串；littleEndian 为 false 时高位在前 */
    public static String getHexStringLength(int length, int hexLen, boolean littleEndian) {
        return FM_Bytes.bytesToHexString(getHexStringByteLength(length, hexLen, littleEndian));
    }

    public static byte[] getHexStringByteLength(int length, int hexLen, boolean littleEndian) {
        return FM_Bytes.intToBytes(length, hexLen / 2, littleEndian);
    }

    /** 十六进制表示的 ASCII 码转文本，如 "3030" → "00" */
    public static String asciiToHexString(String hex) {
        byte[] b = FM_Bytes.hexStringToBytes(hex);
        StringBuilder sb = new StringBuilder();
        for (byte c : b) {
            sb.append((char) (c & 0xFF));
        }
        return sb.toString();
    }

    /** 文本转其 ASCII 码的十六进制串，如 "00" → "3030" */
    public static String hexStringToASCII(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append(String.format("%02X", (int) text.charAt(i) & 0xFF));
        }
        return sb.toString();
    }

    /** 去掉末尾的 F 填充 */
    public static String eraseLastF(String data) {
        if (data == null) {
            return null;
        }
        int end = data.length();
        while (end > 0 && (data.charAt(end - 1) == 'F' || data.charAt(end - 1) == 'f')) {
            end--;
        }
        return data.substring(0, end);
    }

    /** DES（8 字节密钥）或 3DES（16/24 字节密钥）ECB 加密，数据不足 8 字节倍数时补 0，返回十六进制 */
    public static String encodeDES(byte[] key, byte[] data) {
        return Crypto.toHex(Crypto.des(key, data, true));
    }
}
