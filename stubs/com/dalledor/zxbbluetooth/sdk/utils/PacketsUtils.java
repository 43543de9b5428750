// Stand-in for the ZXB card-reader SDK (not served by any registry): packet framing.
// Layout: 02 5A | 00 01 | serial | mark (51 request, 41 reply, 45 error) | 00 | length(2, directive+data) |
// directive(2) | data | XOR of bytes 2..before-XOR | 03 0D.
package com.dalledor.zxbbluetooth.sdk.utils;

public class PacketsUtils {

    public static final byte MARK_REQUEST = 0x51;
    public static final byte MARK_REPLY = 0x41;
    public static final byte MARK_ERROR = 0x45;

    private static int serial = 0;

    /** 从 start 起 count 个字节的异或值 */
    public static byte calculateXor(byte[] data, int start, int count) {
        byte x = 0;
        for (int i = start; i < start + count; i++) {
            x ^= data[i];
        }
        return x;
    }

    public static byte[] encapsulatePackets(byte[] directive, byte[] data) {
        return encapsulate(MARK_REQUEST, directive, data);
    }

    public static synchronized byte[] encapsulate(byte mark, byte[] directive, byte[] data) {
        int dataLen = data == null ? 0 : data.length;
        byte[] packet = new byte[14 + dataLen];
        packet[0] = 0x02;
        packet[1] = 0x5A;
        packet[2] = 0x00;
        packet[3] = 0x01;
        packet[4] = (byte) (serial++ & 0xFF);
        packet[5] = mark;
        packet[6] = 0x00;
        int len = dataLen + 2;
        packet[7] = (byte) (len >> 8);
        packet[8] = (byte) len;
        packet[9] = directive[0];
        packet[10] = directive[1];
        if (dataLen > 0) {
            System.arraycopy(data, 0, packet, 11, dataLen);
        }
        packet[packet.length - 3] = calculateXor(packet, 2, packet.length - 5);
        packet[packet.length - 2] = 0x03;
        packet[packet.length - 1] = 0x0D;
        return packet;
    }
}
