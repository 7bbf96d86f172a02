/*
 * Reads the cached current-ride record from DataCacheUtil and turns it into one of three results:
 * a one-line description, a RouteDetail, or a flag saying whether the ride belongs to the
 * signed-in user in the current city. Each public method reads the cache again on every call. If
 * anything throws, the method logs it and returns its default: an empty string, null or false.
 * onDestroy clears the two held references.
 */
package com.bravavex.app.ui.routeset.help;

import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.EmptyUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.text.MessageFormat;

public class RouteHelp {

	private static final String TAG = "RouteHelp";
	private Context context;
	private com.bravavex.app.BaseApplication baseApplication;

	public RouteHelp(Context context, com.bravavex.app.BaseApplication baseApplication){
		this.context = context;
		this.baseApplication = baseApplication;
		
	}
	 /**
     * 获取当前乘坐的路线信息
     */
    public String getCurrUpInfo(int currCKRouteGoBackType){
    	String info = "";
    	try {
    		UserUpDownVO vo = DataCacheUtil.getUserUpDown(baseApplication);
    		
    		if (vo == null) {
				return info;
			}
    		
			// Builds the route text from the formatted name, with the bus number appended after a
			// comma when it is not blank. For example, a formatted name N and bus number A1 give
			// "N,A1".
			String routeName=CommonUtil.formatRoadName(vo.getRouteName());
			String endStation = vo.getEndStation();
			TravelWay way=TravelWay.getByCode(vo.getTravelWay());
			String wayDesc="";
			// An unknown travel-way code yields null here, so the way description stays empty
			// instead of failing.
			if(way!=null){
				wayDesc=way.getDescription();
			}

			if (EmptyUtil.isNotBlank(vo.getBusNo())) {
				routeName+=","+vo.getBusNo();
			}
			
			String descFormat=context.getString(R.string.world_update_up_info_format_desc);	
			// MessageFormat fills placeholders 0, 1 and 2 of the resource pattern with the route
			// text, the way description and the end station. A null end station is printed as the
			// text null.
			String desc= MessageFormat.format(descFormat, routeName,wayDesc,endStation);
			
			info = desc;
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
    	return info;
    }
    /**
     * 获取当前乘坐的路线
     */
    public RouteDetail getCurrUpRoute(){
    	RouteDetail route = null;
    	try {
    		UserUpDownVO vo = DataCacheUtil.getUserUpDown(baseApplication);
    		
    		if (vo == null) {
				return route;
			}
    		
			// Copies the cached ride into a new RouteDetail field by field, keyed by route code
			// and direction.
			route = new RouteDetail(vo.getRouteCode(), vo.getGoBackType());
			route.setCityCode(vo.getCityCode());
			
			route.setTrafficWay(vo.getTravelWay());
			route.setName(vo.getRouteName());
			route.setBusNo(vo.getBusNo());
			route.setBusId(vo.getBusId());
			
			route.setStartStation(vo.getStartStation());
			route.setEndStation(vo.getEndStation());
			route.setStartTime(vo.getStartTime());
			route.setEndTime(vo.getEndTime());
			route.setTime(vo.getTime());
			route.setFare(vo.getFare());
			
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
    	return route;
    }
    
    /**
     * 获取当前乘坐的相同城市的标识
     */
    public boolean isCurrCityUpStatus(){
    	boolean status = false;
    	try {
    		UserUpDownVO vo = DataCacheUtil.getUserUpDown(baseApplication);
			
    		
    		// Any missing piece (no ride, no user or no current city) answers false.
    		if (vo == null || baseApplication.getUserInfo() == null || baseApplication.currentCity == null) {
				return status;
			}
    		
    		String userId = baseApplication.getUserInfo().getUserId();
    		
			// Both the ride's user id and its city code must match. A null user id on the record
			// throws, and the catch below turns that into false.
			if (vo.getUserId().equals(userId) && 
					baseApplication.currentCity.getCode().equals(vo.getCityCode())) {
				status = true;
			}			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
    	return status;
    }
    
    public void onDestroy(){
    	try {
    		context = null;
    		baseApplication = null;
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}    	
    }
}
