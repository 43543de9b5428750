// Stand-in for the BBPOS EmvSwipe audio card-reader SDK internals (not served by any registry): a command sent to the reader.
package com.bbpos.emvswipe;

/**
 * 发给读卡器的命令。状态取数据的第一个字节（没有数据时为 0）。
 */
class DeviceCommand extends Packet {

    DeviceCommand(byte commandId, byte[] data) {
        super(commandId, data == null || data.length == 0 ? 0 : data[0], data);
    }
}
