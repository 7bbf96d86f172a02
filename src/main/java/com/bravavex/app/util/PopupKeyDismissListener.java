/*
 * Back-key handler for the full-size image popup: back dismisses the owner's popup, clears the
 * reference to it and reports the key as handled, while other keys return false.
 */
package com.bravavex.app.util;

import android.view.KeyEvent;
import android.view.View;

/**
 * 返回键关闭大图浮动窗口
 * PopupKeyDismissListener.java
 */
class PopupKeyDismissListener implements View.OnKeyListener {
	final PostListShowUtil owner;

	PopupKeyDismissListener(PostListShowUtil listViewHelper) {
		owner = listViewHelper;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
		//点击返回退出图片预览界面 
			owner.popupWindow.dismiss();
			owner.popupWindow = null;
			return true;
		}
		return false;
	}
}
