/*
 * Global mutable settings kept in public static fields: an on/off switch, version, push channel, a
 * logging switch and ordered extra key-value pairs.
 */
package com.bravavex.app.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppSettings {
	
	public static boolean enabled = true;
	/* 版本号 */
	public static String version = "1.0";
	/* 推送平台 */
	public static String pushChannel = "pushtalk";
	/* 启用日志 */
	public static boolean logEnabled = true;
	/* 额外参数 */
	public static Map<String, String> extras = new LinkedHashMap<String, String>();


}
