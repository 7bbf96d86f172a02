/*
 * Callback interface for the event of a drawer having opened.
 */
package com.bravavex.app.widget;

/**
 * MultiDirectionSlidingDrawer 的抽屉打开监听
 */
public interface OnDrawerOpenListener {

	void onDrawerOpened();
}
