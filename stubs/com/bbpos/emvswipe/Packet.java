// Stand-in for the BBPOS EmvSwipe audio card-reader SDK internals (not served by any registry): a frame exchanged with the reader (command id, status, data).
package com.bbpos.emvswipe;

/**
 * 与读卡器往来的一帧：命令号、状态字节、数据。
 */
class Packet {
    protected final byte commandId;
    protected final byte status;
    protected final byte[] data;

    Packet(byte commandId, byte status, byte[] data) {
        this.commandId = commandId;
        this.status = status;
        this.data = data == null ? new byte[0] : data;
    }

    public int getCommandId() {
        return commandId & 0xff;
    }

    public byte getStatus() {
        return status;
    }

    public byte[] getData() {
        return data;
    }

    /** 帧格式：命令号、状态、长度(2 字节)、数据、异或校验 */
    public byte[] toBytes() {
        byte[] out = new byte[data.length + 5];
        out[0] = commandId;
        out[1] = status;
        out[2] = (byte) (data.length >> 8);
        out[3] = (byte) data.length;
        System.arraycopy(data, 0, out, 4, data.length);
        byte x = 0;
        for (int i = 0; i < out.length - 1; i++) {
            x ^= out[i];
        }
        out[out.length - 1] = x;
        return out;
    }
}
