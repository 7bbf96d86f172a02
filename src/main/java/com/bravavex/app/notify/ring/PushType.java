package com.bravavex.app.notify.ring;

/**
 * 推送类型定义
 * 
 */
public enum PushType {
	/** 到站提醒 */
	STATION_NOTIFY(202),

	/** 响铃震动 */
	RING_VIBRATE(203),
	
	/*******提醒模式用*********/
	/** 永久震动 */
	FOREVER_VIBRATE(204),

	/** 信息推送用 */
	/** 气象信息 */
	MSG_PUSH_WEATHER(301),

	/** 帖子 */
	MSG_PUSH_POST(302),
	/** 系统通知/公告 */
	MSG_PUSH_ANNOUNCEMENT(303),
	/** 关于我 */
	MSG_PUSH_ME(304),
	/** 红包 */
	MSG_PUSH_RED_PACK(305);

	/**
	 * Codes 202 to 204 are for reminders and 301 to 305 for message push. MessageCode reuses 202
	 * and 301 with other meanings.
	 */
	private int code;

	private PushType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
