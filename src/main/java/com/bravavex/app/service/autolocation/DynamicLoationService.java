/*
 * Runs as a sticky foreground service that watches the user's saved reminder stations and alerts
 * them when they get near one. onCreate builds the helpers and calls startStationNotice, which
 * resolves the user id and hands off to LocationCheckTask; startLocating then starts a
 * LocationThread that paces each fix with getNextLocateInterval. Each fix reaches
 * onLocationResult, which picks the nearest open station and hands it to verifyArrival. If the
 * user is on a bus with a known id, the check goes through route loading and a real-time bus
 * lookup; otherwise only the distance is used. checkArrival then sends the ring, vibration,
 * notification and broadcast, and may run the auto get-off flow. The on-bus flags and the cached
 * currentNotice are shared by all of these steps and must stay in step with the cached up/down
 * record.
 */
package com.bravavex.app.service.autolocation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.main.SetUpDAO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stationnotice.StationNotice;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.setting.flag.OpenState;
import com.bravavex.app.setting.flag.ReadState;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.notify.ring.PushType;
import com.bravavex.app.notify.ring.RingMode;
import com.bravavex.app.location.source.LocationSource;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.service.offline.AsyncRTBusLoader;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.updown.UserUpDownTask;
import com.bravavex.app.userstat.CurrentUserTask;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.voice.AlertUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 动态自动定位服务
 */
public class DynamicLoationService extends Service implements SynthesizerListener {

	// 设置服务
	private SetUpDAO setUpService;
	/**
	 * True while the current notice list comes from the route the user boarded; getStationNotice
	 * sets it to false again once that route has no stations left to remind.
	 */
	private boolean isOnBus = false;// 是否上车状态
	/**
	 * Holds whether an up/down record existed when currentNotice was last built; getStationNotice
	 * compares it with the cache to tell when the list must be rebuilt.
	 */
	private boolean hasBusUser = false;//是否存在上车用户

	BaseApplication app;
	Vibrator vibrator = null;

	private String lastMessage = "";

	// 播放语音提醒
	private AlertUtil voicePlayer;

	/**
	 * Polling thread started by startLocating; pauseTimer and resumeTimer only act on it once it
	 * exists.
	 */
	private LocationThread noticeTimer;
	private AsyncRTBusLoader locationHelper;
	private NotificationUtil notificationSender;

	private final String logTag = "DynamicLoationService";

	/**
	 * Cached result of getStationNotice; it is reset to null by startStationNotice and whenever
	 * the on-bus state changes.
	 */
	private StationNotice currentNotice;// 服务需要到的站点信息

	/**
	 * Travel mode of the most recent nearest station; it selects which ConfigCons distances,
	 * intervals and speed the getters return.
	 */
	private int travelWay;//交通模式
	
	/**
	 * Created lazily by getLocator and then reused for the life of the service.
	 */
	private RouteService busLocator;

	/**
	 * Shared by every instance of the service and keyed as routeCode + "_" + gobackType;
	 * fetchRouteDetail only reads it and falls back to RouteLoadTask when a key is missing.
	 */
	static final Map<String, RouteDetail> routeDetailCache = new HashMap<String, RouteDetail>();

	public DynamicLoationService() {
	}

	/**
	 * 计算当前车辆在路线上的位置
	 * @param busList 车辆列表
	 * @param busId 车辆id
	 * @param stationSeq 当前站点序号
	 */
	int calcBusPosition(List<RTBusBaseInfo> busList, String busId, int stationSeq){
		// Return codes: -2 on exception, -1 if the bus is not found, has passed the station, or is
		// at it with station state 2; 0 if it is at the station; 1 if it is next; 2 if it is
		// farther away.
		int ret = -1;
		try{
			RTBusBaseInfo targetBus = null;

			for(RTBusBaseInfo bus : busList){
				if(busId.equals(bus.getBusId())){
					targetBus = bus;
					break;
				}
			}
			if(targetBus == null){
				ret = -1;
			}
			else{
				// Worked example: for station seq 5 and a bus at seq 4, diff is 1, so the result
				// is 1. A bus at seq 3 gives 1 when its seat status is 2 and 2 otherwise. A bus at
				// seq 6 gives -1.
				int diff = stationSeq - targetBus.getStationSeq();
				if(diff == 0){
					if(targetBus.getStationstate() == 2){
						ret = -1;
					}
					else{
						ret = 0;
					}
				}
				else if(diff == 1 || (diff == 2 && targetBus.getSeatStatus() == 2)){
					// 下一站到达 或者下下站即将到达
					ret = 1;
				}
				else if(diff > 1){
					// 还有两站以上
					ret = 2;
				}else{
					ret = -1;
				}
			}
		}catch(Exception e){
			LogUtil.logError(logTag, "", e);
			// A null busList or busId lands here as well, because the NullPointerException is
			// caught.
			ret = -2;
		}
		return ret;
	}
	
	/**
	 * 获取定位服务
	 * @param userUpDown 用户上下车信息
	 */
	RouteService getLocator(UserUpDownVO userUpDown){
		// The locator is built once from the first record's city and travel way; later calls
		// return that same instance even if a different record is passed in.
		if(busLocator == null){
			busLocator = RouteServiceFactory.createService(this,
					app, userUpDown.getCityCode(), userUpDown.getTravelWay());
		}
		LogUtil.logErrorSimple(logTag, "================ " + busLocator.getClass().getName());
		return busLocator;
	}
	
	/**
	 * 设置交通模式
	 */
	private void setTravelWay(int travelWay){
		this.travelWay = travelWay;
	}

	/**
	 * 发送站点信息广播
	 */
	private void sendStationNotice(int type,String content){
		// Type 1 is sent by startLocating with the first open station name, and type 2 by
		// sendArrivalNotification with the full arrival text.
		Intent intent = new Intent();
		intent.setAction("com.bravavex.app.broadcast.ACTION_STATION_NOTICE");
		intent.putExtra("type", type);
		intent.putExtra("content", content);
		sendBroadcast(intent);
	}

	/**
	 * 请求到站状态
	 */
	@SuppressWarnings("unchecked")
	private void requestArrivalState(RouteDetail routeDetail , UserUpDownVO userUpDown ,int stationSeq, ResultListener<Integer> listener){

		// The loader takes a list, so the single route is wrapped in a one-element list.
		List<RouteDetail> routeList = new ArrayList<RouteDetail>();
		routeList.add(routeDetail);

		String busId = userUpDown.getBusId();

		LogUtil.logErrorSimple(logTag, "noticeSeq:" + stationSeq + "   routeDetail" + ":" + routeDetail.getCurrStation().getSeq() + "-" + routeDetail.getCurrStation().getName()
				+ "    下车站点：" + userUpDown.getDfDownStationSeq() + "-" + userUpDown.getDfDownStationName());

		// 执行实时定位操作
		AsyncRTBusLoader locationHelper = this.getLocationHelper();
		// RealTimeBusCallback receives the bus id and the target seq; these are the same inputs
		// calcBusPosition needs to turn the bus list into a position code.
		RealTimeBusCallback callBack = new RealTimeBusCallback(this, listener, busId, stationSeq);
		locationHelper.fetchDetailList(0, 0, 0, routeDetail, this.getLocator(userUpDown), callBack);
	}

