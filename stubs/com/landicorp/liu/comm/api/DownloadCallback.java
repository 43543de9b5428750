// Stand-in for the Landi mPOS SDK (not served by any registry): firmware download callbacks.
package com.landicorp.liu.comm.api;

public interface DownloadCallback {
    void onDownloadError(int code);
}
