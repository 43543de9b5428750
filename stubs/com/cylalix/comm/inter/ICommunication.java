// Stand-in for the TY M-POS card-reader SDK (not served by any registry): a link to the reader (audio, Bluetooth, BLE, USB).
package com.cylalix.comm.inter;

public interface ICommunication<A, B, C> {

    A init(B context, C... args);

    boolean connect(Object device);

    boolean disConnect();

    boolean cancel();

    Object callMethod(Object[] args);

    /** 发送指令，应答写入 outdata，返回应答长度；负数为错误 */
    int transCommand(byte[] indata, int inLen, byte[] outdata, long timeOut);
}
