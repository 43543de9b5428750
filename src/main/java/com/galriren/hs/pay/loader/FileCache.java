/*
 * Keeps cached files directly in FileManager's save directory, naming each by the decimal hash
 * code of its URL.
 */
package com.galriren.hs.pay.loader;

import android.content.Context;

public class FileCache extends AbstractFileCache {

	public FileCache(Context context) {
		super(context);
	}

	@Override
	public String getSavePath(String url) {
		// URLs with equal hash codes share one file, and no separator is added, so the directory
		// string must end with one.
		String filename = String.valueOf(url.hashCode());
		return getCacheDir() + filename;
	}

	@Override
	public String getCacheDir() {
		return FileManager.getSaveFilePath();
	}

}
