/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer), which no registry serves.
 * Written from the app's callers: only the members that the app uses. It keeps the application
 * context, which BitmapDescriptorFactory.fromResource needs.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context ctx) {
		context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	/** The context given to initialize, or null before it. */
	public static Context getContext() {
		return context;
	}
}
