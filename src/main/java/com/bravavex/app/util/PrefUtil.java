/*
 * Static preference shortcuts over PreferenceManager: string reads and writes, the city name and
 * update time, an app start counter, an old database flag and a reset on logout. putString and put
 * both write through saveString. saveCityTime and saveLocationTime both set the same city update
 * time.
 */
package com.bravavex.app.util;

/**
 * 配置 (同 {@link PreferenceManager})
 */
public class PrefUtil extends PreferenceManager {

	/** 取String，没有时为"" */
	public static String getString(String key) {
		return getRawString(key);
	}

	public static void putString(String key, String value) {
		saveString(key, value);
	}

	public static void put(String key, String value) {
		saveString(key, value);
	}

	/** 当前城市名称 */
	public static void saveCityName(String cityName) {
		// Uses the fixed key "_city_name", so a putString or put with that key writes the same
		// entry.
		saveString("_city_name", cityName);
	}

	/** 城市信息(定位或选择)的更新时间 */
	public static void saveCityTime(long time) {
		setCityUpdateTime(time);
	}

	public static void saveLocationTime(Long time) {
		setCityUpdateTime(time);
	}

	public static int getStartCount() {
		return getAppStartCount();
	}

	/** 记录一次启动 */
	public static void recordStart() {
		// Reads the count, then writes it plus one, so a stored 3 becomes 4.
		setAppStartCount(getAppStartCount() + 1);
	}

	/** 旧DB已删除 */
	public static void markOldDbDeleted() {
		setDeleteOldDbFlag(1);
	}

	/** 登录用户退出：清空配置(保留指引等设置) */
	public static void clearLoginUser() {
		resetPreferences();
	}
}
