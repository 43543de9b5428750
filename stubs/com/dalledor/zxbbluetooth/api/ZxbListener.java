// Stand-in for the ZXB card-reader SDK (not served by any registry): reader results reported by ZxbManager.
package com.dalledor.zxbbluetooth.api;

import com.dalledor.zxbbluetooth.sdk.BluetoothListener;

public interface ZxbListener extends BluetoothListener {

    void onGetDeviceInfo(String deviceVersion, String firmwareVersion, String deviceSn, int power);

    void onUpdateKey();

    void onGetCheckcode(String checkcode);

    void onSetFactor();

    void onOpenCardReader(String status);

    void onCloseCardReader();

    void onReadCardNumber(String random, String encCardNumber);

    void onReadTrackData(String accountNo, String random, String encTrack2, String encTrack3, String validity, String serviceCode);

    void onGetPbocTradeData(String resultCode, String terminalDate, String random, String accountNo, String icCardSeq,
                            String period, String encTrack2, String field55);

    void onExecutePbocSecondAuth(String s, String s1, String s2, String s3, String s4);

    void onEncryptPin(String random, String pinBlock);

    void onCalculateMac(String random, String mac);

    void onWriteDeviceId();

    void onWriteMainKey();

    void onUpgradeFirmware(boolean success, String errorCode);

    void onUpgradeProgress(int progress);

    void onChangeToUpgradeMode();

    void onTestCommunicate();
}
