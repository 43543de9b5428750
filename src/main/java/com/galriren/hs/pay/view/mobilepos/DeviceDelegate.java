package com.galriren.hs.pay.view.mobilepos;

import android.os.Handler;
import android.os.Message;

import com.cylalix.tymposapi.IDeviceDelegate;

import java.util.HashMap;

/**
 * 天喻刷卡器（DeviceApi）的事件回调，转成消息发给页面的 Handler（PosL09Activity、PosX09Activity）：
 * what 31 —— 读卡结果（HashMap.toString() 形式 "{key=value, ...}"，页面解析）或连接成功时的 "设备连接成功"；
 * what 32 —— 显示给用户的状态文字；
 * what 98 —— 连接失败，当前无设备连接：发给页面匹配设备弹窗的 Handler（setDialogHandler）。
 */
public class DeviceDelegate implements IDeviceDelegate {

    public static final int MSG_CARD_DATA = 31;
    public static final int MSG_STATUS = 32;
    public static final int MSG_NO_DEVICE = 98;

    private final Handler handler;
    private Handler dialogHandler;

    public DeviceDelegate(Handler handler) {
        this.handler = handler;
    }

    public void setDialogHandler(Handler dialogHandler) {
        this.dialogHandler = dialogHandler;
    }

    private void send(int what, String text) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what, text);
        handler.sendMessage(msg);
    }

    @Override
    public void onConnectedDevice(boolean connected) {
        if (connected) {
            send(MSG_CARD_DATA, "设备连接成功");
        } else {
            send(MSG_STATUS, "设备连接失败");
            if (dialogHandler != null) {
                dialogHandler.obtainMessage(MSG_NO_DEVICE).sendToTarget();
            }
        }
    }

    @Override
    public void onDisconnectedDevice(boolean disconnected) {
        send(MSG_STATUS, disconnected ? "设备已断开" : "设备断开失败");
    }

    @Override
    public void onWaitingcard() {
        send(MSG_STATUS, "请刷卡或插卡");
    }

    @Override
    public void onReadCardData(HashMap<String, String> cardData) {
        // 卡已读到，PIN 还没输：完整结果随后由 onReadCard 送来
        send(MSG_STATUS, "读卡完成，请输入密码");
    }

    @Override
    public void onReadCard(HashMap<String, String> cardData) {
        send(MSG_CARD_DATA, String.valueOf(cardData));
    }

    @Override
    public void onDownGradeTransaction(HashMap<String, String> cardData) {
        // 芯片读卡失败，降级为刷磁条
        send(MSG_STATUS, "芯片卡读卡失败，请刷磁条卡");
    }

    @Override
    public void onGetPinBlock(HashMap<String, String> pinData) {
        send(MSG_STATUS, "密码输入完成");
    }

    @Override
    public void onGetMacWithMKIndex(byte[] mac) {
        send(MSG_STATUS, mac == null ? "MAC计算失败" : "MAC计算完成");
    }

    @Override
    public void onUpdateWorkingKey(boolean[] status) {
        boolean ok = status != null && status.length > 0;
        if (status != null) {
            for (boolean b : status) {
                ok &= b;
            }
        }
        send(MSG_STATUS, ok ? "工作密钥更新成功" : "工作密钥更新失败");
    }
}
