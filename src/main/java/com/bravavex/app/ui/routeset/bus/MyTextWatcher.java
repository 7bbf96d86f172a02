/*
 * After every edit, shows the bottom field's clear-operation layout and its search-button style
 * while the field holds text, and hides them again when it becomes empty.
 */
package com.bravavex.app.ui.routeset.bus;

import android.text.Editable;
import android.text.TextWatcher;

/** 底部自动完成输入框 -- 监听器 */
class MyTextWatcher implements TextWatcher {

	final RouteSetBusDestinationActivity activity;
	
	MyTextWatcher(RouteSetBusDestinationActivity activity)
	{
		this.activity = activity;
		
	}
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	public void onTextChanged(CharSequence s, int start, int before,int count) {
		
	}

	public void afterTextChanged(Editable s) {
		
		String str = activity.bottomDesAutoTxt.getText().toString();

		// The text is read from the activity's field rather than from s, so the check always
		// reflects what the field shows now.
		activity.showHideView(activity.bottomDesOptLayout, str.length() > 0 ? true : false);	// 显示底部车站操作按钮

		activity.showHideBottomDesSearchBtnStyle(str.length() > 0 ? true	: false); // 显示底部车站搜索按钮

	}

}
