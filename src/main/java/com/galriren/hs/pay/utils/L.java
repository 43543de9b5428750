/*
 * Logging wrapper in which every method does nothing unless the static isDebug flag is true, so
 * callers must set it to see output. Messages pass through StringUtils.object2String first. They
 * then go to android.util.Log, under the "SignDebug" tag or a caller-supplied one, or to
 * System.out.
 */
package com.galriren.hs.pay.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {
	/**
	 * Throwing here stops instantiation even through reflection; the class is used only through
	 * static members.
	 */
	private L() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * Public and mutable, and false by default, so nothing is logged until some caller sets it.
	 */
	public static boolean isDebug;
	private static final String TAG = "SignDebug";

	public static void i(String msg) {
		if (isDebug)
			Log.i(TAG, StringUtils.object2String(msg));
	}

	public static void d(String msg) {
		if (isDebug)
			Log.d(TAG, StringUtils.object2String(msg));
	}

	public static void e(String msg) {
		if (isDebug)
			Log.e(TAG, StringUtils.object2String(msg));
	}

	public static void v(String msg) {
		if (isDebug)
			Log.v(TAG, StringUtils.object2String(msg));
	}

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, StringUtils.object2String(msg));
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, StringUtils.object2String(msg));
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, StringUtils.object2String(msg));
	}

	public static void v(String tag, String msg) {
		if (isDebug)
			Log.v(tag, StringUtils.object2String(msg));
	}

	/**
	 * 输出
	 */
	public static void print(String str) {
		// The print overloads write to standard output instead of the Android log, so they carry
		// no tag or level.
		if (isDebug)
			System.out.println(StringUtils.object2String(str));
	}

	/**
	 * 输出
	 */
	public static void print(Boolean str) {
		if (isDebug)
			System.out.println(StringUtils.object2String(str));
	}
	/**
	 * 输出
	 */
	public static void print(int str) {
		if (isDebug)
			System.out.println(StringUtils.object2String(str));
	}
}
