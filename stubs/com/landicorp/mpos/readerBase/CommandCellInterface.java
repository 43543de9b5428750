// Stand-in for the Landi mPOS SDK (not served by any registry): one command exchanged with the reader.
package com.landicorp.mpos.readerBase;

public interface CommandCellInterface {
    byte[] toBytes();

    /** 超时（秒） */
    int getCommandTimeOut();

    void setReceiveData(byte[] data);

    void executeParseReceiveData();

    void processOnError(int code, String message);

    void processOnProgress(byte[] data);

    void processOnSendOk();

    void processOnTimeOut();
}
