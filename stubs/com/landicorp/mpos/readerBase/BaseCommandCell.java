// Stand-in for the Landi mPOS SDK (not served by any registry): base of a command: the bytes sent, the reply kept, hooks for the outcome.
package com.landicorp.mpos.readerBase;

/**
 * 指令基类：子类给出报文与解析，结果钩子默认什么都不做
 */
public abstract class BaseCommandCell implements CommandCellInterface {

    protected byte[] receiveData;
    protected int commandTimeOut = 30;

    public int getCommandTimeOut() {
        return commandTimeOut;
    }

    public void setReceiveData(byte[] data) {
        this.receiveData = data;
    }

    public void processOnError(int code, String message) {
    }

    public void processOnProgress(byte[] data) {
    }

    public void processOnSendOk() {
    }

    public void processOnTimeOut() {
    }
}