	/**
	 * 定位返回处理
	 */
	void onLocationResult(StationNotice noticeInfo){
		// findNearestStation also stores each open station's distance; verifyArrival and
		// checkArrival then read that distance back from noticeDetail.
		StationNoticeDetail noticeDetail = this.findNearestStation();
		if(noticeDetail == null){
			this.resumeTimer();
			stopLocationService();
			return;
		}
		
		// 获取有效的提醒站点
		this.setTravelWay(noticeDetail.getTrafficWay());//设置交通模式

		double distance = noticeDetail.getDistance();
		this.logStatus("定位结果=>路线： " + noticeDetail.getRouteName() + " ,最近站点：" + noticeDetail.getStationName() + " ,实际距离：" + distance + " ,通知距离:" + this.getNotifyDistance());
		// Arrival is checked asynchronously; StationVerifyCallback gets both the chosen station
		// and the whole notice so it can pass them on later.
		this.verifyArrival(noticeDetail, noticeInfo, new StationVerifyCallback(this, noticeDetail, noticeInfo));
	}

	/**
	 * 验证是否达到提醒站点
	 */
	void checkArrival(StationNoticeDetail noticeDetail , StationNotice noticeInfo){
		try{
			// Only computed when the user is on a bus; when not on a bus it stays false, so the
			// get-off branch below cannot run.
			boolean isEndStat = false;// 是否为最后一站
			// When the user is not on a bus, the timer is paused while any open station with valid
			// coordinates remains; otherwise it is resumed and the service stops itself.
			if(!isOnBus){
				boolean existsOpen = false;
				for(StationNoticeDetail item : noticeInfo.getStationList()){
					if(item.getStatus() == OpenState.OPEN.getCode() && item.getLng() > 0 && item.getLat() > 0){
						existsOpen = true;
						break;
					}
				}

				if(existsOpen){
					this.pauseTimer();
				}else{
					this.resumeTimer();
					stopLocationService();
				}
				
			}else{
				// The end station is the open, geolocated station with the highest seq; reaching
				// it or a later seq means this is the user's stop.
				int maxStationSeq = 0;
				for(StationNoticeDetail item : noticeInfo.getStationList()){
					if(item.getStatus() == OpenState.OPEN.getCode()
							&&(item.getLng() > 0 && item.getLat() > 0)){
						int seq = item.getStationSeq();
						if(seq > maxStationSeq){
							maxStationSeq = seq;
						}
					}
				}
				// Example: open stations at seq 3, 7 and 9 give a max of 9, so noticeDetail seq 9
				// is the end and seq 7 is not.
				isEndStat = maxStationSeq <= noticeDetail.getStationSeq();
			}
			this.logStatus(" 到站了..... " + noticeDetail.getStationName() + "   isUp:" + isOnBus + "   isEnd:" + isEndStat);

			//确认真实距离
				double realDist = 0.0;
				// If the distance cannot be computed, realDist stays 0.0, which counts as within
				// range, so the reminder is still sent.
				try{
					realDist = LocationUtil.calculateDistance(app.userLocation.getCurrLng(), app.userLocation.getCurrLat(), noticeDetail.getLng(), noticeDetail.getLat());
				}catch(Exception e){
					LogUtil.logError(logTag, "", e);
				}

				// An on-bus fix more than 1500 m from the station sends no alert, but at the end
				// station the user is still checked out through autoDownAtStation and the reminder
				// list is rebuilt.
				this.logStatus("到站提醒距离....." + realDist);
				//真实到站距离，超过1.5公里，不提醒，但自动下车流程不能跳过
				if (isOnBus && realDist > 1500) {
					if(isEndStat){
						this.autoDownAtStation(noticeDetail);
						this.resumeTimer();
						this.startStationNotice();
					}else{
						this.pauseTimer();
					}
				} else {
					// 发送提醒
					this.notifyUser(noticeDetail, isEndStat);

					// After an on-bus alert the end station triggers get-off and a full restart of
					// the notice flow; any other station just pauses the timer.
					if(isOnBus){
						if(isEndStat){// 下车
							this.logStatus("已是终点站，进行下车操作....." + realDist);
							//获取当前持有对象进行判断
							UserUpDownVO userUpDown = DataCacheUtil.getUserUpDown(app);
							// autoGetOff and the dialog run only if an up/down record still
							// exists; resumeTimer and startStationNotice below run either way.
							if(userUpDown != null){
								// 执行下车操作（清除缓存）
								this.autoGetOff(noticeDetail.getStationName());
								this.showArrivalDialog(noticeDetail.getStationName());//到站弹窗提醒
							}
							this.resumeTimer();
							this.startStationNotice();
						}else{
							this.pauseTimer();
						}
					}
				}
		}catch(Exception e){
			LogUtil.logError(logTag, "", e);
			this.pauseTimer();
		}
	}


	/**
	 * 判断是否已到达某个站点
	 */
	private void verifyArrival(StationNoticeDetail noticeInfo,StationNotice userStationInfo, ResultListener<Integer> listener){
		// Distance was filled in by findNearestStation for this fix.
		double distance = noticeInfo.getDistance();// 离目标站点的距离
		UserUpDownVO userUpDown = DataCacheUtil.getUserUpDown(app);
		// Without a bus id no real-time lookup is possible, so the decision rests on distance
		// alone.
		if(userUpDown == null || StringUtils.isBlank(userUpDown.getBusId())){
			//未上车或上车信息不全
			this.logStatus("验证到站  未上车或无车牌号");
			if(listener != null){
				// The second onResult argument is 2 when the station is still beyond the notify
				// distance and 0 when it is inside it.
				if(distance > this.getNotifyDistance()){
					listener.onResult(0, 2, 0);
				}else{//进入最近站点范围，继续定位
					listener.onResult(0, 0, 0);
				}
			}
		}else{
			this.logStatus("验证到站  上车状态，有车牌号：" + userUpDown.getBusId());
			// BusStatusCallback keeps the distance and the original listener so the route-based
			// result can be combined with it later.
			this.fetchRouteDetail(noticeInfo, userUpDown,new BusStatusCallback(this, distance, listener));
		}
	}

