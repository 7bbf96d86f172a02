/*
 * Row view cache for the line search history list, holding a back reference to its adapter.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;
import android.widget.TextView;

// 行视图缓存类：保存行视图内各组件的引用，避免重复执行findViewById提高性能
public class HistoryRowHolder {

	// 主标题文本（线路名）
	TextView titleText;
	// 副标题文本
	TextView subtitleText;
	// 颜色条视图
	View colorBar;

	final LineSearchHistoryAdapter adapter;

	/**
	 * The adapter's getView creates the holder, fills the three views and stores it as the row
	 * tag.
	 */
	protected HistoryRowHolder(LineSearchHistoryAdapter adapter3) {
		this.adapter = adapter3;
	}
}
