/*
 * Wraps the real-time bus feature for one activity and for the city that is current when the
 * object is built. It loads vehicle info through AsyncRTBusLoader, turns the returned station
 * counts, wait times and negative sentinel counts into display text, and raises boarding alerts as
 * system notifications or dialogs. Loading methods report back through ResultListener status
 * codes, and formatting methods such as getRTBusStatInfo and getFirstRTBusInfo4LineRTBusSearch
 * read the loaded RTBusBaseInfo objects. getFirstRTBusInfo4LineRTBusSearch feeds
 * sendBusArriveStationNotice, which picks a notification or one of two dialog builders; these
 * share busArriveStationDialog and the saveStationName/saveGoBackType suppression key. clean()
 * drops the activity and application references, so it has to be the last call on an instance.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.callback.DataCallback;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.service.offline.AsyncRTBusLoader;
import com.bravavex.app.service.offline.BusDataSource;
import com.bravavex.app.service.offline.RTBusInfoCallback;
import com.bravavex.app.service.offline.RTBusListCallback;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.VibratorUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.voice.AlertUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * All state lives in instance fields. The dialog, its button views and the suppression key persist
 * across calls, so one instance has to be kept for a screen for a "不再提醒" choice to stay in effect.
 */
public class RTBusHelp {
	private static final String TAG = "RTBusHelp";
	
	/**
	 * Supplies strings, resources and the dialog context. clean() sets it to null, after which any
	 * method that reads it ends in an exception, which most methods here catch and log.
	 */
	Activity activity;
	
	private BaseApplication baseApplication;
	
	public VibratorUtil vibratorUtil;
	
	private AsyncRTBusLoader mAsyncRTBusLoad;
	
	//搜索线路 站点加载框
	private LoadingDialog searchLineStationLoadingDialog;
	
	private BusDataSource routeBusService;
	
	/**
	 * Read once in the constructor. isOpenRouteRTBus, isOpenCityRTBus, getCurrRTBusDetailMsg,
	 * isOnlineSearch and routeBusService all keep using this value even if
	 * baseApplication.currentCity changes later.
	 */
	private Long cityCode;
	
	//通知工具类
	private NotificationUtil notificationUtil;
	
	//提示工具类
	private AlertUtil alertUtil;
	
	/**
	 * Text for a bus that has reached the waiting station when that station is neither the first
	 * nor the last one. getRTBusStatInfo also uses it for the -2 sentinel.
	 */
	private String ARRIVE_STATION_MSG = "已到达候车站 点,请抓紧时间上车";
	
	/**
	 * The one dialog shared by openBusArriveStationDialag, showBusArriveStationDialag and
	 * closeBusArriveStationDialag. The show method always replaces it, while the open method
	 * reuses whatever instance is held.
	 */
	Dialog busArriveStationDialog = null;
	
	//距离 接近站点-到达站点 显示对话框
	public String saveStationName; // 保存站名
	/**
	 * Set together with saveStationName by the "不再提醒" buttons. sendBusArriveStationNotice returns
	 * early when both the station name and this direction match the current alert, which silences
	 * repeat alerts for that station and direction only.
	 */
	public int saveGoBackType; //保存走向
	/**
	 * Starts as true and is set to false by either "不再提醒" button. It is public so that callers can
	 * read it.
	 */
	public boolean isAlert = true;
	/**
	 * Points at the views of the most recently built dialog. openBusArriveStationDialag reattaches
	 * listeners to these fields even when it only reuses an existing dialog.
	 */
	private TextView okTxt;
	private TextView cancelTxt;
	private RelativeLayout closeBtn;
	
	/**
	 * baseApplication.currentCity must be non-null here. The loader and the bus service are built
	 * with the application context, so they do not hold the activity.
	 */
	public RTBusHelp(Activity activity, BaseApplication baseApplication){
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.cityCode = baseApplication.currentCity.getCode();
		this.vibratorUtil = VibratorUtil.getInstance();
		mAsyncRTBusLoad = new AsyncRTBusLoader(baseApplication, activity.getApplicationContext());
		routeBusService = RouteServiceFactory.createBusService(activity.getApplicationContext(), baseApplication, cityCode);
	}
	
	/**
	 * 获取提示工具类
	 * @return
	 */
	private AlertUtil getAlertUtil(){
		// The AlertUtil is built only when a dialog first calls stopAlert. clean() cancels and
		// releases it only if it was created.
		if(alertUtil == null){
			alertUtil = new AlertUtil(activity.getApplicationContext(), baseApplication);
		}
		return alertUtil;
	}
	
	/**
	 * 批量加载实时公交信息
	 * @param requestCode
	 * @param notificationId
	 * @param routeDetailList
	 * @param listener
	 */
	public void batchLoadRTBusStatInfo(final int requestCode, int notificationId, List<RouteDetail> routeDetailList, 
			final ResultListener<List<RTBusBaseInfo>> listener){
		// An empty or null list reports status 0 with a null result straight away, and the loader
		// is never called.
		if(CollectionUtils.isEmpty(routeDetailList)){
			listener.onResult(requestCode, 0, null);
			return;
		}
		List<RouteDetail> details = new ArrayList<RouteDetail>();
		for(RouteDetail detail : routeDetailList){
			// isOpenRouteRTBus returns only 0 or 1, so this keeps exactly the routes for which the
			// city's busPriorityMap setting allows real-time lookup.
			if(isOpenRouteRTBus(detail) != 1){ //线路公交不开通实时公交直接返回
				continue;
			}
			details.add(detail);
		}
		// If no route qualifies, the listener gets status 1 with null and no request is made.
		// Otherwise the loader's requestCode and status are passed through unchanged.
		if(CollectionUtils.isEmpty(details)){
			listener.onResult(requestCode, 1, null);
		}else{
			mAsyncRTBusLoad.fetchInfoList(requestCode, notificationId, details, routeBusService, new RTBusListCallback(){
				@Override
				public void onResult(int requestCodeTemp, int statusCode,
						List<RTBusBaseInfo> rtbusBaseInfoList) {
					LogUtil.logInfo(TAG, "批量加载公交统计信息  返回：" + statusCode + "  "  + (rtbusBaseInfoList == null ? 0 : rtbusBaseInfoList.size()));
					listener.onResult(requestCodeTemp, statusCode, rtbusBaseInfoList);
				}
			});
		}
	}
	
