// Stand-in card source shared by the card-reader SDK stand-ins (no real reader here): card data from System properties, real track/PIN encryption, TLV and hex.
package standin.reader;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 读卡器替身共用的"卡"：卡片内容取自 System properties，
 * 磁道加密、PIN block、55 域 TLV 都是真实计算。
 * <pre>
 * stub.card.pan      卡号                         默认 6222020000000000001
 * stub.card.expiry   有效期 YYMM                  默认 3012
 * stub.card.service  服务代码                     默认 220（IC 卡）
 * stub.card.track2   二磁道明文（"=" 分隔）       默认 由卡号/有效期/服务代码拼成
 * stub.card.track3   三磁道明文                   默认 空
 * stub.card.type     ic / rf / mag                默认 ic
 * stub.card.pin      持卡人密码，空 = 无密码      默认 123456
 * stub.card.seq      IC 卡序列号（5F34）          默认 001
 * stub.card.random   随机数（hex），空 = 每次随机 默认 空
 * stub.reader.sn     终端号 / KSN / CSN           默认 各读卡器自带
 * stub.reader.tdk    磁道密钥（明文 hex）         默认 见 DEFAULT_TDK
 * stub.reader.pik    PIN 密钥（明文 hex）         默认 见 DEFAULT_PIK
 * stub.reader.mak    MAC 密钥（明文 hex）         默认 见 DEFAULT_MAK
 * stub.reader.tmk    主密钥（明文 hex）           默认 见 DEFAULT_TMK
 * stub.bt.name       蓝牙设备名                   默认 各读卡器自带
 * stub.bt.address    蓝牙地址                     默认 00:11:22:33:44:55
 * stub.reader.fail   非空时读卡失败（超时）
 * </pre>
 */
public final class CardSource {

    public static final String DEFAULT_TDK = "11111111111111112222222222222222";
    public static final String DEFAULT_PIK = "33333333333333334444444444444444";
    public static final String DEFAULT_MAK = "55555555555555556666666666666666";
    public static final String DEFAULT_TMK = "0123456789ABCDEFFEDCBA9876543210";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static Handler main;

    private CardSource() {
    }

    public static String prop(String name, String def) {
        return System.getProperty(name, def);
    }

    /** 在主线程上执行（读卡器回调都走这里） */
    public static synchronized void post(Runnable r) {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        main.post(r);
    }

    public static String pan() {
        return prop("stub.card.pan", "6222020000000000001");
    }

    public static String expiry() {
        return prop("stub.card.expiry", "3012");
    }

    public static String serviceCode() {
        return prop("stub.card.service", "220");
    }

    public static String track2() {
        String t = System.getProperty("stub.card.track2");
        if (t != null) {
            return t;
        }
        return pan() + "=" + expiry() + serviceCode() + "0000000000";
    }

    public static String track3() {
        return prop("stub.card.track3", "");
    }

    /** "ic"、"rf" 或 "mag" */
    public static String cardType() {
        return prop("stub.card.type", "ic").toLowerCase(Locale.US);
    }

    public static boolean isChip() {
        return !"mag".equals(cardType());
    }

    public static String pin() {
        return prop("stub.card.pin", "123456");
    }

    public static String cardSeq() {
        return prop("stub.card.seq", "001");
    }

    public static String terminalId(String def) {
        return prop("stub.reader.sn", def);
    }

    public static String deviceName(String def) {
        return prop("stub.bt.name", def);
    }

    public static String deviceAddress() {
        return prop("stub.bt.address", "00:11:22:33:44:55");
    }

    public static boolean failRead() {
        String f = System.getProperty("stub.reader.fail");
        return f != null && f.length() > 0;
    }

    public static byte[] trackKey() {
        return hexToBytes(prop("stub.reader.tdk", DEFAULT_TDK));
    }

    public static byte[] pinKey() {
        return hexToBytes(prop("stub.reader.pik", DEFAULT_PIK));
    }

    public static byte[] macKey() {
        return hexToBytes(prop("stub.reader.mak", DEFAULT_MAK));
    }

