/*
 * Runs the checks that come before a seat report on a route and then either opens the subclass's
 * page or sends the user back through boarding confirmation. reportCheck first tests the station
 * against the user's location. When real-time buses are on, it needs a bus at the station or near
 * the user. It then compares the stored boarding record with the current city, travel way and bus,
 * and where they differ it runs down and reopens the confirmation page. Subclasses must set
 * currRoute, currStation and sAllList before calling reportCheck, and they supply getReqType and
 * openPage.
 */
package com.bravavex.app.ui.routeset.help.reporthelp;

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
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.location.source.LocationSource;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.updown.UserUpDownTask;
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

abstract class AbstractRouteSetBusDetilReportHelp extends AbstractRouteSetBusDetilHelp{
	private static final String TAG = "AbstractRouteSetBusDetilHelp";

	public AbstractRouteSetBusDetilReportHelp(ReportMainHelp reportMainHelp,
			Activity context, BaseApplication baseApplication, View view) {
		super(reportMainHelp, context, baseApplication, view);
	}
	
	public BaseStation currStation;//当前站点
	public RouteDetail currRoute;
	public String busNo;//车牌
	public String busId;//车辆id
	/**
	 * Candidate stations for the route; getCurrStation reads the first one after sorting by
	 * distance, so it must be non-empty whenever currStation is null.
	 */
	public List<BaseStation> sAllList;
	/**
	 * Request type passed to the boarding confirmation page so it knows which report flow opened
	 * it.
	 */
	public abstract int getReqType();
	/**
	 * Called once checks pass or after a successful boarding callback.
	 */
	public abstract void openPage();
	/**
	 * 打开上车提示界面
	 */
	private void openUpConfirmPage(final List<RTBusBaseInfo> busList){
		// Can be null when no station was given and the cached location is older than the allowed
		// age.
		BaseStation currStation = getUserCurrStation();
		boolean openRTBus = false;
		// isOpenRouteRTBus returns 1 when real-time buses are enabled; only then is the bus list
		// handed to the page.
		if(rtBusHelp.isOpenRouteRTBus(currRoute)==1){
			openRTBus = true;
		}
		int reqType = getReqType();
		/*
		 * 打开购票提示页面
		 */
		getUserUpDownHelp().openUpConfirmPage(currRoute, currStation, null, reqType, true,openRTBus?busList:null,openRTBus,new ResultListener<UserUpDownVO>() {
			
			@Override
			public void onResult(int resultCode, int error,
					UserUpDownVO result) {
				LogUtil.logDebug(TAG, "########### 上车返回 。。。。。。。 "+DateUtils.nowDateTime()+"   "+error+"   "+(result!=null));
				// Only the success code with a non-null record continues to the report; any other
				// outcome closes the report.
				if(error==UserUpDownHelp.RESULT_CODE_SUCCESS_BF&&result!=null){
					userUpCallBack(result);
				}else{
					//取消
					reportMainHelp.dismiss();
				}
			}
		});
	}
	/**
	 * 自动下车：提交下车任务，本地缓存的在车人数减一，并发送自动下车广播
	 * @param station
	 */
	public void down(BaseStation station){
		try{
			// With no stored boarding record nothing is submitted, changed or broadcast.
			UserUpDownVO vo = getUserUpDownHelp().getUserUpInfo();
			if(vo!=null){
				UserUpDownVO upDownVO = new UserUpDownVO();
				upDownVO.setId(vo.getId());
				upDownVO.setUserId(baseApplication.getUserInfo().getUserId());
				upDownVO.setDownLocType(LocationSource.SYSTEM.getCode());
				upDownVO.setDownStationSeq(station.getSeq());
				upDownVO.setDownStationCode(station.getCode());
				upDownVO.setDownStationName(station.getName());
				upDownVO.setDownLng(station.getLongitude());
				upDownVO.setDownLat(station.getLatitude());
				//开线程执行下车
				UserUpDownTask upDownTask=new UserUpDownTask(activity,baseApplication,0, upDownVO);
				// The task runs on the executor, concurrently with the cache update and broadcast
				// below.
				upDownTask.executeOnExecutor(TaskExecutors.EXECUTOR);
				//本地缓存的已上车人数减一
				RouteDetail rc = new RouteDetail(vo.getRouteCode(), vo.getGoBackType());
				rc.setCityCode(vo.getCityCode());
				rc.setTrafficWay(vo.getTravelWay());
				RouteDetail routeDetail = DataCacheUtil.getRouteDetail(baseApplication, rc);
				if(routeDetail!=null&&routeDetail.getRouteStat()!=null){
					routeDetail.getRouteStat().setCurrUserCount(routeDetail.getRouteStat().getCurrUserCount()-1);  //修改本地的数据，减一
				}
				
				DataCacheUtil.clearCurrentUserData(baseApplication);
				//自动下车
				sendAutoDownBroadcast();
			}
		}catch(Exception ex){
			// Any exception is only logged; if it happens after the task starts, the cache clear
			// and broadcast are skipped.
			LogUtil.logError(TAG, "", ex);
		}
	}
	/*
	 * 获取到达指定站点的实时公交；优先返回用户已上车且接近该站点的车辆
	 */
	public RTBusBaseInfo getArriveStationBus4List(BaseStation station,List<RTBusBaseInfo> busList){
		RTBusBaseInfo userUpBus=null;
		// Null for an empty list or a missing route or station.
		if(CollectionUtils.isAnyEmpty(busList,currRoute,station)){
			return userUpBus;
		}
		try{
			int stationSeq = station.getSeq();
			int upStatus = getUserUpDownHelp().checkUpStatus(currRoute);//检查上车状态
			UserUpDownVO upVo = getUserUpDownHelp().getUserUpInfo();
			
			// First pass prefers the user's own bus when the boarding is on this route; the last
			// entry with the same line, direction and bus id wins.
			if(upStatus==UserUpDownHelp.UP_STATUS_IN_CURR&&upVo!=null){
				String busId = upVo.getBusId();
				if(!StringUtils.isBlank(busId)){
					/*
					 * 判断当前上的车辆是否到站
					 */
					for (RTBusBaseInfo bus : busList) {
						if(currRoute.getCode().equals(bus.getLineCode())&&currRoute.getGoBackType()==bus.getGoBackType()){//线路相同
							if(busId.equals(bus.getBusId())){
								userUpBus=bus;
							}
						}
					}
					if(userUpBus!=null){
						// Close means within two stops, e.g. station seq 10 accepts the bus at seq
						// 8 through 12.
						if(Math.abs(userUpBus.getStationSeq() - stationSeq)<=2){
							//距离接近
							return userUpBus;
						}
					}
				}
			}
			// Clears a boarded bus that was found but too far, so the second pass starts empty.
			userUpBus=null;
			List<RTBusBaseInfo> stationBusList = new ArrayList<RTBusBaseInfo>();
			for (RTBusBaseInfo bus : busList) {
				if(bus!=null){
					LogUtil.logDebug(TAG, "实时公交列表："+bus.getStationSeq()+"  "+bus.getStationstate()+"   "+stationSeq);
					if(currRoute.getCode().equals(bus.getLineCode())&&currRoute.getGoBackType()==bus.getGoBackType()){//线路相同
						int seq = bus.getStationSeq();
						// In the station means at its seq, or one stop before with stationstate 2;
						// for station 10 that is a bus at 10, or at 9 in state 2.
						if(seq==stationSeq||(seq==(stationSeq-1)&&bus.getStationstate()==2)){//在站内
							stationBusList.add(bus);
						}
					}
				}
			}
			if(CollectionUtils.isEmpty(stationBusList)){
				return userUpBus;
			}
			if(stationBusList.size()==1){
				userUpBus = stationBusList.get(0);
				return userUpBus;
			}else{
				// The first candidate is only stored; a later one at the station seq with a state
				// other than 2 returns at once, otherwise both branches below assign tmp, so the
				// result is the last candidate in list order.
				for (RTBusBaseInfo tmp : stationBusList) {
					if(userUpBus==null){
						userUpBus=tmp;
					}else{
						//判断公交状态
						if(tmp.getStationSeq()==stationSeq&&tmp.getStationstate()!=2){
							//有车在本站
							return tmp;
						}
						if(userUpBus.getStationSeq() < tmp.getStationSeq()){
							userUpBus=tmp;
						}else{
							userUpBus=tmp;
						}
					}
				}
			}
		}catch(Exception ex){
			LogUtil.logError(TAG, "", ex);
			// Any error yields null, as if no bus arrived.
			userUpBus=null;
		}
		return userUpBus;
	}
	/*
	 * 获取离用户最近且在有效距离内的实时公交；用于上报空位选择公交
	 */
	public RTBusBaseInfo getNearbyValidRTBus_UP(List<RTBusBaseInfo> busList){
		RTBusBaseInfo validBus=null;
		if(CollectionUtils.isEmpty(busList)){
			return validBus;
		}
		if(baseApplication.userLocation==null){
			return validBus;
		}
		double userLng = baseApplication.userLocation.getCurrLng();
		double userLat = baseApplication.userLocation.getCurrLat();
		// Non-positive user coordinates mean no usable fix, so null is returned.
		if(userLng>0&&userLat>0){
			double tmpDis = -1;//初始距离
			for (RTBusBaseInfo bus : busList) {
				if(bus.getLng()>0&&bus.getLat()>0){
					double dis = LocationUtil.calculateDistance(userLng, userLat, bus.getLng(), bus.getLat());
					// Buses farther than UP_BUS_USER_MAX_DUS are never picked.
					if(dis>ConfigCons.UP_BUS_USER_MAX_DUS){
						continue;
					}
					// -1 marks no distance yet; a strictly smaller distance replaces the choice,
					// so on ties the earlier bus stays.
					if(tmpDis==-1||tmpDis>dis){
						tmpDis=dis;
						validBus=bus;
					}
				}
			}
		}
		return validBus;
	}
	/**
	 * 上报前验证站点、实时公交及上车状态
	 */
	public void reportCheck(RouteDetail routeDetail,BaseStation station,List<RTBusBaseInfo> busList){
		/////////////////////判断是否是可用站点
		boolean validStation = isValidReportStation(station);
		// A station outside the allowed range shows its name in the toast and closes the report.
		if(!validStation){
			//提示定位范围不可用
			String msg = MessageFormat.format(getString(R.string.report_seat_invalid_station_toast), station.getName());
			reportMainHelp.showMsg(msg);
			//关闭界面
			reportMainHelp.dismiss();
			return;
		}
		boolean openRTBus = false;
		if(rtBusHelp.isOpenRouteRTBus(currRoute)==1){
			openRTBus = true;
		}
		///////////////////////////验证站点公交信息
		if(openRTBus){
			LogUtil.logDebug(TAG, "上报验证车辆111 ："+station.getName()+"  "+station.getSeq()+"   busSize: "+(busList==null?0:busList.size()));
			RTBusBaseInfo isHaveCurrentBus = getArriveStationBus4List(station,busList);
			if(isHaveCurrentBus==null){
				// Falls back to any bus near the user when none is at the station.
				isHaveCurrentBus = getNearbyValidRTBus_UP(busList);
			}
			if(isHaveCurrentBus==null){//没有公交到达该站点
				String toast = MessageFormat.format("还没有【{0}】公交到达你当前候车站点【{1}】站噢!", currRoute.getName(),station.getName());
				reportMainHelp.showMsg(toast);
				//关闭界面
				reportMainHelp.dismiss();
				return;
			}
		}
		UserUpDownVO upVo = getUserUpDownHelp().getUserUpInfo();
		if(upVo!=null){
			//判断是否在同一个城市
			if(baseApplication.userLocation!=null){
				Long currCityCode = baseApplication.userLocation.getCurrCityCode();
				Long upCityCode = upVo.getCityCode();
				// A missing current city code skips this check; a mismatch alights at this station
				// and restarts boarding.
				if(currCityCode!=null&&!currCityCode.equals(upCityCode)){
					LogUtil.logDebug(TAG, "上报空位： 不在同一个城市，自动下车");
					//自动下车
					down(station);
					//打开首次购票界面
					openUpConfirmPage(busList);
					return;
				}
			}
			//判断当前出行方式是否与上车时一致
			if(upVo.getTravelWay()!=routeDetail.getTrafficWay()){
				LogUtil.logDebug(TAG, "上报空位： 不同出行方式，自动下车");
				//自动下车
				down(station);
				//打开首次购票界面
				openUpConfirmPage(busList);
				return;
			}
		}
		/////////////////////////判断当前是否已上车,上车并且是原来的车辆
		int upStatus = getUserUpDownHelp().checkUpStatus(currRoute);
		if(upStatus==UserUpDownHelp.UP_STATUS_IN_CURR){
			this.busNo = getUserUpDownHelp().getUserUpInfo().getBusNo();
			this.busId = getUserUpDownHelp().getUserUpInfo().getBusId();
			LogUtil.logDebug(TAG, "上报空位： 在当前车牌号：   "+upVo.getBusNo());
			if(openRTBus){
				//判断当前车辆是否和原来是同一辆
				int busStatus = isValidRTBus(station,busList);
				LogUtil.logDebug(TAG, "上报空位： 公交状态："+busStatus);
				// 1 means the boarded bus is within two stops; 2 (too far) or 3 (gone from the
				// list) alights and restarts boarding.
				if(busStatus==1){
					//是同一辆车,打开提交
					openPage();
				}else{
					down(station);
					//打开首次购票界面
					openUpConfirmPage(busList);
				}
			}else{
				openPage();
			}
		}else if(upStatus==UserUpDownHelp.UP_STATUS_IN_OTHER){
			//已下车，打开首次购票界面
			openUpConfirmPage(busList);
		}else{
			//未上车，打开首次购票界面
			openUpConfirmPage(busList);
		}
	}
	/*
	 * 验证当前的车牌，站点
	 * result: 1 正常
	 * 		 2 车辆离站点过远
	 * 		 3 车不在了
	 */
	public int isValidRTBus(BaseStation station,List<RTBusBaseInfo> busList){
		// 1 is also returned when there is no boarding bus id or no bus list, so missing data
		// never blocks the report.
		int start=1;
		UserUpDownVO upVo = getUserUpDownHelp().getUserUpInfo();
		if(upVo==null||StringUtils.isBlank(upVo.getBusId())){
			return start;
		}
		if(busList==null){
			return start;
		}
		String userUpBusId = upVo.getBusId();
		for (RTBusBaseInfo busBase : busList) {
			if(userUpBusId.equals(busBase.getBusId())){
				//距离判断
				if(Math.abs(station.getSeq()-busBase.getStationSeq())<=2){
					return 1;
				}
				return 2;//跑远了，不支持修改站点
			}
		}
		return 3;//不在列表里，已下车
	}

