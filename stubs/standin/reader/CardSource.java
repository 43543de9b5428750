// Stand-in card source shared by the card-reader SDK stand-ins (no real reader here): card data from System properties, real track/PIN encryption, TLV and hex.
package standin.reader;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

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

    /** The service code that the TY and P27 readers give: stub.card.servicecode, else 220 for a chip, 101 for a stripe. */
    public static String serviceCode(boolean chip) {
        return prop("stub.card.servicecode", chip ? "220" : "101");
    }

    /** Track 2 as the TY and P27 readers carry it (tag 57): PAN D expiry service code, padded with F to whole bytes. */
    public static String track2Bcd(String service) {
        String t = pan() + "D" + expiry() + service + "0000000000";
        return t.length() % 2 != 0 ? t + "F" : t;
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
        return Crypto.toHex(b);
    }

    // ------------------------------------------------------------------ 计算（运算本身在 Crypto）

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
        return Crypto.toHex(Crypto.des(key, Crypto.toBytes(trackDigits(track)), true));
    }

    /** 加密的 PIN block（8 字节），无密码时返回 null */
    public static byte[] encryptPin(String pin, String pan, byte[] key) {
        if (pin == null || pin.length() == 0) {
            return null;
        }
        return Crypto.des(key, Crypto.pinBlock(pin, pan), true);
    }

    /** 加密的 PIN block，用本笔交易的密钥：PIN 密钥加密随机数（hex，补 0 到 8 字节）；无密码时返回 null */
    public static byte[] encryptPin(String pin, String pan, byte[] key, String random) {
        return encryptPin(pin, pan, Crypto.des(key, Crypto.pad8(Crypto.toBytes(random)), true));
    }

    /** 密钥校验值：密钥加密 8 字节 0，取前 4 字节 */
    public static byte[] checkValue(byte[] key) {
        return Arrays.copyOf(Crypto.des(key, new byte[8], true), 4);
    }

    /** 数据补 0 到 8 的倍数，3DES-CBC（双倍长密钥）取最后一块 */
    public static byte[] mac(byte[] key, byte[] data) {
        byte[] out = Crypto.des(Arrays.copyOf(key, 16), data, true, new byte[8]);
        return Arrays.copyOfRange(out, out.length - 8, out.length);
    }

    // ------------------------------------------------------------------ 55 域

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
        String amount = String.format(Locale.US, "%012d", Math.max(0, amountCents));
        String atc = "0001";
        String arqc = Crypto.toHex(mac(cardKey(), Crypto.toBytes(Crypto.arqcData(amount, date, un, atc))));
        return Crypto.field55(arqc, amount, date, un, atc, "07010103A00000010A0100000000000000000000", "E0F9C8", "420300")
                + Crypto.tlv("9F09", "0020");
    }

    /** 卡片密钥：主密钥加密卡号数字（演示用的派生方式） */
    private static byte[] cardKey() {
        String p = pan();
        StringBuilder d = new StringBuilder(p.length() > 16 ? p.substring(p.length() - 16) : p);
        while (d.length() < 16) {
            d.insert(0, '0');
        }
        byte[] left = Crypto.des(mainKey(), Crypto.toBytes(d.toString()), true);
        byte[] inv = Crypto.toBytes(d.toString());
        for (int i = 0; i < inv.length; i++) {
            inv[i] = (byte) ~inv[i];
        }
        byte[] right = Crypto.des(mainKey(), inv, true);
        byte[] k = new byte[16];
        System.arraycopy(left, 0, k, 0, 8);
        System.arraycopy(right, 0, k, 8, 8);
        return k;
    }

    /** 十六进制设置转字节（忽略空格） */
    public static byte[] hexToBytes(String hex) {
        return Crypto.toBytes(hex == null ? null : hex.replace(" ", ""));
    }
}
