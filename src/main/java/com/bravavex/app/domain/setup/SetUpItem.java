package com.bravavex.app.domain.setup;

/**
 * 设置项实体类。
 * 
 */
public class SetUpItem {
	/** 用户编码 */
	private String userId;
	/** 编码 */
	private int code;
	/** 状态 */
	private int status;
	/** 值 */
	private String value;
	/** 备注 */
	private String remark;
	
	/**
	 * code and status start at 0 and the String fields at null.
	 */
	public SetUpItem() {
		
	}
	
	/**
	 * 构造函数。
	 * 
	 * @param userId 用户编码
	 * @param code 编码
	 * @param status 状态
	 */
	public SetUpItem(String userId, int code, int status) {
		// value and remark stay null with this constructor; use the five-argument one to set them.
		this.userId = userId;
		this.code = code;
		this.status = status;
	}
	
	/**
	 * 构造函数。
	 * 
	 * @param userId 用户编码
	 * @param code 编码
	 * @param status 状态
	 * @param value 值
	 * @param remark 备注
	 */
	public SetUpItem(String userId, int code, int status, String value, String remark) {
		this.userId = userId;
		this.code = code;
		this.status = status;
		this.value = value;
		this.remark = remark;
	}

	public int getCode() {
		return code;
	}

	public String getRemark() {
		return remark;
	}

	public int getStatus() {
		return status;
	}

	public String getUserId() {
		return userId;
	}

	public String getValue() {
		return value;
	}
	
	public void setCode(int code) {
		this.code = code;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