    public static byte[] mainKey() {
        return hexToBytes(prop("stub.reader.tmk", DEFAULT_TMK));
    }

    /** 随机数 n 字节，hex 大写 */
    public static String random(int n) {
        String r = System.getProperty("stub.card.random");
        if (r != null && r.length() > 0) {
            return r;
        }
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return bytesToHex(b);
    }

    // ------------------------------------------------------------------ 计算

    /** 磁道明文转成 BCD 数字串："=" 记作 D，补 F 到 8 字节整数倍 */
    public static String trackDigits(String track) {
        StringBuilder sb = new StringBuilder(track.replace('=', 'D').replace('^', 'D'));
        while (sb.length() % 16 != 0) {
            sb.append('F');
        }
        return sb.toString();
    }

    /** 用磁道密钥加密磁道（3DES-ECB），空磁道返回空串 */
    public static String encryptTrack(String track, byte[] key) {
        if (track == null || track.length() == 0) {
            return "";
        }
        return bytesToHex(des3(key, hexToBytes(trackDigits(track)), true));
    }

    /** ISO 9564 格式 0 的 PIN block 明文 */
    public static byte[] pinBlockClear(String pin, String pan) {
        StringBuilder p = new StringBuilder();
        p.append('0').append(Integer.toHexString(pin.length()).toUpperCase(Locale.US)).append(pin);
        while (p.length() < 16) {
            p.append('F');
        }
        String digits = pan.length() > 1 ? pan.substring(0, pan.length() - 1) : pan;
        if (digits.length() > 12) {
            digits = digits.substring(digits.length() - 12);
        }
        StringBuilder a = new StringBuilder("0000");
        for (int i = digits.length(); i < 12; i++) {
            a.append('0');
        }
        a.append(digits);
        byte[] pb = hexToBytes(p.toString());
        byte[] ab = hexToBytes(a.toString());
        byte[] out = new byte[8];
        for (int i = 0; i < 8; i++) {
            out[i] = (byte) (pb[i] ^ ab[i]);
        }
        return out;
    }

    /** 加密的 PIN block（8 字节），无密码时返回 null */
    public static byte[] encryptPin(String pin, String pan, byte[] key) {
        if (pin == null || pin.length() == 0) {
            return null;
        }
        return des3(key, pinBlockClear(pin, pan), true);
    }

