/*
 * Decides, from the user's boarding record and location, whether the seat-report page opens
 * directly or only after a boarding confirmation, and provides the station and real-time bus
 * lookups used around that choice. reportCheck is the entry point: it rejects stations too far
 * from the user, forces down() when the boarding record's city or travel way no longer matches,
 * then either copies busNo/busId from the record and calls the subclass's openPage or opens the
 * confirmation page. That page's success callback, userUpCallBack, fills busNo/busId and the
 * route's endpoints before calling openPage. The lookups read the public fields currRoute,
 * currStation and sAllList, which this class never assigns itself.
 */
package com.bravavex.app.ui.report.bus;

import android.app.Activity;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.updown.UserUpDownTask;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.location.source.LocationSource;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 按路线上下行设置上报空位详细公共
 *
 */
abstract class AbstractRouteSetBusReportDetilHelp extends AbstractRouteSetBusReportHelp{

	private static final String TAG = "AbstractRouteSetBusDetilHelp";
	
	/**
	 * Filled from the confirmation result or from the stored boarding record, always before
	 * openPage is called.
	 */
	public String busId;
	public String busNo;

	/**
	 * When non-null, both station lookups return it directly without consulting location or
	 * sAllList.
	 */
	public BaseStation currStation;
	public RouteDetail currRoute;
	public List<BaseStation> sAllList;

	/**
	 * 设置空位公共帮助类
	 * @param reportMainHelp
	 * @param activity
	 * @param baseApplication
	 * @param rootView
	 */
	public AbstractRouteSetBusReportDetilHelp(ReportBusMainHelp reportMainHelp, Activity activity, BaseApplication baseApplication, View rootView) {
		super(reportMainHelp, activity, baseApplication,rootView);
	}

	/**
	 * 打开上车确认页
	 */
	private void openUpConfirmPage(List<RTBusBaseInfo> rtBuses){
		//上车确认回调
		ResultListener<UserUpDownVO> resultListener=new ResultListener<UserUpDownVO>() {
			@Override
			public void onResult(int requestCode, int resultCode, UserUpDownVO result) {
				LogUtil.logErrorSimple(TAG,"########### 上车返回 。。。。。。。 "+DateUtils.nowDateTime()+"   "+resultCode+"   "+(result!=null));
				// Only a successful result carrying a payload moves on to the report page; any
				// other result is logged and dropped.
				if(resultCode == UserUpDownHelp.RESULT_CODE_SUCCESS_BF && result != null){
					userUpCallBack(result);
				}
			}
		};
		BaseStation currStation = getUserCurrStation();
		// Real-time buses go to the confirmation page only when rtBusHelp returns 1 for the route;
		// otherwise null is passed.
		boolean isOpenRoute = rtBusHelp.isOpenRouteRTBus(currRoute)==1;
		int reqType = getReqType();
		getUserUpDownHelp().openUpConfirmPage(currRoute, currStation, null, reqType, true, (isOpenRoute?rtBuses:null), isOpenRoute, resultListener);
	}
	
	public abstract void openPage();
	
	/**
	 * 用户上车回调
	 * 
	 * @param userUpDow
	 */
	public void userUpCallBack(UserUpDownVO userUpDow){
		if(userUpDow != null){
			LogUtil.logErrorSimple(TAG,"###########  上车返回 打开上报> 000  "+currRoute.getCode()+"  "+currRoute.getGoBackType());
			this.busNo = userUpDow.getBusNo();
			this.busId = userUpDow.getBusId();

			// Overwrites the route's departure and destination with the user's own boarding and
			// alighting station names, so openPage sees the user's trip.
			currRoute.setDeparture(userUpDow.getUpStationName());
			currRoute.setDestination(userUpDow.getDfDownStationName());
			
			LogUtil.logErrorSimple(TAG,"###########  上车返回 打开上报> 111   "+currRoute.getCode()+"  "+currRoute.getGoBackType()+"  "+busId+"   "+busNo);
			
			openPage();
		}
	}
	
