// Stand-in for the BLX Bluetooth card-reader SDK (not served by any registry): callbacks of the reader protocol (TradeCommand).
package com.torbezo.blxswipersdk;

import java.util.Map;

public interface BlxTradeCommandListener {
    void onDidGetSerialNumber(byte[] serialNumber);

    /** 0 磁条卡，1 IC 卡 */
    void onDidGetCardTypeInner(int cardType);

    /** 刷卡数据（tag → 整个 TLV），0 磁条卡，1 IC 卡 */
    void onDidSwiper(Map data, int cardType);

    void onDidCanelSwiper();

    void onDidResponse(int code, int operation);

    void onDidGetMac(byte[] mac);

    void onDidGetDeviceInfo(byte[] info);
}
