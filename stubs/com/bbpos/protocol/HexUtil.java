// Stand-in for the BBPOS reader protocol layer (not served by any registry): hex, TLV and amount encoding helpers.
package com.bbpos.protocol;

import java.math.BigDecimal;

import standin.reader.Crypto;

final class HexUtil {
    private HexUtil() {
    }

    static boolean isHex(String s) {
        return "".equals(s) || Crypto.isHex(s);
    }

    static byte[] toBytes(String hex) {
        return Crypto.toBytes(hex);
    }

    static String toHex(byte[] data) {
        return Crypto.toHex(data);
    }

    /** 一个字节（长度、计数等） */
    static String toHex(int value) {
        return String.format("%02X", value & 0xff);
    }

    /** 按类型宽度的大端 hex：Byte 1 字节、Short 2、Integer 4、Long 8 */
    static String toHex(Number value, Class<? extends Number> type) {
        int bytes = type == Byte.class ? 1 : type == Short.class ? 2 : type == Long.class ? 8 : 4;
        long v = value.longValue();
        StringBuilder sb = new StringBuilder();
        for (int i = bytes - 1; i >= 0; i--) {
            sb.append(String.format("%02X", (v >> (i * 8)) & 0xff));
        }
        return sb.toString();
    }

    /** 标签 + BER 长度 + 值 */
    static String toHex(byte[] value, String tag) {
        return Crypto.tlv(tag, toHex(value));
    }

    /**
     * 把一个选项值编成 TLV：枚举取序号，整数取一个或两个字节，hex 串原样，其他字符串按 ASCII；
     * 其他类型返回 null。
     */
    static String toHex(Object value, String tag) {
        byte[] v;
        if (value instanceof Enum) {
            v = new byte[]{(byte) ((Enum<?>) value).ordinal()};
        } else if (value instanceof Integer) {
            int i = (Integer) value;
            v = i > 0xff ? new byte[]{(byte) (i >> 8), (byte) i} : new byte[]{(byte) i};
        } else if (value instanceof byte[]) {
            v = (byte[]) value;
        } else if (value instanceof String) {
            String s = (String) value;
            v = isHex(s) ? toBytes(s) : s.getBytes();
        } else if (value instanceof Object[]) {
            StringBuilder sb = new StringBuilder();
            for (Object o : (Object[]) value) {
                if (!(o instanceof Enum)) {
                    return null;
                }
                sb.append(toHex(((Enum<?>) o).ordinal()));
            }
            v = toBytes(sb.toString());
        } else {
            return null;
        }
        return toHex(v, tag);
    }

    /** 金额(12 位分)、返现(12 位分)、货币代码(2 字节)、交易类型(枚举序号)；无法解析时返回 null */
    static String encodeAmount(Object amount, Object cashback, Object currencyCode, Object transactionType) {
        try {
            String a = amount == null || amount.toString().length() == 0 ? "0" : amount.toString();
            String c = cashback == null || cashback.toString().length() == 0 ? "0" : cashback.toString();
            long ac = new BigDecimal(a).movePointRight(2).longValueExact();
            long cc = new BigDecimal(c).movePointRight(2).longValueExact();
            String cur = currencyCode == null ? "0156" : currencyCode.toString();
            while (cur.length() < 4) {
                cur = "0" + cur;
            }
            int type = transactionType instanceof Enum ? ((Enum<?>) transactionType).ordinal() : 0;
            return String.format("%012d%012d", ac, cc) + cur + toHex(type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
