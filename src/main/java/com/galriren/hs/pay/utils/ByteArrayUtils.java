package com.galriren.hs.pay.utils;

/**
 * 字节数组工具；十六进制转换与 {@link QPOSUtil#byteArray2Hex(byte[])} 相同。
 */
public class ByteArrayUtils {

    public static String byteArray2HexString(byte[] data) {
        return QPOSUtil.byteArray2Hex(data);
    }
}
