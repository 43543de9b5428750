// Stand-in for the iTron card-reader SDK (not served by any registry): audio reader (CSwiper) callbacks.
package com.itron.cswiper4;

public interface CSwiperStateChangedListener {
    void onWaitingForDevice();

    void onInterrupted();

    void onNoDeviceDetected();

    void onTimeout();

    void onWaitingForCardSwipe();

    void onCardSwipeDetected();

    void onDecodingStart();

    /**
     * 刷卡/读卡完成：formatID, ksn, 加密磁道, 一/二/三磁道长度, 随机数, 屏蔽磁道, 屏蔽卡号,
     * 有效期(YYMM), 持卡人姓名, 加密卡号, 二磁道长度, IC 卡序列号, IC 卡 55 域（磁条卡为 null）
     */
    void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
                           int track3Length, String randomNumber, String maskedTracks, String maskedPAN,
                           String expiryDate, String cardHolderName, String encPAN, int track2DataLength,
                           byte[] icCardSeq, byte[] icData);

    void onDecodeError(DecodeResult decodeResult);

    void onDevicePlugged();

    void onDeviceUnplugged();

    void onError(int errorCode, String message);

    void EmvOperationWaitiing();

    void onICResponse(int result, byte[] resultScript, byte[] data);
}
