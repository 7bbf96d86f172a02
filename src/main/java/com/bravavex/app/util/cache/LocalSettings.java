package com.bravavex.app.util.cache;

import android.content.Context;

import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 本地显示设置 (用 {@link DataCacheUtil})
 */
public class LocalSettings {

	/** 图文混排显示方式 (字体大小) */
	public static int getTxtShowType(Context context) {
		return DataCacheUtil.getTxtShowType(context);
	}
}
