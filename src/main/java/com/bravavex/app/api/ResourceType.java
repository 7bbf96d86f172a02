package com.bravavex.app.api;

/**
 * 资源类型
 */
public enum ResourceType {

	/** 头像 */
	IMAGE_HEAD(101),
	/** 帖子图片 */
	IMAGE_POST(102),
	/** 新闻 */
	IMAGE_NEWS(103),
	/** 通用图片 */
	IMAGE_COMMON(104),
	/** 新闻路径 */
	IMAGE_NEWS_URL(105),
	/** 截屏图片 */
	IMAGE_CAPTURE(106),
	/** 反馈图片 */
	IMAGE_FEEDBACK(107),
	/** 公交图片 */
	IMAGE_BUS(108),
	/** 任务*/
	IMAGE_TASK(109),
	/** 用户认证 */
	IMAGE_AUTH(110),
	/** 留言图片*/
	IMAGE_TALK(111),
	/** 商城图片 */
	IMAGE_MALL(112),
	/** 背景图片 */
	IMAGE_BG(113),
	/** 编辑图片 */
	IMAGE_EDIT(114),
	/** 广告图片 */
	IMAGE_AD(115),
	
	/** 基础数据库 */
	DB_COMMON(301),
	/** 地铁数据库 */
	DB_METRO(302),
	/** 公交数据库 */
	DB_BUS(303),
	/** 火车数据库 */
	DB_TRAIN(304),
	/** 轻轨数据库 */
	DB_TRAM(305),
	/** 长途汽车数据库 */
	DB_COACH(306),
	
	/** 版本升级 */
	VERSION_UPDATE(401),
	
	/** 网络图片 */
	NETWORK_IMAGE(501),
	
	/** HTML新闻 */
	HTML_NEWS(601),
	
	;
	
	private int value;
	
	private ResourceType(int value) {
		this.value = value;
	}
	
	/**
	 * An unknown value gives null, so callers must check.
	 */
	public static ResourceType fromValue(int value) {
		for (ResourceType type : values()) {
			if (type.getValue() == value) {
				return type;
			}
		}
		return null;
	}
	
	/**
	 * True only strictly between 100 and 200, so new image types must stay in that block.
	 */
	public boolean isImage() {
		return (value > 100 && value < 200);
	}
	
	/**
	 * Covers the 301–306 block only; VERSION_UPDATE and later values are neither image nor
	 * database.
	 */
	public boolean isDatabase() {
		return (value > 300 && value < 400);
	}
	
	public int getValue() {
		return value;
	}
}
