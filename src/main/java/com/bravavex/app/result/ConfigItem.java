package com.bravavex.app.result;

public enum ConfigItem {

	/** 密钥 */
	SECURE_KEY(100),
	IFLYTEK_APPID(101),
	/**备用公共下载地址*/
	SPARE_COMMON_DOWN_SITE(102),
	
	/** 聊天地址 */
	CHAT_SITE(201),
	/** API地址 */
	API_SITE(202),
	/** 文件地址 */
	FILE_SITE(203),
	/** 下载地址 - 图片 */
	DOWN_IMAGE_SITE(204),
	/** 下载地址 - 静态页面 */
	DOWN_HTML_SITE(205),
	/**公交地铁相关是否开通实时*/
	IS_OPEN_REALTIME(206),
	/**使用线路名称查询实时车辆信息是否开通*/
	GET_ONLINE_BUS_BY_LINENAME(207),
	/**是否开通根据经纬度获取对应城市可使用线路列表(含公交、地铁)*/
	GET_LINE_INFO_BY_CITY(208),
	/** 主动拉取车辆信息API地址 */
	API_ONLINE_SITE(209),
	/** 获取分享者位置分享url */
	API_SHARE_LOC_WEB_SITE(210),
	/** 获取说说相关消息 通信host*/
	API_TALK_SITE(211);
	/**
	 * This is the numeric key for each setting. 1xx covers the key, an app id and a spare download
	 * address, and 2xx covers service addresses and feature switches.
	 */
	private int value;
	
	private ConfigItem(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}
}
