/*
 * Runs manager.autoReconnect on this handler's looper when message 1 arrives, and only while
 * manager.delayPending is still true, so clearing that flag cancels an already queued reconnect.
 */
package com.zaldalia.p27.lib.bluemanager;

import android.os.Handler;
import android.os.Message;

import com.zaldalia.p27.lib.util.DCCharUtils;

/**
 * 处理延迟动作
 */
class DelayHandler extends Handler {
    final BlueManager manager;

    DelayHandler(BlueManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case 1:
                DCCharUtils.showLogD("BlueManager", "receive delay msg");
                if (manager.delayPending) {
                    manager.autoReconnect();
                }
            default:
        }
    }
}
