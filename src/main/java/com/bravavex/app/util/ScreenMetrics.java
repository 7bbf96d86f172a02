/*
 * Reads the default display's metrics once, in the constructor, through the activity's window
 * manager, and caches width, height, density and dpi; later display changes are not picked up, and
 * only the height has a getter.
 */
package com.bravavex.app.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class ScreenMetrics {

	private Activity activity;
	private int screenWidth;
	private int screenHeight;
	private float density;
	private int densityDpi;

	public ScreenMetrics(Activity activity) {
		this.activity = activity;
		// 计算屏幕显示区域的高宽，像素密度，密度dpi
		loadMetrics();

	}

	/**
	 * 计算屏幕显示区域的高宽，像素密度，密度dpi
	 */
	private void loadMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		densityDpi = dm.densityDpi;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

}
