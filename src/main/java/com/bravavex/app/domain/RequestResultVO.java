/*
 * Abstract serializable base for request results, holding one int status that subclasses can write
 * directly or through the setter.
 */
package com.bravavex.app.domain;

/**
 * 请求返回的基础类	
 */
public abstract class RequestResultVO extends Entity {
	
	private static final long serialVersionUID = -6564195443862225013L;
	
	/**
	 * 请求结果状态
	 */
	protected int requestStatus;
	
	public int getRequestStatus() {
		return requestStatus;
	}

	public void setRequestStatus(int requestStatus) {
		this.requestStatus = requestStatus;
	}
	
}
