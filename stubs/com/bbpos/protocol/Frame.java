// Stand-in for the BBPOS reader protocol layer (not served by any registry): one protocol frame: [cmd 2][status][len 2][data][checksum]; status = battery (high nibble) | result code (low nibble).
package com.bbpos.protocol;

final class Frame {
    private final byte[] command;
    private final byte battery;
    private byte resultCode;
    private final byte[] data;

    /** 从收到的整帧解析（调用方已核对校验和） */
    Frame(byte[] pkg) {
        command = new byte[]{pkg[0], pkg[1]};
        battery = (byte) ((pkg[2] >> 4) & 0x0F);
        resultCode = (byte) (pkg[2] & 0x0F);
        int size = ((pkg[3] & 0xff) << 8) + (pkg[4] & 0xff);
        data = new byte[size];
        System.arraycopy(pkg, 5, data, 0, size);
    }

    Frame(byte[] command, byte battery, byte resultCode, byte[] data) {
        this.command = command;
        this.battery = battery;
        this.resultCode = resultCode;
        this.data = data == null ? new byte[0] : data;
    }

    Frame copy() {
        return new Frame(command.clone(), battery, resultCode, data.clone());
    }

    byte[] getCommand() {
        return command;
    }

    int getBatteryStatus() {
        return battery;
    }

    int getResultCode() {
        return resultCode;
    }

    void setErrorCode(byte code) {
        resultCode = code;
    }

    /** 数据的 hex 文本 */
    String getData() {
        return HexUtil.toHex(data);
    }

    byte[] toBytes() {
        byte[] out = new byte[data.length + 6];
        out[0] = command[0];
        out[1] = command[1];
        out[2] = (byte) ((battery << 4) | (resultCode & 0x0F));
        out[3] = (byte) (data.length >> 8);
        out[4] = (byte) data.length;
        System.arraycopy(data, 0, out, 5, data.length);
        byte[] body = new byte[out.length - 1];
        System.arraycopy(out, 0, body, 0, body.length);
        out[out.length - 1] = Checksum.calculate(body);
        return out;
    }
}