	/** 
	 * 验证当前载客线路
	 */
	void verifyBusRoute(StationNoticeDetail noticeDetail , UserUpDownVO userUpDown,RouteDetail currentRoute, ResultListener<Integer> listener){
		try{
			LogUtil.logErrorSimple(logTag, "======== ：RouteDetail route = " + currentRoute);
			//获取开通信息配置判断
			//无路线信息不定位
			if(currentRoute == null){
				// -2 is the failure code passed to the listener for no route, closed route, no
				// stations, station seq not found, or a fetch error.
				listener.onResult(0, -2, 0);
			}else{
				// See isRouteOpen: the city's priority setting decides whether every route counts
				// or only routes flagged open.
				int isOpen = this.isRouteOpen(currentRoute,userUpDown.getCityCode());
				LogUtil.logErrorSimple(logTag, "======== ：" + " 验证是否开通了实时公交：" + isOpen);
				//线路未开通，不进行定位...
				if(isOpen == 0){
					listener.onResult(0, -2, 0);
					return;
				}
				// Stations come from the local cache first; only on a miss is the locator queried,
				// and a non-empty result is written back to the cache.
				List<BaseStation> stations = DataCacheUtil.getRouteStations(app, currentRoute);
				if(CollectionUtils.isEmpty(stations)){
					stations = this.getLocator(userUpDown).getStations(currentRoute.getCode(), currentRoute.getGoBackType());
					if(CollectionUtils.isEmpty(stations) == false){
						// 缓存站点数据
						DataCacheUtil.saveRouteStations(app, currentRoute, stations);
					}
				}
				
				if (CollectionUtils.isEmpty(stations)) {
					// 无站点数据，无法定位
					listener.onResult(0, -2, 0);
				} else {
					// Stations are matched by seq, not by name, so the reminder's seq must use the
					// same numbering as the route's station list.
					int seq = noticeDetail.getStationSeq();
					BaseStation curStation = null;
					for(BaseStation station : stations){
						if(seq == station.getSeq()){
							curStation = station;
							break;
						}
					}
					if(curStation == null){
						listener.onResult(0, -2, 0);
					}else{
						// Pins the route's current station to the reminder stop, so the real-time
						// request is measured against it.
						currentRoute.setCurrStation(curStation);
						// Keeps the loader from replacing the station that was just set.
						currentRoute.setRefreshCurrStation(false); // 不刷新当前站点
						// 请求实时定位信息
						this.requestArrivalState(currentRoute, userUpDown, seq, listener);
					}
				}
			}
		}catch(Exception e){
			LogUtil.logError(logTag, "", e);
		}
	}

	/**
	 * 获取路线信息并验证当前载客线路
	 */
	private void fetchRouteDetail(StationNoticeDetail noticeInfo,UserUpDownVO userUpDown,
			ResultListener<Integer> listener){
		try{
			// 路线城市数据为空时重新加载公共数据
			if(CollectionUtils.isEmpty(app.getAllRouteCities())){
				// Loading common data here fills the route city list needed for route lookups
				// before any route is loaded.
				new CommonDataService(this).loadAll(app);
			}
			//判断路线缓存是否存在
			String key = noticeInfo.getRouteCode()+"_"+noticeInfo.getGobackType();
			// On a hit the check runs at once on this thread; on a miss RouteLoadTask loads the
			// route on the shared executor and hands it to the listener.
			RouteDetail routeDetail = routeDetailCache.get(key);
			if(routeDetail == null){
				new RouteLoadTask(this, noticeInfo, userUpDown,listener).executeOnExecutor(TaskExecutors.EXECUTOR,
						new Void[0]);
			}else{
				this.verifyBusRoute(noticeInfo, userUpDown,routeDetail,listener);
			}
		}catch(Exception e){
			// Any failure reports -2, so the caller always gets a result.
			LogUtil.logError(logTag, "", e);
			if(listener != null){
				listener.onResult(0, -2, 0);
			}
		}
	}

	/**
	 * 通知用户已到达提醒站点
	 */
	@SuppressWarnings("deprecation")
	private void notifyUser(StationNoticeDetail noticeDetail,boolean isEndStat){
		// 获取提醒方式
		SetUpItem item = this.setUpService.getSetUpItem(
				app.getUserInfo().getUserId(), PushType.RING_VIBRATE.getCode());

		// Reads the user's ring/vibrate setting; when it is missing or has an unknown value,
		// RING_VIBRATE is used.
		String type = "";
		if(CollectionUtils.isNull(item)){
			type = RingMode.RING_VIBRATE.getValue();
		}else{
			RingMode ringVal = RingMode.getByValue(item.getValue());
			ringVal = ringVal == null ? RingMode.RING_VIBRATE : ringVal;
			type = ringVal.getValue();
		}
		// The notification and broadcast are sent in every mode; only voice and vibration depend
		// on the setting.
		this.sendArrivalNotification(noticeDetail, isEndStat);

		// 播放语音提醒
		LogUtil.logError(logTag, "type1   " + type);
		// Mode "1" speaks and vibrates for 3 s, "2" only speaks, "3" only vibrates; other values
		// give no sound or vibration beyond the notification.
		if("1".equals(type)){// 震动 + 语音
			this.speakArrival(noticeDetail, isEndStat);
			vibrator.vibrate(3000);
		}else if("2".equals(type)){
			this.speakArrival(noticeDetail, isEndStat);
		}else if("3".equals(type)){
			vibrator.vibrate(3000);
		}
	}
		
	/**
	 * 判断是否过期（创建时间为空或早于今天零点即为过期）
	 */
	private static boolean isNoticeExpired(long createTime){
		// Zero means no creation time and counts as expired.
		boolean isExpired = true;
		if(createTime != 0){
			Date today = DateUtil.now();
			today = DateUtil.clearTimeField(today, "HH");
			today = DateUtil.clearTimeField(today, "mm");
			today = DateUtil.clearTimeField(today, "ss");
			// Clearing the hour, minute and second fields turns now into the start of today.
			long todayTime = today.getTime();
			// A notice made at or after the start of today is still valid; one from yesterday or
			// earlier is expired.
			if(todayTime <= createTime){
				isExpired = false;
			}
		}
		return isExpired;
	}
	
	/**
	 * Only subway and bus stations are tied to the current city; other travel modes, or an unknown
	 * current city, always match.
	 */
	private boolean isCityMatch(Long srcCityCode, int travelWay){
		boolean matched = false;
		City currCity = app.currentCity;
		
		if(currCity == null 
				|| (TravelWay.SUBWAY.getCode() != travelWay && TravelWay.BUS.getCode() != travelWay)){
			matched = true;
		}else{
			Long currCityCode = currCity.getCode();
			if(srcCityCode.equals(currCityCode)){
				matched = true;
			}
		}
		
		return matched;
	}

	/**
	 * 格式化站点名称
	 */
	private String formatStationName(String stationName){
		try{
			// Blank names return "" so the spoken and notification text gets no suffix.
			if(StringUtils.isBlank(stationName)){
				return "";
			}
			int travelWay = this.getTravelWay();
			
			// True only when the first "站" in the name is its final character.
			boolean containZhanStr = (stationName.indexOf("站") == (stationName.length() - 1))? true : false;
			// Subway and bus names get "站" appended; other modes get "车站". Example: a bus stop
			// named "人民广场" becomes "人民广场站".
			if(TravelWay.SUBWAY.getCode() == travelWay 
					|| TravelWay.BUS.getCode() == travelWay){
				if(containZhanStr == false){
					stationName += "站";
				}
			}else{
				if(containZhanStr == false){
					stationName += "车站";
				}
			}
		}catch(Exception e){
			LogUtil.logError(logTag, "", e);
		}
		return stationName;
	}
	
