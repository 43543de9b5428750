// Stand-in for the BBPOS reader protocol layer (not served by any registry): the audio-jack session (no sound here: frames sent are kept as hex text).
package com.bbpos.protocol;

import java.util.ArrayList;
import java.util.List;

final class AudioSession {
    static volatile boolean isPlaying = false;
    private static boolean active = false;
    private static Boolean lastResult;
    private static final List<String> sent = new ArrayList<String>();

    private AudioSession() {
    }

    static synchronized void setActive(boolean on) {
        active = on;
        if (!on) {
            isPlaying = false;
        }
    }

    static synchronized void send(String hex) {
        if (!active) {
            return;
        }
        isPlaying = true;
        sent.add(hex);
        isPlaying = false;
    }

    static synchronized void stop() {
        isPlaying = false;
    }

    static synchronized void reportResult(boolean ok) {
        lastResult = ok;
        isPlaying = false;
    }

    /** 自检：会话打开即通过 */
    static synchronized void runSelfTest() {
        reportResult(active);
    }
}
