package com.bravavex.app.callback;

/**
 * 数据回调
 */
public interface DataCallback<T> {

	/**
	 * @param data 返回的数据，失败时为null
	 * @param pagingEnd 是否已是最后一页
	 */
	public void processData(T data, boolean pagingEnd);
}
