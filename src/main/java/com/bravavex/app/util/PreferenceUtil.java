/*
 * String preference access through PreferenceManager. putString and save are two names for the
 * same saveString write, and getString returns getRawString's result.
 */
package com.bravavex.app.util;

/**
 * 配置 (同 {@link PreferenceManager})
 */
public class PreferenceUtil extends PreferenceManager {

	/** 取String，没有时为"" */
	public static String getString(String key) {
		return getRawString(key);
	}

	public static void putString(String key, String value) {
		saveString(key, value);
	}

	public static void save(String key, String value) {
		saveString(key, value);
	}
}
