/*
 * Clears the global search timeout to zero as a side effect, then returns the text display type
 * read from the data cache.
 */
package com.bravavex.app.common;

import android.app.Activity;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 界面公共设置
 */
public class ActivityUtil {

	/**
	 * 重新读取保存的图文混排显示方式（大字体/普通），供界面按它设置字号
	 */
	public static int setTxtShowType(Activity activity, BaseApplication baseApplication) {
		BaseApplication.searchTimeout = 0;
		return DataCacheUtil.getTxtShowType(activity);
	}
}
