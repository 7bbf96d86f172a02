package com.bravavex.app.ui.text;

import android.app.Activity;

/**
 * 沉浸式状态栏管理。BaseActivity/BaseFragmentActivity create it only from API 19 on, after the
 * window has FLAG_TRANSLUCENT_STATUS; screens test it for null to know whether the status bar is
 * translucent and then show their own status bar strip.
 */
public class SystemStatusManager {

	public SystemStatusManager(Activity activity) {
	}
}
