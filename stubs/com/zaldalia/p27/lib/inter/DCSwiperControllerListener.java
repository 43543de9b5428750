// Stand-in for the DC P27 card-reader SDK (not served by any registry): callbacks the app implements.
package com.zaldalia.p27.lib.inter;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

import java.util.List;
import java.util.Map;

public interface DCSwiperControllerListener {

    void onDeviceConnected();

    void onDeviceDisconnected();

    void onDeviceConnectedFailed();

    void onDeviceListRefresh(List<DcBleDevice> devices);

    void onDeviceScanning();

    void onDeviceScanStopped();

    void onDetectedCard();

    void onNeedInsertICCard();

    void onWaitingForCardSwipe();

    void onWaitingForDevice();

    void onReturnDeviceInfo(Map<String, String> info);

    void onReturnCardInfo(Map<String, String> cardInfo);

    void onReturnPinBlock(String pinBlock);

    void onError(int error);

    void onTimeout();

    void onPressCancleKey();
}