	/*
	 * 判断站点是否在用户定位的有效距离内
	 */
	public boolean isValidReportStation(BaseStation station){
		// A null station, zero coordinates or no user location all count as valid, so only a known
		// distance can reject.
		if(station==null||station.getLatitude()==0||station.getLongitude()==0){
			return true;
		}
		if(baseApplication.userLocation==null){
			return true;
		}
		UserLocation userLocation = baseApplication.userLocation;
		double dis = LocationUtil.calculateDistance(station.getLongitude(), station.getLatitude(),userLocation.getCurrLng(), userLocation.getCurrLat());
		LogUtil.logDebug(TAG, "#######上报空位距离 ： "+dis+"   "+ConfigCons.REPORT_SEAT_MAX_DIS);
		// Rejected only when the distance exceeds REPORT_SEAT_MAX_DIS.
		if(dis>ConfigCons.REPORT_SEAT_MAX_DIS){
			return false;
		}
		return true;
	}
	
	/**
	 * 上车返回回调,加载用户当前车辆信息
	 * @param result
	 */ 
	public void userUpCallBack(UserUpDownVO result){
		// currRoute must already be set; the boarding record's up and default down station names
		// overwrite its departure and destination before the page opens.
		if(result==null){
			reportMainHelp.dismiss();
		}else{
			LogUtil.logDebug(TAG, "###########  上车返回 打开上报> 000  "+currRoute.getCode()+"  "+currRoute.getGoBackType());
			this.busNo = result.getBusNo();
			this.busId = result.getBusId();
			this.currRoute.setDeparture(result.getUpStationName());
			this.currRoute.setDestination(result.getDfDownStationName());
			LogUtil.logDebug(TAG, "###########  上车返回 打开上报> 111   "+currRoute.getCode()+"  "+currRoute.getGoBackType()+"  "+busId+"   "+busNo);
			openPage();
		}
	}
	
