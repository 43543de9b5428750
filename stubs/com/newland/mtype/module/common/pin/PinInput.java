// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): PIN pad / security module: key loading, encryption, MAC and PIN blocks (real DES/3DES).
package com.newland.mtype.module.common.pin;

import com.newland.me.StandIn;
import com.newland.mtype.event.DeviceEventListener;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import standin.reader.Crypto;

public class PinInput {

    /**
     * 导入主密钥到 index，返回校验值（密钥加密8字节0的结果）。
     * 模拟设备不做传输密钥解密，keyData 的前 length 字节即为密钥。
     */
    public byte[] loadMainKey(KekUsingType type, int index, byte[] keyData, int length) {
        byte[] key = length > 0 && length <= keyData.length ? Arrays.copyOf(keyData, length) : keyData;
        StandIn.loadKey(index, key);
        return Crypto.des(key, new byte[8], true);
    }

    /** 用工作密钥加密，数据以 0x00 补足8的倍数；CBC 时用 iv */
    public byte[] encrypt(WorkingKey key, EncryptType type, byte[] data, byte[] iv) {
        return Crypto.des(StandIn.key(key.getIndex()), data, true,
                type == EncryptType.CBC ? (iv == null ? new byte[8] : iv) : null);
    }

    /**
     * 银联 ECB MAC：数据补0后按8字节异或，结果的16位16进制串分两半，
     * 前半加密后与后半异或再加密，取结果16进制串的前8个字符（ASCII）作为MAC。
     */
    public byte[] calcMac(MacAlgorithm algorithm, WorkingKey key, byte[] data) {
        byte[] k = StandIn.key(key.getIndex());
        byte[] padded = Crypto.pad8(data);
        byte[] x = new byte[8];
        for (int i = 0; i < padded.length; i += 8) {
            for (int j = 0; j < 8; j++) {
                x[j] ^= padded[i + j];
            }
        }
        byte[] hex = Crypto.toHex(x).getBytes(StandardCharsets.US_ASCII);
        byte[] e = Crypto.des(k, Arrays.copyOfRange(hex, 0, 8), true);
        for (int j = 0; j < 8; j++) {
            e[j] ^= hex[8 + j];
        }
        byte[] e2 = Crypto.des(k, e, true);
        return Crypto.toHex(e2).substring(0, 8).getBytes(StandardCharsets.US_ASCII);
    }

    /** 同步输入密码（持卡人输入 stub.card.pin），返回加密的 PIN block */
    public PinInputEvent startStandardPinInput(WorkingKey key, PinManageType manageType,
                                               AccountInputType acctType, String acct, int maxLen,
                                               byte[] pinPadding, boolean enterEnabled, String tip,
                                               long timeout, TimeUnit unit) {
        String pin = StandIn.pin();
        if (pin.length() > maxLen) {
            pin = pin.substring(0, maxLen);
        }
        byte[] block = pinBlock(pin, acct, pinPadding);
        byte[] enc = Crypto.des(StandIn.key(key.getIndex()), block, true);
        return new PinInputEvent(true, false, null, enc, pin.length(),
                manageType == PinManageType.DUKPT ? StandIn.ksn() : null);
    }

    /** 异步输入密码，结果交给 listener */
    public void startStandardPinInput(WorkingKey key, PinManageType manageType,
                                      AccountInputType acctType, String acct, int maxLen,
                                      byte[] pinPadding, boolean enterEnabled, String tip,
                                      long timeout, TimeUnit unit,
                                      DeviceEventListener<PinInputEvent> listener) {
        StandIn.deliver(listener, startStandardPinInput(key, manageType, acctType, acct, maxLen,
                pinPadding, enterEnabled, tip, timeout, unit));
    }

    public void cancelPinInput() {
    }

    /** ISO 9564 格式0：PIN 域（0+长度+PIN，以补位字符补足16位）与账号域（0000+卡号去校验位后右12位）异或 */
    private static byte[] pinBlock(String pin, String acct, byte[] pinPadding) {
        char padChar = pinPadding != null && pinPadding.length > 0 ? (char) pinPadding[0] : 'F';
        StringBuilder pinField = new StringBuilder("0").append(Integer.toHexString(pin.length())).append(pin);
        while (pinField.length() < 16) {
            pinField.append(padChar);
        }
        String digits = acct == null ? "" : acct.replaceAll("[^0-9]", "");
        String body = digits.length() > 1 ? digits.substring(0, digits.length() - 1) : "";
        if (body.length() > 12) {
            body = body.substring(body.length() - 12);
        }
        StringBuilder panField = new StringBuilder("0000");
        for (int i = body.length(); i < 12; i++) {
            panField.append('0');
        }
        panField.append(body);
        byte[] p = StandIn.unhex(pinField.toString());
        byte[] a = StandIn.unhex(panField.toString());
        byte[] out = new byte[8];
        for (int i = 0; i < 8; i++) {
            out[i] = (byte) (p[i] ^ a[i]);
        }
        return out;
    }
}
