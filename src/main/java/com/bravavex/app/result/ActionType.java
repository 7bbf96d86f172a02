/*
 * Numbers user interface actions, with the hundreds digit marking the area: 1xx general
 * navigation, 2xx city and login, 3xx settings, 4xx posting, 5xx publishing, 6xx location sharing
 * and 7xx the photo release page.
 */
package com.bravavex.app.result;

/**
 * 界面操作
 */
public enum ActionType {

	//************************************************************
	// 通用
	//************************************************************
	/** 返回 */
	UP(101),
	/** 关闭，进入后台 */
	DOWN(102),
	TRAN(103),
	/**提示更新*/
	NOTICE(104),
	/**用公告列表-公告详情*/
	STATION_NOTICE_DETAIL(105),
	
	
	//************************************************************
	// 用户
	//************************************************************
	INDEX_CITY(201),
	LOGIN(202),  //登录
	HZ_LOGIN(203),//切换另一个账号登录
	/********* 注册 **********/
	REGISTER(204),   //本地区激活后留存该区使用
	
	/********* 设置 **********/
	ROUTE_SET(301),
	ROUTE_SET_MAP(302),
	NAVIGATOR(303),
	/***********************/
	
	/** 站点通知 */
	SET_STATION_NOTICE(304),
	POST_MAIN(401),
	POST_ROUTE_CONDITION(402),
	PUBLISH(501),
	
	SHARE_LOC(601),  //位置分享
	SHARE_LOC_MAP_FRIEND(602), //位置分享-好友列表
	
	RELEASE_LOC(701), //随手拍发布页面
	;
	
	private int value;
	private ActionType(int value) {
		this.value = value;
	}
	public int getValue() {
		return this.value;
	}

	/**
	 * Returns the same number as getValue, since both accessors read the one field.
	 */
	public int getCode() {
		return this.value;
	}
}
