/*
 * Implementers tell callers apart by requestCode; T fixes the result's type.
 */
package com.bravavex.app.listener;

/**
 * 异步操作完成后的回调：请求码、结果码和结果数据
 */
public interface BackListener<T> {

	public void onResult(int requestCode, int resultCode, T result);
}
