/*
 * Holds, for one user and one message type, a stored maximum id, an unread count, an explanation
 * and an update time. It has only getters and setters and adds these fields to BaseRoute.
 */
package com.bravavex.app.domain.user;

import com.bravavex.app.domain.route.BaseRoute;

import java.util.Date;

/***
 * <b> 系统消息已阅读已未阅读统计 </b>
 */
public class UserReadStat extends BaseRoute {

	private static final long serialVersionUID = -8262601767890356142L;

	/**
	 * 系统消息已阅读已未阅读统计表ID
	 */
	private Long id;

	/**
	 * 用户ID
	 */
	private String userId;

	/**
	 * 系统动态拥有最大查询ID
	 */
	private Long hasReadMaxVal;

	/***
	 * 类型
	 * <p>
	 * 
	 * <pre>
	 *  类型（0、点顺    1、系统消息  2、帖子结束 3、评论 4、关注点 5、奖品 6、 奖励）
	 * </pre>
	 */
	private int type;

	/**
	 * 说明
	 */
	private String explain;

	/**
	 * 未读信息数量
	 */
	private int notReadCount;
	
	/**
	 * 更新时间
	 */
	private Date updateTime;
	
	
	public String getExplain() {
		return explain;
	}

	/**
	 * Boxed Long that is null until set, so callers comparing it against ids must handle the unset
	 * case.
	 */
	public Long getHasReadMaxVal() {
		return hasReadMaxVal;
	}

	public Long getId() {
		return id;
	}

	public int getNotReadCount() {
		return notReadCount;
	}

	public int getType() {
		return type;
	}

	/**
	 * Returns the stored Date itself rather than a copy, so changing that Date also changes this
	 * record.
	 */
	public Date getUpdateTime() {
		return updateTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setHasReadMaxVal(Long hasReadMaxVal) {
		this.hasReadMaxVal = hasReadMaxVal;
	}

	public void setId(Long id) {
		this.id = id;
	}
	public void setNotReadCount(int notReadCount) {
		this.notReadCount = notReadCount;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
