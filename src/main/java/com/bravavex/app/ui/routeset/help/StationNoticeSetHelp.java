/*
 * Handles arrival alerts for a station on a route. Looking up an alert checks the cached alert
 * list, or loads it in the background when the cache is empty, and reports the open alert that
 * matches the station. Adding an alert builds one record from the current city, the route and the
 * station, saves it with a background task and then starts the location service. Opening the
 * settings list hands a newly created route service for the current city and traffic way to a
 * station notify helper that is kept for reuse.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.setting.flag.OpenState;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.stationalert.StationAlertLoadTask;
import com.bravavex.app.stationalert.StationAlertSaveTask;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.ui.alert.StationNotifyBusHelp;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线上车站的到站提醒业务
 */
public class StationNoticeSetHelp {
	
	private static final String TAG = "StationNoticeSetHelp";
	BaseActivity activity;
	BaseApplication baseApplication;
	private StationNotifyBusHelp busNotifyHelp;
	
	/**
	 * 默认构造器
	 * @param activity
	 * @param baseApplication
	 */
	public StationNoticeSetHelp(BaseActivity activity,BaseApplication baseApplication){
		this.activity = activity;
		this.baseApplication = baseApplication;
	}
	
	/**
	 * 获取到站提醒设置返回
	 * @param busStation
	 * @param stationNotices
	 * @param listener
	 */
	final void getStationNoticeListBack(final BaseStation busStation,List<StationNoticeDetail> stationNotices,final ResultListener<StationNoticeDetail> listener){
		
		// With no listener there is nowhere to send a result, so the match is skipped.
		if(listener!=null){
			try {
				if(!CollectionUtils.isEmpty(stationNotices)){
					StationNoticeDetail stationNoticeDetail = null;
					for(StationNoticeDetail sn:stationNotices){
						// A record matches when the route code, the direction type and the station
						// sequence are all equal; among matching records only one with the open
						// status is returned. Example: a station at sequence 5 on route X in
						// direction 1 matches only an open record for route X, direction 1 and
						// sequence 5.
						if(busStation.getLineCode().equals(sn.getRouteCode())
								&& busStation.getType()==sn.getGobackType() 
								&& busStation.getSeq()==sn.getStationSeq()){
							if(sn.getStatus()==OpenState.OPEN.getCode()){
								stationNoticeDetail = sn;
								break;
							}
						}
					}
					
					if(listener!=null){
						// The listener gets null when records exist but none is an open match for
						// this station.
						listener.onResult(0, 1, stationNoticeDetail);
					}
				}
				else{
					listener.onResult(0, 1, null);
				}
			} catch (Exception e) {
				// An exception while matching, for example a null station, is logged and the
				// listener gets no call.
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	/**
	 * 开启车站的到站提醒
	 * @param rd
	 * @param busStation
	 */
	public void addNoticeStation(final RouteDetail rd,final BaseStation busStation,final ResultListener<Integer> listener){
		// When the route or the station is missing, nothing is saved and the listener gets count 0
		// in place of 1.
		if(busStation!=null && rd!=null){
			
			List<StationNoticeDetail> stationNoticeList = new ArrayList<StationNoticeDetail>();
			
			City currentCity = baseApplication.currentCity;
			
			StationNoticeDetail stationNotice = new StationNoticeDetail();
			// The city fields come from the application's current city at the moment the alert is
			// added.
			stationNotice.setCityCode(currentCity.getCode());
			stationNotice.setCityName(currentCity.getCityName());
			stationNotice.setCityPinyin(currentCity.getPinyin());
			stationNotice.setTrafficWay(rd.getTrafficWay());
			stationNotice.setRouteCode(rd.getCode());
			stationNotice.setRouteName(rd.getName());
			stationNotice.setRouteStartName(rd.getStartStation());
			stationNotice.setRouteEndName(rd.getEndStation());
			stationNotice.setGobackType(rd.getGoBackType());
			stationNotice.setStationSeq(busStation.getSeq());
			stationNotice.setStationName(busStation.getName());
			// The record is saved as open, which is the status the lookup path matches on.
			stationNotice.setStatus(OpenState.OPEN.getCode());
			stationNoticeList.add(stationNotice);
			
			ResultListener<Boolean> saveListener = new ResultListener<Boolean>(){

				@Override
				public void onResult(int state, int count, Boolean result) {
					
					// The location service starts after the save completes and whatever its
					// Boolean result, and the listener then always gets count 1.
					DynamicLocationHelper dynamicLocationHelper = new DynamicLocationHelper(activity, baseApplication);
					dynamicLocationHelper.startService();
					
					if(listener!=null){
						listener.onResult(0, 1, 0);
					}
				}
				
			};
			StationAlertSaveTask saveTask = new StationAlertSaveTask(activity, baseApplication, stationNoticeList, saveListener);
			saveTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
		else{
			if(listener!=null){
				listener.onResult(0, 0, 0);
			}
		}
	}
	
	/**
	 * 获取已经设置的同线路上的到站提醒车站
	 * @param busStation
	 * @param listener
	 */
	public void getExistNoticeStation(final BaseStation busStation,final ResultListener<StationNoticeDetail> listener){
		
		List<StationNoticeDetail> stationNoticeList = DataCacheUtil.getStationNotices(baseApplication);
		// An empty cache causes a background load, and its result goes through the same matching
		// as cached data.
		if(CollectionUtils.isEmpty(stationNoticeList)){// 重新加载
			
			ResultListener<List<StationNoticeDetail>> loadListener = new ResultListener<List<StationNoticeDetail>>(){

				@Override
				public void onResult(int state, int count, List<StationNoticeDetail> stationNoticeList) {
					try {
						// A failure here is logged, and the listener may then get no call.
						getStationNoticeListBack(busStation, stationNoticeList, listener);
					} catch (Exception e) {
						LogUtil.logError(TAG, "", e);
					}
				}
				
			};
			// 执行加载任务
			StationAlertLoadTask loadTask = new StationAlertLoadTask(activity, baseApplication, loadListener);
			loadTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
		else{// 与内存中的数据比对
			getStationNoticeListBack(busStation, stationNoticeList, listener);
		}
	}
	
	/**
	 * 打开到站提醒的设置列表
	 * @param rd 当前的线路
	 * @param selBusStation 当前选中的车站
	 * @param isMain 是否主线
	 * @param listener
	 */
	public void openStationNoticeSet(final RouteDetail rd,final BaseStation selBusStation,final boolean isMain,final ResultListener<Object> listener){
		// A null route does nothing and gives the listener no callback.
		if(rd!=null){
			int trafficWay = rd.getTrafficWay();	// 出行方式
			Long cityCode = baseApplication.currentCity.getCode();	// 城市编号
			
			// The notify helper is created on first use and kept for later calls; the route
			// service is built again on every call.
			if(busNotifyHelp==null){
				busNotifyHelp = new StationNotifyBusHelp(activity, activity, baseApplication);
			}
			RouteService routeService = RouteServiceFactory.createService(activity, baseApplication, cityCode, trafficWay);
			busNotifyHelp.openStationListPage(routeService, rd, selBusStation, isMain, listener);
		}
	}
	
	
}
