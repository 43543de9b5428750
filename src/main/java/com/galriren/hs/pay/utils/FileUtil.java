package com.galriren.hs.pay.utils;

import android.content.Context;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 应用私有目录下保存图片等文件的路径（拍照 / OCR 的输出文件）
     */
    public static File getSaveFile(Context context, String name) {
        return new File(context.getFilesDir(), name + ".jpg");
    }
}
