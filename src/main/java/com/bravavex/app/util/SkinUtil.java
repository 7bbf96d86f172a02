/*
 * Decides the night skin from the clock alone by asking DateUtil.isNightTime.
 */
package com.bravavex.app.util;

/**
 * 皮肤 (夜间模式按时间)
 */
public class SkinUtil {

	/** 19:00到第二天5:00为夜间模式 */
	public static boolean isNightMode() {
		return DateUtil.isNightTime();
	}
}
