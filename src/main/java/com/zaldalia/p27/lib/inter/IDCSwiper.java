/*
 * Defines the card-reader operations an app calls: scanning, connecting, reading a card, PIN and
 * key handling, MAC calculation, disconnecting and reset. Scan, connection and card results reach
 * the app through the listener set with setM_swiperControllerListener rather than as return
 * values.
 */
package com.zaldalia.p27.lib.inter;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

public interface IDCSwiper {

    boolean isConnected();

    void setM_swiperControllerListener(DCSwiperControllerListener m_swiperControllerListener);

    void startScan(String[] filterUUIDs, long timeout);

    void stopScan();

    void connectDevice(String deviceAddress, long timeout);

    void cancelTrans();

    void getDeviceInfo();

    void setSwiperParameters(int type, Object value);

    void startSwiper(String transAllowedSwipe, long timeout);

    boolean importWorkingKey(String keyIndex, String pin, String mac);

    String calcMac(String data);

    String encryptPin(String pin);

    void disconnectDevice();

    void resetSwiperController();

    boolean isTransfering();

    boolean importMainKey(String pin);

    void getPinBlock(int timeout);

    DcBleDevice getConnectDevice();
}
