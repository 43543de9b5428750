package com.galriren.hs.pay.loader;

import com.galriren.hs.pay.AppContext;

import java.io.File;

/**
 * 图片缓存目录
 */
public class FileManager {

    /**
     * 图片缓存目录路径（以 "/" 结尾）：应用缓存目录下的 imagecache
     */
    public static String getSaveFilePath() {
        File dir = new File(AppContext.getmContext().getCacheDir(), "imagecache");
        return dir.getAbsolutePath() + File.separator;
    }
}
