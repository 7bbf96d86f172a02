package com.bravavex.app.listener;

/**
 * @Title: ItemClickListener.java
 * @Package com.bravavex.app.listener 
 * @Description: 项目点击监听器
 */
public interface ItemClickListener {

	/**
	 * The clicked item is identified by its tag string, not its position.
	 */
	public void onItemClick(String tag);
}
