package com.bravavex.app.listener;

/**
 * @Title: TriggerCallback.java
 * @Package com.bravavex.app.listener 
 * @Description: 触发回调
 */
public interface TriggerCallback {

	/**
	 * A signal with no arguments; the implementer must hold any state it needs.
	 */
	public void onTrigger();
}
