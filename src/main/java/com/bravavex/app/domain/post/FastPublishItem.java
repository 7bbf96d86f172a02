/*
 * Holds a user's quick-publish entry: id, owner, type, category, text and position in the list.
 * id, type and index are primitives that default to 0, while itemType is boxed and can be null.
 */
package com.bravavex.app.domain.post;

import com.bravavex.app.domain.Entity;

/**
 * 快捷发布项（本地库 t_fast_publish_item 的一行）。
 */
public class FastPublishItem extends Entity {

	private static final long serialVersionUID = 6580840785744005151L;

	/** 主键 */
	private long id;
	/** 用户编码 */
	private String userId;
	/** 类型 */
	private int type;
	/** 快捷发布项类别 */
	private Integer itemType;
	/** 内容 */
	private String name;
	/** 在列表中的位置 */
	private int index;

	public FastPublishItem() {
	}

	/**
	 * Sets only owner, category and text, leaving id, type and index at 0; the int itemType is
	 * auto-boxed into the Integer field.
	 */
	public FastPublishItem(String userId, int itemType, String name) {
		this.userId = userId;
		this.itemType = itemType;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns null only for items built with the no-argument constructor that were never given a
	 * category.
	 */
	public Integer getItemType() {
		return itemType;
	}

	public void setItemType(Integer itemType) {
		this.itemType = itemType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