	/**
	 * 启动前台服务
	 */
	private void startForegroundNotice(){
		// Notification id 1 with an empty Notification; stopForegroundNotice removes it in
		// onDestroy.
		this.startForeground(1, new Notification());//启动前台服务
	} 
	
	/**
	 * 播放到站声音提醒
	 */
	private void speakArrival(StationNoticeDetail noticeInfo,boolean isEndStation){
		try{
			// The text is built in colon-separated parts so the speech engine pauses between
			// greeting, route, bus number and station.
			StringBuffer strBuffer = new StringBuffer();
			String greet = DateUtil.getGreeting(getBaseContext());
			strBuffer.append(greet + "好:");// 问候语
			strBuffer.append("车到哪提醒你:");
			if(isEndStation){
				strBuffer.append("下车站点:");
			}
			String routeName = "";
			String busNo = "";
			// Route name and bus number are only spoken while the user is on a bus.
			if(isOnBus){
				routeName = noticeInfo.getRouteName();// 有上车路线时才显示路线名称
				UserUpDownVO userUpVO = DataCacheUtil.getUserUpDown(app);
				if(userUpVO != null){
					busNo = userUpVO.getBusNo();
				}
			}
			if(!StringUtils.isBlank(routeName)){
				routeName = CommonUtil.formatRoadName(routeName);
				TravelWay travelWay = TravelWay.getByCode(noticeInfo.getTrafficWay());
				if(travelWay != null){
					routeName = routeName + travelWay.getDescription();
				}
				strBuffer.append(routeName).append(":");
				
				if(!StringUtils.isBlank(busNo)){
					strBuffer.append(busNo).append(":");
				}
			}

			String stationName = noticeInfo.getStationName();
			strBuffer.append(this.formatStationName(stationName)).append(":");
			strBuffer.append("马上就要到了").append(":");
			strBuffer.append("请做好下车准备").append("。");
			
			// This service is passed as the synthesizer listener; its callbacks at the end of the
			// class do nothing.
			this.voicePlayer.speakText(this, strBuffer.toString(), this);
		}catch(Exception e){
			LogUtil.logError(logTag, "", e);
		}
	}

	/**
	 * 停止前台服务
	 */
	private void stopForegroundNotice(){
		// true also removes the foreground notification.
		this.stopForeground(true);
	}
	
	/**
	 * 发送到站通知
	 * @param noticeInfo 关注提醒站点信息
	 */
	private void sendArrivalNotification(StationNoticeDetail noticeInfo,boolean isEndStation){
		try{
			// Created on first use and reused for later alerts.
			if (notificationSender == null) {
				notificationSender = new NotificationUtil(this);
			}
			
			String autoOff = "";
			if(isEndStation){
				autoOff = "下车站点";
			}
			
			String routeName = "";
			String busNo = "";
			if(isOnBus){
				routeName = noticeInfo.getRouteName();// 有上车路线时才显示路线名称
				UserUpDownVO userUpVO = DataCacheUtil.getUserUpDown(app);
				if(userUpVO != null){
					busNo = userUpVO.getBusNo();
				}
			}
			// Route text is formatted as "[route,busNo]" followed by the mode description, and the
			// comma is left out when there is no bus number.
			if(!StringUtils.isBlank(routeName)){
				routeName = CommonUtil.formatRoadName(routeName);
				if(!StringUtils.isBlank(busNo)){
					busNo = ","+busNo;
				}else{
					busNo = "";
				}
				routeName = "["+routeName + busNo + "]";
				TravelWay travelWay = TravelWay.getByCode(noticeInfo.getTrafficWay());
				if(travelWay != null){
					routeName += travelWay.getDescription();
				}
			}
			
			// For the end station the message starts with "下车站点" and then adds the route part and
			// the bracketed station name.
			autoOff += routeName + "[" + this.formatStationName(noticeInfo.getStationName()) + "]马上就要到了。请做好下车准备！";
			String title = getString(R.string.notice_clock_title);// 通知标题

			// Same text goes to the system notification and, prefixed, to the
			// ACTION_STATION_NOTICE broadcast as type 2.
			this.notificationSender.showNotificationWithSound(title, autoOff, null, 1, 0);
			logStatus("发送到站通知  sendNotification " + autoOff);
			
			logStatus("发送到站广播  sendLocatioinBroadcast " + autoOff);
			//发送到达通知
	        this.sendStationNotice(2,"车到哪 提醒你:" + autoOff);
		}catch(Exception e){
			LogUtil.logError(logTag, "", e);
		}
	}

	/**
	 * 下车操作
	 */
	private void autoGetOff(String stationName){
		try{
			// Does nothing if no up/down record is cached.
			UserUpDownVO userUpDown = this.getCurrentUpDown();
			if(userUpDown != null){
				RouteService locator = this.getLocator(userUpDown);

				// The station is looked up by name on the boarded route; if none is found, the
				// upload still goes out, just without station fields.
				BaseStation offStation = locator.getStationByCode(
						userUpDown.getRouteCode(), userUpDown.getGoBackType(), stationName);

				// 上传用户下车信息
				UserUpDownVO userDown = new UserUpDownVO();
				// The record id ties this get-off upload to the earlier get-on record.
				userDown.setId(userUpDown.getId());
				userDown.setUserId(app.getUserInfo().getUserId());
				// LOCATION marks this get-off as made from a fix, while autoDownAtStation uses
				// SYSTEM.
				userDown.setDownLocType(LocationSource.LOCATION.getCode());
				if(offStation != null){
					userDown.setDownStationSeq(offStation.getSeq());
					userDown.setDownStationCode(offStation.getCode());
					userDown.setDownStationName(offStation.getName());
					userDown.setDownLng(offStation.getLongitude());
					userDown.setDownLat(offStation.getLatitude());
				}
				// The upload runs on the shared executor, so the local cleanup below does not wait
				// for it.
				UserUpDownTask task = new UserUpDownTask(app, app, 0, userDown);
				task.executeOnExecutor(TaskExecutors.EXECUTOR);

				// Lowers the cached rider count for this route by one so route stats show the user
				// has left.
				RouteDetail routeQry = new RouteDetail(userUpDown.getRouteCode(), userUpDown.getGoBackType());
				routeQry.setCityCode(userUpDown.getCityCode());
				routeQry.setTrafficWay(userUpDown.getTravelWay());
				RouteDetail routeDetail = DataCacheUtil.getRouteDetail(app, routeQry);
				if(routeDetail != null && routeDetail.getRouteStat() != null){
					routeDetail.getRouteStat().setCurrUserCount(routeDetail.getRouteStat().getCurrUserCount() - 1);
				}
				//清除当前线路上车用户数据
				DataCacheUtil.clearCurrentUserData(app);
				
				//发送下车广播
				this.sendAutoDownBroadcast();
			}
		}catch(Exception e){
			LogUtil.logError(logTag, "", e);
		}
	}

