/*
 * Holds one configuration entry as a mutable bean: an item code, value and explanation grouped
 * under an integer module code. It also carries a sequence, a status, a remark, an extra expand
 * string, and creation and update times. Every getter returns its field as stored. Every setter
 * assigns without checks, so nulls and any int or long values pass straight through.
 */
package com.bravavex.app.domain.common;

/**
 * 通用配置
 * ConfigVO.java
 */
public class ConfigVO {
	/**
	 * Both timestamps are primitive longs, so an unset time reads as 0 rather than null.
	 */
	private long createTime;
	private String expand;
	private String itemCode;
	private String itemExplain;
	private String itemValue;
	/**
	 * moduleCode is an int here, while Dictionary keeps a field of the same name as a String.
	 */
	private int moduleCode;
	private String moduleExplain;
	private String remark;
	private int seq;
	private int status;
	private long updateTime;
	
	public long getCreateTime() {
		return createTime;
	}
	
	public String getExpand() {
		return expand;
	}
	
	public String getItemCode() {
		return itemCode;
	}
	
	public String getItemExplain() {
		return itemExplain;
	}
	
	public String getItemValue() {
		return itemValue;
	}
	
	public int getModuleCode() {
		return moduleCode;
	}
	
	public String getModuleExplain() {
		return moduleExplain;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public int getSeq() {
		return seq;
	}
	
	public int getStatus() {
		return status;
	}
	
	public long getUpdateTime() {
		return updateTime;
	}
	
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public void setExpand(String expand) {
		this.expand = expand;
	}
	
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	
	public void setItemExplain(String itemExplain) {
		this.itemExplain = itemExplain;
	}
	
	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}
	
	public void setModuleCode(int moduleCode) {
		this.moduleCode = moduleCode;
	}
	
	public void setModuleExplain(String moduleExplain) {
		this.moduleExplain = moduleExplain;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public void setSeq(int seq) {
		this.seq = seq;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
