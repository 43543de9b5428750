// Stand-in for the iTron card-reader SDK (not served by any registry): the Bluetooth reader link; card data come from standin.reader.CardSource.
package com.itron.protol.android;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.itron.android.bluetooth.DeviceInfo;
import com.itron.android.bluetooth.DeviceSearchListener;

import standin.reader.CardSource;
import standin.reader.Crypto;

/**
 * 蓝牙刷卡器：搜索、连接、读终端号、读卡。状态提示在主线程上通过 {@link CommunicationListener} 回调，
 * 读卡结果由 {@link #readCard} 返回。
 */
public class BluetoothCommandController {

    private final Context context;
    private final CommunicationListener listener;
    private DeviceSearchListener searchListener;
    private volatile boolean searching;
    private volatile String connected;
    private volatile boolean cancelled;

    public BluetoothCommandController(Context context, CommunicationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** 搜索设备：逐个回调 discoverOneDevice，最后 discoverComplete */
    public void searchDevices(final DeviceSearchListener l) {
        searchListener = l;
        searching = true;
        CardSource.post(new Runnable() {
            public void run() {
                if (!searching) {
                    return;
                }
                l.discoverOneDevice(new DeviceInfo(CardSource.deviceName("iTron-BT"), CardSource.deviceAddress()));
                searching = false;
                l.discoverComplete();
            }
        });
    }

    public void stopSearchDevices() {
        searching = false;
    }

    /** 连接设备，0 成功，-1 地址无效 */
    public int openDevice(String address) {
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address.toUpperCase())) {
            return -1;
        }
        connected = address;
        return 0;
    }

    public boolean isConnected() {
        return connected != null;
    }

    public void closeDevice() {
        if (connected != null) {
            connected = null;
            final DeviceSearchListener l = searchListener;
            if (l != null) {
                CardSource.post(new Runnable() {
                    public void run() {
                        l.disConnected();
                    }
                });
            }
        }
    }

    /** 终端号，未连接时为 null */
    public String getTerminalId() {
        return connected == null ? null : CardSource.terminalId("ITB0000000001");
    }

    /** 取消正在进行的读卡 */
    public void cancel() {
        cancelled = true;
    }

    /**
     * 读一张卡：chipAllowed 为 false 时只刷磁条，withPin 时要求输入密码。
     * 失败（未连接、超时、取消）返回 null 并已回调 onError / onTimeout。
     */
    public CardData readCard(long amountCents, boolean chipAllowed, boolean withPin) {
        cancelled = false;
        if (connected == null) {
            post(new Runnable() {
                public void run() {
                    listener.onError(-1, "设备未连接");
                }
            });
            return null;
        }
        final boolean chip = chipAllowed && CardSource.isChip();
        post(new Runnable() {
            public void run() {
                listener.onWaitingcard();
                if (chip) {
                    listener.onICWaitingOper();
                }
            }
        });
        if (CardSource.failRead()) {
            post(new Runnable() {
                public void run() {
                    listener.onTimeout();
                }
            });
            return null;
        }
        if (withPin) {
            post(new Runnable() {
                public void run() {
                    listener.onWaitingPin();
                }
            });
        }
        if (cancelled) {
            return null;
        }
        CardData d = new CardData();
        d.terminalId = CardSource.terminalId("ITB0000000001");
        d.pan = CardSource.pan();
        d.expiry = CardSource.expiry();
        d.random = CardSource.random(8);
        d.encTrack = CardSource.encryptTrack(CardSource.track2(), CardSource.trackKey())
                + CardSource.encryptTrack(CardSource.track3(), CardSource.trackKey());
        if (withPin) {
            // 本笔交易的密钥（PIN 密钥加密 "FF" + 随机数 + "313233"）加密，随机数跟在后面
            String r = CardSource.random(4);
            byte[] pb = CardSource.encryptPin(CardSource.pin(), d.pan, CardSource.pinKey(), "FF" + r + "313233");
            d.pinBlock = pb == null ? null : Crypto.toHex(pb) + r;
        }
        d.chip = chip;
        if (chip) {
            d.icData = CardSource.icData(amountCents, d.random);
            d.icSeq = CardSource.cardSeq();
        } else {
            d.icData = "";
            d.icSeq = "";
        }
        return d;
    }

    private static void post(Runnable r) {
        CardSource.post(r);
    }
}
