/*
 * Shows a hint layout with optional text, then hides it after a fixed delay by posting a message
 * to a HintMessageHandler, which also notifies the listener.
 */
package com.bravavex.app.util;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.listener.ResultListener;

/**
 * 提示框相关
 * 1、layout关联隐藏界面根布局，textView可为NULL，listener可为NULL
 */
public class HintMessageHelper {

	private Activity activity;
	RelativeLayout layout;
	private TextView textView;
	ResultListener listener;
	
	private int timeoutMillis = 2000;
	
	/**
	 * 初始化
	 * @param activity
	 * @param layout RelativeLayout对象
	 * @param textView TextView对象，可为空
	 * @param listener 
	 */
	public HintMessageHelper(Activity activity, RelativeLayout layout, TextView textView, ResultListener listener){
		this.activity = activity;
		this.layout = layout;
		this.textView = textView;
		this.listener = listener;
	}
	
	/**
	 * Built with the Handler's default looper, so the helper must be created on a thread that has
	 * one, normally the UI thread.
	 */
	protected Handler handler = new HintMessageHandler(this);

	/**
	 * 显示提示，timeoutMillis后隐藏并回调listener
	 * @param msg 提示文字 (textView为空时不显示文字)
	 */
	public void showHint(String msg){
		if (textView != null) {
			textView.setText(msg);
		}
		if (layout != null) {
			layout.setVisibility(View.VISIBLE);
		}
		// Removing any pending hide first restarts the 2000 ms countdown: two calls 1500 ms apart
		// hide the hint 2000 ms after the second call.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, timeoutMillis);
	}

}
