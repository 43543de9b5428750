// Stand-in for the TY M-POS card reader at the far end of the Bluetooth link (no reader here): it answers the raw
// commands that the SDK's DeviceTotalAbility and DeviceManager2 send (key loading F0EB/F0A5, swipe F0F0, PIN F0F1)
// with the card of the settings (stub.card.*) and the keys loaded into it; the SDK code parses the replies.
package standin.reader;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 天喻读卡器（链路那一头）。应答格式：数据 + 状态字 90 00；失败时只有状态字。
 * <pre>
 * F0 EB 00 00 14 | 主密钥密文 16 + 校验值 4        传输密钥解密，校验值对上才收
 * F0 A5 02/03/04 00 14 | 工作密钥密文 16 + 校验值 4  主密钥解密：磁道 / PIN / MAC 密钥
 * F0 F0 P1 P2 Lc | 金额 6 + 时间 6 + 类型 + 超时 …   回 卡类型(00 磁条 / 01 芯片) + 一字节标签的 TLV；没卡 00 03
 * F0 F1 P1 P2 Lc | [卡号 8] …                       回 PIN 密文 8；持卡人取消（stub.card.pin 为空）80 05
 * </pre>
 */
public final class TyReader {

    /** 出厂传输密钥，主密钥密文用它解密；没灌过密钥时各密钥都是它 */
    public static final String TRANSPORT_KEY = "0123456789ABCDEFFEDCBA9876543210";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static byte[] mainKey = Crypto.toBytes(TRANSPORT_KEY);
    private static byte[] trackKey = mainKey;
    private static byte[] pinKey = mainKey;
    private static byte[] macKey = mainKey;
    private static String lastPan = "";
    private static int atc;

    private TyReader() {
    }

    public static synchronized byte[] mainKey() {
        return mainKey;
    }

    public static synchronized byte[] macKey() {
        return macKey;
    }

    /** 处理一条命令，应答写进 out，返回应答长度 */
    public static synchronized int answer(byte[] in, int inLen, byte[] out) {
        byte[] reply;
        int ins = in[1] & 0xFF;
        byte[] data = inLen > 5 ? Arrays.copyOfRange(in, 5, inLen) : new byte[0];
        if (ins == 0xEB) {
            byte[] k = unwrap(Crypto.toBytes(TRANSPORT_KEY), data);
            if (k != null) {
                mainKey = k;
            }
            reply = k != null ? sw(null, 0x90, 0x00) : sw(null, 0x69, 0x88);
        } else if (ins == 0xA5) {
            byte[] k = unwrap(mainKey, data);
            int which = in[2] & 0xFF;
            if (k != null && which == 0x02) {
                trackKey = k;
            } else if (k != null && which == 0x03) {
                pinKey = k;
            } else if (k != null && which == 0x04) {
                macKey = k;
            }
            reply = k != null ? sw(null, 0x90, 0x00) : sw(null, 0x69, 0x88);
        } else if (ins == 0xF0) {
            reply = swipe(data);
        } else if (ins == 0xF1) {
            reply = pin();
        } else {
            reply = sw(null, 0x6D, 0x00);
        }
        if (reply.length > out.length) {
            return -2;
        }
        System.arraycopy(reply, 0, out, 0, reply.length);
        return reply.length;
    }

    /** 16 字节密文 + 4 字节校验值：用 kek 解密，校验值对上才返回明文 */
    private static byte[] unwrap(byte[] kek, byte[] data) {
        if (data.length < 16) {
            return null;
        }
        byte[] key = Crypto.des(kek, Arrays.copyOf(data, 16), false);
        if (data.length >= 20) {
            byte[] kcv = Arrays.copyOf(Crypto.des(key, new byte[8], true), 4);
            if (!Arrays.equals(kcv, Arrays.copyOfRange(data, 16, 20))) {
                return null;
            }
        }
        return key;
    }

    private static byte[] swipe(byte[] data) {
        String type = System.getProperty("stub.card.type", "swipe");
        if ("none".equals(type)) {
            return sw(null, 0x00, 0x03);
        }
        String pan = CardSource.pan();
        String expiry = CardSource.expiry();
        boolean ic = "ic".equals(type) || "nfc".equals(type);
        String service = CardSource.serviceCode(ic);
        lastPan = pan;
        String track2 = CardSource.track2Bcd(service);
        String panBcd = pan.length() % 2 == 0 ? pan : pan + "F";
        byte[] random = new byte[8];
        RANDOM.nextBytes(random);
        String encTrack2 = Crypto.toHex(Crypto.des(trackKey, Crypto.toBytes(track2), true));
        StringBuilder tlv = new StringBuilder();
        if (!ic) {
            tlv.append("00");
            tlv.append(tag(1, panBcd)).append(tag(2, encTrack2)).append(tag(4, expiry)).append(tag(5, service.length() % 2 == 0 ? service : service + "F"))
                    .append(tag(6, Crypto.toHex(random))).append(tag(7, "000001000001"));
        } else {
            String amount = data.length >= 6 ? Crypto.toHex(Arrays.copyOf(data, 6)) : "000000000000";
            String time = data.length >= 12 ? Crypto.toHex(Arrays.copyOfRange(data, 6, 12)) : "";
            String seq = System.getProperty("stub.card.seq", "01");
            tlv.append("01");
            tlv.append(tag(1, seq.length() % 2 == 0 ? seq : "0" + seq)).append(tag(2, panBcd))
                    .append(tag(4, encTrack2)).append(tag(5, expiry)).append(tag(6, Crypto.toHex(random)))
                    .append(tag(7, "000001000001")).append(tag(3, field55(amount, time)));
        }
        return sw(Crypto.toBytes(tlv.toString()), 0x90, 0x00);
    }

    private static byte[] pin() {
        String pin = System.getProperty("stub.card.pin", "123456");
        if (pin.length() == 0) {
            return sw(null, 0x80, 0x05);
        }
        return sw(Crypto.des(pinKey, Crypto.pinBlock(pin, lastPan), true), 0x90, 0x00);
    }

    /** 一字节标签、一字节长度 */
    private static String tag(int tag, String valueHex) {
        return String.format(Locale.US, "%02X%02X", tag, valueHex.length() / 2) + valueHex;
    }

    private static byte[] sw(byte[] data, int sw1, int sw2) {
        byte[] d = data == null ? new byte[0] : data;
        byte[] out = Arrays.copyOf(d, d.length + 2);
        out[d.length] = (byte) sw1;
        out[d.length + 1] = (byte) sw2;
        return out;
    }

    /** 55 域：金额（分，12 位）、交易日期取自时间 yyMMddHHmmss，应用密文用主密钥算 */
    private static String field55(String amount12, String time) {
        atc++;
        String yyMMdd = time.length() >= 6 ? time.substring(0, 6) : new SimpleDateFormat("yyMMdd", Locale.CHINA).format(new Date());
        byte[] un = new byte[4];
        RANDOM.nextBytes(un);
        String unpredictable = Crypto.toHex(un);
        String atcHex = String.format(Locale.US, "%04X", atc & 0xFFFF);
        String arqc = Crypto.toHex(Crypto.macX919(mainKey, Crypto.toBytes(Crypto.arqcData(amount12, yyMMdd, unpredictable, atcHex))));
        return Crypto.field55(arqc, amount12, yyMMdd, unpredictable, atcHex,
                "07010103A0A802010A0100000000001234", "E0E1C8", "3F0000");
    }
}
