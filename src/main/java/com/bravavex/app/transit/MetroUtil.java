/*
 * Metro display and schedule helpers. They choose weekday or weekend schedules, resolve line
 * colours, compute end-of-service times, and check availability against priority maps held by
 * BaseApplication. bindStationView combines two of them: it reformats a station name through
 * insertLineBreak and tints the label background with getLineColor. Several methods log exceptions
 * and return a default instead of throwing.
 */
package com.bravavex.app.transit;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.route.option.HolidayType;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.List;

public class MetroUtil{

	private static String TAG = MetroUtil.class.getSimpleName();

	public static int getTodayScheduleType(){
		// A weekday value up to 5 selects WEEK15; any higher value selects WEEK67.
		int todayType = DateUtils.getWeekDay() <= 5 ? HolidayType.WEEK15.getCode() : HolidayType.WEEK67.getCode();
		return todayType;
	}
	
	public static String getLineColor(BaseApplication app, Long lineId){
		String color = app.lineDescriptionMap.get(lineId);
		if(StringUtils.isBlank(color)){
			// Lines with no entry, or a blank one, fall back to this green, so they still get a
			// colour.
			color = "#00BB00";
		}

		return color;
	}
	
	public static String getStopLoadStartTime(String endTime){
		String lastTime = "";
		
		if(!CollectionUtils.isNotEmpty(endTime)){
			return "";
		}
		
		lastTime = DateUtils.formatDateWithPattern(DateUtils.addTime("ss", ConfigCons.RTMETRO_STOP_LOAD_EXTEND_TIME, DateUtils.parseDate(endTime, "HH:mm")), "HH:mm");
		
		return lastTime;
	}
	
	public static String getLastRunTime(String time, int stopLoadTime){
		String lastTime = "";
		
		if(!CollectionUtils.isNotBlank(time)){
			return "";
		}
		
		try{
			// The fixed date prefix exists only so the "yyyy-MM-dd HH:mm:ss" pattern can parse.
			// The time must therefore carry seconds, such as "22:30:00", and the result keeps only
			// hours and minutes. A parse failure leaves the empty string.
			lastTime = DateUtils.formatDateWithPattern(DateUtils.addTime("ss", stopLoadTime, DateUtils.parseDate("2014-01-01"+" "+time, "yyyy-MM-dd HH:mm:ss")), "HH:mm");
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		
		return lastTime;
	}
	
	/**
	 * 绑定站点信息
	 * @param txtStation	显示站点的控件
	 * @param staName	站名
	 * @param selectedLineId 当前选择路线
	 */
	public static void bindStationView(BaseApplication app, TextView txtStation, String staName, Long selectedLineId){
		try{
			// Line breaks are added before the brackets are converted, because insertLineBreak
			// looks for the full-width bracket too.
			staName = insertLineBreak(staName);
			staName = staName.replace("（", "(");
			staName = staName.replace("）", ")");
			txtStation.setText(staName);
			
			String lineColor = getLineColor(app, selectedLineId);
			int color = Color.parseColor(lineColor);
			// mutate gives this view its own drawable state, so recolouring does not tint other
			// views that share the background. A background that is not a GradientDrawable throws,
			// and the exception is only logged.
			GradientDrawable drawable = (GradientDrawable) txtStation.getBackground().mutate();
			drawable.setColor(color);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 是否包含城市编码
	 * @param cityCode
	 * @return
	 */
	public static boolean containsCityCode(BaseApplication app, long cityCode){
		try{
			List<RouteCity> selectedCities = app.getSelectedRouteCities();
			
			for(RouteCity city : selectedCities){
				if(city.getCode().equals(cityCode)){
					return true;
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		
		return false;
	}
	
	/**
	 * 处理时间文本，空值返回空串
	 * @param text
	 * @return
	 */
	public static String normalizeText(String text){
		if(StringUtils.isBlank(text)){
			text = "";
		}else if(CollectionUtils.isNotBlank(text)){
			text = DateUtils.trimToMinute(text);
		}
		
		return text;
	}
	
	public static boolean isLineAvailable(BaseApplication app, Long lineId){
		boolean enabled = true;
		
		try{
			Integer transferPriority = app.transferPriorityMap.get(lineId);
			// Only a transfer priority of exactly 2 disables a line. Lines missing from the map
			// stay available.
			if(transferPriority != null && transferPriority == 2){
				enabled = false;
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		
		return enabled;
	}
	
	/**
	 * 处理站点名换行
	 * @param name
	 * @return
	 */
	private static String insertLineBreak(String name){
		if(StringUtils.isBlank(name)){
			name = "";
		}else{
			String name2;
			int index = name.indexOf("（");
			if(index >= 0){
				name2 = name.replaceAll("（", "(");
			}
			
			//处理有英文括号的名称
			index = index < 0 ? name.indexOf("(") : index;
			// A bracket at index 0 causes no split. Otherwise, "Park(East)" becomes "Park\n(East)"
			// and the 线 rule is skipped.
			if(index > 0){
				name = name.substring(0, index) + "\n" + name.substring(index);
				return name;
			}
			
			index = name.indexOf("线");
			// Breaks after the first 线 only when it is neither the first nor the last character.
			// For example, "2号线东站" becomes "2号线\n东站".
			if(index > 0 && index < name.length() - 1){
				name = name.substring(0, index + 1) + "\n" + name.substring(index + 1);
			}
		}
		return name;
	}
	
	/**
	 * 是否包含站点编码
	 * @param stationCode
	 * @return
	 */
	public static boolean hasStationCode(BaseApplication app, Long stationCode){
		// A zero station code is rejected before the map lookup.
		return app != null && stationCode != 0L && app.stationPriorityMap.containsKey(stationCode); 
	}
}
