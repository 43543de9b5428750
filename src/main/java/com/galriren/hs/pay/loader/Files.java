package com.galriren.hs.pay.loader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 拍照文件目录
 */
public class Files {

    /**
     * 拍照输出目录：优先外部存储的应用图片目录，没有时用应用私有目录；不存在则创建
     */
    public static File mkdir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), "camera");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
