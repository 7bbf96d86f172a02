/*
 * Computes the real-time bus cutoff time by passing the last-service time string straight to
 * BusUtil.getStopLoadStartTime and returning its result unchanged.
 */
package com.bravavex.app.util.time;

import com.bravavex.app.transit.BusUtil;

/**
 * 运营时间
 */
public class ServiceTimeUtil {

	/** 实时公交的截止时间：末班时间加停运延长时间 (HH:mm) */
	public static String adjustEndTime(String endServiceTime) {
		return BusUtil.getStopLoadStartTime(endServiceTime);
	}
}
