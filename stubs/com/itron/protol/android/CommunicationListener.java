// Stand-in for the iTron card-reader SDK (not served by any registry): Bluetooth reader callbacks.
package com.itron.protol.android;

public interface CommunicationListener {
    void onTimeout();

    void onError(int errorCode, String message);

    void onWaitingcard();

    void onWaitingPin();

    void onWaitingOper();

    /** 读卡器的结果与提示；结果是逗号分隔的字段 */
    void onShowMessage(String msg);

    void onICWaitingOper();
}
