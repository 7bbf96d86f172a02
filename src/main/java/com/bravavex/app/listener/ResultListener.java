package com.bravavex.app.listener;

/**
 * @Title: ResultListener.java
 * @Package com.bravavex.app.listener 
 * @Description: 结果监听器
 */
public interface ResultListener<T> {

	/**
	 * Failure and success counts come separately from the result object.
	 */
	public void onResult(int failCount, int successCount, T object);
}
