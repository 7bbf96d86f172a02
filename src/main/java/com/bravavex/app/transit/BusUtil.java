/*
 * Decides whether real-time bus data is open for a line and works out end-of-service cutoff times.
 * The open checks read the line's priority from busPriorityMap and compare it with the isOpen flag
 * of a history or route record. The time helpers parse an "HH:mm" end time and add an amount
 * through DateUtils. isBeforeLastRun picks one of these helpers and compares the given time
 * against its result.
 */
package com.bravavex.app.transit;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

public class BusUtil{

	private static String TAG = BusUtil.class.getSimpleName();

	public static int checkOpenByHis(BaseApplication app, Long lineId, LineSearchHis his){
		int rs = 0;
		
		if(his == null){
			rs = 0;
		}else{
			if(!app.busPriorityMap.containsKey(lineId)){
				rs = 0;
			}else{
				// The priority decides the result. 0 opens the line whatever the record says. 1
				// needs isOpen equal to "1". 2 also needs a non-blank sub-line id. Any other value
				// gives 0.
				int priority = app.busPriorityMap.get(lineId);
				if(priority == 0){
					rs = 1;
				}else if(priority == 1 && "1".equals(his.getIsOpen())){
					rs = 1;
				}else if(priority == 2 && "1".equals(his.getIsOpen())){
					if(!StringUtils.isBlank(his.getSubLineId())){
						rs = 1;
					}
				}
			}
		}
		
		return rs;
	}
	
	public static int checkOpenByDetail(BaseApplication app, Long lineId, RouteDetail detail){
		int rs = 0;
		
		if(detail == null){
			rs = 0;
		}else{
			if(!app.busPriorityMap.containsKey(lineId)){
				rs = 0;
			}else{
				// Unlike checkOpenByHis, priority 2 never opens here; only 0, or 1 with isOpen
				// "1", gives 1.
				int priority = app.busPriorityMap.get(lineId);
				if(priority == 0){
					rs = 1;
				}else if(priority == 1 && "1".equals(detail.getIsOpen())){
					rs = 1;
				}
			}
		}
		
		return rs;
	}
	
	/**
	 * 获取停运开始时间
	 * @param endTime
	 * @return
	 */
	public static String getStopLoadStartTime(String endTime){
		String lastTime = "";
		
		if(!CollectionUtils.isNotEmpty(endTime)){
			return "";
		}
		
		lastTime = DateUtils.formatDateWithPattern(DateUtils.addTime("ss", ConfigCons.RTBUS_STOP_LOAD_EXTEND_TIME, DateUtils.parseDate(endTime, "HH:mm")), "HH:mm");
		
		return lastTime;
	}
	
	/**
	 * 获取车辆收班时间
	 * @param endTime
	 * @return
	 */
	public static String getLastRunTime(String endTime, int seconds){
		String lastTime = "";
		
		if(!CollectionUtils.isNotEmpty(endTime)){
			return "";
		}
		
		int totalSeconds = ConfigCons.RTBUS_LAST_RUN_TOTAL_TIMES;
		// A positive per-station value replaces the fixed total. For example, if the station
		// constant were 3 and seconds 120, then 360 is added instead.
		if(seconds > 0){
			totalSeconds = ConfigCons.RTBUS_LAST_RUN_TIME_STATION * seconds;
		}
		lastTime = DateUtils.formatDateWithPattern(DateUtils.addTime("ss", totalSeconds, DateUtils.parseDate(endTime, "HH:mm")), "HH:mm");
		
		return lastTime;
	}
	
	public static boolean isCurrCityOpenUpCar(BaseApplication app){
		boolean isOpen = false;
		
		if(app.currentCity == null){
			LogUtil.logErrorSimple(TAG, "currCity == null");
		}else{
			Long cityId = app.currentCity.getCode();
			
			// The city counts as open only when its code is a key of metroPriorityMap.
			if(app.metroPriorityMap.containsKey(cityId)){
				isOpen = true;
			}else{
				LogUtil.logErrorSimple(TAG, "openUpCarCityMap == null");
			}
		}
		
		return isOpen;
	}
	
	public static boolean containsOpenLine(BaseApplication app, Long lineId){
		return app.busPriorityMap.containsKey(lineId);
	}
	
	/**
	 * 是否在收班时间之前
	 * @param time
	 * @param endTime
	 * @param seconds
	 * @return
	 */
	public static boolean isBeforeLastRun(String time, String endTime, int seconds){
		boolean beforeLastRun = true;
		
		// A missing time or end time counts as still before the last run.
		if(!CollectionUtils.isNotEmpty(time) || !CollectionUtils.isNotEmpty(endTime)){
			return true;
		}
		
		String lastTime = endTime;
		
		// A positive seconds value uses the per-station last run time; otherwise the fixed
		// stop-load extension is added.
		if(seconds > 0){
			lastTime = getLastRunTime(endTime, seconds);
		}else{
			lastTime = getStopLoadStartTime(endTime);
		}
		
		beforeLastRun = DateUtils.isInTimeRange(time, lastTime);
		
		return beforeLastRun;
	}
}
