// Stand-in for the TY M-POS card-reader SDK (not served by any registry): device parameters kept between commands.
package com.cylalix.device.facade;

public class TYDeviceParams {

    private static byte swipeCardP2 = (byte) 0x80;
    private static byte swipeCardRandomLen = 0;
    private static byte swipeCardDownGradeTransactionLen = 0;
    private static byte inputPinTimeoutLen = 0;
    private static byte inputPinRandomLen = 0;
    private static byte calculateMacRandomLen = 0;
    private static byte batchflowTag = 0;
    private static byte encTrackType = 0;

    public static byte getSwipeCardP2() {
        return swipeCardP2;
    }

    public static void setSwipeCardP2(byte v) {
        swipeCardP2 = v;
    }

    public static byte getSwipeCardRandomLen() {
        return swipeCardRandomLen;
    }

    public static void setSwipeCardRandomLen(byte v) {
        swipeCardRandomLen = v;
    }

    public static byte getSwipeCardDownGradeTransactionLen() {
        return swipeCardDownGradeTransactionLen;
    }

    public static void setSwipeCardDownGradeTransactionLen(byte v) {
        swipeCardDownGradeTransactionLen = v;
    }

    public static byte getInputPinTimeoutLen() {
        return inputPinTimeoutLen;
    }

    public static void setInputPinTimeoutLen(byte v) {
        inputPinTimeoutLen = v;
    }

    public static byte getInputPinRandomLen() {
        return inputPinRandomLen;
    }

    public static void setInputPinRandomLen(byte v) {
        inputPinRandomLen = v;
    }

    public static byte getCalculateMacRandomLen() {
        return calculateMacRandomLen;
    }

    public static void setCalculateMacRandomLen(byte v) {
        calculateMacRandomLen = v;
    }

    public static byte getBatchflowTag() {
        return batchflowTag;
    }

    public static void setBatchflowTag(byte v) {
        batchflowTag = v;
    }

    public static byte getEncTrackType() {
        return encTrackType;
    }

    public static void setEncTrackType(byte v) {
        encTrackType = v;
    }
}
