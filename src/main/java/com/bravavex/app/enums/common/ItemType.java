package com.bravavex.app.enums.common;

/**
 * 左侧菜单项类型
 */
public enum ItemType {

	/** 热线资讯 */
	NEW_PUBLISH(3),
	/** 爱心互助 */
	NEED_HELP(4),
	/** 服务建议 */
	SERVICE_ADVICE(5),
	/** 实时路况 */
	REALTIME_TRAFFIC(6),
	/** 个人中心 */
	USER_MAIN(15),
	/** 联系人 */
	CONTACT(16),
	/** 新春活动 */
	NEW_YEAR(17),
	/** 消息通知 */
	NEWS_NOTICE(18),
	/** 好友 */
	MY_FRIEND(19),
	/** 更多 */
	MORE(20),
	/** 今日热聊 */
	HOT_SHARE(21);

	/**
	 * Each value is the request code that MainActivity opens the item's screen with
	 * (REQ_CODE_PUBLISH_MAIN, REQ_CODE_USER_MAIN, REQ_CODE_NEW_YEAR...), so onActivityResult can
	 * compare a request code with an item type.
	 */
	private int value;

	private ItemType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
