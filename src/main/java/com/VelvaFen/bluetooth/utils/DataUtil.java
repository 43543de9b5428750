/*
 * Frames and unframes byte packets for the Bluetooth link. packageData puts a payload between a
 * 0x00 head and a 0xFF tail, and writes 0xF0 before any byte equal to one of those three values.
 * parseData undoes this across calls: the partial payload and the escape state live in static
 * fields, so one frame may arrive split over several chunks. Because this state is shared by every
 * caller, chunks from only one stream should be fed in at a time. The class also has hex decoding,
 * hex printing and array joining.
 */
package com.VelvaFen.bluetooth.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DataUtil {
    /**
     * Holds the unescaped payload gathered so far; it is cleared by a head byte or by a malformed
     * sequence.
     */
    private static List<Byte> listParseDatas = new ArrayList<>();
    /**
     * True when the last byte read was the escape byte, so the next byte is taken literally, even
     * if it arrives in the next chunk.
     */
    private static boolean flagTR = false;// 判断标志位
    /**
     * Set when a tail ends a chunk, and reset only when a later chunk starts with the head byte.
     */
    private static boolean flagParse = false;

    private static final byte packagehead = (byte) 0x00;
    private static final byte packagefoot = (byte) 0xFF;
    private static final byte transferchar = (byte) 0xF0;

    public static void clearParseList() {
        if (listParseDatas != null) {
            listParseDatas.clear();
        }
    }

    public static List<Byte> getParseList() {
        return listParseDatas;
    }

    /**
     * 解析数据,传入byte[]有可能是多条数据或者单条数据或者一条不完整的数据,存在list中
     */

    public static byte[] parseData(byte[] data) {
        // Example: the chunk {00, 01, F0, FF, FF} clears the list, adds 01, sets the escape flag,
        // adds FF as data, and then reads the last FF as the tail, so the call returns {01, FF}.
        for (int i = 0; i < data.length; i++) {
            if (!flagTR) {
                // 包头
                if (i == 0 && data[i] == packagehead) {
                    listParseDatas.clear();
                    flagParse = false;
                }
                // 包头
                else if (data[i] == packagehead) {
                    listParseDatas.clear();
                    Log.e("DataUtil packagehead", "错误的包");
                }
                // 包尾
                else if (data[i] == packagefoot) {
                    // A tail counts only as the last byte of a chunk; a tail anywhere else
                    // discards the payload.
                    if (i == (data.length - 1)) {
                        flagParse = true;
                    } else {
                        listParseDatas.clear();
                        Log.e("DataUtil packagefoot", "错误的包");
                    }
                }
                // 转义位
                else if (data[i] == transferchar) {
                    flagTR = true;
                } else {
                    listParseDatas.add(data[i]);
                }
            } else {
                // Only the three special bytes may follow an escape; any other byte discards the
                // whole partial payload.
                if (data[i] == packagehead || data[i] == packagefoot || data[i] == transferchar) {
                    listParseDatas.add(data[i]);
                    flagTR = false;
                    Log.e("DataUtil else", "数据的包头和包尾符合，是完整的数据包");
                } else {
                    listParseDatas.clear();
                    flagTR = false;
                    Log.e("DataUtil else", "错误的包");
                }
            }
        }
        // Returns null when no tail has been seen or the payload is empty, as in {00, FF};
        // otherwise it returns a copy, and the list itself stays readable through getParseList.
        if (flagParse) {
            if (listParseDatas != null && !listParseDatas.isEmpty()) {

                byte[] data1 = new byte[listParseDatas.size()];
                for (int i = 0; i < listParseDatas.size(); i++) {
                    data1[i] = listParseDatas.get(i);
                }

                return data1;

            }
        }
        return null;
    }

    /**
     * 打包数据
     */
    public static byte[] packageData(byte[] data) {
        byte[] packageData;
        List<Byte> listData = new ArrayList<>();
        listData.add(packagehead);
        // Each Byte is unboxed for the comparisons, so {0x12, 0xFF} becomes {00, 12, F0, FF, FF}.
        for (Byte b : data) {
            if (b == packagefoot) {
                listData.add(transferchar);
                listData.add(b);
            } else if (b == packagehead) {
                listData.add(transferchar);
                listData.add(b);
            } else if (b == transferchar) {
                listData.add(transferchar);
                listData.add(b);
            } else {
                listData.add(b);
            }
        }
        // The output length is the payload length, plus one for each escaped byte, plus two.
        listData.add(packagefoot);

        packageData = new byte[listData.size()];
        for (int i = 0; i < listData.size(); i++) {
            packageData[i] = listData.get(i);
        }
        return packageData;
    }

    /**
     * 将十六进制字符数组转为字节数组
     */
    public static byte[] decodeHex(final char[] data) {
        // Each pair of characters gives one byte, high nibble first, so "1aF0" becomes {0x1A,
        // 0xF0}; letters may be in either case.
        final int len = data.length;
        // 确保是偶数个字符
        if ((len & 0x01) != 0) {
            // 如果长度不是偶数，抛出运行时异常
            throw new RuntimeException("Odd number of characters.");
        }
        byte[] out = new byte[len >> 1]; // 输出长度为len/2

        // 将每俩个字符转为一个字节
        for (int i = 0, j = 0; j < len; i++) {
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            // "FF" gives 255, which becomes -1 as a signed byte.
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    /**
     * The index in the message is the character's position in the input array.
     */
    protected static int toDigit(final char ch, final int index) {
        final int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new RuntimeException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }

    /**
     * Each byte is written as two uppercase hex digits and a space, with negatives shown unsigned,
     * so {0x0A, -1} gives "0A FF ".
     */
    public static StringBuilder printBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        int len = bytes.length;
        for (int j = 0; j < len; j++) {
            sb.append(String.format("%02X ", bytes[j]));
        }
        return sb;
    }

    /**
     * The result is aBytes followed by bBytes, and either one may be empty.
     */
    public static byte[] plusBytes(byte[] aBytes, byte[] bBytes) {
        byte[] res = new byte[aBytes.length + bBytes.length];
        for (int i = 0; i < aBytes.length; i++) {
            res[i] = aBytes[i];
        }
        for (int j = 0; j < bBytes.length; j++) {
            res[aBytes.length + j] = bBytes[j];
        }
        return res;
    }

}
