/*
 * Enumerates push message kinds, each with a numeric code and a string name. The codes are grouped
 * into numeric blocks: 1001 to 1003, 1101, 1201 to 1221, 1301, 1401 to 1402, 1501 to 1611, 1701,
 * and 9001 to 9002 for system notices.
 */
package com.bravavex.app.constant.post;

/**
 * 推消息类型
 */
public enum PushMessageType {

	SHARE_LOC_CONFIRM(1001, "SHARE_LOC_CONFIRM"),
	SHARE_LOC_CONFIRM_RESULT(1002, "SHARE_LOC_CONFIRM_RESULT"),
	SHARE_LOC_CLOSE_USER(1003, "SHARE_LOC_CLOSE_USER"),
	
	BUSCARD_BALANCE_NOTICE(1101, "BUSCARD_BALANCE_NOTICE"),
	
	HOT_POST(1201, "HOT_POST"),
	ANNOUNCEMENT(1202, "ANNOUNCEMENT"),
	ANNOUNCEMENT_MAIN(1203, "ANNOUNCEMENT_MAIN"),
	ANNOUNCEMENT_ROUTE(1204, "ANNOUNCEMENT_ROUTE"),
	
	COMM_POST_COMMENT(1211, "COMM_POST_COMMENT"),
	COMM_POST_PRAISE(1212, "COMM_POST_PRAISE"),
	COMM_POST_REPLY(1213, "COMM_POST_REPLY"),
	
	FEEDBACK_REPLY_SYS(1221, "FEEDBACK_REPLY_SYS"),
	
	WEATHER(1301, "WEATHER"),
	
	VEHICLE_TASK(1401, "VEHICLE_TASK"),
	VEHICLE_TASK_UP(1402, "VEHICLE_TASK_UP"),
	
	SYSTEM_MSG_CITY(1501, "SYSTEM_MSG_CITY"),
	
	RED_ENVELOPE_CITY(1601, "RED_ENVELOPE_CITY"),
	CHAT_ROOM_AT(1602, "CHAT_ROOM_AT"),
	USER_SILENCED(1603, "USER_SILENCED"),
	TALK_ROOM_MSG_CITY(1611, "TALK_ROOM_MSG_CITY"),
	
	MSG_UNREAD_MSG(1701, "MSG_UNREAD_MSG"),
	
	SYSTEM_NOTICE_CITY(9001, "SYSTEM_NOTICE_CITY"),
	SYSTEM_NOTICE_USER(9002, "SYSTEM_NOTICE_USER"),
	;

	private int code;
	/**
	 * Kept apart from the built-in name(), which Java declares final; getName reads this field
	 * instead.
	 */
	private String name;
	
	private PushMessageType(int code, String name) {
		this.code = code;
		this.name = name;
	}
	
	/**
	 * For each current constant this string matches the identifier as written, so it equals
	 * name(); a new constant given a different string would make the two differ.
	 */
	public String getName() {
		return name;
	}
}
