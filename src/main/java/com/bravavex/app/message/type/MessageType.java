/*
 * Message categories, each pairing an integer code with a Chinese display label. Only the code is
 * exposed, through getCode.
 */
package com.bravavex.app.message.type;

/**
 * 消息类型
 * 
 */
public enum MessageType {
	/** 系统消息(客服小秘书) */
	MSG_SYSTEM(1, "系统消息(客服小秘书)"),
	/** 聊天消息 */
	MSG_CHAT(2, "聊天消息"),
	/** 任务提醒 */
	MSG_TASK(3, "任务提醒"),
	/** 社区消息 */
	MSG_COMMUNITY(4, "社区消息"),
	/** 系统公告 */
	MSG_SYSTEM_NOTICE(5, "系统公告"),
	/** 反馈建议回复 */
	MSG_FEED_BACK(6, "反馈建议回复"),
	/** 任务动态 */
	MSG_TASK_DYNAMIC(7, "任务动态"),
	/** 好友动态 */
	MSG_FRIEND(8, "好友动态"),
	/** 新闻 */
	NEWS_ARTICLE(9, "新闻");

	/**
	 * Codes run from 1 to 9 in declaration order, with no gaps or duplicates.
	 */
	private int code;
	private String description;

	private MessageType(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}
}