	/**
	 * 获取用户所有站点最近的有效实时公交
	 * @param rtBuses
	 * @return
	 */
	public RTBusBaseInfo getNearbyValidRTBus_UP(List<RTBusBaseInfo> rtBuses){
		if(CollectionUtils.isEmpty(rtBuses) || baseApplication.userLocation == null){
			return null;
		}
		
		double currLng = baseApplication.userLocation.getCurrLng();
		double currLat = baseApplication.userLocation.getCurrLat();
		// Non-positive coordinates are treated as having no position, for the user here and for
		// each bus below.
		if(currLng <= 0 || currLat <= 0){
			return null;
		}
		
		double nearbyUserDus = -1;
		RTBusBaseInfo nearbyRtBus = null;
		for(RTBusBaseInfo rtBus : rtBuses){
			if(rtBus.getLng() <= 0 || rtBus.getLat() <= 0){
				continue;
			}
			
			double dus = LocationUtil.calculateDistance(currLng, currLat, rtBus.getLng(), rtBus.getLat());
			// Buses beyond UP_BUS_USER_MAX_DUS are skipped and the nearest remaining one wins; -1
			// means no candidate yet. With distances 300, 120 and 500 and a limit of 400, the 120
			// bus is returned.
			if(dus > ConfigCons.UP_BUS_USER_MAX_DUS){
				continue;
			}
			
			if(nearbyUserDus == -1 || nearbyUserDus > dus){
				nearbyUserDus = dus;
				nearbyRtBus = rtBus;
			}
		}
		
		return nearbyRtBus;
	}
	
	/**
	 * 用户当前附近站点
	 * @return
	 */
	public BaseStation getCurrStation(){
		if(currStation != null){
			return currStation;
		}else if(baseApplication.userLocation != null){
			double userLng = baseApplication.userLocation.getCurrLng();
			double userLat = baseApplication.userLocation.getCurrLat();
			List<BaseStation> list = new ArrayList<BaseStation>();
			// Sorting a copy leaves sAllList's order untouched; sAllList must be non-null and
			// non-empty here for get(0).
			list.addAll(sAllList);
			LocationUtil.sortByDistance(userLng, userLat, list);
			return list.get(0);
		}
		
		return null;
	}
	
	/**
	 * 用户当前上下车到达站点
	 * @return
	 */
	public BaseStation getUserCurrStation(){
		if(currStation != null){
			return currStation;
		}
		
		// Without a fixed station, the nearest-station fallback runs only if the location passes
		// the check with UPDOWN_STATION_CACHE_TIME.
		if(!locationHelp.checkBfLocationValid(ConfigCons.UPDOWN_STATION_CACHE_TIME)){
			return null;
		}
		
		LogUtil.logErrorSimple(TAG,"获取用户上下车站点........................");
		return getCurrStation();
	}
	
