// Stand-in for the Landi mPOS SDK (not served by any registry): firmware download; this stand-in has no firmware transport, so every download reports an error.
package com.landicorp.download;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.robert.comm.api.CommunicationManagerBase;

import java.io.File;
import java.util.List;

public class download {

    /** 下载失败：文件不存在 */
    public static final int ERR_FILE = -2;
    /** 下载失败：设备不支持（替身没有固件通道） */
    public static final int ERR_UNSUPPORTED = -4;

    public void downLoad(CommunicationManagerBase manager, String fileName, DownloadCallback callback) {
        downLoad(manager, fileName, null, callback);
    }

    public void downLoad(CommunicationManagerBase manager, String fileName, List<LDPlatformFilter> filters,
                         DownloadCallback callback) {
        if (fileName == null || !new File(fileName).isFile()) {
            callback.onDownloadError(ERR_FILE);
            return;
        }
        callback.onDownloadError(ERR_UNSUPPORTED);
    }
}
