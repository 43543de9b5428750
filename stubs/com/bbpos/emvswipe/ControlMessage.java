// Stand-in for the BBPOS EmvSwipe audio card-reader SDK internals (not served by any registry): a control signal (ack / interrupt) sent to or received from the reader.
package com.bbpos.emvswipe;

/**
 * 控制信号：状态 0x00 为应答，0xF2 为中断；读卡器回来的状态为负数时表示各种异常。
 */
class ControlMessage extends Packet {

    ControlMessage(byte signal, byte status) {
        super(signal, status, null);
    }

    boolean isInterrupt() {
        return status == (byte) 0xF2;
    }
}
