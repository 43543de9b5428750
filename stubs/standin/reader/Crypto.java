// Stand-in crypto shared by the card-reader SDK stand-ins (no real reader here): hex, DES/3DES, X9.19 MAC, ISO 9564 PIN block, BER-TLV and the 55 field.
package standin.reader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 各读卡器替身共用的运算：十六进制、DES/3DES、ANSI X9.19 MAC、ISO 9564 格式 0 PIN block、
 * BER-TLV 拼装与解析、联机 55 域。
 */
public final class Crypto {

    private Crypto() {
    }

    // ------------------------------------------------------------------ hex

    /** 大写十六进制；null 返回空串 */
    public static String toHex(byte[] b) {
        if (b == null) {
            return "";
        }
        return toHex(b, 0, b.length);
    }

    /** 从 off 起取 len 个字节转大写十六进制，越过数组末尾的部分不取 */
    public static String toHex(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = off; i < off + len && i < b.length; i++) {
            sb.append(String.format(Locale.US, "%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }

    /** 十六进制串转字节；null 返回空数组，奇数长度前补 0 */
    public static byte[] toBytes(String hex) {
        if (hex == null) {
            return new byte[0];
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

    /** 非空、偶数长度、只含十六进制字符 */
    public static boolean isHex(String s) {
        return s != null && s.length() > 0 && s.length() % 2 == 0 && s.matches("[0-9A-Fa-f]+");
    }

    // ------------------------------------------------------------------ DES

    /** 不足 8 字节倍数（或为空）时补 0x00 */
    public static byte[] pad8(byte[] data) {
        if (data.length % 8 == 0 && data.length > 0) {
            return data;
        }
        byte[] out = new byte[(data.length / 8 + 1) * 8];
        System.arraycopy(data, 0, out, 0, data.length);
        return out;
    }

    /** ECB：8 字节密钥用 DES，16/24 字节密钥用 3DES；数据按 0x00 补足 8 的倍数 */
    public static byte[] des(byte[] key, byte[] data, boolean encrypt) {
        return des(key, data, encrypt, null);
    }

    /** 同上；iv 不为 null 时用 CBC */
    public static byte[] des(byte[] key, byte[] data, boolean encrypt, byte[] iv) {
        try {
            String alg;
            byte[] k;
            if (key.length == 8) {
                alg = "DES";
                k = key;
            } else {
                alg = "DESede";
                k = new byte[24];
                System.arraycopy(key, 0, k, 0, 16);
                System.arraycopy(key, key.length >= 24 ? 16 : 0, k, 16, 8);
            }
            Cipher c = Cipher.getInstance(alg + (iv == null ? "/ECB/NoPadding" : "/CBC/NoPadding"));
            int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            if (iv == null) {
                c.init(mode, new SecretKeySpec(k, alg));
            } else {
                c.init(mode, new SecretKeySpec(k, alg), new IvParameterSpec(iv, 0, 8));
            }
            return c.doFinal(pad8(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** ANSI X9.19 MAC（8 字节密钥时即 X9.9）：单 DES CBC 到最后一块，双倍长密钥时再解右半、加左半 */
    public static byte[] macX919(byte[] key, byte[] data) {
        byte[] left = Arrays.copyOf(key, 8);
        byte[] padded = pad8(data);
        byte[] block = new byte[8];
        for (int off = 0; off < padded.length; off += 8) {
            for (int i = 0; i < 8; i++) {
                block[i] ^= padded[off + i];
            }
            block = des(left, block, true);
        }
        if (key.length > 8) {
            block = des(Arrays.copyOfRange(key, 8, 16), block, false);
            block = des(left, block, true);
        }
        return block;
    }

    /** ISO 9564 格式 0 的明文 PIN block（8 字节）：PIN 域与卡号右 12 位（去校验位）异或 */
    public static byte[] pinBlock(String pin, String pan) {
        StringBuilder p = new StringBuilder();
        p.append('0').append(Integer.toHexString(pin.length()).toUpperCase(Locale.US)).append(pin);
        while (p.length() < 16) {
            p.append('F');
        }
        String digits = pan == null ? "" : pan;
        if (digits.length() > 1) {
            digits = digits.substring(0, digits.length() - 1);
        }
        if (digits.length() > 12) {
            digits = digits.substring(digits.length() - 12);
        }
        StringBuilder a = new StringBuilder("0000");
        for (int i = digits.length(); i < 12; i++) {
            a.append('0');
        }
        a.append(digits);
        byte[] pb = toBytes(p.toString());
        byte[] ab = toBytes(a.toString());
        for (int i = 0; i < 8; i++) {
            pb[i] ^= ab[i];
        }
        return pb;
    }

    // ------------------------------------------------------------------ TLV

    /** BER 长度 */
    public static String berLength(int n) {
        if (n < 0x80) {
            return String.format(Locale.US, "%02X", n);
        } else if (n < 0x100) {
            return String.format(Locale.US, "81%02X", n);
        }
        return String.format(Locale.US, "82%04X", n);
    }

    /** 一个 TLV：tag(hex) + BER 长度 + 值(hex) */
    public static String tlv(String tag, String valueHex) {
        return tag + berLength(valueHex.length() / 2) + valueHex;
    }

    /** 解析一层 BER-TLV；键为大写标签，跳过 00/FF 填充 */
    public static LinkedHashMap<String, String> parseTlv(String hex) {
        LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
        if (hex == null) {
            return out;
        }
        List<String[]> items = new ArrayList<String[]>();
        walkTlv(toBytes(hex.replace(" ", "")), items);
        for (String[] item : items) {
            out.put(item[0], item[2]);
        }
        return out;
    }

    /**
     * 逐项拆一层 BER-TLV，每项为 {标签, 长度, 值}（大写十六进制），跳过 00/FF 填充；
     * 数据在某项中途结束时取到末尾为止并返回 false。
     */
    public static boolean walkTlv(byte[] b, List<String[]> out) {
        if (b == null) {
            return false;
        }
        int i = 0;
        while (i < b.length) {
            int start = i;
            if (b[i] == 0x00 || b[i] == (byte) 0xFF) {
                i++;
                continue;
            }
            if ((b[i] & 0x1F) == 0x1F) {
                i++;
                while (i < b.length && (b[i] & 0x80) != 0) {
                    i++;
                }
            }
            i++;
            if (i >= b.length) {
                return false;
            }
            String tag = toHex(Arrays.copyOfRange(b, start, i));
            int lenStart = i;
            int len = b[i++] & 0xff;
            if (len > 0x80) {
                int n = len & 0x7f;
                len = 0;
                for (int k = 0; k < n; k++) {
                    if (i >= b.length) {
                        return false;
                    }
                    len = (len << 8) | (b[i++] & 0xff);
                }
            }
            int end = Math.min(b.length, i + len);
            out.add(new String[]{tag, toHex(Arrays.copyOfRange(b, lenStart, i)), toHex(Arrays.copyOfRange(b, i, end))});
            if (end < i + len) {
                return false;
            }
            i = end;
        }
        return true;
    }

    // ------------------------------------------------------------------ 55 域

    /** 应用密文(ARQC)的输入：授权金额、其他金额、国家码、TVR、货币码、日期、交易类型、不可预知数、AIP、ATC */
    public static String arqcData(String amount12, String date6, String unpredictable, String atc) {
        return amount12 + "000000000000" + "0156" + "0000000000" + "0156" + date6 + "00" + unpredictable + "7C00" + atc;
    }

    /**
     * 联机 55 域（9F26 … 84）；各读卡器只在发卡行数据 9F10、终端性能 9F33、CVM 结果 9F34 上不同。
     */
    public static String field55(String arqc, String amount12, String date6, String unpredictable, String atc,
                                 String iad, String capabilities, String cvm) {
        return tlv("9F26", arqc) + tlv("9F27", "80") + tlv("9F10", iad) + tlv("9F37", unpredictable)
                + tlv("9F36", atc) + tlv("95", "0000000000") + tlv("9A", date6) + tlv("9C", "00")
                + tlv("9F02", amount12) + tlv("5F2A", "0156") + tlv("82", "7C00") + tlv("9F1A", "0156")
                + tlv("9F03", "000000000000") + tlv("9F33", capabilities) + tlv("9F34", cvm) + tlv("9F35", "22")
                + tlv("84", "A000000333010101");
    }
}
