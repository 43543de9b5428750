// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): the card's and terminal's EMV data of one transaction (tags built from System properties).
package com.newland.mtype.module.common.emv;

import com.newland.me.StandIn;
import com.newland.mtype.tlv.TLVPackage;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.reader.Crypto;

public class EmvTransInfo {

    /** 磁道等效数据加密用的工作密钥索引 */
    private static final int TRACK_KEY_INDEX = 4;
    private static final AtomicInteger ATC = new AtomicInteger(0);
    private static final AtomicInteger SEQUENCE = new AtomicInteger(0);

    private final Map<Integer, byte[]> tags = new LinkedHashMap<>();
    private final String cardSequenceNumber;
    private final byte[] track2EqvData;

    private EmvTransInfo(String cardSequenceNumber, byte[] track2EqvData) {
        this.cardSequenceNumber = cardSequenceNumber;
        this.track2EqvData = track2EqvData;
    }

    /** 卡片序列号（5F34） */
    public String getCardSequenceNumber() {
        return cardSequenceNumber;
    }

    /** 二磁道等效数据：24字节密文（同刷卡磁道加密）+ 8字节随机数 */
    public byte[] getTrack_2_eqv_data() {
        return track2EqvData == null ? null : track2EqvData.clone();
    }

    /** 按给定标签顺序取出本次交易已有的数据，组成 TLV 包；没有的标签不出现 */
    public TLVPackage setExternalInfoPackage(List<Integer> tagList) {
        TLVPackage pkg = new TLVPackage();
        synchronized (tags) {
            for (Integer tag : tagList) {
                byte[] v = tags.get(tag);
                if (v != null) {
                    pkg.append(tag, v);
                }
            }
        }
        return pkg;
    }

    void put(int tag, byte[] value) {
        synchronized (tags) {
            tags.put(tag, value);
        }
    }

    /** 读卡并完成第一次 GENERATE AC（联机请求 ARQC） */
    static EmvTransInfo read(BigDecimal amount, BigDecimal otherAmount, boolean contactless) {
        String pan = StandIn.pan();
        String track2 = StandIn.track2();
        String seq = StandIn.cardSequence();

        byte[] encTrack = StandIn.encryptTrack(track2, StandIn.key(TRACK_KEY_INDEX));
        byte[] eqv = new byte[encTrack.length + 8];
        System.arraycopy(encTrack, 0, eqv, 0, encTrack.length);
        System.arraycopy(StandIn.random(8), 0, eqv, encTrack.length, 8);

        EmvTransInfo info = new EmvTransInfo(seq, eqv);
        String date = StandIn.deviceDate().replaceAll("[^0-9]", "");
        if (date.length() == 12) {
            date = "20" + date;
        }
        int atc = ATC.incrementAndGet() & 0xFFFF;
        int tsc = SEQUENCE.incrementAndGet();

        info.put(0x5A, StandIn.bcd(pan));
        info.put(0x57, StandIn.bcd(track2));
        info.put(0x5F34, StandIn.unhex(leftPad(seq, 2)));
        info.put(0x9F02, amountBcd(amount));
        info.put(0x9F03, amountBcd(otherAmount == null ? BigDecimal.ZERO : otherAmount));
        info.put(0x9F1A, StandIn.unhex("0156"));
        info.put(0x95, new byte[5]);
        info.put(0x5F2A, StandIn.unhex("0156"));
        info.put(0x9A, StandIn.unhex(date.substring(2, 8)));
        info.put(0x9F21, StandIn.unhex(date.substring(8, 14)));
        info.put(0x9C, new byte[]{0x00});
        info.put(0x9F37, StandIn.random(4));
        info.put(0x82, StandIn.unhex("7C00"));
        info.put(0x9F36, new byte[]{(byte) (atc >> 8), (byte) atc});
        info.put(0x84, StandIn.unhex("A000000333010101"));
        info.put(0x9F09, StandIn.unhex("0030"));
        info.put(0x9F10, StandIn.unhex("07010103A00000"));
        String csn = StandIn.csn();
        String ifd = csn.length() > 8 ? csn.substring(csn.length() - 8) : csn;
        info.put(0x9F1E, ifd.getBytes(StandardCharsets.US_ASCII));
        info.put(0x9F27, new byte[]{(byte) 0x80});
        info.put(0x9F33, StandIn.unhex("E0E1C8"));
        info.put(0x9F34, StandIn.unhex(contactless ? "1F0002" : "420300"));
        info.put(0x9F35, new byte[]{0x22});
        info.put(0x9F41, StandIn.unhex(leftPad(Integer.toString(tsc), 8)));
        info.put(0x9F63, new byte[16]);
        info.put(0x9F26, arqc(pan, info));
        return info;
    }

    /**
     * ARQC：以卡号派生的卡片密钥，对 CDOL1 数据
     * （9F02 9F03 9F1A 95 5F2A 9A 9C 9F37 82 9F36）做 3DES CBC-MAC（补 80 00..）。
     */
    private static byte[] arqc(String pan, EmvTransInfo info) {
        String digits = leftPad(pan.replaceAll("[^0-9]", ""), 16);
        byte[] left = StandIn.unhex(digits.substring(digits.length() - 16));
        byte[] key = new byte[16];
        for (int i = 0; i < 8; i++) {
            key[i] = left[i];
            key[8 + i] = (byte) ~left[i];
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int tag : new int[]{0x9F02, 0x9F03, 0x9F1A, 0x95, 0x5F2A, 0x9A, 0x9C, 0x9F37, 0x82, 0x9F36}) {
            byte[] v = info.tags.get(tag);
            data.write(v, 0, v.length);
        }
        data.write(0x80);
        byte[] cbc = Crypto.des(key, data.toByteArray(), true, new byte[8]);
        byte[] mac = new byte[8];
        System.arraycopy(cbc, cbc.length - 8, mac, 0, 8);
        return mac;
    }

    /** 金额（元）转为分，12位BCD共6字节 */
    private static byte[] amountBcd(BigDecimal amount) {
        long cents = amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
        return StandIn.unhex(leftPad(Long.toString(cents), 12));
    }

    private static String leftPad(String s, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < len; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }
}
