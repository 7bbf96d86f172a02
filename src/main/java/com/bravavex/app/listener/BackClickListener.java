package com.bravavex.app.listener;

/**
 * @Title: BackClickListener.java
 * @Package com.bravavex.app.listener 
 * @Description: 返回点击监听器
 */
public interface BackClickListener {

	/**
	 * Takes no arguments; the implementer decides what going back means.
	 */
	public void onBackClick();
}
