package com.bravavex.app.listener;

/**
 * @Title: ActionCallback.java
 * @Package com.bravavex.app.listener 
 * @Description: 操作回调
 */
public interface ActionCallback {

	/**
	 * actionId tells the receiver which action finished; object carries its result.
	 */
	public void onComplete(int actionId, Object object);
	
	public void onCancel();
}
