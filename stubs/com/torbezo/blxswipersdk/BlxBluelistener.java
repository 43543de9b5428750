// Stand-in for the BLX Bluetooth card-reader SDK (not served by any registry): callbacks to the app.
package com.torbezo.blxswipersdk;

import org.json.JSONObject;

import java.util.Map;

public interface BlxBluelistener {
    /** 搜到设备：name、identifier */
    void onFindDevice(Map<String, String> device);

    void onGetBtState(int state);

    /** 4097 已连接，4098 失败，4099 上一个设备未断开，4105 配对失败，28163 超时 */
    void onGetConnectedRes(int result);

    /** 4100 已断开，4101 断开失败，4102 设备主动断开 */
    void onGetDisconnectedRes(int result);

    void onGetTermSerialNum(String tsn);

    /** 终端号的 ASCII 字节 */
    void onDidGetTerminalInfo(byte[] terminalInfo);

    void onDidGetCardType(int cardType);

    /** 交易完成：cardType, cardNum, pinBlock, randomNum, trackData, track2, icNumber, icdata */
    void onDidPurchaseDone(JSONObject result);

    void onDidResponse(int result);

    void onDidCancelSwiper();

    void onDidCheckMacRes(int result);

    void onDidError(int errorCode);

    void onGetCalcuMacRes(byte[] mac);
}
