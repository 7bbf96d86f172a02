/*
 * Holds one line of a user's points ledger: the rule that produced it, the amount, whether it is
 * income or spending, the totals before and after, the source item and a creation time in
 * milliseconds used for ordering. It is a plain bean with no logic. Unlike the sibling user types,
 * it extends nothing and declares no serial id.
 */
package com.bravavex.app.domain.user;

public class Integral {
	private long id;
	// 规则类型
	private int ruleType;
	// 获得积分总数
	private int num;
	// 说明
	private String explain;
	// 创建时间毫秒、以此作时间排序
	private long createTime;
	// 用户ID
	private String userId;
	// 规则来源的帖子、路线、邀请好友
	private String sourceId;
	// 当前总量
	private int currTotal;
	// 操作前的总量
	private int bfTotal;
	// 账单类型 1、收入 0、支出
	private int billType;
	// 规则类型名称 1、邀请好友奖励 2、发布帖子 3、签到 4、帖子赏金 5、视频赏金图片赏金
	private String ruleTypeName;
	public int getBfTotal() {
		return bfTotal;
	}

	public int getBillType() {
		return billType;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * Nothing here derives currTotal from bfTotal, num and billType or checks that they agree, so
	 * whoever fills the record must set all of them.
	 */
	public int getCurrTotal() {
		return currTotal;
	}

	public String getExplain() {
		return explain;
	}

	public long getId() {
		return id;
	}

	public int getNum() {
		return num;
	}

	public int getRuleType() {
		return ruleType;
	}

	public String getRuleTypeName() {
		return ruleTypeName;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getUserId() {
		return userId;
	}

	public void setBfTotal(int bfTotal) {
		this.bfTotal = bfTotal;
	}

	public void setBillType(int billType) {
		this.billType = billType;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setCurrTotal(int currTotal) {
		this.currTotal = currTotal;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setRuleType(int ruleType) {
		this.ruleType = ruleType;
	}

	public void setRuleTypeName(String ruleTypeName) {
		this.ruleTypeName = ruleTypeName;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
