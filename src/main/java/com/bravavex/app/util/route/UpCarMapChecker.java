/*
 * Static bus checks that forward to BusUtil: whether the current city has the boarding map, and
 * end times for real-time buses. isUpCarMapEnabled and isMapEnabled are the same check, and
 * getEndTime with one argument equals formatEndTime.
 */
package com.bravavex.app.util.route;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.transit.BusUtil;

/**
 * 公交上车地图与运营时间的判断 (用 {@link BusUtil})
 */
public class UpCarMapChecker {

	/** 当前城市是否开通上车地图 */
	public static boolean isUpCarMapEnabled(BaseApplication app) {
		return BusUtil.isCurrCityOpenUpCar(app);
	}

	public static boolean isMapEnabled(BaseApplication app) {
		return BusUtil.isCurrCityOpenUpCar(app);
	}

	/** 实时公交的截止时间：末班时间加停运延长时间 (HH:mm) */
	public static String getEndTime(String endTime) {
		return BusUtil.getStopLoadStartTime(endTime);
	}

	public static String formatEndTime(String endTime) {
		return BusUtil.getStopLoadStartTime(endTime);
	}

	/** 按站数推算的收班时间 (HH:mm) */
	public static String getEndTime(String endTime, int stationCount) {
		// This overload, chosen by the extra int, calls getLastRunTime rather than
		// getStopLoadStartTime, so the two getEndTime forms compute different times.
		return BusUtil.getLastRunTime(endTime, stationCount);
	}
}
