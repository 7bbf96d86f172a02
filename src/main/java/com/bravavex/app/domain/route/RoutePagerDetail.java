/*
 * Holds one entry of a posting guide: a type, a level value, an index, the user it belongs to and
 * a tag name. It can be built empty and filled through setters, or built complete in one
 * constructor call. The three int fields default to 0 when unset.
 */
package com.bravavex.app.domain.route;

import com.bravavex.app.domain.Entity;

/**
 * <p>Title:RoutePagerDetail.java</p>
 * <p>Description: 发贴指导项信息</p>
 */

public class RoutePagerDetail extends Entity {
	/**
	 * Fixed serialization id; changing it breaks reading entries that were serialized before the
	 * change.
	 */
	private static final long serialVersionUID = -5448311915064921155L;
	
	private int type;	//类型
	private int val;		//层级
	private int index;
	private String userId;
	private String tagName;
	
	public RoutePagerDetail() {
		super();
	}
	/**
	 * Takes its arguments in field order (type, val, index, userId, tagName); the three ints are
	 * easy to swap by mistake.
	 */
	public RoutePagerDetail(int type, int val, int index, String userId,
			String tagName) {
		super();
		this.type = type;
		this.val = val;
		this.index = index;
		this.userId = userId;
		this.tagName = tagName;
	}
	public int getIndex() {
		return index;
	}
	public String getTagName() {
		return tagName;
	}
	public int getType() {
		return type;
	}
	public String getUserId() {
		return userId;
	}
	public int getVal() {
		return val;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setVal(int val) {
		this.val = val;
	}
}