	/**
	 * Sets the vibrator that notifyUser uses for modes "1" and "3".
	 */
	final void initLocation(){
		this.locationHelp = new LocationHelp(this, app, 1);
		vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		LogUtil.logError(logTag, "mVibrator3333    " + vibrator);
	}
	
	/** 弹框提醒 */
	Dialog arrivalDialog = null;
	LocationHelp locationHelp = null;
	/**
	 * 弹窗提醒到达下车站点
	 */
	@SuppressWarnings("deprecation")
	private void showArrivalDialog(String stationName){
		try{
			
			arrivalDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			arrivalDialog.setContentView(R.layout.notice_dlg_layout);

			TextView dialog_title = (TextView) arrivalDialog.findViewById(R.id.dialog_title);
			TextView dialog_line_name = (TextView) arrivalDialog.findViewById(R.id.dialog_line_name);
			TextView dialog_arrivaling = (TextView) arrivalDialog.findViewById(R.id.dialog_arrivaling);
			TextView dialog_remind = (TextView) arrivalDialog.findViewById(R.id.dialog_remind);
			TextView btn_confirm = (TextView) arrivalDialog.findViewById(R.id.btn_confirm);
			TextView btn_cancel = (TextView) arrivalDialog.findViewById(R.id.btn_cancel);
			btn_cancel.setVisibility(View.GONE);
			getString(R.string.res_0355);
			dialog_title.setText(Html.fromHtml("到站提醒"));
			dialog_line_name.setText(Html.fromHtml("<font color='#1F9855'>" + stationName + "</font>"));
			dialog_arrivaling.setText("马上就要到了");
			dialog_remind.setText("请做好下车准备");
			btn_confirm.setText("确定");
			btn_confirm.setBackgroundResource(R.drawable.g_btn_green);
			btn_confirm.setTextColor(ContextCompat.getColor(app, R.color.white));

			// DismissClickListener is given the service.
			btn_confirm.setOnClickListener(new DismissClickListener(this));

			arrivalDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			arrivalDialog.show();
		}catch(Exception e){
			LogUtil.logError(logTag, "", e);
		}
	}
	
	/**
	 * 获取当前保存的用户id
	 */
	String userId;
	/**
	 * Set by startStationNotice or by UserInfoCallback2; isLocationEnabled treats null as not
	 * ready.
	 */
	private String getUserId3(){
		return this.userId;
	}

	/**
	 * 获取交通模式
	 */
	private int getTravelWay(){
		return travelWay;
	}

	/**
	 * Station store created in onCreate; getStationNotice reads stations from it and writes
	 * expired ones back.
	 */
	DynamicLocationHelper noticeService;
	
	/**
	 * 获取当前的提醒站点(上车状态变化时重新查询)
	 */
	final StationNotice getStationNotice(){
		// The cache is reused only while the presence of an up/down record matches what it held
		// when the list was built.
		if(currentNotice != null){
			UserUpDownVO upDown = DataCacheUtil.getUserUpDown(app);
			boolean isUserUp = upDown != null ? true : false ;
			if(isUserUp == hasBusUser){
				return currentNotice;
			}else{
				currentNotice = null;
			}
		}
		
		// When on a bus, stations of the boarded route and direction come first; if none remain,
		// the list falls back to all the user's stations with isOnBus false.
		UserUpDownVO userUpDwon = DataCacheUtil.getUserUpDown(app);
		List<StationNoticeDetail> noticeList = new ArrayList<StationNoticeDetail>();
		if(userUpDwon != null){
			this.logStatus("用户已上车  busId = " + userUpDwon.getBusId());
			hasBusUser = true;
			isOnBus = true;
			// 获取用户当前路线所有站点信息
			noticeList = noticeService.findStationsAt(this.getUserId3(), userUpDwon.getRouteCode(), userUpDwon.getGoBackType());
			if(CollectionUtils.isEmpty(noticeList)){
				this.logStatus("用户已上车  busId = " + userUpDwon.getBusId() + "   上车状态已提醒完毕，开始提醒未上车状态的站点");
				//当前乘坐路线站点提醒已完成
				isOnBus = false;//重置上车状态
				noticeList = noticeService.findStations(this.getUserId3());
			}
		}else{
			this.logStatus("用户未上车");
			hasBusUser = false;
			isOnBus = false;
			noticeList = noticeService.findStations(this.getUserId3());
		}
		
		StationNotice notice = null;
		// An empty list returns null and leaves currentNotice null, so the next call queries
		// again.
		if(CollectionUtils.isEmpty(noticeList)){
			// 表示系统中已无需要提醒的站点
			this.logStatus("提醒站点数据为空");
			notice = null;
		}else{
			List<StationNoticeDetail> validList = new ArrayList<StationNoticeDetail>();
			for(StationNoticeDetail stationNotice : noticeList){
				// Expired entries are closed and saved right away, so they drop out of later
				// queries.
				if(this.isNoticeExpired(stationNotice.getCreateTime())){
					stationNotice.setStatus(OpenState.CLOSE.getCode());
					noticeService.addStation(stationNotice);// 更新为失效状态
				
				}else{
					//同城判断，不在当前城市的站点不进行提醒
					if(this.isCityMatch(stationNotice.getCityCode(), stationNotice.getTrafficWay())){
						validList.add(stationNotice);
					}
				}
			}

			if(CollectionUtils.isEmpty(validList)){
				this.logStatus("有效的提醒站点为空,不进行定位...");
				notice = null;
			}else{
				for(StationNoticeDetail item : validList){
					this.logStatus("====>提醒站点列表：" +
							"" + item.getRouteName() + "  " +
							"" + item.getStationSeq() + " " +
							"" + item.getStationName() + "  " +
							"" + item.getLng() + " " +
							"" + item.getLat());
				}
				// 构建提醒站点信息
				currentNotice = new StationNotice();
				// Only valid stations are cached; the current position on StationNotice is set
				// elsewhere and read by findNearestStation.
				currentNotice.setStationList(validList);
				notice = currentNotice;
			}
		}
		return notice;
	}

	/**
	 * 启动定位操作
	 */
	final void startLocating(){
		// Stops any running thread before the notice is rebuilt.
		this.resumeTimer();
		
		// Expects isLocationEnabled to have checked first that a non-empty notice exists.
		StationNotice notice = this.getStationNotice();
		List<StationNoticeDetail> stats = notice.getStationList();
		
		// The first OPEN station's name is broadcast as type 1; if none is open, an empty name is
		// sent.
		if(CollectionUtils.isEmpty(stats) == false){
			String stationName = "";
			for(StationNoticeDetail stat : stats){
				if(stat.getStatus() == OpenState.OPEN.getCode()){
					stationName = stat.getStationName();
					break;
				}
			}
			this.sendStationNotice(1,stationName);//启动站点提醒通知消息
			
			// A new thread is created on each call; noticeTimer then points to it.
			this.noticeTimer = new LocationThread(this);
			this.noticeTimer.start();
		}
	}

