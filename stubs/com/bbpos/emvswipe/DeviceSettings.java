// Stand-in for the BBPOS EmvSwipe audio card-reader SDK internals (not served by any registry): audio settings (volume, channel) and the auto-config probe.
package com.bbpos.emvswipe;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 音频参数。配置串形如 "volume=100;channel=0"，保存在 SharedPreferences "bbpos_emvswipe"。
 * 自动配置依次试几档音量，每档发一次 0x08 探测，读卡器应答即为成功。
 */
class DeviceSettings {
    static EmvSwipeController controller;
    static CommandChannel channel;
    static VolumeController volumeController;
    static Context context;

    static volatile boolean autoConfigRunning = false;
    static boolean delayVolumeChange = false;
    static boolean channelSetting = false;
    static int volumeSetting = 100;
    static int volumeOffset = 0;
    static byte headerByte = 0x00;
    static String config = "";

    private static final int[] PROBE_VOLUMES = {100, 90, 80, 70, 60};
    private static final Object probeLock = new Object();
    private static Boolean probeResult;

    private static SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences("bbpos_emvswipe", Context.MODE_PRIVATE);
    }

    static void load(boolean isHeadsetPlugged) {
        SharedPreferences p = prefs();
        if (p != null && config.length() == 0) {
            config = p.getString("config", "");
        }
        parse(config);
    }

    private static void parse(String cfg) {
        volumeSetting = 100;
        channelSetting = false;
        if (cfg == null) {
            return;
        }
        for (String part : cfg.split(";")) {
            String[] kv = part.split("=", 2);
            if (kv.length != 2) {
                continue;
            }
            try {
                if ("volume".equals(kv[0].trim())) {
                    volumeSetting = Integer.parseInt(kv[1].trim());
                } else if ("channel".equals(kv[0].trim())) {
                    channelSetting = "1".equals(kv[1].trim());
                }
            } catch (NumberFormatException ignored) {
            }
        }
    }

    static void applyConfig(String cfg) {
        config = cfg == null ? "" : cfg;
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString("config", config).apply();
        }
        parse(config);
        if (volumeController != null) {
            volumeController.applySettings();
        }
        if (channel != null) {
            channel.applySettings();
        }
    }

    static void startAutoConfig() {
        autoConfigRunning = true;
        for (int i = 0; i < PROBE_VOLUMES.length && autoConfigRunning; i++) {
            volumeSetting = PROBE_VOLUMES[i];
            if (volumeController != null) {
                volumeController.applySettings();
            }
            controller.notifyAutoConfigProgress(100.0 * i / PROBE_VOLUMES.length);
            synchronized (probeLock) {
                probeResult = null;
                if (channel == null || !channel.send(new DeviceCommand((byte) 0x08, new byte[]{headerByte}))) {
                    break;
                }
                long until = System.currentTimeMillis() + 3000;
                while (probeResult == null && autoConfigRunning && System.currentTimeMillis() < until) {
                    try {
                        probeLock.wait(100);
                    } catch (InterruptedException e) {
                        autoConfigRunning = false;
                    }
                }
                if (Boolean.TRUE.equals(probeResult)) {
                    autoConfigRunning = false;
                    String cfg = "volume=" + volumeSetting + ";channel=" + (channelSetting ? 1 : 0);
                    applyConfig(cfg);
                    controller.notifyAutoConfigProgress(100.0);
                    controller.notifyAutoConfigCompleted(i == 0, cfg);
                    return;
                }
            }
        }
        if (autoConfigRunning) {
            autoConfigRunning = false;
            controller.notifyAutoConfigError(EmvSwipeController.AutoConfigError.PHONE_NOT_SUPPORTED);
        }
    }

    static void stopAutoConfig() {
        if (!autoConfigRunning) {
            return;
        }
        autoConfigRunning = false;
        synchronized (probeLock) {
            probeLock.notifyAll();
        }
        controller.notifyAutoConfigError(EmvSwipeController.AutoConfigError.INTERRUPTED);
    }

    static void handleProbeResult(boolean found) {
        synchronized (probeLock) {
            probeResult = found;
            probeLock.notifyAll();
        }
    }
}
