package com.galriren.hs.pay.view.mobilepos;

import android.app.Activity;

import com.galriren.hs.pay.posutils.AishuaBlueToothUtil;
import com.itron.protol.android.CardData;
import com.itron.protol.android.CommunicationListener;

/**
 * 艾创第二代蓝牙刷卡器（I21）的操作类，是 AishuaBlueToothUtil 的孪生类：搜索、连接、断开、停止、释放相同，
 * 读终端号和刷卡用 I21 的结果格式，经 CommunicationListener.onShowMessage 送回（主线程）：
 * 读终端号 ",终端号"；刷卡 "终端号,随机数,磁道[,55域,IC卡序列号]"（I21 不在这里输密码）。
 * 由 I21BluetoothActivity、PosX05Activity 使用。
 */
public class BLEF2FCmdTest extends AishuaBlueToothUtil {

    /** isBle: 以 BLE 方式连接（调用方都传 true；这里的蓝牙控制器不区分连接方式，不保存）。 */
    public BLEF2FCmdTest(Activity activity, CommunicationListener listener, boolean isBle) {
        super(activity, listener);
    }

    /**
     * 读取终端号，结果 ",终端号"。
     */
    public void getKsnI21() {
        getKSN();
    }

    /**
     * 刷卡或插卡（不输密码），金额单位元。
     */
    public void statEmvSwiperI21(String amount) {
        CardData d = controller.readCard(toCents(amount), true, false);
        if (d == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(d.terminalId).append(',').append(d.random).append(',').append(d.encTrack);
        if (d.chip) {
            sb.append(',').append(d.icData).append(',').append(d.icSeq);
        }
        showMessage(sb.toString());
    }
}
