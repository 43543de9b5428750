/*
 * Base for file caches that map a URL key to a file path under a directory chosen by the subclass.
 * The constructor creates that directory and logs whether it succeeded. getFile and clear then
 * rely on the subclass's getSavePath and getCacheDir.
 */
package com.galriren.hs.pay.loader;

import android.content.Context;

import com.galriren.hs.pay.utils.L;

import java.io.File;

/**
 * 处理外部存储
 */
public abstract class AbstractFileCache {

	/**
	 * 缓存目录
	 */
	private String dirString;

	/**
	 * 外部存储
	 * @param context
	 */
	public AbstractFileCache(Context context) {
		// getCacheDir runs inside the superclass constructor, before subclass fields are
		// initialised, so implementations must not depend on their own instance state.
		dirString = getCacheDir();
		L.e("", "FileHelper.createDirectory:" + dirString + ", ret = "
				+ FileHelper.createDirectory(dirString));
	}

	/**
	 * 此方法将直接返回file
	 * @param url
	 */
	public File getFile(String url) {
		String savePath = getSavePath(url);
		File f = new File(savePath);
		// The File may not exist yet; callers check existence themselves.
		return f;
	}

	/**
	 * 清除文件夹内容
	 */
	public void clear() {
		FileHelper.deleteDirectory(dirString);
	}

	/**
	 * 获取保存文件的路径
	 */
	public abstract String getCacheDir();
	
	/**
	 * 获取保存文件路径，url为key，需要外部找到保存的位置路径
	 * @param url
	 */
	public abstract String getSavePath(String url);
	
}
