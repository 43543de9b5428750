/*
 * Runnable that connects manager.client to one address with up to three attempts. It records the
 * outcome in the manager's shared connectSuccess and connectedDevice fields and reports it through
 * callback.notifyState: 1 for success, 0 for failure or any exception. Nothing happens when
 * manager.isConnected is already true, and manager.connecting is cleared whenever run ends.
 */
package com.zaldalia.p27.lib.bluemanager;

import com.zaldalia.p27.lib.util.DCCharUtils;

/**
 * 连接机具线程
 */
class ConnectThread implements Runnable {
    final BlueManager manager;
    final String deviceAddress;
    final long timeoutMs;

    ConnectThread(final BlueManager manager, final String deviceAddress, final long timeoutMs) {
        this.manager = manager;
        this.deviceAddress = deviceAddress;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run() {
        try {
            int i;
            if (!manager.isConnected) {
                // 最多尝试连接三次，每次失败后等待 2 秒
                for (i = 0; i <= 2; i++) {
                    DCCharUtils.showLogD("BlueManager", "尝试连接" + deviceAddress + "test" + i);
                    // Success is read from client.isConnected() after each call rather than from a
                    // return value. Each failed attempt, the third included, is followed by a 2 s
                    // sleep, so three failures add 6 s of waiting on top of the connect calls.
                    manager.client.connect(deviceAddress, BlueManager.CONNECT_MODE, timeoutMs);
                    if (manager.client.isConnected()) {
                        break;
                    } else {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (manager.client.isConnected()) {
                    DCCharUtils.showLogD("BlueManager", "连接" + deviceAddress + "成功");
                    manager.connectSuccess = true;
                    // connectedDevice is set before notifyState(1, ...) so the listener receives
                    // the newly connected device.
                    manager.connectedDevice = manager.client.getDevice();
                    manager.callback.notifyState(1, manager.connectedDevice);
                } else {
                    manager.connectSuccess = false;
                    DCCharUtils.showLogD("BlueManager", "连接" + deviceAddress + "失败");
                    manager.callback.notifyState(0, manager.connectedDevice);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            manager.connectSuccess = false;
            manager.callback.notifyState(0, manager.connectedDevice);
        } finally {
            // Runs even after an exception, so the connecting flag never stays set.
            manager.connecting = false;
        }
    }
}
