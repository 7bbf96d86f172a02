/*
 * Codes for route-setting screens and entry points, grouped by tens digit: 1x route settings, 2x
 * main screen, 3x startup.
 */
package com.bravavex.app.constant.route;

/**
 * 线路操作类型
 */
public enum RouteType {

	ROUTE_BOTTOM(11), //线路设置-进入常用地点设置界面
	ROUTE_TOP(12),  //线路设置-进入站站比界面
	ROUTE_BUS(13), //线路设置-进入区间车界面  
	MAIN_BOTTOM(21), //主界面-下方常用地点设置
	START_MAIN(31);	//启动时
	
	private int value;
	
	private RouteType(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}
}
