/*
 * Gives whoever asks the current soft keyboard visibility as a Visibility value.
 */
package com.bravavex.app.listener;

import com.bravavex.app.result.Visibility;

/**
 * 软键盘状态：由页面按布局高度变化记录，输入框按它处理返回键
 */
public interface SoftInputListener {

	public Visibility getSoftInputStatus();
}
