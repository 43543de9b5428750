// Stand-in for the iTron card-reader SDK (not served by any registry): the audio-jack reader; card data come from standin.reader.CardSource.
package com.itron.cswiper4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.itron.protol.android.TransactionInfo;

import standin.reader.CardSource;
import standin.reader.Crypto;

/**
 * 音频刷卡器。耳机口插拔通过 ACTION_HEADSET_PLUG 广播得知；
 * 刷卡/读 IC 卡的结果在主线程上通过 {@link CSwiperStateChangedListener} 回调。
 */
public class CSwiper {

    private static CSwiper instance;

    private final Context context;
    private CSwiperStateChangedListener listener;
    private boolean present;
    private boolean receiverRegistered;
    /** 每次开始读卡加一，stop 也加一，旧的读卡回调就不再送出 */
    private volatile int session;

    private final BroadcastReceiver plugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (!intent.hasExtra("state")) {
                return;
            }
            if (intent.getIntExtra("state", 0) == 1) {
                present = true;
                listener.onDevicePlugged();
            } else {
                present = false;
                session++;
                listener.onDeviceUnplugged();
            }
        }
    };

    private CSwiper(Context context, CSwiperStateChangedListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        this.present = Boolean.parseBoolean(CardSource.prop("stub.reader.present", "true"));
    }

    public static synchronized CSwiper GetInstance(Context context, CSwiperStateChangedListener listener) {
        // one reader a process: an application of its own (each test's) gets a new one
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CSwiper(context, listener);
        } else {
            instance.listener = listener;
        }
        return instance;
    }

    public void registerServiceReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(plugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            receiverRegistered = true;
        }
    }

    public void unregisterServiceReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(plugReceiver);
            receiverRegistered = false;
        }
    }

    public boolean isDevicePresent() {
        return present;
    }

    /** 读 KSN（阻塞调用）；无设备时返回空串 */
    public String getKSN() {
        if (!present) {
            post(new Runnable() {
                public void run() {
                    listener.onNoDeviceDetected();
                }
            });
            return "";
        }
        return CardSource.terminalId("ITR0000000001");
    }

    /** 刷磁条卡 */
    public void startCSwiper() {
        read(false, 0);
    }

    /** 刷磁条卡：mode、随机因子、附加数据、超时（秒） */
    public void startCSwiper(int mode, byte[] random, byte[] extra, int timeout) {
        read(false, 0);
    }

    /**
     * 读 IC 卡（非 IC 卡则按磁条卡）：flag、模式、随机因子、金额（分）、附加数据、超时（秒）、交易信息
     */
    public void statEmvSwiper(byte flag, byte[] mode, byte[] random, String amount, byte[] extra, int timeout,
                              TransactionInfo info) {
        long cents = 0;
        try {
            cents = Long.parseLong(amount.trim());
        } catch (Exception ignored) {
        }
        read(CardSource.isChip(), cents);
    }

    public void stopCSwiper() {
        session++;
    }

    public void deleteCSwiper() {
        session++;
        unregisterServiceReceiver();
        synchronized (CSwiper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void read(final boolean chip, final long cents) {
        final int my = ++session;
        final CSwiperStateChangedListener l = listener;
        if (!present) {
            post(new Runnable() {
                public void run() {
                    l.onNoDeviceDetected();
                }
            });
            return;
        }
        post(new Runnable() {
            public void run() {
                if (my != session) {
                    return;
                }
                l.onWaitingForCardSwipe();
                if (CardSource.failRead()) {
                    l.onTimeout();
                    return;
                }
                if (chip) {
                    l.EmvOperationWaitiing();
                } else {
                    l.onCardSwipeDetected();
                }
                l.onDecodingStart();
                String ksn = CardSource.terminalId("ITR0000000001");
                String pan = CardSource.pan();
                String track2 = CardSource.track2();
                String track3 = CardSource.track3();
                String random = CardSource.random(4);
                String enc = CardSource.encryptTrack(track2, CardSource.trackKey())
                        + CardSource.encryptTrack(track3, CardSource.trackKey());
                StringBuilder masked = new StringBuilder(pan);
                for (int i = 6; i < pan.length() - 4; i++) {
                    masked.setCharAt(i, '*');
                }
                byte[] seq = null;
                byte[] ic = null;
                if (chip) {
                    seq = new byte[]{(byte) Integer.parseInt(CardSource.cardSeq())};
                    ic = CardSource.hexToBytes(CardSource.icData(cents, random));
                }
                l.onDecodeCompleted("00", ksn, enc, 0, track2.length(), track3.length(), random, masked.toString(), masked.toString(),
                        CardSource.expiry(), "", Crypto.toHex(Crypto.des(CardSource.trackKey(),
                                CardSource.hexToBytes(CardSource.trackDigits(pan)), true)),
                        track2.length(), seq, ic);
            }
        });
    }

    private static void post(Runnable r) {
        CardSource.post(r);
    }
}