	/**
	 * An explicit currStation wins; otherwise a station is located only if the cached fix is
	 * younger than UPDOWN_STATION_CACHE_TIME.
	 */
	public BaseStation getUserCurrStation(){
		BaseStation upStat=null;
		if(currStation!=null){
			upStat = currStation;
		}else{
			if(!locationHelp.checkBfLocationValid(ConfigCons.UPDOWN_STATION_CACHE_TIME)){
				//定位缓存无效，不返回站点
				upStat = null;
			}else{//获取上下车站点
				LogUtil.logDebug(TAG, "获取用户上下车站点........................");
				upStat = getCurrStation();
			}
		}
		return upStat;
	}
	/*
	 * 获取当前站点
	 */
	public BaseStation getCurrStation(){
		BaseStation currentStation=null;
		if(currStation!=null){
			currentStation = currStation;
		}else{
			//以定位为准
			if(baseApplication.userLocation==null){
				return currentStation;
			}
			double userLng = baseApplication.userLocation.getCurrLng();
			double userLat = baseApplication.userLocation.getCurrLat();
			List<BaseStation> list = new ArrayList<BaseStation>();
			// Sorting a copy leaves sAllList in the order the caller passed.
			list.addAll(sAllList);
			LocationUtil.sortByDistance(userLng, userLat, list);//排序  按距离
			// After sorting by distance from the user, index 0 is the nearest station.
			currentStation = list.get(0);
		}
		return currentStation;
	}
}
