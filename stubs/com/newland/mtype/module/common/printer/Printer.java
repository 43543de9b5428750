// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): device printer; writes what it prints to the log.
package com.newland.mtype.module.common.printer;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.concurrent.TimeUnit;

public class Printer {

    private static final String TAG = "NL-Printer";

    public void init() {
    }

    public void print(String txt, long timeout, TimeUnit unit) {
        Log.i(TAG, txt);
    }

    public void print(int alignment, Bitmap bitmap, long timeout, TimeUnit unit) {
        Log.i(TAG, "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + " align " + alignment);
    }
}
