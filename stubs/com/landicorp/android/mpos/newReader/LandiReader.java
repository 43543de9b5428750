// Stand-in for the Landi mPOS SDK (not served by any registry): base reader that owns the link to the device, tells its terminal number and reads the card (the audio reader uses it as it is); card data come from standin.reader.CardSource.
package com.landicorp.android.mpos.newReader;

import android.content.Context;

import com.landicorp.mpos.readerBase.BasicReaderListeners;
import com.landicorp.robert.comm.api.CommunicationManagerBase;

import standin.reader.CardSource;

/**
 * 读卡器基类：持有到设备的通讯通道，给出终端号并读卡（音频读卡器直接用它）。
 * 读卡时用灌入的磁道密钥/PIN 密钥加密（没灌过就用 stub.reader.tdk / stub.reader.pik）。
 */
public class LandiReader {

    private static LandiReader instance;

    protected final Context context;
    protected CommunicationManagerBase manager;
    protected byte[] trackKey;
    protected byte[] pinKey;
    protected volatile int session;

    protected LandiReader(Context context) {
        this.context = context;
    }

    public static synchronized LandiReader getInstance(Context context) {
        if (instance == null) {
            instance = new LandiReader(context);
        }
        return instance;
    }

    /** 打开设备，成功返回 true */
    public boolean openDevice(CommunicationManagerBase.DeviceCommunicationChannel channel, String identifier) {
        closeDevice();
        manager = CommunicationManagerBase.getInstance(channel, context);
        if (manager.openDevice(identifier, null, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX) != 0) {
            manager = null;
            return false;
        }
        return true;
    }

    public boolean isConnect() {
        return manager != null && manager.isConnected();
    }

    public void closeDevice() {
        if (manager != null) {
            manager.closeDevice();
            manager.closeResource();
            manager = null;
        }
    }

    /** 设备信息，未连接时为 null */
    public MposDeviceInfo getDeviceInfo() {
        if (!isConnect()) {
            return null;
        }
        return new MposDeviceInfo(CardSource.terminalId("LD35000000001"));
    }

    /**
     * 读卡：amount 单位分，timeout 秒；noPinSmallAmount 为真时非接卡小额免密
     */
    public void readCard(PublicInterface.TradeType tradeType, final long amount, int timeout, String prompt,
                         final boolean noPinSmallAmount, final PublicInterface.ReadCardListener listener) {
        final int my = ++session;
        if (!isConnect()) {
            CardSource.post(new Runnable() {
                public void run() {
                    listener.failReadCard();
                }
            });
            return;
        }
        CardSource.post(new Runnable() {
            public void run() {
                if (my != session) {
                    return;
                }
                listener.notifyReadCard();
                if (CardSource.failRead()) {
                    listener.operaTimeOut();
                    return;
                }
                String type = CardSource.cardType();
                MposCardInfo info = new MposCardInfo();
                byte[] tdk = trackKey != null ? trackKey : CardSource.trackKey();
                byte[] pik = pinKey != null ? pinKey : CardSource.pinKey();
                String pan = CardSource.pan();
                String random = CardSource.random(8);
                info.setAccount(pan);
                info.setExpireDate(CardSource.expiry());
                info.setRandomNum(random);
                info.setTrack2Data(CardSource.encryptTrack(CardSource.track2(), tdk));
                if ("ic".equals(type) || "rf".equals(type)) {
                    info.setCardType("rf".equals(type) ? BasicReaderListeners.CardType.RF_CARD
                            : BasicReaderListeners.CardType.IC_CARD);
                    info.setIcCardSeqNumber(CardSource.cardSeq());
                    info.setIcTag55Data(CardSource.hexToBytes(CardSource.icData(amount, random)));
                } else {
                    info.setCardType(BasicReaderListeners.CardType.MAGNETIC_CARD);
                    String t3 = CardSource.encryptTrack(CardSource.track3(), tdk);
                    info.setTrack3Data(t3.length() == 0 ? null : t3);
                }
                boolean skipPin = noPinSmallAmount && "rf".equals(type);
                if (!skipPin) {
                    listener.notifyInputPin();
                    info.setEncrypPin(CardSource.encryptPin(CardSource.pin(), pan, pik));
                }
                listener.readCardSuccess(info);
            }
        });
    }
}
