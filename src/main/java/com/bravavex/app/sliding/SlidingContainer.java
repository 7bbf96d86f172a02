/*
 * Wraps one SlidingMenu for an activity: the host routes its content and behind views here, and
 * the menu's open state is written to and read back from the activity's saved Bundle.
 * setContentView reports only its first call, so the host installs the menu as its own content
 * view once and later calls just swap the content.
 */
package com.bravavex.app.sliding;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/**
 * 把侧滑菜单装到界面上的辅助类：界面内容放在菜单上层，设置的菜单视图放在下层，
 * 并在界面重建时恢复菜单的开合状态。
 */
public class SlidingContainer {

	private static final String KEY_MENU_OPEN = "SlidingContainer.open";

	private static final String KEY_SECONDARY_OPEN = "SlidingContainer.secondary";

	final SlidingMenu drawer;

	private final Handler handler = new Handler();

	private boolean contentSet = false;

	public SlidingContainer(Activity activity) {
		this.drawer = new SlidingMenu(activity);
	}

	public SlidingMenu getSlidingMenu() {
		return drawer;
	}

	public void setBehindContentView(View view) {
		drawer.setMenu(view);
	}

	/**
	 * 界面内容放入菜单上层；返回 true 表示第一次设置，此时界面要把菜单设为自己的内容视图
	 */
	public boolean setContentView(View view) {
		drawer.setContent(view);
		if (!contentSet) {
			contentSet = true;
			return true;
		}
		return false;
	}

	public void onPostCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// getBoolean yields false when a key is absent, so a Bundle saved without these keys
			// restores a closed menu.
			final boolean open = savedInstanceState.getBoolean(KEY_MENU_OPEN);
			final boolean secondary = savedInstanceState.getBoolean(KEY_SECONDARY_OPEN);
			// The restore is posted to the handler instead of run here, so it happens on a later
			// pass of this thread's message loop, after onPostCreate returns.
			handler.post(new DelayedToggleTask(this, open, secondary));
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		// isMenuShowing is true for either menu, so this key is also true when only the secondary
		// menu is open.
		outState.putBoolean(KEY_MENU_OPEN, drawer.isMenuShowing());
		outState.putBoolean(KEY_SECONDARY_OPEN, drawer.isSecondaryMenuShowing());
	}

	public void showMenu() {
		drawer.openMenu(true);
	}

	public void showContent() {
		drawer.closeMenu(true);
	}

	public void toggle() {
		drawer.toggle();
	}
}
