/*
 * Key listener for the preview popup. The back key dismisses the owner's popup, clears the
 * reference to it and consumes the event; every other key returns false and goes unhandled.
 */
package com.bravavex.app.util;

import android.view.KeyEvent;
import android.view.View;

/**
 * 返回键关闭图片浮动窗口
 * PopupDismissKeyListener.java
 */
class PopupDismissKeyListener implements View.OnKeyListener {
	final PostListShowUtil owner;

	PopupDismissKeyListener(PostListShowUtil listViewHelper) {
		owner = listViewHelper;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean state = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			//点击返回退出图片预览界面 
			owner.popupWindow.dismiss();
			owner.popupWindow = null;
    		state = true;
		}
		return state;
	}
}