    /** 3DES（16 或 24 字节密钥；8 字节按单 DES）ECB，无填充，数据须为 8 的倍数 */
    public static byte[] des3(byte[] key, byte[] data, boolean encrypt) {
        try {
            byte[] k = new byte[24];
            if (key.length == 8) {
                System.arraycopy(key, 0, k, 0, 8);
                System.arraycopy(key, 0, k, 8, 8);
                System.arraycopy(key, 0, k, 16, 8);
            } else if (key.length == 16) {
                System.arraycopy(key, 0, k, 0, 16);
                System.arraycopy(key, 0, k, 16, 8);
            } else {
                System.arraycopy(key, 0, k, 0, 24);
            }
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 密钥校验值：密钥加密 8 字节 0，取前 4 字节 */
    public static byte[] checkValue(byte[] key) {
        byte[] e = des3(key, new byte[8], true);
        byte[] cv = new byte[4];
        System.arraycopy(e, 0, cv, 0, 4);
        return cv;
    }

    /** ANSI X9.19 风格 MAC：数据补 0 到 8 的倍数，3DES-CBC 取最后一块 */
    public static byte[] mac(byte[] key, byte[] data) {
        try {
            int len = ((data.length + 7) / 8) * 8;
            if (len == 0) {
                len = 8;
            }
            byte[] d = new byte[len];
            System.arraycopy(data, 0, d, 0, data.length);
            byte[] k = new byte[24];
            System.arraycopy(key, 0, k, 0, 16);
            System.arraycopy(key, 0, k, 16, 8);
            Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"), new IvParameterSpec(new byte[8]));
            byte[] out = c.doFinal(d);
            byte[] m = new byte[8];
            System.arraycopy(out, out.length - 8, m, 0, 8);
            return m;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ 55 域

    /** 一个 TLV：tag(hex) + 长度 + 值 */
    public static String tlv(String tag, String valueHex) {
        int n = valueHex.length() / 2;
        String len;
        if (n < 0x80) {
            len = String.format(Locale.US, "%02X", n);
        } else if (n < 0x100) {
            len = String.format(Locale.US, "81%02X", n);
        } else {
            len = String.format(Locale.US, "82%04X", n);
        }
        return tag + len + valueHex;
    }

    /** 金额（分）转 n 位 BCD 数字串 */
    public static String amountBcd(long cents, int digits) {
        String s = Long.toString(Math.max(0, cents));
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < digits; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    /** 元转分，"12.5" → 1250；空串或非法按 0 */
    public static long yuanToCents(String yuan) {
        if (yuan == null || yuan.trim().length() == 0) {
            return 0;
        }
        try {
            return new java.math.BigDecimal(yuan.trim()).movePointRight(2).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 联机用的 55 域：金额、货币、日期、交易类型、不可预知数、ATC 等，
     * 9F26 应用密文 = 以卡号派生的密钥对这些数据求 MAC。
     */
    public static String icData(long amountCents, String unpredictable) {
        String date = new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
        String un = unpredictable;
        if (un == null || un.length() < 8) {
            un = random(4);
        }
        un = un.substring(0, 8);
        String amount = amountBcd(amountCents, 12);
        String atc = "0001";
        String data = amount + "000000000000" + "0156" + "0000000000" + "0156" + date + "00" + un + "7C00" + atc;
        String arqc = bytesToHex(mac(cardKey(), hexToBytes(data)));
        StringBuilder sb = new StringBuilder();
        sb.append(tlv("9F26", arqc));
        sb.append(tlv("9F27", "80"));
        sb.append(tlv("9F10", "07010103A00000010A0100000000000000000000"));
        sb.append(tlv("9F37", un));
        sb.append(tlv("9F36", atc));
        sb.append(tlv("95", "0000000000"));
        sb.append(tlv("9A", date));
        sb.append(tlv("9C", "00"));
        sb.append(tlv("9F02", amount));
        sb.append(tlv("5F2A", "0156"));
        sb.append(tlv("82", "7C00"));
        sb.append(tlv("9F1A", "0156"));
        sb.append(tlv("9F03", "000000000000"));
        sb.append(tlv("9F33", "E0F9C8"));
        sb.append(tlv("9F34", "420300"));
        sb.append(tlv("9F35", "22"));
        sb.append(tlv("84", "A000000333010101"));
        sb.append(tlv("9F09", "0020"));
        return sb.toString();
    }

    /** 卡片密钥：主密钥加密卡号数字（演示用的派生方式） */
    private static byte[] cardKey() {
        String p = pan();
        StringBuilder d = new StringBuilder(p.length() > 16 ? p.substring(p.length() - 16) : p);
        while (d.length() < 16) {
            d.insert(0, '0');
        }
        byte[] left = des3(mainKey(), hexToBytes(d.toString()), true);
        byte[] inv = hexToBytes(d.toString());
        for (int i = 0; i < inv.length; i++) {
            inv[i] = (byte) ~inv[i];
        }
        byte[] right = des3(mainKey(), inv, true);
        byte[] k = new byte[16];
        System.arraycopy(left, 0, k, 0, 8);
        System.arraycopy(right, 0, k, 8, 8);
        return k;
    }

    // ------------------------------------------------------------------ hex

    public static String bytesToHex(byte[] b) {
        if (b == null) {
            return "";
        }
        return bytesToHex(b, 0, b.length);
    }

    public static String bytesToHex(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = off; i < off + len && i < b.length; i++) {
            sb.append(String.format(Locale.US, "%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }

    public static boolean isHex(String s) {
        return s != null && s.length() > 0 && s.matches("[0-9A-Fa-f]+");
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        String h = hex.replace(" ", "");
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
