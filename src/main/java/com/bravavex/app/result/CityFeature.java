/*
 * Identifies per-city feature switches and settings by five-digit codes whose middle digits pick
 * the domain: 101xx bus, 102xx metro, 103xx bank card lookup and 104xx hot or adjusted lines. Only
 * the code is stored, so no constant carries city data of its own.
 */
package com.bravavex.app.result;

/**
 * 城市与某功能的映射编排
 */
public enum CityFeature {

	//************************************************************
	// 公交
	//************************************************************
	
	/** 实时公交城市 */
	BUS_OPEN_RTBUS_CITY(10101),
	/** 实时公交线路类型 */
	BUS_OPEN_RTBUS_LINE_TYPE(10102),
	/** 路况开通城市 */
	BUS_OPEN_ROADCONDITION_CITY(10103),
	/** 实时车辆刷新时间 */
	RTBUS_REFRESH_TIME(10104),
	/** 上车功能开通城市 */
	BUS_OPEN_UPCAR_CITY(10106),
	
	//************************************************************
	// 地铁
	//************************************************************
	/** 地铁新线路图片开通城市 */
	METRO_NEWVIEW_CITY(10201),
	/** 实时地铁开通城市 */
	METRO_OPEN_RTMETRO_CITY(10202),
	/** 地铁线路颜色 */
	METRO_LINE_COLOR(10203),
	/** 地铁线路存在与否 */
	METRO_LINE_EXIST(10204),
	
	//************************************************************
	// 银行卡
	//************************************************************
	/** 银行卡筛选查询城市 */
	BUS_CARD_SEARCH_CITY(10301),
	/** 银行卡NFC查询城市 */
	BUS_CARD_NFC_CITY(10302),
	
	//************************************************************
	// 数码城市
	//************************************************************
	/** 热门线路城市 */
	HOT_BUS_CITY(10401),
	/** 线路调整城市 */
	LINE_ADJUST_CITY(10402);
	
	/**
	 * Code fixed at declaration; getValue is the only way to read it.
	 */
	private int value;
	
	private CityFeature(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}
}