	public void clean(){
		try{
			// Nulls the shared references first, then stops and releases AlertUtil, so later
			// dialog or alert calls will not reuse a released AlertUtil.
			activity = null;
			baseApplication = null;
			if(alertUtil != null){
				alertUtil.cancelSpeaking();
				alertUtil.release();
				alertUtil = null;
			}
			busArriveStationDialog = null;
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 加载线路实时车信息
	 * @param routeDetail
	 * @param listener
	 */
	public void loadRTBusStatInfo(final RouteDetail routeDetail, int notificationId, final ResultListener<RTBusBaseInfo> listener){
		try{
			// The listener's status is 4 for a null route and 3 for a route without a code or
			// without real-time service. It is 2 when the loader returns status 0 or no info, or
			// when anything throws, and 0 with the info on success. The requestCode passed back is
			// always 0.
			if(routeDetail == null){
				listener.onResult(0, 4, null);
			}else if(routeDetail.getCode() == null){
				listener.onResult(0, 3, null);
			}else{
				if(isOpenRouteRTBus(routeDetail) == 0){ //线路公交不开通实时公交直接返回
					listener.onResult(0, 3, null);
					return;
				}
				
				LogUtil.logDebug(TAG, "加载实时公交  loadRTBusStatInfo ... " + routeDetail.getName());
				
				// The listener is called from the loader callback. If the loader never calls back,
				// the listener is never notified.
				mAsyncRTBusLoad.fetchInfo(0, notificationId, routeDetail, routeBusService, new RTBusInfoCallback(){
					
					@Override
					public void onResult(int requestCode, int statusCode, RTBusBaseInfo rtbusBaseInfo) {
						try {
							LogUtil.logDebug(TAG, "加载实时公交返回  loadRTBusStatInfo =>" + statusCode + "  " + routeDetail.getName());
							// Loader status 0 is treated as failure here, which is the opposite of
							// the 0-means-success status this method hands to its own listener.
							if(statusCode == 0 || rtbusBaseInfo == null){
								listener.onResult(0, 2, null);
							}else{
								listener.onResult(0, 0, rtbusBaseInfo);
							}
						} catch (Exception e) {
							listener.onResult(0, 2, null);
							LogUtil.logInfoWithThrowable(TAG, "", e);
						}
					}
				});
			}
		}catch(Exception e){
			listener.onResult(0, 2, null);
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 加载线路实时车信息：成功时信息放到线路上并回调该线路，否则回调null
	 */
	public void loadRTBusStatInfo(final RouteDetail routeDetail, int notificationId, final DataCallback<RouteDetail> callback){
		// Adapts the status-code listener to a DataCallback. On success the info is stored on the
		// route itself and that same route object is returned; on any other status the callback
		// receives null. The flag is true in both cases.
		loadRTBusStatInfo(routeDetail, notificationId, new ResultListener<RTBusBaseInfo>() {
			@Override
			public void onResult(int requestCode, int statusCode, RTBusBaseInfo rtbusBaseInfo) {
				if(statusCode == 0 && rtbusBaseInfo != null){
					routeDetail.setRtbusStatInfo(rtbusBaseInfo);
					callback.processData(routeDetail, true);
				}else{
					callback.processData(null, true);
				}
			}
		});
	}

	/**
	 * 线路上实时车信息的显示文字(含当前车辆所在站)
	 */
	public String getRTBusBoardMsg(RouteDetail routeDetail){
		// Mode 2 selects the variant of getRTBusStatInfo that includes the station name where the
		// bus currently is, and the distance when one is available.
		return getRTBusStatInfo(routeDetail.getRtbusStatInfo(), 2);
	}

	/**
	 * 重新加载线路实时车信息(不校验线路是否开通实时公交)
	 * @param routeDetail
	 * @param listener
	 */
	public void loadRTBusStatInfoV2(final RouteDetail routeDetail, int notificationId, final ResultListener<RTBusBaseInfo> listener){
		try{
			if(routeDetail == null){
				listener.onResult(0, 4, null);
			}else if(routeDetail.getCode() == null){
				listener.onResult(0, 3, null);
			}else{
				LogUtil.logDebug(TAG, "加载实时公交  loadRTBusStatInfo ... " + routeDetail.getName());
				
				// Uses the same status codes as loadRTBusStatInfo, but it calls fetchInfoSecondary
				// and does not check isOpenRouteRTBus, so it also queries routes that are not
				// enabled for real-time service.
				mAsyncRTBusLoad.fetchInfoSecondary(0, notificationId, routeDetail, routeBusService, new RTBusInfoCallback(){
					
					@Override
					public void onResult(int requestCode, int statusCode, RTBusBaseInfo rtbusBaseInfo) {
						try {
							LogUtil.logDebug(TAG, "加载实时公交返回  loadRTBusStatInfo =>" + statusCode + "  " + routeDetail.getName() + "  返回是数据为 : = "+rtbusBaseInfo.toString());
							if(statusCode == 0 || rtbusBaseInfo == null){
								listener.onResult(0, 2, null);
							}else{
								listener.onResult(0, 0, rtbusBaseInfo);
							}
						} catch (Exception e) {
							listener.onResult(0, 2, null);
							LogUtil.logInfoWithThrowable(TAG, "", e);
						}
					}
				});
			}
		}catch(Exception e){
			listener.onResult(0, 2, null);
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 获取未过站的车辆信息
	 * @return
	 */
	public List<RTBusBaseInfo> getValidRTBusList(List<RTBusBaseInfo> rtBusInfoList, int currSeq){
		
		// Returns null, not an empty list, when the input is empty, so callers must check for
		// null.
		List<RTBusBaseInfo> rtBusList = null;
		
		if(CollectionUtils.isEmpty(rtBusInfoList)){
			return rtBusList;
		}

		//已过站 不显示
		rtBusList = new ArrayList<RTBusBaseInfo>();
		for(RTBusBaseInfo rtBusInfo : rtBusInfoList){
			LogUtil.logInfo(TAG, "====> getValidRTBusList  " + rtBusInfo.getStationSeq() + "  " + currSeq + " | " + rtBusInfo.getStationstate() + " | " +  rtBusInfo.getLng() + " , " + rtBusInfo.getLat());
			// A bus is kept when it is before the waiting station, or at the station without the
			// stationstate 2 that isLeaveStation treats as departed. For currSeq 5: seq 4 is kept,
			// seq 5 with state 1 is kept, seq 5 with state 2 is dropped, and seq 6 is dropped.
			if(rtBusInfo.getStationSeq() >= currSeq && (rtBusInfo.getStationSeq() != currSeq || rtBusInfo.getStationstate() == 2)){ //过站
				continue; 
			}
			rtBusList.add(rtBusInfo);
		}
		return rtBusList;
	}
	
	/**
	 * 获取当前站最近一站路车辆信息
	 * @return
	 */
	public String getFirstRTBusInfo4Share(List<RTBusBaseInfo> rtBusInfoList, RouteDetail rDetail){
		
		String msg = "";
		
		// Returns an empty string, never null, when there is no data. The message uses fixed
		// Chinese templates rather than string resources, so it does not need the activity.
		if(CollectionUtils.isEmpty(rtBusInfoList) || CollectionUtils.isEmpty(rDetail)){
			return msg;
		}
		
		LogUtil.logInfo(TAG, "getFirstRTBusInfo4Share.......");
		try{
			int currStationSeq = rDetail.getCurrStation().getSeq();
			// Only the first entry is read, so the caller's list must already start with the
			// nearest relevant bus, for example after getValidRTBusList.
			RTBusBaseInfo rtBusInfo = rtBusInfoList.get(0);
			if(rtBusInfo == null){
				return msg;
			}
			
			String busNo = rtBusInfo.getBusNo();
			int waittime = rtBusInfo.getWaittime();
			double surplusStationCount = rtBusInfo.getSurplusStationCount();
			
			int stationstate = rtBusInfo.getStationstate(); // 车辆站点状态
			int busStationSeq = rtBusInfo.getStationSeq();
			
			// Covers a bus still before the waiting station with stations remaining. A bus with a
			// count of 0 or less falls through to no message.
			if(busStationSeq < currStationSeq && surplusStationCount > 0){	//未到站
				String surplusStationCountView = getSurplusStationView(stationstate, surplusStationCount);
				
				if(rtBusInfo.getWaittime() > 0){
					//等待时间超出范围时按站数估算,并加随机误差
					int flag = new Random().nextInt(33);
					// Keeps the reported wait within about one to six minutes per station, plus up
					// to 32 random seconds. For "3" stations, zTime is 1080 s and xTime is 90 s: a
					// reported 2000 s becomes 1080 to 1112 s, a reported 60 s becomes 180 to 212
					// s, and 500 s is left as it is.
					int zTime = (int)(Double.valueOf(surplusStationCountView) * 6 * 60);
					int xTime = (int)(Double.valueOf(surplusStationCountView) * 1 * 60) / 2;
					if(zTime < rtBusInfo.getWaittime()){
						waittime = zTime + flag;
					}else if(xTime > rtBusInfo.getWaittime()){
						waittime = 2 * xTime + flag;
					}
					String waittimeView = com.bravavex.app.util.DateUtil.formatDuration(waittime);
					if(CollectionUtils.hasText(busNo)){
						msg = MessageFormat.format("【{0}】离我还有【{1}】站,约【{2}】到达", busNo, surplusStationCountView, waittimeView);
					}else{
						msg = MessageFormat.format("离我还有【{0}】站,约【{1}】到达", surplusStationCountView, waittimeView);
					}
				}else{
					if(CollectionUtils.hasText(busNo)){
						msg = MessageFormat.format("【{0}】离我还有【{1}】站", busNo, surplusStationCountView);
					}else{
						msg = MessageFormat.format("离我还有【{0}】站", surplusStationCountView);
					}
				}
			}else if(busStationSeq == currStationSeq && stationstate != 2){ //到站
				if(currStationSeq == 1){
					msg = "正在发车";
				}else if(currStationSeq == rDetail.getStationCount()){
					msg = "已到达终点站，请拿好行李物品下车";
				}else{
					msg = ARRIVE_STATION_MSG;
				}
			}
		}catch(Exception e){
			msg = "";
			LogUtil.logError(TAG, "", e);
		}
		LogUtil.logInfo(TAG, "获取分享的最近一车辆显示信息:" + msg);
		return msg;
	}
	
	/**
	 * 获取当前站最近一站路车辆信息
	 * @return
	 */
	public String getFirstRTBusInfo4LineRTBusSearch(List<RTBusBaseInfo> rtBusInfoList, RouteDetail rDetail, boolean isBackForWard, boolean bgAlert, boolean appForBack){
		
		String msg = "";
		
		if(CollectionUtils.isEmpty(rtBusInfoList) || CollectionUtils.isEmpty(rDetail)){
			msg = getNotValidRTBusMsg(rDetail);
			return msg;
		}
		
		LogUtil.logInfo(TAG, "getFirstRTBusInfo.......");
		try{
			String currStationName = rDetail.getCurrStation().getName();
			int currStationSeq = rDetail.getCurrStation().getSeq();
			RTBusBaseInfo rtBusInfo = rtBusInfoList.get(0);
			if(rtBusInfo == null){
				msg = getNotValidRTBusMsg(rDetail);
				return msg;
			}
			
			String busNo = rtBusInfo.getBusNo();
			String busId = rtBusInfo.getBusId();
			int waittime = rtBusInfo.getWaittime();
			double surplusStationCount = rtBusInfo.getSurplusStationCount();
			
			int stationstate = rtBusInfo.getStationstate(); // 车辆站点状态
			int busStationSeq = rtBusInfo.getStationSeq();
			
			int trafficWay = rDetail.getTrafficWay();
			
			// A result of 1 means the user is within the walking limit of the waiting station.
			// Only then are any arrival notices sent below; codes 2, 3 and 4 suppress them.
			int distance = validateDistance(rDetail.getCurrStation(), trafficWay); //当前站与当前位置距离校验结果
			
			if(busStationSeq < currStationSeq && surplusStationCount > 0){	//未到站
				String surplusStationCountView = getSurplusStationView(stationstate, surplusStationCount);
				
				if(rtBusInfo.getWaittime() > 0){
					//等待时间超出范围时按站数估算,并加随机误差
					int flag = new Random().nextInt(33);
					int zTime = (int)(Double.valueOf(surplusStationCountView) * 6 * 60);
					int xTime = (int)(Double.valueOf(surplusStationCountView) * 1 * 60) / 2;
					if(zTime < rtBusInfo.getWaittime()){
						waittime = zTime + flag;
					}else if(xTime > rtBusInfo.getWaittime()){
						waittime = 2 * xTime + flag;
					}
					String waittimeView = com.bravavex.app.util.DateUtil.formatDuration(waittime);
					if(CollectionUtils.hasText(busNo)){
						msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_I_station_three_more), busNo, surplusStationCountView, waittimeView);
					}else{
						msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_I_station_three_more_whith_no_busno), surplusStationCountView, waittimeView);
					}
				}else{
					if(CollectionUtils.hasText(busNo)){
						msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_I_station_two_more), busNo, surplusStationCountView);
					}else{
						msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_I_station_two_more_whith_no_busno), surplusStationCountView);
					}
				}
			}else if(busStationSeq == currStationSeq && stationstate != 2){ //到站
				if(currStationSeq == 1){
					msg = "正在发车";
				}else if(currStationSeq == rDetail.getStationCount()){
					msg = "已到达终点站，请拿好行李物品下车";
				}else{
					msg = ARRIVE_STATION_MSG;
					// A type 0 ("arrived") notice is sent only for a middle station. The first and
					// last stations produce text but no alert.
					if(distance == 1 & !appForBack){
						sendBusArriveStationNotice(rDetail.getName(), currStationName, rtBusInfo.getBusNo(), 0, isBackForWard, bgAlert, rDetail);
					}
				}
				// Arrival text, including "正在发车" and the terminal message, is wrapped in the
				// routes_detail_stat_arrive_station template, unlike the approaching texts above.
				msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_arrive_station), msg);
			}
			// isSendBusArriveStationNotice only returns non-zero when the bus is exactly one
			// sequence number before the waiting station. It therefore never overlaps with the
			// type 0 notice above, which needs equal sequence numbers.
			if(distance == 1){
				int arriveMsgCode = isSendBusArriveStationNotice(currStationSeq, busStationSeq, stationstate);
				if(arriveMsgCode == 1 && !appForBack){ //距候车站点还有一站
					sendBusArriveStationNotice(rDetail.getName(), currStationName, rtBusInfo.getBusNo(), 1, isBackForWard, bgAlert, rDetail);
				}else if(arriveMsgCode == 2 && !appForBack){ //距候车站点还有0.5站
					sendBusArriveStationNotice(rDetail.getName(), currStationName, rtBusInfo.getBusNo(), 2, isBackForWard, bgAlert, rDetail);
				}
			}
		}catch(Exception e){
			msg = "";
			LogUtil.logError(TAG, "", e);
		}
		// Any path that produced no text, such as an exception, a departed bus or a count of 0 or
		// less, falls back to the route-level status message, so the caller always gets status
		// text whenever one can be built.
		if(StringUtils.isBlank(msg)){
			msg = getNotValidRTBusMsg(rDetail);
		}
		LogUtil.logInfo(TAG, "最近一车辆显示信息:" + msg);
		return msg;
	}
	
	public String getNotValidRTBusMsg(RouteDetail rDetail) {
		String msg = "";
		if(rDetail == null){
			return msg;
		}
		try{
			// A non-empty real-time list here means that buses exist but none is valid for this
			// station, so they are reported as having passed it.
			if(!CollectionUtils.isEmpty(rDetail.getRealTimeBusList())){ //车辆已过站
				msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_arrive_station), "车辆已过站");
			}else{
				String startTimeStr = rDetail.getStartTime(); // 开始时间
				String endTimeStr = rDetail.getEndTime(); // 结束时间
				if(StringUtils.isAnyEmpty(startTimeStr, endTimeStr)){
					msg = activity.getString(R.string.routes_detail_stat_load_rtbus_not_data);
					return msg;
				}
				// 最晚发车时间
				String startTime = BusUtil.getLastRunTime(rDetail.getEndTime(), rDetail.getStationCount());
				if (!DateUtil.isInTimeRange(rDetail.getStartTime(), startTime)) {
					// 当前时间是否在公交发车营运时间范围内
					msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_arrive_station), "不在服务时间内");
				}else{
					msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_arrive_station), "还未发车");
				}
			}
		}catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			msg = "";
		}
		return msg;
	}
	
	/**
	 * Mirrors getNotValidRTBusMsg as a status code: 5 when buses exist but have passed, 9 when the
	 * route is not enabled, 6 when the start or end time is missing, 4 when outside the service
	 * window, 3 when inside it. It returns 0 for a null route or on an exception. These codes are
	 * among those getRTBusLoadDetailMsg and getRTBusLoadHintMsg map to text.
	 */
	public int getNotValidRTBusStatus(RouteDetail rDetail) {
		int code = 0;
		if(rDetail == null){
			return code;
		}
		try{
			if(!CollectionUtils.isEmpty(rDetail.getRealTimeBusList())){ //车辆已过站
				code = 5;
			}else{
				if(isOpenRouteRTBus(rDetail) == 0){ //线路公交是否开通实时公交
					code = 9;
					return code;
				}
				String startTimeStr = rDetail.getStartTime(); // 开始时间
				String endTimeStr = rDetail.getEndTime(); // 结束时间
				if(StringUtils.isAnyEmpty(startTimeStr, endTimeStr)){
					code = 6;
					return code;
				}
				// 最晚发车时间
				String startTime = BusUtil.getLastRunTime(rDetail.getEndTime(), rDetail.getStationCount());
				if (!DateUtil.isInTimeRange(rDetail.getStartTime(), startTime)) {
					// 当前时间是否在公交发车营运时间范围内
					code = 4; //不在服务时间内
				}else{
					code = 3; //还未发车
				}
			}
		}catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return code;
	}
	
	/**
	 * 是否已到站
	 * @param busStationSeq
	 * @param stationstate
	 * @param currStationSeq
	 * @return
	 */
	public boolean isArriveStation(int busStationSeq, int stationstate, int currStationSeq){
		// Same arrival rule as the arrive branches in the message builders: same sequence number
		// and a stationstate other than 2.
		boolean flag = false;
		if(busStationSeq == currStationSeq && stationstate != 2){
			LogUtil.logInfo(TAG, "已到站");
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 是否已离站
	 * @param busStationSeq
	 * @param stationstate
	 * @param currStationSeq
	 * @return
	 */
	public boolean isLeaveStation(int busStationSeq, int stationstate, int currStationSeq){
		// The complement of the position rules used above: either the bus has a higher sequence
		// number, or it is at the station with state 2.
		return busStationSeq > currStationSeq || (busStationSeq == currStationSeq && stationstate == 2);
	}
	
	/**
	 * 判断是否当前上车
	 * @param rDetail
	 * @param busNo
	 * @return
	 */
	public boolean isCurrUpBus(RouteDetail rDetail, String busNo){
		boolean flag = false;
		// Returns true whenever both arguments are non-empty and any user up/down record is
		// cached. busNo is not compared with the cached record.
		if(CollectionUtils.isEitherEmpty(rDetail, busNo)){
			return flag;
		}
		try{
			if(DataCacheUtil.getUserUpDown(baseApplication) != null) flag = true;
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		return flag;
	}
	
	private int getUpMaxDistance(int trafficWay){
		int upMaxDistance = 0;
		// Travel modes other than bus and subway get 0, so validateDistance reports code 2 for any
		// positive distance.
		if(trafficWay == TravelWay.BUS.getCode()){
			upMaxDistance = ConfigCons.UP_MAX_DISTANCE_BUS;
		}else if(trafficWay == TravelWay.SUBWAY.getCode()){ //地铁
			upMaxDistance = ConfigCons.UP_MAX_DISTANCE_METRO;
		}
		return upMaxDistance;
	}
	
	/**
	 * 进站验证(当前站与当前位置距离)
	 * @param endStation
	 * @param trafficWay
	 * @return
	 */
	private int validateDistance(BaseStation endStation, int trafficWay){
		int code = 1;
		// Returns 4 when the station has no positive coordinates, 3 when the user location is
		// missing or not positive, 2 when the user is farther than the mode's limit, and 1
		// otherwise. The distance is truncated to whole metres before the comparison.
		if(endStation == null || endStation.getLongitude() <= 0 || endStation.getLatitude() <= 0){
			code = 4;
			return code;
		}
		UserLocation userLocation = baseApplication.userLocation;
		if(userLocation == null || userLocation.getCurrLng() <= 0 || userLocation.getCurrLat() <= 0){
			code = 3;
			return code;
		}
		//顺延最远距离(米)
		int distance = (int) LocationUtil.calculateDistance(endStation.getLongitude(), endStation.getLatitude(), 
				userLocation.getCurrLng(), userLocation.getCurrLat());
		int upMaxDistance = getUpMaxDistance(trafficWay);
		if(distance > upMaxDistance){
			code = 2;
		}
		return code;
	}
	
	/**
	 * 到下一站提示处理
	 * @param currStationSeq
	 * @param busStationSeq
	 * @param stationstate
	 * @return
	 */
	private int isSendBusArriveStationNotice(int currStationSeq, int busStationSeq, int stationstate){
		int code = 0;
		// For example, with waiting station 7 and the bus at 6: state 2 gives 2 (half a station
		// away) and any other state gives 1. Any other gap gives 0.
		if(currStationSeq - busStationSeq == 1){ //距候车站点还有一站
			if(stationstate == 2){
				LogUtil.logInfo(TAG, "距候车站点还有0.5站,发送提醒通知");
				code = 2;
			}else{
				LogUtil.logInfo(TAG, "距候车站点还有一站,发送提醒通知");
				code = 1;
			}
		}
		return code;
	}
	
	/**
	 * 到候车站点提示手机通知
	 * @param stationName
	 * @param busNo
	 * @param type 类型 0，到达候车站点  1，距候车站点还有一站  2，即将到达候车站点
	 */
	public void sendBusArriveStationNotice(String routeName, String stationName, final String busNo, final int type, final boolean bgAlert, boolean appForBack, final RouteDetail rDetail){
		try{
			// The alert is dropped unless appForBack is true. It is also dropped when a boarding
			// record is cached, or when the user chose "不再提醒" for this station name and direction.
			if(!appForBack){
				return;
			}
			
			if(isCurrUpBus(rDetail, busNo)){ //是否当前上车
				return;
			}
			LogUtil.logErrorSimple(TAG, "#### 找开对话框 AAAA： " + saveStationName + "  " + stationName + " " + saveGoBackType + "  " + rDetail.getGoBackType() + "  " + busNo);

			routeName = CommonUtil.formatRoadName(routeName);
			// stationName must be non-null here, because it is compared with saveStationName,
			// which is null until a "不再提醒" button sets it.
			if(stationName.equals(saveStationName) && saveGoBackType == rDetail.getGoBackType()){
				return;
				
			}
			if (!bgAlert) { // 发系统通知，通知栏提示消息
				sendBusArriveStationNotification(type, routeName, busNo, stationName, rDetail);
				// With getScreenWidth() equal to 1 or 3 the notification is paired with a 3-second
				// vibration. Value 2 gets the notification only.
				if (baseApplication.getScreenWidth() == 1 || baseApplication.getScreenWidth() == 3) {
					vibratorUtil.vibrateFor(activity.getApplicationContext(), 3000L);
				}
			} else {
				if (!(stationName.equals(saveStationName) && saveGoBackType == rDetail.getGoBackType())) {
					LogUtil.logErrorSimple(TAG, "#### 找开对话框 BBB： " + saveStationName + "  " + stationName + "    baseApplication.getForeverVibrator()   "+ baseApplication.getScreenHeight());
					openBusArriveStationDialag(routeName, stationName, busNo, type, rDetail);
					// With getScreenHeight() equal to 4, the vibration is started only for arrival
					// and approach dialogs (types 0 and 2) that actually showed. The dialog's
					// dismiss listener cancels it.
					if (baseApplication.getScreenHeight() == 4) {
						if ((type == 0 || type == 2) && busArriveStationDialog.isShowing()) {
							vibratorUtil.vibrate(activity.getApplicationContext());
						}
					}
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	
	/**
	 * 获取到达候车站提示信息
	 * @param routeName
	 * @param stationName
	 * @param busNo
	 * @param type
	 * @return
	 */
	private String getBusArriveStationDialagMsg(int type, String routeName, String busNo, String stationName){
		String msg = "";
		if(type == 1){
			if(CollectionUtils.hasText(busNo)){
				msg = MessageFormat.format(activity.getString(R.string.bus_station_arrival_msg3), routeName, busNo, stationName);
			}else{
				msg = MessageFormat.format(activity.getString(R.string.bus_station_arrival_msg2), routeName, stationName);
			}
		}else if(type == 0){
			if(CollectionUtils.hasText(busNo)){
				msg = MessageFormat.format(activity.getString(R.string.bus_station_arrival_msg), routeName, busNo, stationName);
			}else{
				msg = MessageFormat.format(activity.getString(R.string.bus_station_arrival_msg1), routeName, stationName);
			}
			
		}else{
			if(CollectionUtils.hasText(busNo)){
				msg = MessageFormat.format(activity.getString(R.string.bus_approach_msg), routeName, busNo, stationName);
			}else{
				msg = MessageFormat.format(activity.getString(R.string.bus_approach_msg1), routeName, stationName);
			}
			
		}
		return msg;
	}
	
	public void openBusArriveStationDialag(final String routeName, final String stationName, 
			final String busNo, final int type, final RouteDetail rDetail) {
		try {
			// Types 0 and 2 always get a newly built dialog with a board button. Any other type
			// reuses the held dialog and only updates its message and buttons.
			if (type == 2 || type == 0) {
				showBusArriveStationDialag(routeName, stationName, busNo, type, rDetail);
			} else {
				final String msg = getBusArriveStationDialagMsg(type, routeName, busNo, stationName);
				LogUtil.logErrorSimple(TAG, "#### 找开对话框 111：      " + saveStationName + "    " + stationName);
				// The held dialog may be one built by showBusArriveStationDialag. In that case its
				// layout and close button stay, but okTxt and cancelTxt get the handlers set
				// below.
				if (busArriveStationDialog != null) {
					TextView tvMsg = (TextView) busArriveStationDialog.findViewById(R.id.tv_msg);
					if(DataCacheUtil.getVoiceType(activity) == 1){
						StringUtils.setTextSizeFromDimen(activity.getResources(), tvMsg, R.dimen.dialog_info_min_textsize);
					}else{
						StringUtils.setTextSizeFromDimen(activity.getResources(), tvMsg, R.dimen.dialog_info_mid_textsize);
					}
					tvMsg.setText(Html.fromHtml(msg));
				} else {
					busArriveStationDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
					if (DataCacheUtil.getTitleStyle(activity) > 1) {
						setTranslucentStatus(busArriveStationDialog);
					}
					busArriveStationDialog.setContentView(R.layout.bus_station_arrival_dialog1);
					TextView tvTitle = (TextView) busArriveStationDialog.findViewById(R.id.tv_title);
					TextView tvMsg = (TextView) busArriveStationDialog.findViewById(R.id.tv_msg);
					okTxt = (TextView) busArriveStationDialog.findViewById(R.id.iv_ok_text);
					cancelTxt = (TextView) busArriveStationDialog.findViewById(R.id.iv_cancel_text);
					if(DataCacheUtil.getVoiceType(activity) == 1){
						StringUtils.setTextSizeFromDimen(activity.getResources(), tvTitle, R.dimen.dialog_title_min_textsize);
						StringUtils.setTextSizeFromDimen(activity.getResources(), tvMsg, R.dimen.dialog_info_min_textsize);
						StringUtils.setTextSizeFromDimen(activity.getResources(), okTxt, R.dimen.dialog_first_min_textsize);
						StringUtils.setTextSizeFromDimen(activity.getResources(), cancelTxt, R.dimen.dialog_first_min_textsize);
					}else{
						StringUtils.setTextSizeFromDimen(activity.getResources(), tvTitle, R.dimen.dialog_title_mid_textsize);
						StringUtils.setTextSizeFromDimen(activity.getResources(), tvMsg, R.dimen.dialog_info_mid_textsize);
						StringUtils.setTextSizeFromDimen(activity.getResources(), okTxt, R.dimen.dialog_first_mid_textsize);
						StringUtils.setTextSizeFromDimen(activity.getResources(), cancelTxt, R.dimen.dialog_first_mid_textsize);
					}
					cancelTxt.setVisibility(View.VISIBLE);
					tvTitle.setText("上车提醒");
					okTxt.setText("继续提醒");
					cancelTxt.setText("不再提醒");
					okTxt.setTextColor(ContextCompat.getColor(activity, R.color.black_text65));
					tvMsg.setText(Html.fromHtml(msg));
				}

				// Here the OK button ("继续提醒") only dismisses the dialog and leaves the suppression
				// key unchanged, so the same station can alert again.
				okTxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						LogUtil.logErrorSimple(TAG, "=+=================================================");
						
						if (busArriveStationDialog != null) {
							busArriveStationDialog.dismiss();
						}
					}
				});

				cancelTxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Records the station and direction that sendBusArriveStationNotice will
						// skip from now on.
						saveStationName = stationName;
						LogUtil.logErrorSimple(TAG, "#### 找开对话框 222 11： save:" + saveStationName + "   curr: " + stationName);
						saveGoBackType = rDetail.getGoBackType();
						isAlert = false;
						
						busArriveStationDialog.dismiss();
					}
				});

				busArriveStationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (vibratorUtil != null) {
							vibratorUtil.cancel();
						}
					}
				});
				busArriveStationDialog.show();

				// Sets the application's sound and vibration flags from getScreenWidth(): 1
				// enables both, 2 enables sound only, any other value enables vibration only.
				// stopAlert() is then called on AlertUtil.
				if (baseApplication.getScreenWidth() == 1) { // 铃声、震动模式
					baseApplication.setSoundEnabled(true);
					baseApplication.setVibrateEnabled(true);
				} else if (baseApplication.getScreenWidth() == 2) {
					baseApplication.setSoundEnabled(true);
					baseApplication.setVibrateEnabled(false);
				} else {
					baseApplication.setSoundEnabled(false);
					baseApplication.setVibrateEnabled(true);
				}
				getAlertUtil().stopAlert();
			}

		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 显示上车提醒对话框(到达、即将到达候车站点)
	 */
	private void showBusArriveStationDialag(final String routeName, final String stationName, 
			final String busNo, final int type, final RouteDetail rDetail) {
		try {
			final String msg = getBusArriveStationDialagMsg(type, routeName, busNo, stationName);
			LogUtil.logErrorSimple(TAG, "#### 找开对话框 111：      " + saveStationName + "    " + stationName);
			// Any earlier dialog is dismissed before it is replaced, so that it does not stay on
			// screen without a field pointing at it.
			if (busArriveStationDialog != null) {
				busArriveStationDialog.dismiss();
				busArriveStationDialog = null;
			}

			busArriveStationDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			if (DataCacheUtil.getTitleStyle(activity) > 1) {
				setTranslucentStatus(busArriveStationDialog);
			}
			busArriveStationDialog.setContentView(R.layout.bus_station_arrival_dialog2);
			TextView tvTitle = (TextView) busArriveStationDialog.findViewById(R.id.tv_title);
			TextView tvMsg = (TextView) busArriveStationDialog.findViewById(R.id.tv_msg);
			okTxt = (TextView) busArriveStationDialog.findViewById(R.id.iv_ok_text);
			closeBtn = (RelativeLayout) busArriveStationDialog.findViewById(R.id.iv_close);
			cancelTxt = (TextView) busArriveStationDialog.findViewById(R.id.iv_cancel_text);
			if(DataCacheUtil.getVoiceType(activity) == 1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), tvTitle, R.dimen.dialog_title_min_textsize);
				StringUtils.setTextSizeFromDimen(activity.getResources(), tvMsg, R.dimen.dialog_info_min_textsize);
				StringUtils.setTextSizeFromDimen(activity.getResources(), okTxt, R.dimen.dialog_first_min_textsize);
				StringUtils.setTextSizeFromDimen(activity.getResources(), cancelTxt, R.dimen.dialog_first_min_textsize);
			}else{
				StringUtils.setTextSizeFromDimen(activity.getResources(), tvTitle, R.dimen.dialog_title_mid_textsize);
				StringUtils.setTextSizeFromDimen(activity.getResources(), tvMsg, R.dimen.dialog_info_mid_textsize);
				StringUtils.setTextSizeFromDimen(activity.getResources(), okTxt, R.dimen.dialog_first_mid_textsize);
				StringUtils.setTextSizeFromDimen(activity.getResources(), cancelTxt, R.dimen.dialog_first_mid_textsize);
			}
			final View cancelView = busArriveStationDialog.findViewById(R.id.iv_close_view2);
			cancelTxt.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.VISIBLE);
			tvTitle.setText("上车提醒");
			okTxt.setText("上车");
			cancelTxt.setText("不再提醒");
			okTxt.setTextColor(ContextCompat.getColor(activity, R.color.black_text65));
			tvMsg.setText(Html.fromHtml(msg));
			okTxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					LogUtil.logInfo(TAG, ">>>>>>>>>>>>    上车  上车  上车 ");
					if (busArriveStationDialog != null) {
						busArriveStationDialog.dismiss();
					}
					// Boarding is only started when the owning activity is
					// RouteSetBusDetailActivity1. From any other activity the button just closes
					// the dialog.
					if(activity instanceof RouteSetBusDetailActivity1){
						((RouteSetBusDetailActivity1)activity).upBus();
					}
				}
			});
			cancelTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveStationName = stationName;
					LogUtil.logErrorSimple(TAG, "#### 找开对话框 222 11： save:" + saveStationName + "   curr: " + stationName);
					saveGoBackType = rDetail.getGoBackType();
					isAlert = false;
					busArriveStationDialog.dismiss();
				}
			});
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (busArriveStationDialog != null) {
						busArriveStationDialog.dismiss();
					}
				}
			});
			busArriveStationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (vibratorUtil != null) {
						vibratorUtil.cancel();
					}
				}
			});
			busArriveStationDialog.show();

			if (baseApplication.getScreenWidth() == 1) { // 铃声、震动模式
				baseApplication.setSoundEnabled(true);
				baseApplication.setVibrateEnabled(true);
			} else if (baseApplication.getScreenWidth() == 2) {
				baseApplication.setSoundEnabled(true);
				baseApplication.setVibrateEnabled(false);
			} else {
				baseApplication.setSoundEnabled(false);
				baseApplication.setVibrateEnabled(true);
			}
			getAlertUtil().stopAlert();
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	public void closeBusArriveStationDialag() {
		try {
			// Dismissing runs the dialog's dismiss listener, which also cancels vibration. The
			// extra cancel covers the case where no dialog existed.
			if (null != busArriveStationDialog) {
				busArriveStationDialog.dismiss();
				busArriveStationDialog = null;
			}
			if (vibratorUtil != null) {
				vibratorUtil.cancel();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	private void setTranslucentStatus(Dialog dialog) {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep an opaque status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		}

	}
	
	/**
	 * 发送到达候车站点通知(系统通知)
	 * @param stationName
	 * @param busNo
	 * @param type 类型 0，到达候车站点  1，距候车站点还有一站  2，即将到达候车站点
	 */
	private void sendBusArriveStationNotification(int type, String routeName, String busNo, String stationName, RouteDetail rDetail){
		try{
			String busNoView = "";
			if(CollectionUtils.hasText(busNo)){
				busNoView = "【" + busNo + "】";
			}
			String content = "";
			// Type 1 says one station away, type 0 says arrived, and every other value says about
			// to arrive. The bus number is shown in brackets only when it has text.
			if(type == 1){
				content = "【"+ routeName + "】车" + busNoView + "离你的候车站点：" + "【" + stationName + "】" + "还有【1】站,很快到达,请做好上车准备!";
			}else if(type == 0){
				content = "【"+ routeName + "】车" + busNoView + "已到达你的候车站点：" + "【" + stationName + "】" + ",请抓紧时间上车!";
			}else{
				content = "【"+ routeName + "】车" + busNoView + "即将到达你的候车站点：" + "【" + stationName + "】" + ",请做好上车准备!";
			}
			
			LogUtil.logInfo(TAG, "发送通知: " + content);
			String title = activity.getString(R.string.app_name);
			// notifyType 1 is used for getScreenWidth() values 1 and 2, the same values for which
			// the dialog path enables sound. Every other value uses 0.
			if(baseApplication.getScreenWidth() == 1 || baseApplication.getScreenWidth() == 2){
				sendNotification(title, content, 1, routeName, busNo, stationName, rDetail);
			}else{
				sendNotification(title, content, 0, routeName, busNo, stationName, rDetail);
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 发送通知
	 * @param title
	 * @param content
	 * @param notifyType 通知类型
	 */
	public void sendNotification(String title, String content, int notifyType, String routeName, String busNo, String stationName, RouteDetail detail){
		try{
			if(notificationUtil == null){
				notificationUtil = new NotificationUtil(activity.getApplicationContext());
			}
			// The notification reopens RouteSetBusDetailActivity1. FLAG_ACTIVITY_NEW_TASK is
			// needed because the intent is built with the application context rather than an
			// activity.
			Intent i = new Intent(activity.getApplicationContext(), RouteSetBusDetailActivity1.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			Bundle b = new Bundle();
			// Changes the caller's RouteDetail by stamping the current city code on it before it
			// is serialized into the extras. The detail must be Serializable and non-null.
			detail.setCityCode(baseApplication.currentCity.getCode());
			b.putSerializable("routeDetail", detail);
			
			i.putExtra("flag", "ok");
			i.putExtra("fromType", 9);
			
			i.putExtras(b);
			i.putExtra("code", detail.getCode());
			i.putExtra("routeName", routeName);
			i.putExtra("currStationName", stationName);
			notificationUtil.showNotificationWithSound(title, content, i, notifyType, 0);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 获取显示的站数
	 * @return
	 */
	public String getSurplusStationView(double surplusStationCount){
		// Drops the fraction unless it is exactly ".5". For example 3.0 gives "3", 1.5 gives
		// "1.5", 2.25 gives "2" (because "25" is not 5), and 2.05 gives "2". A value that
		// String.valueOf writes in exponent form would fail Integer.valueOf and throw.
		String surplusStationCountView = String.valueOf(surplusStationCount);
		int index = surplusStationCountView.indexOf(".");
		String dotAfter = surplusStationCountView.substring(index + 1, surplusStationCountView.length());
		if(Integer.valueOf(dotAfter) != 5){ // .5的小数不去掉
			surplusStationCountView = surplusStationCountView.substring(0, index);
		}
		return surplusStationCountView;
	}
	
	/**
	 * 获取显示的站数
	 * @return
	 */
	private String getSurplusStationView(int stationState, double surplusStationCount){
		String result = "";
		// A count of 1 with state 2 (the bus has left the previous station) is shown as "0.5". A
		// count of 0 or less gives an empty string, which callers guard against before they call
		// Double.valueOf on it.
		if(surplusStationCount <= 0){
			result = "";
		}else if(surplusStationCount == 1 && stationState == 2){
			result = "0.5";
		}else{
			result = getSurplusStationView(surplusStationCount);
		}
		return result;
	}
	/**
	 * 是否不在运营时间范围内且没有实时公交数据
	 * @param rDetail
	 * @return
	 */
	public boolean isNotRuningHourScopeANotRTBus(RouteDetail rDetail){
		boolean flag = false;
		if(rDetail != null){
			try{
				// Returns false as soon as any real-time bus exists or the time fields are
				// missing. It returns true only when the current time is outside the
				// start-to-last-run window.
				if(!CollectionUtils.isEmpty(rDetail.getRealTimeBusList())){
					return flag;
				}
				String startTimeStr = rDetail.getStartTime(); // 开始时间
				String endTimeStr = rDetail.getEndTime(); // 结束时间
				if(StringUtils.isAnyEmpty(startTimeStr, endTimeStr)){
					return flag;
				}
				// 最晚发车时间
				String startTime = BusUtil.getLastRunTime(rDetail.getEndTime(), rDetail.getStationCount());
				if (!DateUtil.isInTimeRange(rDetail.getStartTime(), startTime)) {
					// 当前时间是否在公交发车营运时间范围内
					flag = true;
				}
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
		}
		return flag;
	}
	
	/**
	 * 获取当前站最近一站路车辆信息
	 * @return
	 */
	public String getCurrRTBusDetailMsg(RTBusBaseInfo currStation){
		String msg = "";
		try{
			double surplusStationCount = currStation.getSurplusStationCount();
			String endStatioName = currStation.getStationName();
			String currStationName = currStation.getCurrStationName();
			String waittime = com.bravavex.app.util.DateUtil.formatDuration(currStation.getWaittime());
			String lineName = CommonUtil.formatRoadName(currStation.getLineName());
			
			LogUtil.logInfo(TAG, "SurplusStationCount => " + surplusStationCount);
			// The negative counts are sentinels: -2 arrived, -3 and -4 the time texts shown, and
			// -1 passed. Any other value is treated as a real station count.
			if(surplusStationCount == -2){
				msg = MessageFormat.format(activity.getString(R.string.stat_rtbus_detail_arrivestation_info), currStationName, "已到站");
			}else if(surplusStationCount == -3){
				msg = MessageFormat.format(activity.getString(R.string.stat_rtbus_detail_limittime_info), "还未发车");
			}else if(surplusStationCount == -4){
				msg = MessageFormat.format(activity.getString(R.string.stat_rtbus_detail_limittime_info), "不在服务时间内");
			}else if(surplusStationCount == -1){
				msg = MessageFormat.format(activity.getString(R.string.stat_rtbus_detail_limittime_info), "已过站");
			}else{
				String surplusStationCountView = String.valueOf(surplusStationCount);
				int index = surplusStationCountView.indexOf(".");
				String dotAfter = surplusStationCountView.substring(index + 1, surplusStationCountView.length());
				if(Integer.valueOf(dotAfter) != 5){ // .5的小数不去掉
					surplusStationCountView = surplusStationCountView.substring(0, index);
				}
				
				// The count text is built only for cities listed in busPriorityMap. For other
				// cities msg stays empty and the blank check below logs the info.
				if(baseApplication.busPriorityMap.containsKey(cityCode)){
					if(StringUtils.isBlank(waittime)){
						//没有等待时间
						msg = MessageFormat.format(activity.getString(R.string.stat_rtbus_detail_station_info4), lineName, endStatioName, currStationName, "" + surplusStationCountView);
					}else{
						msg = MessageFormat.format(activity.getString(R.string.stat_rtbus_detail_station_info2), lineName, endStatioName, currStationName, "" + surplusStationCountView, waittime);
					}
				}
			}
			if(StringUtils.isBlank(msg)){
				LogUtil.logErrorSimple(TAG, "获取详细信息为空：" + currStation.toString());
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
			msg = "";
		}
		return msg;
	}
	
	/**
	 * 判断当前城市公交是否为联网查询模式
	 * @return
	 */
	protected boolean isOnlineSearch(){
		// Compares the cached route mode of this city's bus data with AppConfig.ROUTE_MODE_ONLINE.
		return (DataCacheUtil.getRouteMode(baseApplication, cityCode, TravelWay.BUS.getCode()) == AppConfig.ROUTE_MODE_ONLINE);
	}
	
	/**
	 * 判断当前城市是否开通实时公交查询
	 * @return
	 */
	public boolean isOpenCityRTBus(){
		boolean flag = false;
		// A city counts as enabled when it has any entry in busPriorityMap, whatever the value.
		// isOpenRouteRTBus is the method that reads the value.
		if(baseApplication.busPriorityMap.containsKey(cityCode)){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 获取添加的线路是否开通实时公交
	 * @param detail
	 * @return
	 */
	public int isOpenRouteRTBus(RouteDetail detail){
		if(detail == null){
			return 0;
		}
		// A map value of 0 enables every route, 1 enables only routes whose getIsOpen() is "1",
		// and any other value or a missing city gives 0.
		if(baseApplication.busPriorityMap.containsKey(cityCode)){
			int isOpen = baseApplication.busPriorityMap.get(cityCode);
			if(isOpen == 0){ //开通所有公交查询实时公交信息
				return 1;
			}else if(isOpen == 1){ //开通联网线路查询实时公交
				if("1".equals(detail.getIsOpen())){ //该线路支持实时公交查询
					return 1;
				}
			}else{ //没有开通任何实时公交 直接返回
				return 0;
			}
		}
		return 0;
	}
	
	/**
	 * 获取添加的线路是否开通实时路况
	 * @param detail
	 * @return
	 */
	public int isOpenRouteRTRoadCondition(RouteDetail detail){
		int isHave = 0;
		if(detail == null){
			return isHave;
		}
		// Checks favoriteStationIds for the city code. The route's own fields are not consulted;
		// it is only checked for null.
		if(baseApplication.favoriteStationIds.contains(cityCode)){
			isHave = 1;
		}
		return isHave;
	}
	
	/**
	 * 获取当前站最近一站路车辆信息
	 * @return
	 */
	public String getRTBusStatInfo(RTBusBaseInfo rtbusBaseInfo, int lineRTBusSearch){
		String msg = "";
		// A missing info object yields the "no data" resource string instead of an empty string.
		if(CollectionUtils.isEmpty(rtbusBaseInfo)){
			msg = activity.getString(R.string.routes_detail_stat_load_rtbus_not_data);
			return msg;
		}
		double surplusStationCount = rtbusBaseInfo.getSurplusStationCount();
		String currStationName = rtbusBaseInfo.getCurrStationName();
		rtbusBaseInfo.getBusNo();
		// Because busNo is fixed as empty, each branch below uses its template without a plate
		// number.
		String busNo = ""; // 此处不显示车牌号
		// -2 produces arrival text for modes 0, 1 and 2, and other modes leave msg empty. Here -3
		// reads "暂时失联", unlike the "还未发车" in getCurrRTBusDetailMsg.
		if(surplusStationCount == -2){
			if(lineRTBusSearch == 0){
				if(CollectionUtils.hasText(busNo)){
					msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_I_station_one_more_whith_no_busno), "", ARRIVE_STATION_MSG);
				}else{
					msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_arrive_station), ARRIVE_STATION_MSG);
				}
			}else if(lineRTBusSearch == 1){
				msg = "最近一辆车" + (CollectionUtils.hasText(busNo) ? MessageFormat.format(activity.getString(R.string.routes_detail_stat_I_station_one_more_whith_no_busno), "", ARRIVE_STATION_MSG) : MessageFormat.format(activity.getString(R.string.routes_detail_stat_arrive_station), ARRIVE_STATION_MSG)); 
			}else if(lineRTBusSearch == 2){
				if(CollectionUtils.hasText(busNo)){
					msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_I_station_current_zero_whith_no_busno), "", currStationName);
				}else{
					msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_I_station_current_zero), currStationName);
				}
			}
		}else if(surplusStationCount == -3){
			msg = MessageFormat.format(activity.getString(R.string.stat_rtbus_detail_limittime_info), "暂时失联");
		}else if(surplusStationCount == -4){
			msg = MessageFormat.format(activity.getString(R.string.stat_rtbus_detail_limittime_info), "不在服务时间内");
		}else if(surplusStationCount == -1){
			msg = MessageFormat.format(activity.getString(R.string.stat_rtbus_detail_limittime_info), "车辆已过站");
		}else{
			String surplusStationCountView = String.valueOf(surplusStationCount);
			int index = surplusStationCountView.indexOf(".");
			String dotAfter = surplusStationCountView.substring(index + 1, surplusStationCountView.length());
			if(Integer.valueOf(dotAfter) != 5){ // .5的小数不去掉
				surplusStationCountView = surplusStationCountView.substring(0, index);
			}
			
			//等待时间超出范围时按站数估算,并加随机误差
			int flag = new Random().nextInt(33);
			int zTime = (int)(Double.valueOf(surplusStationCountView) * 6 * 60);
			int xTime = (int)(Double.valueOf(surplusStationCountView) * 1 * 60) / 2;
			if(zTime < rtbusBaseInfo.getWaittime()){
				rtbusBaseInfo.setWaittime(zTime + flag);
			}else if(xTime > rtbusBaseInfo.getWaittime()){
				rtbusBaseInfo.setWaittime(2 * xTime + flag);
			}
			
			String waittime = com.bravavex.app.util.DateUtil.formatDuration(rtbusBaseInfo.getWaittime());
			// Mode 2 appends the formatted distance after the wait time, or passes it as the
			// template's third argument when there is no wait time.
			String distanceText = com.bravavex.app.util.DateUtil.formatDistance(rtbusBaseInfo.getDistance());
			
			if(lineRTBusSearch == 0){
				if(!CollectionUtils.hasText(busNo)){
					if(StringUtils.isBlank(waittime)){
						//无等待时间
						msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_I_station_two_more_whith_no_busno), "" + surplusStationCountView);
					}else{
						msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_I_station_three_more_whith_no_busno), "" + surplusStationCountView, waittime);
					}
				}else{
					if(StringUtils.isBlank(waittime)){
						msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_I_station_two_more), busNo, "" + surplusStationCountView);
					}else{
						msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_I_station_three_more), busNo, "" + surplusStationCountView, waittime);
					}
				}
			}else if(lineRTBusSearch == 1){
				if(!CollectionUtils.hasText(busNo)){
					if(StringUtils.isBlank(waittime)){
						//无等待时间
						msg = "最近一辆车" + MessageFormat.format(activity.getString(R.string.routes_detail_stat_I_station_two_more_whith_no_busno), "" + surplusStationCountView);
					}else{
						msg = "最近一辆车" + MessageFormat.format(activity.getString(R.string.routes_detail_stat_I_station_three_more_whith_no_busno), "" + surplusStationCountView, waittime);
					}
				}else{
					if(StringUtils.isBlank(waittime)){
						msg = "最近一辆车" + MessageFormat.format(activity.getString(R.string.routes_detail_stat_I_station_two_more), busNo, "" + surplusStationCountView);
					}else{
						msg = "最近一辆车" + MessageFormat.format(activity.getString(R.string.routes_detail_stat_I_station_three_more), busNo, "" + surplusStationCountView, waittime);
					}
				}
			}else if(lineRTBusSearch == 2){
				if(!CollectionUtils.hasText(busNo)){
					if(StringUtils.isBlank(waittime)){
						String str = activity.getString(R.string.routes_detail_stat_mo_distance_whith_no_busno);
						if(!StringUtils.isBlank(distanceText)){
							msg = MessageFormat.format(str, currStationName, "" + surplusStationCountView, distanceText);
						}else{
							msg = MessageFormat.format(str, currStationName, "" + surplusStationCountView, "");
						}
					}else{
						String str = activity.getString(R.string.routes_detail_stat_mo_distance_whith_no_busno1);
						if(!StringUtils.isBlank(distanceText)){
							waittime = waittime + ", " + distanceText;
						}
						msg = MessageFormat.format(str, currStationName, "" + surplusStationCountView, waittime);
					}
				}else{
					if(StringUtils.isBlank(waittime)){
						msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_mo_distance), busNo, currStationName, "" + surplusStationCountView);
					}else{
						msg = MessageFormat.format(activity.getString(R.string.routes_detail_stat_mo_distance1), busNo, currStationName, "" + surplusStationCountView, waittime);
					}
				}
			}
			// A mode outside 0 to 2 leaves msg blank here and falls back to the "no data" string.
			if(StringUtils.isBlank(msg)){
				msg = getRTBusLoadNotDataMsg();
			}
			LogUtil.logInfo(TAG, "实时公交数据:" + rtbusBaseInfo.getLineCode() + "  " + rtbusBaseInfo.getGoBackType() + "   " + msg);
		}
		return msg;
	}
	
	/**
	 * 获取车辆离站站数及时间
	 * @return
	 */
	public String getRTBusLoadDetailMsg(int notValidRTBusStatus){
		return getRTBusLoadDetailMsg(notValidRTBusStatus, false);
	}
	
	/**
	 * 获取车辆离站站数及时间
	 * @return
	 */
	public String getRTBusLoadDetailMsg(int notValidRTBusStatus, boolean circle){
		String msg = "";
		String format = activity.getString(R.string.routes_detail_stat_arrive_station);
		String format1 = activity.getString(R.string.stat_rtbus_detail_limittime_info1);
		// type 1 formats with routes_detail_stat_arrive_station and type 0 with
		// stat_rtbus_detail_limittime_info1. Codes 0, 2 and 10 use type 1, and the rest use type
		// 0. An unknown code returns an empty string.
		int type = 0;
		if(notValidRTBusStatus == 0){ //暂未获取到实时车辆
			msg = "暂未获取到实时车辆";
			type = 1;
		}else if(notValidRTBusStatus == 2){ //正在获取实时车辆
			msg = "正在获取实时车辆";
			type = 1;
		}else if(notValidRTBusStatus == 3){ //暂未接收到车辆信号
			msg = "暂未接收到车辆信号";
		}else if(notValidRTBusStatus == 4){ //不在运营时间内
			msg = "不在服务时间内";
		}else if(notValidRTBusStatus == 5){ //车辆已过站
			msg = "车已过站,等待始发站发车";
		}else if(notValidRTBusStatus == 6){ //暂未获取到实时车辆
			msg = "暂未获取到实时车辆";
		}else if(notValidRTBusStatus == 9){ //该线路暂未开通车辆位置查询
			msg = "该线路暂未开通车辆位置查询";
		}else if(notValidRTBusStatus == 10){ //车辆已到站
			type = 1;
			// circle selects "车辆已到站" instead of the "请抓紧时间上车" prompt for code 10.
			msg = circle ? "车辆已到站" : "请抓紧时间上车";
		}else if(notValidRTBusStatus == 11){ //等待始发站发车
			type = 0;
			msg = "等待始发站发车";
		}
		if(!StringUtils.isBlank(msg)){
			if(type != 0){
				msg = MessageFormat.format(format, msg);
			}else{
				msg = MessageFormat.format(format1, msg);
			}
		}
		return msg;
	}
	
	/**
	 * 获取车辆加载提示信息
	 * @return
	 */
	public String getRTBusLoadHintMsg(int notValidRTBusStatus){
		String msg = "";
		// Uses the same status codes as getRTBusLoadDetailMsg but returns hint resources. Codes 0
		// and 6 share one hint, and unknown codes give an empty string.
		if(notValidRTBusStatus == 2){ //正在获取实时车辆
			msg = activity.getString(R.string.stat_rtbus_hint_next);
		}else if(notValidRTBusStatus == 3){ //暂未接收到车辆信号
			msg = activity.getString(R.string.stat_rtbus_hint_no_signal);
		}else if(notValidRTBusStatus == 4){ //不在运营时间内
			msg = activity.getString(R.string.stat_rtbus_hint_outtime);
		}else if(notValidRTBusStatus == 5){ //车辆已过站
			msg = activity.getString(R.string.stat_rtbus_hint_over_station);
		}else if(notValidRTBusStatus == 9){ //该线路暂未开通车辆位置查询
			msg = activity.getString(R.string.stat_rtbus_hint_no);
		}else if(notValidRTBusStatus == 10){ //车辆已到站
			msg = activity.getString(R.string.stat_rtbus_hint_arrived);
		}else if(notValidRTBusStatus == 0){ //暂未获取到实时车辆
			msg = activity.getString(R.string.stat_rtbus_hint_nostat);
		}else if(notValidRTBusStatus == 6){
			msg = activity.getString(R.string.stat_rtbus_hint_nostat);
		}else if(notValidRTBusStatus == 11){ //等待始发站发车
			msg = activity.getString(R.string.stat_rtbus_hint_wait_start);
		}
		return msg;
	}
	
	/**
	 * 获取车辆加载提示信息
	 * @return
	 */
	public String getRTBusLoadNotDataMsg(){
		return activity.getString(R.string.routes_detail_stat_load_rtbus_not_data);
	}
	
	/**
	 * 获取车辆加载提示信息
	 * @return
	 */
	public String getRTBusLoadingMsg(){
		return activity.getString(R.string.routes_detail_stat_loading_rtbus);
	}
	
	/**
	 * 填充路线车辆以及排序
	 * @param routeDetailList
	 * @param rtBusBaseInfoList
	 */
	public List<RouteDetail> setAOrderRouteRTBusStat(List<RouteDetail> routeDetailList, List<RTBusBaseInfo> rtBusBaseInfoList){
		// When either list is empty, the routes come back unchanged, with no reset of order or
		// stat info.
		if(CollectionUtils.isEitherEmpty(routeDetailList, rtBusBaseInfoList)){
			return routeDetailList;
		}
		for(RouteDetail rDetail : routeDetailList){
			// Every route is reset before matching, so stale info from an earlier batch does not
			// survive. Routes with no match end at order 5000.
			rDetail.setOrder(-5000);
			rDetail.setRtbusStatInfo(null);
			boolean flag = false;
			for(RTBusBaseInfo info : rtBusBaseInfoList){
				// A match needs the same line code, the same direction and an info entry for this
				// route's current station. Only the first match is used.
				if(rDetail.getCode().equals(info.getLineCode()) && rDetail.getGoBackType() == info.getGoBackType() && rDetail.getCurrStation().getSeq() == info.getCurrStationSeq()){
					flag = true;
					rDetail.setRtbusStatInfo(info);
					double surplusStationCount = info.getSurplusStationCount();
					if(surplusStationCount == -2){
						rDetail.setOrder(0);
					}else if(surplusStationCount == -1){
						rDetail.setOrder(1000);
					}else if(surplusStationCount == -3){
						rDetail.setOrder(2000);
					}else if(surplusStationCount == -4){
						rDetail.setOrder(3000);
					}else if(surplusStationCount > 0){
						// A route with, for example, 3.5 stations left gets order 3.5. Arrived
						// routes (-2) get 0, and the other sentinels get 1000 to 4000.
						rDetail.setOrder(surplusStationCount);
					}else{
						rDetail.setOrder(4000);
					}
					break;
				}else{
					rDetail.setRtbusStatInfo(null);
				}
			}
			if(!flag){
				rDetail.setOrder(5000);
			}
		}
		
		// Sorts the list in place with RouteDetail's own natural ordering. The same list object is
		// returned.
		Collections.sort(routeDetailList);
		for(RouteDetail rDetail : routeDetailList){
			if(rDetail.getRtbusStatInfo() != null){
				LogUtil.logErrorSimple(TAG, "+++>" + rDetail.getOrder() + "  " + rDetail.getName() + "  " + rDetail.getEndStation() + "  " + rDetail.getRtbusStatInfo().getSurplusStationCount());
			}else{
				LogUtil.logErrorSimple(TAG, "+++>" + rDetail.getOrder() + "   -2 " + rDetail.getName() + "  " + rDetail.getEndStation());
			}
		}
		return routeDetailList;
	}

	/**
	 * Lets callers set or clear the suppressed station name directly; passing null re-enables
	 * alerts for every station.
	 */
	public void setSaveStationName(String saveStationName) {
		this.saveStationName = saveStationName;
	}
	
	/**
	 * 显示、隐藏搜索线路站点进度条
	 * @param isShow
	 */
	protected void showHideSerachLineStationLoadingDialog(boolean isShow){
		if(isShow){
			if(searchLineStationLoadingDialog == null){
				// The loading dialog is created lazily with the application context and reused.
				// Hiding it does nothing if it was never shown.
				searchLineStationLoadingDialog = new LoadingDialog(activity.getApplicationContext(), true);
			}
			searchLineStationLoadingDialog.showDialog(activity.getString(R.string.route_search_line_station));
		}else{
			if(searchLineStationLoadingDialog != null){
				searchLineStationLoadingDialog.dismissWithMessage("");
			}
		}
		
	}
}
