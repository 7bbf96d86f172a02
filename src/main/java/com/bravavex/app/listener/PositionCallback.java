package com.bravavex.app.listener;

/**
 * @Title: PositionCallback.java
 * @Package com.bravavex.app.listener 
 * @Description: 位置回调
 */
public interface PositionCallback {

	/**
	 * Receives a position index that the caller has chosen or reached.
	 */
	public void onPosition(int position);
}
