package com.bravavex.app.listener;

/**
 * @Title: ResultCallback.java
 * @Package com.bravavex.app.listener 
 * @Description: 结果回调
 */
public interface ResultCallback {

	/**
	 * The response type depends on eventType, so receivers must cast accordingly.
	 */
	public void onEvent(int eventType, Object response);
}
