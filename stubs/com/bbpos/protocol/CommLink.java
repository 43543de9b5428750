// Stand-in for the BBPOS reader protocol layer (not served by any registry): the link for one reader mode; writes frames to a Transport, or to the audio session in AUDIO mode.
package com.bbpos.protocol;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;

import java.util.Hashtable;

final class CommLink {
    /** 每种连接方式一帧的最大长度 */
    static final Hashtable<ReaderCallback.ReaderMode, Integer> maxLengths = new Hashtable<ReaderCallback.ReaderMode, Integer>();

    static {
        maxLengths.put(ReaderCallback.ReaderMode.NONE, 0);
        maxLengths.put(ReaderCallback.ReaderMode.AUDIO, 256);
        maxLengths.put(ReaderCallback.ReaderMode.BLUETOOTH, 1024);
        maxLengths.put(ReaderCallback.ReaderMode.BLUETOOTH_LE, 512);
        maxLengths.put(ReaderCallback.ReaderMode.USB, 1024);
    }

    private final ReaderCallback callback;
    private final ProtocolHandler handler;
    private ReaderCallback.ReaderMode mode;
    private final Transport transport;

    CommLink(ReaderCallback callback, ProtocolHandler handler, ReaderCallback.ReaderMode mode, BluetoothSocket socket,
             BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, Transport transport, boolean audioCovered) {
        this.callback = callback;
        this.handler = handler;
        this.mode = mode == null ? ReaderCallback.ReaderMode.NONE : mode;
        this.transport = transport;
        if (this.mode == ReaderCallback.ReaderMode.AUDIO) {
            AudioSession.setActive(true);
        }
    }

    ReaderCallback.ReaderMode getMode() {
        return mode;
    }

    void send(Frame frame) {
        if (mode == ReaderCallback.ReaderMode.NONE) {
            callback.onError(ReaderCallback.ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        byte[] bytes = frame.toBytes();
        if (transport != null) {
            transport.write(bytes);
        } else if (mode == ReaderCallback.ReaderMode.AUDIO) {
            AudioSession.send(HexUtil.toHex(bytes));
        } else {
            callback.onError(ReaderCallback.ReaderError.COMM_LINK_UNINITIALIZED);
        }
    }

    void stopMode() {
        if (mode == ReaderCallback.ReaderMode.AUDIO) {
            AudioSession.stop();
        }
    }

    void close() {
        stopMode();
        if (transport != null) {
            transport.close();
        }
    }

    void shutdown() {
        close();
        AudioSession.setActive(false);
        mode = ReaderCallback.ReaderMode.NONE;
    }
}
