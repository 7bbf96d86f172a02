/*
 * Version record built on Entity that pairs one version set (code, name, detail, size, updateTime)
 * with a parallel set prefixed curr, plus type, item and verStatus. Identity rests on type and
 * item alone. equals and hashCode both ignore every other field, so two records with the same type
 * and item match whatever their versions. toString prints only a subset of the fields.
 */
package com.bravavex.app.domain.common;

import com.bravavex.app.domain.Entity;

/**
 * 版本信息
 * 
 * VersionInfo.java
 */
public class VersionInfo extends Entity {
	/**
	 * 版本、升级
	 */
	private static final long serialVersionUID = -8342908094002395747L;
	private int code;
	private int currCode;
	private String currDetail;
	private String currName;
	private int currSize;
	private long currUpdateTime;
	private String detail;
	private int item;
	private String name;
	private int size;
	private int type;
	private long updateTime;
	private int verStatus;

	/**
	 * 主键校验
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// instanceof rejects null and unrelated types but accepts subclasses, which are then
		// compared on the same two fields.
		if (!(o instanceof VersionInfo))
			return false;
		VersionInfo v = (VersionInfo) o;
		// Only item and type are compared, and hashCode uses the same fields. Changing either one
		// after the object is placed in a hash set, or used as a map key, means it can no longer
		// be found there.
		if (this.item != v.item)
			return false;
		if (this.type != v.type)
			return false;
		return true;
	}

	public int getCode() {
		return code;
	}

	public int getCurrCode() {
		return currCode;
	}

	public String getCurrDetail() {
		return currDetail;
	}

	public String getCurrName() {
		return currName;
	}

	public int getCurrSize() {
		return currSize;
	}

	public long getCurrUpdateTime() {
		return currUpdateTime;
	}

	public String getDetail() {
		return detail;
	}

	public int getItem() {
		return item;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public int getType() {
		return type;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public int getVerStatus() {
		return verStatus;
	}

	/**
	 * 主键哈希校验
	 */
	@Override
	public int hashCode() {
		// Combines the two equality fields; for example, type 2 and item 5 give 2*31+5=67. Int
		// overflow wraps around but stays consistent with equals.
		return this.type * 31 + this.item;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setCurrCode(int currCode) {
		this.currCode = currCode;
	}

	public void setCurrDetail(String currDetail) {
		this.currDetail = currDetail;
	}

	public void setCurrName(String currName) {
		this.currName = currName;
	}

	public void setCurrSize(int currSize) {
		this.currSize = currSize;
	}

	public void setCurrUpdateTime(long currUpdateTime) {
		this.currUpdateTime = currUpdateTime;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setItem(int item) {
		this.item = item;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setVerStatus(int verStatus) {
		this.verStatus = verStatus;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Omits size, currSize, currName, updateTime and currUpdateTime; the label marks code as
		// the latest version.
		sb.append("type: " + this.type).append(" ,item: " + this.item).append(" ,name: " + this.name)
			.append(" ,code(最新版本): " + this.code).append(" ,currCode: " + this.currCode)
			.append(" ,detail: " + this.detail).append(" ,currDetail: " + this.currDetail)
			.append(" ,verStatus: " + this.verStatus);
		return sb.toString();
	}
}
