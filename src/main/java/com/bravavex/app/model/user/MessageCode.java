package com.bravavex.app.model.user;

/**
 * 消息代码定义
 */
public enum MessageCode {
	/** 101 用户动态 */
	USER_DYNA(101),
	/** 121 朋友访问者 */
	FRIEND_VISITOR(121),
	/** 122 朋友粉丝 */
	FRIEND_FANS(122),
	/** 131 联系人谈论我 */
	CONTACT_TALK(131),
	/** 141 任务消息 */
	TASK_MSG(141),
	/** 151 系统消息 */
	SYSTEM_MSG(151),
	/** 161 好友消息 */
	USER_MSG_FRIEND(161),
	/** 171 聊天互动室消息 */
	USER_MSG_CHAT_ROOM(171),
	/** 181 资讯消息 */
	NEWS_ARTICLE(181),
	/** 201 本地通知 */
	NEWS_NOTIFY(201),
	/** 202 节假日提醒 */
	NEWS_HOLIDAY(202),
	/** 204 公告-设备 */
	NEWS_ANNOUNCEMENT_DEVICE(204),
	/** 301 推送-帖子-全部 */
	POST_ALL(301),
	/** 302 推送-帖子-爱 */
	POST_LOVE(302),
	/** 303 推送-帖子-互助 */
	POST_HELP(303),
	/** 304 推送-帖子-路况 */
	POST_CONDITIONS(304),
	/** 305 推送-帖子-投诉 */
	POST_COMPLAIN(305),
	/** 306 推送-新帖子-社区 */
	POST_NEW(306),
	/** 307 社区-推送-警情速报 */
	POST_REPORT_POLICE(307),
	/** 401 路线评论 */
	ROUTE_REPORT(401),
	/** 500 帖子-我的通知 */
	COMMUNITY_POST(500),
	/** 501 帖子-我的通知-公告 */
	COMMUNITY_POST_1(501),
	/** 502 　帖子-我的通知-批复 */
	COMMUNITY_POST_2(502),
	/** 503 　帖子-我的通知-司机代言 */
	COMMUNITY_POST_3(503),
	/** 504 　帖子-我的通知-动态 */
	COMMUNITY_POST_4(504),
	/** 505 　帖子-我的通知-新闻/资讯 */
	COMMUNITY_POST_5(505),
	/** 506 帖子-我的通知-感谢 */
	COMMUNITY_POST_6(506),
	/** 507 保留 */
    	@Deprecated
	COMMUNITY_POST_7(507),
	/** 509 帖子-新闻/资讯/大赛 */
	COMMUNITY_POST_NEWS_TASK(509),
	/** 510 帖子-感谢，批复 */
	COMMUNITY_POST_REPLY(510),
	/** 511 帖子-创意发帖-社区切换 */
	COMMUNITY_POST_NEWS_TASK_CITY(511),
	/** 512 帖子-感谢，批复-社区切换 */
	COMMUNITY_POST_REPLY_CITY(512),
	/** 601 位置分享完全接收 */
	SHARE_LOC_FRIEND(601),
	/** 701 乘车-公交卡-余额提醒 */
	BUS_CARD_MONEY(701),
	/** 802 反馈建议-通知-公告 */
	FEEDBACK_REPLY_DEVICE(802);
	
	
	/**
	 * Codes are grouped by hundreds: 1xx user and message items, 2xx notices, 3xx post pushes, 4xx
	 * route, 5xx community notices, 6xx sharing, 7xx bus card, 8xx feedback. 507 is deprecated but
	 * still declared, so it remains a valid code.
	 */
	private int code;

	private MessageCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public int getValue() {
		return code;
	}
}
