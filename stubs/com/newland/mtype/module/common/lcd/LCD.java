// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): device screen; keeps the text shown.
package com.newland.mtype.module.common.lcd;

import android.os.SystemClock;

public class LCD {

    private String text = "";
    private long clearAt;

    public synchronized void draw(String txt) {
        text = txt;
        clearAt = 0;
    }

    /** 显示 time 秒后清屏 */
    public synchronized void drawWithinTime(String txt, int time) {
        text = txt;
        clearAt = SystemClock.uptimeMillis() + time * 1000L;
    }

    public synchronized void clearScreen() {
        text = "";
        clearAt = 0;
    }

    /** 当前屏幕上的文字 */
    public synchronized String getText() {
        if (clearAt != 0 && SystemClock.uptimeMillis() >= clearAt) {
            text = "";
            clearAt = 0;
        }
        return text;
    }
}