	/**
	 * 开始站点提醒服务
	 */
	private void startStationNotice(){
		logStatus("站点提醒：start...........");
		// Forces getStationNotice to rebuild from storage on its next call.
		currentNotice = null; // 清除提醒站点缓存数据
		// 获取站点优先级配置表
		if(CollectionUtils.isEmpty(app.busPriorityMap, AppConfig.secureKey)){
			// Loads common data when the bus priority map is empty, because isRouteOpen needs it.
			new CommonDataService(this).loadAll(app);
		}
		
		//查询当前用户信息
		if(StringUtils.isBlank(this.getUserId3())){
			// Uses the application's user first; only when it has no id is CurrentUserTask run,
			// and UserInfoCallback2 receives the result.
			UserMainInfoVO userInfo = app.getUserInfo();
			if(userInfo == null || StringUtils.isBlank(userInfo.getUserId())){
				// 更新当前持有用户信息
				new CurrentUserTask(this, app, 
						new UserInfoCallback2(this)).executeOnExecutor(TaskExecutors.EXECUTOR);
			}else{
				// With a user id known, LocationCheckTask checks the settings and stations off the
				// main thread.
				this.userId = userInfo.getUserId();
				//获取服务开启状态及站点信息进行后续操作
	    		LocationCheckTask task = new LocationCheckTask(this);
				task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
	    	}
		}else{
			//获取服务开启状态及站点信息进行后续操作
    		LocationCheckTask task = new LocationCheckTask(this);
			task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
		}
	}
	
	/**
	 * 检查是否应该开始定位操作
	 */
	final boolean isLocationEnabled(){
		boolean result = true;
		try{
			// 检查设置
			if(this.getUserId3() == null){
				// null, not blank, is the test here; startStationNotice sets userId before this
				// runs.
				this.logStatus("用户信息用空,不进行定位");
				return false;
			}
			// Only an explicit ReadState.NOT value turns locating off; a missing setting leaves it
			// on.
			SetUpItem item = this.setUpService.getSetUpItem(
					this.getUserId3(), PushType.STATION_NOTIFY.getCode());
			if(item != null && ReadState.NOT.getValue().equals(item.getValue())){
				this.logStatus("未开启定位开关，不进行定位");
				return false;
			}else{
				this.logStatus("已开启定位开关。。。。");
			}
			
			// Also rebuilds the cached notice as a side effect.
			StationNotice noticeInfo = this.getStationNotice();
			if(noticeInfo == null){
				this.logStatus("定位位置为空，不进行定位 ");
				return false;
			}
			
			// 检查目地地
			if(CollectionUtils.isEmpty(noticeInfo.getStationList())){
				this.logStatus("目标地为空，不进行定位 ");
				return false;
			}
			
		}catch(Exception e){
			LogUtil.logError(logTag, "", e);
			result = false;
		}
		this.logStatus("是否开启定位功能 : " + result);
		return result;
	}

	/**
	 * Calls enableLocating on the thread when one exists.
	 */
	final void pauseTimer(){
		if(this.noticeTimer != null){
			this.noticeTimer.enableLocating();
		}
	}

	/**
	 * Calls stopLocating on the thread when one exists; onDestroy and the stop paths use it.
	 */
	final void resumeTimer(){
		if(this.noticeTimer != null){
			this.noticeTimer.stopLocating();
		}
	}

	/**
	 * Created in onCreate and again here only if still null.
	 */
	private AsyncRTBusLoader getLocationHelper(){
		if(this.locationHelper == null){
			this.locationHelper = new AsyncRTBusLoader(app, this);
		}
		return this.locationHelper;
	}

	/**
	 * 计算下次定位时间
	 */
	final int getNextLocateInterval(){
		// 检查站点状态
		int interval = 0;
		// Returns -1 when there is nothing to watch, 0 when the current position is unset, or a
		// delay in seconds otherwise.
		StationNotice noticeInfo = this.getStationNotice();
		if(noticeInfo == null || CollectionUtils.isEmpty(noticeInfo.getStationList())){
			return -1; // 站点信息为空
		}
		
		// A zero latitude or longitude is taken to mean no fix yet, so 0 is returned.
		if(noticeInfo.getCurrLat() == 0 || noticeInfo.getCurrLng() == 0){
			// 当前经纬度无效
			return interval;
		}

		// 获取有效的提醒站点
		StationNoticeDetail noticeDetail = this.findNearestStation();
		// Also sets travelWay, so the getters below return values for the nearest station's mode.
		if(noticeDetail == null){ // 没有可用站点
			return -1;
		}
		
		this.setTravelWay(noticeDetail.getTrafficWay());//设置交通模式

		// 获取定位配置
		int startDist = this.getStartDistance();// 开始定位距离
		int nearIntval = this.getNearIntervalTime();// 近距离定位时间间隔
		int notifyDistance = this.getNotifyDistance();// 通知距离
		int runningSpeed = this.getRunningSpeed();// 运行速度
		int farIntval = this.getFarIntervalTime();// 远距离定位时间间隔

		// Unknown travel modes leave these at -1, which stops the schedule here.
		if(runningSpeed <= 0 || startDist < 0 || notifyDistance < 0){// 未获取到配置
			return -1;
		}

		double distance = noticeDetail.getDistance();
		this.logStatus("下次定位 实距：" + distance + ",定位:" + startDist + ",通知:" + notifyDistance);
		// Near range: delay = time to reach the notify distance at running speed (km/h), capped at
		// nearIntval with a 10 s floor.
		if(distance <= startDist || distance <= notifyDistance){// 进入近距离范围，按通知距离计算
			// Example: distance 3000 m, notify 500 m, speed 20 km/h gives (2500 / 20000) * 3600 =
			// 450 s before the cap.
			int secends2 = (int)(((distance - notifyDistance) / (double)(runningSpeed *1000)) * 60 * 60);
			this.logStatus("定位时间-计算:" + secends2);
			if(secends2 > nearIntval){
				secends2 = nearIntval;
			}else if(secends2 < 10){// 小于10秒无用
				secends2 = 10;//最小10秒钟定位时间间隔
			}
			// Inside the notify distance the raw value is negative and the 10 s floor applies.
			interval = secends2;
		}
		else{
			// 计算时间间隔(秒)
			int secends = (int)(((distance - startDist) / (double)(runningSpeed *1000)) * 60 * 60);
			// Far range: delay = time to reach the start distance, floored at 10 s. Example: 8000
			// m away, start at 5000 m, 30 km/h gives (3000 / 30000) * 3600 = 360 s.
			this.logStatus("定位时间-计算：" + secends);
			if(secends <= farIntval){
				if(secends < 10){// 小于10秒无用
					secends = 10; // 最小10秒钟定位时间间隔
				}
				interval = secends;
			}else{
				// A far-range result longer than farIntval is capped at it.
				interval = farIntval;
			}
		}
		this.logStatus("定位时间-实际：" + interval);
		return interval;
	}

