// Stand-in for the ZXB card-reader SDK (not served by any registry): two-byte command codes.
package com.dalledor.zxbbluetooth.api;

public class Instruct {
    public static final byte[] GET_DEVICE_INFO = {(byte) 0xA1, 0x01};
    public static final byte[] UPDATE_KEY = {(byte) 0xA1, 0x02};
    public static final byte[] GET_CHECKCODE = {(byte) 0xA1, 0x03};
    public static final byte[] SET_FACTOR = {(byte) 0xA1, 0x04};
    public static final byte[] WRITE_DEVICE_ID = {(byte) 0xA1, 0x05};
    public static final byte[] WRITE_MAIN_KEY = {(byte) 0xA1, 0x06};
    public static final byte[] OPEN_CARD_READER = {(byte) 0xA2, 0x01};
    public static final byte[] CLOSE_CARD_READER = {(byte) 0xA2, 0x02};
    public static final byte[] READ_CARD_NUMBER = {(byte) 0xA2, 0x03};
    public static final byte[] READ_TRACK_DATA = {(byte) 0xA2, 0x04};
    public static final byte[] EXECUTE_PBOC_PROCESS = {(byte) 0xA2, 0x05};
    public static final byte[] ENCRYPT_PIN = {(byte) 0xA3, 0x01};
    public static final byte[] CALCULATE_MAC = {(byte) 0xA3, 0x02};
    public static final byte[] UPGRADE_FIRMWARE = {(byte) 0xA4, 0x01};
    public static final byte[] CHANGE_TO_UPGRADE_MODE = {(byte) 0xA4, 0x02};
    public static final byte[] TEST_COMMUNICATE = {(byte) 0xA5, 0x01};
}
