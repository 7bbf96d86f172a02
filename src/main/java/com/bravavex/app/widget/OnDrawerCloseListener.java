/*
 * Callback that MultiDirectionSlidingDrawer calls after close() has hidden the content.
 */
package com.bravavex.app.widget;

/**
 * MultiDirectionSlidingDrawer 的抽屉关闭监听
 */
public interface OnDrawerCloseListener {

	void onDrawerClosed();
}