	/**
	 * 取消上车状态
	 */
	public void down(BaseStation station){
		// Builds a record holding only the existing record's id and the alighting station data,
		// sends it through UserUpDownTask, lowers the cached rider count, clears current user data
		// and broadcasts. Exceptions are logged and swallowed, so reportCheck still opens the
		// confirmation page afterwards.
		try {
			UserUpDownVO userUpDown = getUserUpDownHelp().getUserUpInfo();
			if(userUpDown != null){
				UserUpDownVO ut = new UserUpDownVO();
				ut.setId(userUpDown.getId());
				ut.setUserId(baseApplication.getUserInfo().getUserId());
				ut.setDownLocType(LocationSource.SYSTEM.getCode());
				ut.setDownStationSeq(station.getSeq());
				ut.setDownStationCode(station.getCode());
				ut.setDownStationName(station.getName());
				ut.setDownLng(station.getLongitude());
				ut.setDownLat(station.getLatitude());
				new UserUpDownTask(activity, baseApplication, 0, ut).executeOnExecutor(TaskExecutors.EXECUTOR);
				
				RouteDetail stat = new RouteDetail(userUpDown.getRouteCode(), userUpDown.getGoBackType());
				stat.setCityCode(userUpDown.getCityCode());
				stat.setTrafficWay(userUpDown.getTravelWay());
				
				RouteDetail routeStat = DataCacheUtil.getRouteDetail(baseApplication, stat);
				if(routeStat != null && routeStat.getRouteStat() != null){
					// One fewer current rider is recorded on the cached route statistics, if they
					// are cached.
					routeStat.getRouteStat().setCurrUserCount(routeStat.getRouteStat().getCurrUserCount()-1);
				}
				
				DataCacheUtil.clearCurrentUserData(baseApplication);
				
				sendAutoDownBroadcast();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	public abstract int getReqType();
	
	public RTBusBaseInfo getArriveStationBus4List(BaseStation currStation, List<RTBusBaseInfo> rtBuses){
		if(CollectionUtils.isInvalidArriveParams(rtBuses, currRoute, currStation)){
			return null;
		}
		
		try {
			int stationSeq = currStation.getSeq();
			int upState = getUserUpDownHelp().checkUpStatus(currRoute);
			UserUpDownVO userUp = getUserUpDownHelp().getUserUpInfo();
			// When the user is boarded on this route with a known busId, the last matching bus in
			// the list is returned if it is within 2 stops; for station 10, a bus at 12 is
			// returned, while one at 13 falls through to the general search.
			if(upState == UserUpDownHelp.UP_STATUS_IN_CURR && userUp != null){
				String busId = userUp.getBusId();
				if(!StringUtils.isBlank(busId)){
					//取最后一个匹配的车辆
					RTBusBaseInfo userUpBus = null;
					for(RTBusBaseInfo rtBus : rtBuses){
						if(currRoute.getCode().equals(rtBus.getLineCode()) && currRoute.getGoBackType() == rtBus.getGoBackType() && busId.equals(rtBus.getBusId())){
							userUpBus = rtBus;
						}
					}
					
					if(userUpBus != null && Math.abs(userUpBus.getStationSeq()-stationSeq)<=2){
						return userUpBus;
					}
				}
			}
			
			List<RTBusBaseInfo> validRTBuses = new ArrayList<RTBusBaseInfo>();
			for(RTBusBaseInfo rtBus : rtBuses){
				if(rtBus == null){
					continue;
				}
				
				LogUtil.logErrorSimple(TAG,"实时公交列表："+rtBus.getStationSeq()+"  "+rtBus.getStationstate()+"   "+stationSeq);
				
				if(!currRoute.getCode().equals(rtBus.getLineCode()) || currRoute.getGoBackType() != rtBus.getGoBackType()){
					continue;
				}
				
				int rtBusStationSeq = rtBus.getStationSeq();
				// A bus qualifies if it is at the station, or at the previous one with
				// stationstate 2; for station 7 that means any bus at 7, or a bus at 6 in state 2.
				if(rtBusStationSeq != stationSeq && !(rtBusStationSeq == stationSeq-1&&rtBus.getStationstate()==2)){
					continue;
				}
				validRTBuses.add(rtBus);
			}
			
			if(CollectionUtils.isEmpty(validRTBuses)){
				return null;
			}else if(validRTBuses.size() == 1){
				return validRTBuses.get(0);
			}else{
				// From the second candidate on, one sitting exactly at the station with a state
				// other than 2 is returned at once; otherwise both branches assign busNew, so the
				// last candidate is returned.
				RTBusBaseInfo busOld = null;
				for(RTBusBaseInfo busNew : validRTBuses){
					if(busOld == null){
						busOld = busNew; 
					}else{
						if(busNew.getStationSeq() == stationSeq && busNew.getStationstate() != 2){
							return busNew;
						}else if(busOld.getStationSeq() < busNew.getStationSeq()){
							busOld = busNew; 
						}else{
							busOld = busNew;
						}
					}
				}
				
				return busOld;
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		
		return null;
	}
	
	/**
	 * 用户当前站点是否有效
	 * @param currStation
	 * @return
	 */
	public boolean isValidReportStation(BaseStation currStation){
		// Missing station coordinates or user location leave the report allowed rather than
		// blocking it.
		if(currStation == null || currStation.getLatitude() == 0 || currStation.getLongitude() == 0 || baseApplication.userLocation == null){
			return true;
		}
		
		boolean isValid = true;
		UserLocation userLocation = baseApplication.userLocation;
		double dis = LocationUtil.calculateDistance(currStation.getLongitude(), currStation.getLatitude(), userLocation.getCurrLng(), userLocation.getCurrLat());
		LogUtil.logErrorSimple(TAG,"#######上报空位距离 ： "+dis+"   "+ConfigCons.REPORT_SEAT_MAX_DIS);
		// Farther than REPORT_SEAT_MAX_DIS from the station makes reportCheck show the distance
		// message instead of proceeding.
		if(dis > ConfigCons.REPORT_SEAT_MAX_DIS){
			isValid = false;
		}
		
		return isValid;
	}

	/**
	 * 用户所乘车辆与当前站点的关系：1 有效或无上车车辆，2 相差超过2站，3 列表中无该车辆
	 * @param currStation
	 * @param rtBuses
	 * @return
	 */
	public int isValidRTBus(BaseStation currStation, List<RTBusBaseInfo> rtBuses){
		// Returns 1 without a boarding bus id or list; otherwise the first bus with that id
		// decides, so station 5 with the bus at 8 gives 2, and no match gives 3.
		UserUpDownVO userUp = getUserUpDownHelp().getUserUpInfo();
		if(userUp == null || StringUtils.isBlank(userUp.getBusId()) || rtBuses == null){
			return 1;
		}
		
		String busId = userUp.getBusId();
		for(RTBusBaseInfo rtBus : rtBuses){
			if(busId.equals(rtBus.getBusId())) {
				return Math.abs(currStation.getSeq()-rtBus.getStationSeq())<=2?1:2;
			}
		}
		
		return 3;
	}
	
	/**
	 * The order is distance check, then city and travel-way consistency, which may end the ride,
	 * then the boarding status picks the direct page or the confirmation.
	 */
	public void reportCheck(RouteDetail route, BaseStation currStation, List<RTBusBaseInfo> rtBuses){
		if(!isValidReportStation(currStation)){
			String msg = MessageFormat.format(getString(R.string.rt_bus_report_sit_valid),currStation.getName());
			reportMainHelp.showMsg(msg);
		}else{
			UserUpDownVO userUp = getUserUpDownHelp().getUserUpInfo();
			if(userUp != null){
				if(baseApplication.userLocation != null){
					Long currCityCode = baseApplication.userLocation.getCurrCityCode();
					Long userUpCityCode = userUp.getCityCode();
					// A null current city code skips this check; a differing or null boarding city
					// triggers an automatic down.
					if(currCityCode != null && !currCityCode.equals(userUpCityCode)){
						LogUtil.logErrorSimple(TAG, "上报空位： 不在同一个城市，自动下车");
						down(currStation);
						openUpConfirmPage(rtBuses);
						return;
					}
				}
				
				// A boarding record for another travel way is ended before asking the user to
				// confirm a new boarding.
				if(userUp.getTravelWay()!=route.getTrafficWay()){
					LogUtil.logErrorSimple(TAG, "上报空位： 不同出行方式，自动下车");
					down(currStation);
					openUpConfirmPage(rtBuses);
					return;
				}
			}
			
			int upState = getUserUpDownHelp().checkUpStatus(currRoute);
			// Only boarding on this route opens the page directly; boarding elsewhere and every
			// other status both go through the confirmation page.
			if(upState == UserUpDownHelp.UP_STATUS_IN_CURR){
				this.busNo = getUserUpDownHelp().getUserUpInfo().getBusNo();
				this.busId = getUserUpDownHelp().getUserUpInfo().getBusId();
				LogUtil.logErrorSimple(TAG, "上报空位： 在当前车牌号：   "+userUp.getBusNo());
				openPage();
			}else if(upState == UserUpDownHelp.UP_STATUS_IN_OTHER){
				openUpConfirmPage(rtBuses);
			}else{
				openUpConfirmPage(rtBuses);
			}
		}
	}
}
