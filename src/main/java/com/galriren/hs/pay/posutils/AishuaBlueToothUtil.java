package com.galriren.hs.pay.posutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.itron.android.bluetooth.DeviceSearchListener;
import com.itron.protol.android.BluetoothCommandController;
import com.itron.protol.android.CardData;
import com.itron.protol.android.CommunicationListener;

import java.math.BigDecimal;

/**
 * 爱刷蓝牙刷卡器的操作类：搜索、连接、读终端号、刷卡。
 * 结果都通过 CommunicationListener.onShowMessage 以逗号分隔的字段送回（主线程）：
 * 读终端号 ",终端号"；刷卡 ",终端号,密码,随机数,磁道[,55域,IC卡序列号]"。
 */
public class AishuaBlueToothUtil {

    /** 无密码时密码字段的值 */
    public static final String NO_PIN = "FFFFFFFFFFFFFFFFFFFFFFFF";

    protected final Activity activity;
    protected final CommunicationListener listener;
    protected final BluetoothCommandController controller;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AishuaBlueToothUtil(Activity activity, CommunicationListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.controller = new BluetoothCommandController(activity, listener);
    }

    /**
     * 搜索蓝牙刷卡器，结果回调给 searchListener（界面自己）
     */
    public void searchDevices(DeviceSearchListener searchListener) {
        controller.searchDevices(searchListener);
    }

    public void stopSearchDevices() {
        controller.stopSearchDevices();
    }

    /**
     * 连接设备（阻塞），0 成功，其它失败
     */
    public int openDevice(String address) {
        return controller.openDevice(address);
    }

    public void closeDevice() {
        controller.closeDevice();
    }

    /**
     * 读取终端号，结果 ",终端号"
     */
    public void getKSN() {
        String ksn = controller.getTerminalId();
        if (ksn == null) {
            showError(-1, "设备未连接");
            return;
        }
        showMessage("," + ksn);
    }

    /**
     * IC 卡/磁条卡刷卡并输入密码，金额单位元
     */
    public void statEmvSwiper(String amount) {
        CardData d = controller.readCard(toCents(amount), true, true);
        if (d == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(',').append(d.terminalId)
                .append(',').append(d.pinBlock == null ? NO_PIN : d.pinBlock)
                .append(',').append(d.random)
                .append(',').append(d.encTrack);
        if (d.chip) {
            sb.append(',').append(d.icData).append(',').append(d.icSeq);
        }
        showMessage(sb.toString());
    }

    /**
     * 只刷磁条卡并输入密码，结果 ",终端号,密码,随机数,磁道"
     */
    public void getcardpsw(String amount) {
        CardData d = controller.readCard(toCents(amount), false, true);
        if (d == null) {
            return;
        }
        showMessage("," + d.terminalId + "," + (d.pinBlock == null ? NO_PIN : d.pinBlock) + ","
                + d.random + "," + d.encTrack);
    }

    /**
     * 停止当前的刷卡操作
     */
    public void stopCSwiper() {
        controller.cancel();
    }

    /**
     * 界面不可见时释放：停止搜索与刷卡
     */
    public void release() {
        controller.stopSearchDevices();
        controller.cancel();
    }

    protected void showMessage(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onShowMessage(msg);
            }
        });
    }

    protected void showError(final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(code, msg);
            }
        });
    }

    /** "12.50" → 1250，空或非法为 0 */
    protected static long toCents(String amount) {
        if (amount == null || amount.trim().length() == 0) {
            return 0;
        }
        try {
            return new BigDecimal(amount.trim()).movePointRight(2).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