	/**
	 * 查找最近站点
	 */
	private StationNoticeDetail findNearestStation(){
		// Side effect: each open station with valid coordinates gets its distance set from the
		// notice's current position.
		StationNoticeDetail nearstStation = null;
		try{
			// -1 marks that no candidate has been seen yet, since real distances are never
			// negative.
			double minDist = -1;
			StationNotice noticeInfo = this.getStationNotice();
			if(noticeInfo == null){
				return null;
			}
			
			List<StationNoticeDetail> stationList = noticeInfo.getStationList();
			if(CollectionUtils.isEmpty(stationList)){
				return null;
			}
			
			// Closed stations and stations with non-positive coordinates are skipped; if none
			// remain, null is returned.
			for(StationNoticeDetail item : stationList){
				if(item.getStatus() != OpenState.OPEN.getCode() 
						|| item.getLng()<=0 || item.getLat()<=0){
					continue;
				}
				
				double dist = LocationUtil.calculateDistance(
						noticeInfo.getCurrLng(), noticeInfo.getCurrLat(),
						item.getLng(), item.getLat());
				// 保存计算距离并返回
				item.setDistance(dist);
				if(minDist == -1 || dist < minDist){
					nearstStation = item;
					minDist = dist;
				}
			}
		}catch(Exception e){
			LogUtil.logError(logTag, "", e);
			return null;
		}
		return nearstStation;
	}

	/**
	 * 获取提醒距离
	 */
	final int getNotifyDistance(){
		// -1 for an unknown mode; verifyArrival then compares against -1, so any distance counts
		// as farther out.
		int notifyDist = -1;
		int travelWay = this.getTravelWay();
		
		if(TravelWay.SUBWAY.getCode() == travelWay){
			notifyDist = ConfigCons.LOCATION_NOTIFY_DISTANCE_METRO;
		}else if(TravelWay.BUS.getCode() == travelWay){
			notifyDist = ConfigCons.LOCATION_NOTIFY_DISTANCE_BUS;
		}else if(TravelWay.LONG_DISTANCE.getCode() == travelWay){
			notifyDist = ConfigCons.LOCATION_NOTICE_DISTANCE_COACH;
		}else if(TravelWay.TRAIN.getCode() == travelWay){
			notifyDist = ConfigCons.LOCATION_NOTICE_DISTANCE_TRAIN;
		}else if(TravelWay.TRAM.getCode() == travelWay){
			notifyDist = ConfigCons.LOCATION_NOTICE_DISTANCE_TRAM;
		}
		
		return notifyDist;
	}

	/**
	 * 获取距离定位的起始距离(米)
	 */
	private int getStartDistance(){
		// -1 for an unknown travel mode, which makes getNextLocateInterval return -1.
		int startDistance = -1;
		int travelWay = this.getTravelWay();
		if(TravelWay.SUBWAY.getCode() == travelWay){
			startDistance = ConfigCons.LOCATION_START_DISTANCE_METRO;
		}else if(TravelWay.BUS.getCode() == travelWay){
			startDistance = ConfigCons.LOCATION_START_DISTANCE_BUS;
		}else if(TravelWay.LONG_DISTANCE.getCode() == travelWay){
			startDistance = ConfigCons.LOCATION_START_DISTANCE_COACH;
		}else if(TravelWay.TRAIN.getCode() == travelWay){
			startDistance = ConfigCons.LOCATION_START_DISTANCE_TRAIN;
		}else if(TravelWay.TRAM.getCode() == travelWay){
			startDistance = ConfigCons.LOCATION_START_DISTANCE_TRAM;
		}
		
		return startDistance;
	}

	/**
	 * 获取远距离定位间隔时间
	 */
	private int getFarIntervalTime(){
		/** 远离(单位:秒) */
		int intervalTime = -1;
		// Seconds; an unknown mode gives -1, and getNextLocateInterval does not check this value.
		int travelWay = this.getTravelWay();
		if(TravelWay.SUBWAY.getCode() == travelWay){
			intervalTime = ConfigCons.LOCATION_FAR_INTERVAL_TIME_METRO;
		}else if(TravelWay.BUS.getCode() == travelWay){
			intervalTime = ConfigCons.LOCATION_FAR_INTERVAL_TIME_BUS;
		}else if(TravelWay.LONG_DISTANCE.getCode() == travelWay){
			intervalTime = ConfigCons.LOCATION_FAR_INTERVAL_TIME_COACH;
		}else if(TravelWay.TRAIN.getCode() == travelWay){
			intervalTime = ConfigCons.LOCATION_FAR_INTERVAL_TIME_TRAIN;
		}else if(TravelWay.TRAM.getCode() == travelWay){
			intervalTime = ConfigCons.LOCATION_FAR_INTERVAL_TIME_TRAM;
		}
		
		return intervalTime;
	}

	/**
	 * 获取近距离定位时间间隔
	 */
	private int getNearIntervalTime(){
		// Seconds; an unknown mode gives -1, and getNextLocateInterval does not check this value.
		int intervalTime = -1;
		int travelWay = this.getTravelWay();
		if(TravelWay.SUBWAY.getCode() == travelWay){
			intervalTime = ConfigCons.LOCATION_NEAR_INTERVAL_TIME_METRO;
		}else if(TravelWay.BUS.getCode() == travelWay){
			intervalTime = ConfigCons.LOCATION_NEAR_INTERVAL_TIME_BUS;
		}else if(TravelWay.LONG_DISTANCE.getCode() == travelWay){
			intervalTime = ConfigCons.LOCATION_NEAR_INTERVAL_TIME_COACH;
		}else if(TravelWay.TRAIN.getCode() == travelWay){
			intervalTime = ConfigCons.LOCATION_NEAR_INTERVAL_TIME_TRAIN;
		}else if(TravelWay.TRAM.getCode() == travelWay){
			intervalTime = ConfigCons.LOCATION_NEAR_INTERVAL_TIME_TRAM;
		}
		
		return intervalTime;
	}

	/**
	 * 获取运行速度(km/h)
	 */
	private int getRunningSpeed(){
		// km/h; a value of 0 or less makes getNextLocateInterval return -1.
		int speed = -1;
		//获取交通模式
		int travelWay = this.getTravelWay();
		if(TravelWay.SUBWAY.getCode() == travelWay){
			speed = ConfigCons.RUNNING_SPEED_METRO;
		}else if(TravelWay.BUS.getCode() == travelWay){
			speed = ConfigCons.RUNNING_SPEED_BUS;
		}else if(TravelWay.LONG_DISTANCE.getCode() == travelWay){
			speed = ConfigCons.RUNNING_SPEED_COACH;
		}else if(TravelWay.TRAIN.getCode() == travelWay){
			speed = ConfigCons.RUNNING_SPEED_TRAIN;
		}else if(TravelWay.TRAM.getCode() == travelWay){
			speed = ConfigCons.RUNNING_SPEED_TRAM;
		}
		
		return speed;
	}

