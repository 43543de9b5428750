// Stand-in for the Landi mPOS SDK (not served by any registry): callbacks of one data exchange.
package com.landicorp.robert.comm.api;

public interface CommunicationCallBack {
    void onSendOK();

    void onReceive(byte[] data);

    void onTimeout();

    void onError(int code, String message);

    void onProgress(byte[] data);

    void onHealthDataChange(byte[] data);
}
