/*
 * Represents one travel-type row with an id, name, type code, owning user and list position. The
 * four-argument constructor fills every field except index, which stays 0 until setIndex is
 * called. The no-argument constructor leaves every field at its default.
 */
package com.bravavex.app.domain.setup;

import com.bravavex.app.domain.Entity;

/**
 * 出行类型项（本地库的一行）。
 */
public class TrafficTypeItem extends Entity {

	private static final long serialVersionUID = 4923071995239773471L;

	/** 主键 */
	private Integer id;
	/** 名称 */
	private String name;
	/** 类型 */
	private int type;
	/** 用户编码 */
	private String userId;
	/** 在列表中的位置 */
	private int index;

	public TrafficTypeItem() {
	}

	/**
	 * The int id is autoboxed into the Integer field, so this constructor never leaves id null.
	 */
	public TrafficTypeItem(int id, String name, int type, String userId) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.userId = userId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
