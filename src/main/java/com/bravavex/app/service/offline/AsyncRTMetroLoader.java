/*
 * Loads real-time metro info for one route detail off the calling thread and hands the result back
 * to the thread that built the loader. loadMetroInfo posts a MetroLoadTask to the helper looper,
 * or to the local handler if the helper has none yet. queryMetroInfo resolves the current station,
 * tries the cache, falls back to the data source, saves fresh results and posts them. When a
 * callback is given, queryMetroInfo reports through postMetroResult with code 1 for a result and
 * code 0 for missing input or an exception.
 */
package com.bravavex.app.service.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTMetroInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.MessageLooperHost;
import com.bravavex.app.transit.MetroUtil;

/**
 * 描述：异步加载实时地铁数据，得到结果后通知回调类.
 */
@SuppressLint("DefaultLocale")
public class AsyncRTMetroLoader {
    private final BaseApplication  app;
    private final MessageLooperHost    helper;
    private Context                context;
	Object                         lock     = new Object();
	/**
	 * Created on the constructing thread, so it binds to that thread's looper; results posted here
	 * reach callbacks on that thread.
	 */
	private final Handler          handler  = new Handler();
    boolean                        ready    = true;
    boolean                        started  = true;
    int                            minIndex = 0;
    int                            maxIndex = 0;
    
	
	public AsyncRTMetroLoader(BaseApplication app , Context context){
		this.app = app;
		this.context = context;
		
		// The helper's looper thread is started here so loadMetroInfo can post tasks to it; while
		// its handler is null, loadMetroInfo uses the local handler instead.
		helper = new MessageLooperHost();
		helper.start();
	}
	
	/**
	 * Returns cached info only when the detail has a current station with a non-blank name;
	 * otherwise, or on any exception, it returns null so the caller queries live data.
	 */
	private RTMetroInfo loadRtMetroInfo(RouteDetail detail , int refresh){
		RTMetroInfo info = null;
		try{
			if(detail != null && detail.getCurrStation() != null && !StringUtils.isBlank(detail.getCurrStation().getName())){
				// An intType of 1 picks the refresh cache time; any other value keeps the normal
				// one.
				int cacheTime = ConfigCons.RT_BUS_INFO_CACHE_TIME;
				if(refresh == 1){
					cacheTime = ConfigCons.RT_BUS_INFO_REFRESH_CACHE_TIME;
				}
				info = DataCacheUtil.getRtMetroInfo(app, detail, cacheTime);
			}
		}catch(Exception e){
			LogUtil.logError("AsyncRTMetroLoad" , "" , e);
		}
		
		return info;
	}
	
	/**
	 * Does nothing without a callback; otherwise the result is wrapped in a ResultDispatcher and
	 * posted to the local handler, so it runs on the constructing thread rather than the worker.
	 */
	private void postMetroResult(final int index , final int code , final RTMetroInfo info , final RtResultCallback callback){
		if(callback != null){
			handler.post(new ResultDispatcher(this , callback , index , code , info));
		}
	}
	
	/**
	 * 
	 * 描述：保存最新的实时地铁数据
	 * @param detail
	 * @param info
	 */
	private void saveRtMetroInfo(RouteDetail detail , RTMetroInfo info){
		// Skips saving when info is null or the detail has no named current station, which is the
		// same condition loadRtMetroInfo needs to find the entry again; exceptions are logged and
		// swallowed.
		try{
			if(detail != null && detail.getCurrStation() != null && !StringUtils.isBlank(detail.getCurrStation().getName()) && info != null){
				DataCacheUtil.saveRtMetroInfo(app , detail, info);
			}
		}catch(Exception e){
			LogUtil.logError("AsyncRTMetroLoad" , "" , e);
		}
	}
	

	/**
	 * 描述：查询实时地铁信息，缓存结果后通知回调类.
	 */
	final void queryMetroInfo(int index , int intType , RouteDetail detail ,MetroDataSource dataSource , RtResultCallback callback) {
		// Detail, data source, user info, current city and user location must all be present; if
		// any is missing, the callback gets code 0 and null info.
		if(!CollectionUtils.isEmpty(detail) && dataSource != null && app.getUserInfo() != null && app.currentCity != null && app.userLocation != null){
			try{
				String passportId = app.getUserInfo().getUserId();
				Long cityCode = app.currentCity.getCode();
				double lng = app.userLocation.getCurrLng();
				double lat = app.userLocation.getCurrLat();
				
				BaseStation station = null;
				// With refresh requested, the station nearest the user's coordinates replaces the
				// current one; if none is found, the existing current station is kept.
				if(detail.isRefreshCurrStation()){
					//刷新当前站点
					station = dataSource.getStationNear(lng, lat, detail);
					if(station != null){
						detail.setCurrStation(station);
					}else{
						station = detail.getCurrStation();
					}
				}else{
					station = detail.getCurrStation();
				}
				
				LogUtil.logErrorSimple("AsyncRTMetroLoad","##### 实时地铁  当前站点：" + detail.getName() + "  " + detail.getGoBackType() + "  " + (detail.getCurrStation() == null ? "" : detail.getCurrStation().getName()));
				// The cache lookup sees the station resolved just above, because the detail's
				// current station may have been replaced there.
				RTMetroInfo info = loadRtMetroInfo(detail , intType);
				if(info != null){
					LogUtil.logErrorSimple("AsyncRTMetroLoad","##### 实时地铁，缓存中存在....");
					postMetroResult(index , 1 , info, callback);
				}else{
					// A weekType of 0 is replaced by today's schedule type from MetroUtil.
					int scheduleType = detail.getWeekType();
					if(scheduleType == 0){
						scheduleType = MetroUtil.getTodayScheduleType();
					}
					
					// When a station is known, its name is used instead of the stored current
					// station name.
					String currStation = detail.getCurrStationName();
					if(station != null){
						currStation = station.getName();
					}
					info = dataSource.queryRealTimeInfo(detail.getCode(), detail.getGoBackType(), currStation, scheduleType, lng, lat);
					
					//记录当前站点
					if(info != null && (detail.getCurrStation() == null || StringUtils.isBlank(detail.getCurrStation().getName()))){
						station = new BaseStation();
						station.setLineCode(detail.getCode());
						station.setType(detail.getGoBackType());
						station.setCityCode(detail.getCityCode());
						station.setSeq(info.getCurrStationSeq());
						station.setName(info.getCurrStationName());
						station.setCode(info.getCurrStationCode());
						detail.setCurrStation(station);
					}
					
					saveRtMetroInfo(detail , info);
					// Posted with code 1 whether or not the data source returned info.
					postMetroResult(index , 1 , info, callback);
				}
			}catch(Exception e){
				// An exception from the station lookup or the live query ends as code 0 with null
				// info.
				LogUtil.logError("AsyncRTMetroLoad", "", e);
				postMetroResult(index , 0 , null, callback);
			}
		}else{
			postMetroResult(index , 0 , null, callback);
		}
		
	}
	
	/**
	 * 描述：提交查询.
	 */
	public void loadMetroInfo(int index , int intType , RouteDetail detail ,MetroDataSource finder , RtResultCallback callback) {
        // A null helper handler means the task's start step runs on the constructing thread's
        // handler instead.
        Handler currHandler = helper.getHandler();
        if (currHandler == null) {
        	currHandler = handler;
        }
        if (currHandler != null) {
        	currHandler.post(new MetroLoadTask(this , index , intType , detail , finder , callback));
        }
	}
	
}
