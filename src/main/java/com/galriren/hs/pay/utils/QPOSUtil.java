package com.galriren.hs.pay.utils;

import android.content.Context;

/**
 * QPOS 刷卡器相关工具：十六进制转换、ECB MAC 预处理、耗时格式化
 */
public class QPOSUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字节数组转大写十六进制字符串
     */
    public static String byteArray2Hex(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[data[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * 十六进制字符串转字节数组（奇数长度时末尾补 0）
     */
    public static byte[] HexStringToByteArray(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        if (hex.length() % 2 != 0) {
            hex = hex + "0";
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            out[i] = (byte) (((hi & 0x0F) << 4) | (lo & 0x0F));
        }
        return out;
    }

    /**
     * 银联 ECB MAC 的第一步：数据按 8 字节分组（末组补 0x00），逐组异或，得到 8 字节结果
     */
    public static byte[] ecb(byte[] data) {
        byte[] result = new byte[8];
        if (data == null) {
            return result;
        }
        for (int i = 0; i < data.length; i++) {
            result[i % 8] ^= data[i];
        }
        return result;
    }

    /**
     * 毫秒数格式化为 "x小时x分x秒" / "x分x秒" / "x秒"
     */
    public static String formatLongToTimeStr(long ms, Context context) {
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (hours > 0 || minutes > 0) {
            sb.append(minutes).append("分");
        }
        sb.append(seconds).append("秒");
        return sb.toString();
    }
}
