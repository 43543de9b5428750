// Stand-in for the BBPOS EmvSwipe audio card-reader SDK internals (not served by any registry): keeps the phone's music volume at the level the reader needs.
package com.bbpos.emvswipe;

import android.content.Context;
import android.media.AudioManager;

class VolumeController {
    private final EmvSwipeController controller;
    private boolean running;
    int retryCount = 0;

    VolumeController(EmvSwipeController controller) {
        this.controller = controller;
    }

    void start() {
        running = true;
        applySettings();
    }

    void stop() {
        running = false;
    }

    /** volumeSetting 为最大音量的百分比，再减去 volumeOffset 档 */
    void applySettings() {
        if (!running || DeviceSettings.context == null) {
            return;
        }
        AudioManager am = (AudioManager) DeviceSettings.context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int level = Math.max(0, max * DeviceSettings.volumeSetting / 100 - DeviceSettings.volumeOffset);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
    }
}
