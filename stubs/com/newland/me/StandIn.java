// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): settings, key store, crypto and main-looper delivery shared by the stand-in device.
package com.newland.me;

import android.os.Handler;
import android.os.Looper;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import standin.reader.Crypto;

/**
 * 模拟设备的公共部分：卡片数据来自 System 属性，密钥表、日期等设备状态，
 * DES/3DES 运算（standin.reader.Crypto）以及在主线程上回调监听器。
 * <p>
 * 属性：stub.card.pan, stub.card.expiry (YYMM), stub.card.track2, stub.card.pin, stub.card.seq,
 * stub.newland.cardtype (swiper | iccard | nccard), stub.newland.csn, stub.newland.ksn,
 * stub.newland.key (未导入密钥时各索引使用的工作密钥，16进制)。
 */
public final class StandIn {

    private static final Map<Integer, byte[]> KEYS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static String deviceDate;
    private static Handler mainHandler;

    private StandIn() {
    }

    public static String prop(String name, String def) {
        return System.getProperty(name, def);
    }

    public static String pan() {
        return prop("stub.card.pan", "6222020000000000001");
    }

    public static String expiry() {
        return prop("stub.card.expiry", "3012");
    }

    /** 二磁道：卡号=有效期+服务代码+自定义数据，最长37位 */
    public static String track2() {
        String t = System.getProperty("stub.card.track2");
        if (t != null) {
            return t;
        }
        StringBuilder sb = new StringBuilder(pan()).append('=').append(expiry()).append("101");
        while (sb.length() < 37) {
            sb.append('0');
        }
        return sb.toString();
    }

    public static String pin() {
        return prop("stub.card.pin", "123456");
    }

    public static String cardSequence() {
        return prop("stub.card.seq", "1");
    }

    public static String csn() {
        return prop("stub.newland.csn", "NL20000000000001");
    }

    public static byte[] ksn() {
        return unhex(prop("stub.newland.ksn", "FFFF9876543210E00001"));
    }

    /** 持卡人放入的卡：刷卡、插卡或挥卡 */
    public static ModuleType cardType() {
        String t = prop("stub.newland.cardtype", "swiper").toLowerCase();
        if (t.startsWith("ic")) {
            return ModuleType.COMMON_ICCARD;
        }
        if (t.startsWith("nc") || t.startsWith("nfc")) {
            return ModuleType.COMMON_NCCARD;
        }
        return ModuleType.COMMON_SWIPER;
    }

    /** 在允许的读卡方式中选出持卡人的用卡方式；卡的方式不在其中时持卡人按第一种方式用卡 */
    public static ModuleType pickCardType(ModuleType[] allowed) {
        ModuleType card = cardType();
        if (allowed == null || allowed.length == 0) {
            return card;
        }
        for (ModuleType t : allowed) {
            if (t == card) {
                return card;
            }
        }
        return allowed[0];
    }

    public static synchronized void loadKey(int index, byte[] key) {
        KEYS.put(index, key.clone());
    }

    public static synchronized byte[] key(int index) {
        byte[] k = KEYS.get(index);
        if (k != null) {
            return k.clone();
        }
        return unhex(prop("stub.newland.key", "0123456789ABCDEFFEDCBA9876543210"));
    }

    public static synchronized void setDeviceDate(String date) {
        deviceDate = date;
    }

    /** 设备日期 yyyyMMddHHmmss；未设置时取系统时间 */
    public static synchronized String deviceDate() {
        if (deviceDate != null) {
            return deviceDate;
        }
        return new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US)
                .format(new java.util.Date());
    }

    public static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    /** 压缩BCD：'=' 记作 D，奇数位以 F 补齐 */
    public static byte[] bcd(String s) {
        String t = s.replace('=', 'D');
        if (t.length() % 2 != 0) {
            t = t + "F";
        }
        return unhex(t);
    }

    /** 磁道密文：二磁道BCD后以F补足24字节，用工作密钥 3DES ECB 加密 */
    public static byte[] encryptTrack(String track, byte[] key) {
        StringBuilder sb = new StringBuilder(track.replace('=', 'D'));
        while (sb.length() < 48 || sb.length() % 16 != 0) {
            sb.append('F');
        }
        return Crypto.des(key, unhex(sb.toString()), true);
    }

    /** 16进制串转字节，奇数长度时末位不取 */
    public static byte[] unhex(String s) {
        return Crypto.toBytes(s.substring(0, s.length() / 2 * 2));
    }

    public static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** 在主线程上执行（总是排队） */
    public static void post(Runnable r) {
        mainHandler().post(r);
    }

    /**
     * 把设备事件交给监听器：用监听器自己的 UI Handler，没有时用主线程 Handler。
     * 调用者已在该线程上时直接回调，这样在主线程上阻塞等待的调用者也能拿到事件。
     */
    public static <T extends DeviceEvent> void deliver(final DeviceEventListener<T> listener, final T event) {
        if (listener == null) {
            return;
        }
        Handler h = listener.getUIHandler();
        final Handler target = h != null ? h : mainHandler();
        if (Looper.myLooper() == target.getLooper()) {
            listener.onEvent(event, target);
        } else {
            target.post(new Runnable() {
                @Override
                public void run() {
                    listener.onEvent(event, target);
                }
            });
        }
    }
}
