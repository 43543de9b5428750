/*
 * Hands out one lazily created CommonLog shared by all callers, resetting its tag on each call, so
 * a later call retags the instance earlier callers hold.
 */
package com.galriren.hs.pay.loader;

/**
 * 日志输出工厂类
 */
public class LogFactory {

	private static CommonLog log;

	private static final String TAG = "CommonLog";

	public static CommonLog createLog() {
		if (log == null) {
			log = new CommonLog();
		}
		log.setTag(LogFactory.TAG);
		return log;
	}

	public static CommonLog createLog(String tag) {
		if (log == null) {
			log = new CommonLog();
		}
		// A null or empty tag falls back to the default tag.
		if (tag == null || tag.length() < 1) {
			log.setTag(LogFactory.TAG);
		} else {
			log.setTag(tag);
		}
		return log;
	}

}
