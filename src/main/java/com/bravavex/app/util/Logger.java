/*
 * Static logging shortcuts: trace forwards to logVerbose, and warn forwards to w with null as its
 * third argument.
 */
package com.bravavex.app.util;

/**
 * 日志打印 (同 {@link LogUtil})
 */
public class Logger extends LogUtil {

	public static void trace(String tag, String msg) {
		logVerbose(tag, msg);
	}

	public static void warn(String tag, String msg) {
		w(tag, msg, null);
	}
}
