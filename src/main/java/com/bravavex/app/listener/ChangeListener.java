package com.bravavex.app.listener;

/**
 * @Title: ChangeListener.java
 * @Package com.bravavex.app.listener 
 * @Description: 数据变化监听器
 */
public interface ChangeListener {

	/**
	 * Passes the kind of data, the kind of change, and how many items changed.
	 */
	public void onChanged(int dataType, int changeType, int count);
}
