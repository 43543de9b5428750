// Stand-in for the TY M-POS card-reader SDK (not served by any registry): reader events that DeviceApi reports to the app.
package com.cylalix.tymposapi;

import java.util.HashMap;

public interface IDeviceDelegate {

    void onConnectedDevice(boolean connected);

    void onDisconnectedDevice(boolean disconnected);

    void onWaitingcard();

    void onReadCardData(HashMap<String, String> cardData);

    void onReadCard(HashMap<String, String> cardData);

    void onDownGradeTransaction(HashMap<String, String> cardData);

    void onGetPinBlock(HashMap<String, String> pinData);

    void onGetMacWithMKIndex(byte[] mac);

    void onUpdateWorkingKey(boolean[] status);
}
