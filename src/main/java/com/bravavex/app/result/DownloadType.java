package com.bravavex.app.result;

/**
 * 下载类型
 */
public enum DownloadType {

	/** APP下载 */
	APP(101),
	/** 字典 */
	DICTIONARY(102),
	/** 商城广告图片 */
	LOAD_ADVERT_MALL(105),
	/** android广告图片 */
	LOAD_ADVERT_ANDROID(111),
	/** 聊天室信息 */
	CHAT_ROOM_INFO(113),
	/** 路线广告图片 */
	LOAD_ADVERT_ROUTE(114),
	
	/** 通用数据库 */
	COMMON_DB(200),
	/** 公交 */
	BUS_DB(202),
	/** 火车 */
	TRAIN_DB(203),
	/** 轻轨 */
	TRAM_DB(204),
	/** 长途 */
	COACH_DB(205),
	/** 地铁 */
	METRO_DB(206);
	
	/**
	 * Values have gaps (103, 104 and 201 are not used), so they cannot be derived from ordinal().
	 */
	private int value;
	
	private DownloadType(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
}
