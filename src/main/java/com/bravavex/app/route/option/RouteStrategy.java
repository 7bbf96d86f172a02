package com.bravavex.app.route.option;

/**
 * 路线策略
 * 
 * 1:不含地铁 2:时间优先 3:最少换乘 4:最少步行距离 5:最舒适 6:最经济模式
 */
public enum RouteStrategy {
	/** 不含地铁 */
	EBUS_NO_SUBWAY(1, "不含地铁"),
	/** 时间优先 */
	EBUS_TIME_FIRST(2, "时间优先"),
	/** 最少换乘 */
	EBUS_TRANSFER_FIRST(3, "最少换乘"),
	/** 最少步行距离 */
	EBUS_WALK_FIRST(4, "最少步行距离"),
	/** 最舒适 */
	EBUS_COMFORTABLE(5, "最舒适"),
	/** 最经济 */
	EBUS_BUSSAVEMONEY(6, "最经济模式");

	/**
	 * Codes 1 to 6 follow the numbering listed in the type comment.
	 */
	private int code;
	private String description;

	private RouteStrategy(int code, String description) {
		this.code = code;
		this.description = description;

	}

}
