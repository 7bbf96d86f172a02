/*
 * Static display and refresh settings from DataCacheUtil: font size, title bar color, title bar
 * back icon, and a per-user real-time bus refresh interval that can also be saved. getFontSize
 * makes the same getTxtShowType call as LocalSettings.
 */
package com.bravavex.app.util.config;

import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 显示与刷新设置 (用 {@link DataCacheUtil})
 */
public class ConfigUtil {

	/** 字体大小设置 */
	public static int getFontSize(Context context) {
		return DataCacheUtil.getTxtShowType(context);
	}

	/** 标题栏背景色 */
	public static int getThemeColor(Context context) {
		return DataCacheUtil.getTitleBackgroundColor(context);
	}

	/** 标题栏返回按钮的背景图 */
	public static int getTitleBarBackground(Context context) {
		return DataCacheUtil.getTitleBackIcon(context);
	}

	/** 实时公交刷新间隔(秒) */
	public static int getRTBusRefreshTime(BaseApplication baseApplication, String userId) {
		return DataCacheUtil.getRtBusRefreshTime(baseApplication, userId);
	}

	public static void saveRTBusRefreshTime(BaseApplication baseApplication, String userId, int time) {
		// Writes the interval for this userId; getRTBusRefreshTime above reads by the same
		// application and userId.
		DataCacheUtil.setRtBusRefreshTime(baseApplication, userId, time);
	}
}
