/*
 * Static metro helpers that forward to MetroUtil. They check whether a city code is listed, give
 * today's schedule type, normalize time text, compute the end time for real-time queries and bind
 * a line name to a view.
 */
package com.bravavex.app.util.route;

import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.transit.MetroUtil;

/**
 * 地铁工具 (用 {@link MetroUtil})
 */
public class MetroUtils {

	/** 城市是否开通地铁 */
	public static boolean isOpenMetro(BaseApplication app, long cityCode) {
		return MetroUtil.containsCityCode(app, cityCode);
	}

	public static boolean hasStationList(BaseApplication app, long cityCode) {
		// Same check as isOpenMetro: both return containsCityCode for the city, so a station list
		// is not looked up separately.
		return MetroUtil.containsCityCode(app, cityCode);
	}

	/** 今天的班次类型 (工作日或周末) */
	public static int getCurrentWeekType() {
		return MetroUtil.getTodayScheduleType();
	}

	/** 时间去掉秒，空值为"" */
	public static String formatTime(String time) {
		return MetroUtil.normalizeText(time);
	}

	/** 实时地铁的截止时间：末班时间加停运延长时间 */
	public static String getCheckEndTime(String endTime) {
		// Returns getStopLoadStartTime's result for the given last-train time.
		return MetroUtil.getStopLoadStartTime(endTime);
	}

	/** 显示线路名与线路颜色 */
	public static void showRouteName(BaseApplication app, TextView textView, String name, Long lineId) {
		// The line id as well as the name goes to bindStationView.
		MetroUtil.bindStationView(app, textView, name, lineId);
	}
}
