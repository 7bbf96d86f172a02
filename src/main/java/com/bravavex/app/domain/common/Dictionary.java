/*
 * Dictionary entry bean built on Entity, holding an item value and explanation under a string
 * module code, with a remark and an integer sequence; the accessors read and write fields directly
 * with no validation.
 */
package com.bravavex.app.domain.common;

import com.bravavex.app.domain.Entity;

public class Dictionary extends Entity {

	/**
	 * 字典
	 */
	private static final long serialVersionUID = 8497067851372745167L;
	private String itemExplain;
	private String itemValue;
	/**
	 * Unlike ConfigVO, the module code is a String, so comparisons need equals rather than ==.
	 */
	private String moduleCode;
	private String moduleExplain;
	private String remark;
	/**
	 * A primitive int, so an entry that never set it reports sequence 0.
	 */
	private int sequence;
	public String getItemExplain() {
		return itemExplain;
	}
	
	public String getItemValue() {
		return itemValue;
	}
	
	public String getModuleCode() {
		return moduleCode;
	}
	
	public String getModuleExplain() {
		return moduleExplain;
	}
	
	public String getRemark() {
		return remark;
	}
	public int getSequence() {
		return sequence;
	}
	public void setItemExplain(String itemExplain) {
		this.itemExplain = itemExplain;
	}
	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}
	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}
	public void setModuleExplain(String moduleExplain) {
		this.moduleExplain = moduleExplain;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
