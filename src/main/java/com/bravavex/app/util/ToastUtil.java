package com.bravavex.app.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * 显示Toast
	 * @param context
	 * @param text
	 */
	public static void showToast(Context context, String text) {
		if (context != null) {
			showToastWithGravity(context, text, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 显示Toast
	 * @param context
	 * @param text
	 * @param gravity
	 */
	public static void showToastWithGravity(Context context, String text, 
			int duration, int gravity, int xOffset, int yOffset) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
	
	

	/*
	 * Other names and argument lists that callers use for the methods above.
	 */
	public static void show(Context context, String text) { showToast(context, text); }
	public static void showCustomToast(Context context, String text) { showToast(context, text); }
}
