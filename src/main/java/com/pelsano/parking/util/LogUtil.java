/*
 * Singleton that forwards info messages, with their tag, to ZqLogUtils.ANDROID_LOG.
 */
package com.pelsano.parking.util;

/** The app's logger: ZqLogUtils.ANDROID_LOG. */
public class LogUtil {

	private static final LogUtil INSTANCE = new LogUtil();

	public static LogUtil getInstance() {
		return INSTANCE;
	}

	public void logI(String tag, String msg) {
		ZqLogUtils.ANDROID_LOG.i(tag, msg);
	}
}
