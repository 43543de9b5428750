// Stand-in for the welvarex card-scanner SDK (com.welvarex, not served by any registry): the scanning session of a scanner screen; endScanning() stops it so no result is delivered.
package com.welvarex.card;

public class CardScanner {

    private boolean scanning = true;

    public synchronized void endScanning() {
        scanning = false;
    }

    public synchronized boolean isScanning() {
        return scanning;
    }

    /** 识别完成：仅在仍在扫描时返回 true，并结束扫描 */
    public synchronized boolean finishWithResult() {
        if (!scanning) {
            return false;
        }
        scanning = false;
        return true;
    }
}
