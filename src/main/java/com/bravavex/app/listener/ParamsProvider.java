package com.bravavex.app.listener;

import com.bravavex.app.result.Visibility;

/**
 * @Title: ParamsProvider.java
 * @Package com.bravavex.app.listener 
 * @Description: 参数提供者
 */
public interface ParamsProvider {

	/**
	 * Implementations return the Visibility that the caller uses as its parameters.
	 */
	public Visibility getParams();
}
