/*
 * Click listener that dismisses PostListShowUtil's current popup and drops the owner's reference
 * to it.
 */
package com.bravavex.app.util;

import android.view.View;

/**
 * 单击关闭大图浮动窗口
 * PopupClickDismissListener.java
 */
class PopupClickDismissListener implements View.OnClickListener {
	final PostListShowUtil owner;

	PopupClickDismissListener(PostListShowUtil listViewHelper) {
		owner = listViewHelper;
	}

	@Override
	public void onClick(View v) {
		//单击浮动层关闭窗口  
		owner.popupWindow.dismiss();
		owner.popupWindow = null;
	}
}