	/**
	 * 获取当前保存的用户上下车信息
	 */
	private UserUpDownVO getCurrentUpDown(){
		// Read again on every call, so it reflects get-offs done elsewhere.
		return DataCacheUtil.getUserUpDown(app);
	}

	/**
	 * 停止定位服务
	 */
	final void stopLocationService(){
		// The background notice is shown before stopSelf, whose onDestroy ends the thread and
		// removes the foreground notification.
		DataCacheUtil.showBackgroundNotice(this, app);
		LogUtil.logErrorSimple(logTag, "停止服务...");
		stopSelf();
	}

	/**
	 * 发送自动下车广播通知
	 */
	private void sendAutoDownBroadcast(){
		try{
			// Type 0 tells receivers the user has got off.
			Intent intent = new Intent();
			intent.setAction("com.bravavex.app.broadcast.ACTION_AUTO_DOWN");
			intent.putExtra("type", 0);//通知已下车
			this.sendBroadcast(intent);
		}catch(Exception e){
			LogUtil.logError(logTag, "", e);
		}
	}
	
	/**
	 * 检查指定路线是否开通实时公交
	 */
	public int isRouteOpen(RouteDetail routeDetail , Long cityCode){
		// Returns 1 or 0. A city missing from busPriorityMap gives 0; priority 0 opens every
		// route; priority 1 opens only routes whose isOpen is "1"; any other priority gives 0.
		if(routeDetail == null){
			return 0;
		}
		
		if(!app.busPriorityMap.containsKey(cityCode)){
			return 0;
		}
		int busPriority = app.busPriorityMap.get(cityCode);
		// Example: with priority 1, a route whose isOpen is "0" returns 0, so verifyBusRoute
		// reports -2.
		if(busPriority == 0){
			return 1;
		}else if(busPriority == 1){
			if("1".equals(routeDetail.getIsOpen())){
				return 1;
			}else{
				return 0;
			}
		}else{
			return 0;
		}
	}

	/**
	 * 到达站点自动下车
	 */
	public void autoDownAtStation(StationNoticeDetail stationInfo){
		// Does nothing without an up/down record; a null station only clears local data and
		// broadcasts, with no upload.
		try{
			UserUpDownVO userUpDown = this.getCurrentUpDown();
			if(userUpDown != null){
				if(stationInfo == null){
					// 清除本地数据
					DataCacheUtil.clearCurrentUserData(app);
										
					//发送下车广播
					this.sendAutoDownBroadcast();
				}else{
					//上传用户下车数据
					try{
						UserUpDownVO userDown = new UserUpDownVO();
						userDown.setId(userUpDown.getId());
						userDown.setUserId(app.getUserInfo().getUserId());
						// SYSTEM source, with the user's current position in place of the
						// station's coordinates.
						userDown.setDownLocType(LocationSource.SYSTEM.getCode());
						userDown.setDownStationSeq(stationInfo.getStationSeq());
						userDown.setDownStationName(stationInfo.getStationName());
						if(app.userLocation != null){
							userDown.setDownLng(app.userLocation.getCurrLng());
							userDown.setDownLat(app.userLocation.getCurrLat());
						}
						UserUpDownTask task = new UserUpDownTask(app, app, 0, userDown);
						task.executeOnExecutor(TaskExecutors.EXECUTOR);
					}catch(Exception e){
						LogUtil.logError(logTag, "", e);
					}
					
					// 执行下车操作（清除缓存）
					RouteDetail routeQry = new RouteDetail(userUpDown.getRouteCode(), userUpDown.getGoBackType());
					// Local cleanup runs even if the upload above throws, because that try is
					// separate.
					routeQry.setCityCode(userUpDown.getCityCode());
					routeQry.setTrafficWay(userUpDown.getTravelWay());
					RouteDetail routeDetail = DataCacheUtil.getRouteDetail(app, routeQry);
					if(routeDetail != null && routeDetail.getRouteStat() != null){
						routeDetail.getRouteStat().setCurrUserCount(routeDetail.getRouteStat().getCurrUserCount() - 1);
					}
					//清除当前线路上车用户数据
					DataCacheUtil.clearCurrentUserData(app);
					
					//发送下车广播
					this.sendAutoDownBroadcast();
				}
			}
		}catch(Exception e){
			LogUtil.logError(logTag, "", e);
		}
	}

	@Override
	public IBinder onBind(Intent intent){
		// Started only, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		logStatus("onStartCommand..............");
		// Each start command calls startForeground again; START_STICKY asks the system to restart
		// the service after it is killed.
		this.startForegroundNotice();
		return Service.START_STICKY;
	}
	
	/**
	 * Built when the instance is created; onDestroy removes its pending messages.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler = new ToastHandler3(this);
	
	protected void logStatus(String msg){
		// The prefix records whether the user is on a bus, which helps when reading the two flows
		// in the log.
		if(isOnBus){
			LogUtil.logError(logTag, "上车状态站点 - " + msg);
		}else{
			LogUtil.logError(logTag, "未上车状态站点 - " + msg);
		}
	}

	@Override
	public void onDestroy(){
		logStatus("onDestroy........");
		super.onDestroy();
		// Stops the locating thread, so no fix runs after the service is gone.
		resumeTimer();
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
		// Also removes the notification id 1 set in startForegroundNotice.
		this.stopForegroundNotice();
	}

	@Override
	public void onCreate(){
		LogUtil.logErrorSimple("service", "=========================================================");
		logStatus("onCreate........");
		super.onCreate();
		// app must be set first: every helper below and startStationNotice read it.
		this.app = (BaseApplication)this.getApplication();

		// 语音
		voicePlayer = new AlertUtil(this, app);

		// 初始化配置信息service
		this.setUpService = new SetUpDAO(AppDatabaseHelper.getInstance(this));
		
		// 提醒站点Service
		noticeService = new DynamicLocationHelper(this, app);
		
		// 定位Service
		this.locationHelper = new AsyncRTBusLoader(app, this);

		// Runs last, because it and the tasks it starts use setUpService, noticeService and
		// locationHelper.
		this.startStationNotice();// 开始服务
	}

	/**
	 * Speech callbacks are not used; they exist only because the service is passed as the
	 * synthesizer listener.
	 */
	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos, String info){
	}

	@Override
	public void onCompleted(SpeechError error){
	}

	@Override
	public void onSpeakBegin(){
	}

	@Override
	public void onSpeakPaused(){
	}

	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos){
	}

	@Override
	public void onSpeakResumed(){
	}
}
