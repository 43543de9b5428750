package com.galriren.hs.pay.loader;

import java.io.File;

/**
 * 目录操作
 */
public class FileHelper {

    /**
     * 创建目录（含父目录）
     *
     * @return 目录已存在或创建成功时为 true
     */
    public static boolean createDirectory(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return file.isDirectory();
        }
        return file.mkdirs();
    }

    /**
     * 删除目录下的所有内容（目录本身保留，缓存可继续写入）
     */
    public static void deleteDirectory(String filePath) {
        if (filePath == null) {
            return;
        }
        File dir = new File(filePath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteRecursively(f);
        }
    }

    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteRecursively(f);
                }
            }
        }
        file.delete();
    }
}
