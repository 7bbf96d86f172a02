/*
 * Decides, before a seat report, whether the user can report straight away or must first confirm
 * boarding. reportCheck checks the station distance, whether a real-time bus is at or approaching
 * the station, and the stored boarding record. A record from another city or travel way triggers
 * down, which alights the user, and then the boarding page opens. A confirmed boarding returns
 * through userUpCallBack, which fills busNo, busId and the route ends and then calls the
 * subclass's openPage. Subclasses must set currRoute, plus sAllList or currStation, before these
 * methods run.
 */
package com.bravavex.app.ui.report.metro;

import android.app.Activity;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.location.source.LocationSource;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.updown.UserUpDownTask;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: AbstractMetroReportUpBaseHelp 
 * @Description: 上报前的上下车验证基类
 */
abstract class AbstractMetroReportUpBaseHelp extends AbstractMetroReportBaselHelp {
	private static final String TAG = "AbstractRouteSetBusDetilHelp";
	
	/**
	 * Filled by reportCheck when the user is already on board, or by userUpCallBack after
	 * boarding, so that openPage implementations can read them.
	 */
	public String busNo;
	public String busId;
	/**
	 * When set, this station is used as the user's station instead of finding the nearest one in
	 * sAllList.
	 */
	public BaseStation currStation;
	public RouteDetail currRoute;
	
	public List<BaseStation> sAllList;
	
	public AbstractMetroReportUpBaseHelp(ReportMetroMainHelp reportMainHelp, 
			Activity activity, BaseApplication baseApplication, View view){
		super(reportMainHelp, activity, baseApplication, view);
	}
	
	/**
	 * @Title: down 
	 * @Description: 下车
	 * @param downStat
	 */
	public void down(BaseStation downStat){
		try{
			// Without a stored boarding record, nothing is sent, changed or broadcast.
			UserUpDownVO vo = getUserUpDownHelp().getUserUpInfo();
			if(vo != null){
				UserUpDownVO updown = new UserUpDownVO();
				updown.setId(vo.getId());
				updown.setUserId(baseApplication.getUserInfo().getUserId());
				updown.setDownLocType(LocationSource.SYSTEM.getCode());
				updown.setDownStationSeq(downStat.getSeq());
				updown.setDownStationCode(downStat.getCode());
				updown.setDownStationName(downStat.getName());
				updown.setDownLng(downStat.getLongitude());
				updown.setDownLat(downStat.getLatitude());
				
				// The alight task runs on the shared executor with type 0, and the steps below do
				// not wait for it.
				new UserUpDownTask(activity, baseApplication, 0, updown).executeOnExecutor(TaskExecutors.EXECUTOR);
				
				// The cached detail for the boarded route has its current user count lowered by
				// one; then the cached current-user data is cleared and the auto-alight broadcast
				// is sent.
				RouteDetail routeDetail = new RouteDetail(vo.getRouteCode(), vo.getGoBackType());
				routeDetail.setCityCode(vo.getCityCode());
				routeDetail.setTrafficWay(vo.getTravelWay());
				routeDetail = DataCacheUtil.getRouteDetail(baseApplication, routeDetail);
				if(routeDetail != null && routeDetail.getRouteStat() != null){
					routeDetail.getRouteStat().setCurrUserCount(routeDetail.getRouteStat().getCurrUserCount() - 1);
				}
				
				DataCacheUtil.clearCurrentUserData(baseApplication);
				
				sendAutoDownBroadcast();
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * @Title: reportCheck 
	 * @Description: 上报验证
	 * @param route
	 * @param reportStat
	 * @param busList
	 */
	public void reportCheck(RouteDetail route, BaseStation reportStat, List<RTBusBaseInfo> busList){
		//验证当前上报站点是否在有效站内
		if(!isValidReportStation(reportStat)){
			// A station farther away than the allowed distance ends the check with a message
			// naming that station.
			String msg = MessageFormat.format(getString(R.string.share_flag_report_distance_faile), reportStat.getName());
			reportMainHelp.showMsg(msg);
			return;
		}
		
		//线路是否开通实时公交
		boolean isEnabledBus = rtBusHelp.isOpenRouteRTBus(currRoute) == 1;
		
		// Real-time availability is judged on currRoute, not on the route argument. When it is
		// enabled, a report needs a bus on that route at or just before the station.
		if(isEnabledBus){
	        LogUtil.logDebug(TAG, "上报验证车辆111 ：" + reportStat.getName() + "  " + reportStat.getSeq() + "   busSize: " + (busList == null ? 0 : busList.size()));
			RTBusBaseInfo config = getArriveStationBus4List(reportStat, busList);
			if(config == null){
				//还没有【78】公交到达你当前候车站点【杭州南站】站噢!
				String msg = MessageFormat.format("还没有【{0}】公交到达你当前候车站点【{1}】站噢!", currRoute.getName(), reportStat.getName());
				reportMainHelp.showMsg(msg);
				return;
			}
		}
		
		UserUpDownVO userUp = getUserUpDownHelp().getUserUpInfo();
		if(userUp != null){
			//如果车辆的城市编码不为空，并且当前上报的站点与上车的站点所属城市不同
			if(baseApplication.userLocation != null){
				Long currCityCode = baseApplication.userLocation.getCurrCityCode();
				Long upCityCode = userUp.getCityCode();
				// A city mismatch counts only when the current city code is known; a boarding
				// record without a city code then also differs, because equals(null) is false.
				if(currCityCode != null && !currCityCode.equals(upCityCode)){
					LogUtil.logDebug(TAG, "上报空位： 不在同一个城市，自动下车");
					down(reportStat);
					openUpConfirmPage(busList);
					return;
				}
			}
			
			//如果上车出行方式不同，就自动下车
			if(userUp.getTravelWay() != route.getTrafficWay()){
				LogUtil.logDebug(TAG, "上报空位： 不同出行方式，自动下车");
				// In each mismatch case the user is alighted at the report station and offered
				// boarding again, and the report page is not opened directly.
				down(reportStat);
				openUpConfirmPage(busList);
				return;
			}
		}
		
		//验证用户上车情况
		int type = getUserUpDownHelp().checkUpStatus(currRoute);
		//如果是已上车
		if(type == UserUpDownHelp.UP_STATUS_IN_CURR){
			// The ids come from the stored record, so the report uses the bus the user actually
			// boarded.
			busNo = getUserUpDownHelp().getUserUpInfo().getBusNo();
			busId = getUserUpDownHelp().getUserUpInfo().getBusId();
			
			LogUtil.logDebug(TAG, "上报空位： 在当前车牌号：   " + userUp.getBusNo());
			if(isEnabledBus){
				int stateType = isValidRTBus(reportStat, busList);
				LogUtil.logDebug(TAG, "上报空位： 公交状态：" + stateType);
				// Only state 1 opens the report: either nothing to compare, or the same bus within
				// two stations. States 2 and 3 alight the user and restart boarding.
				if(stateType == 1){
					openPage();
				}else{
					down(reportStat);
					openUpConfirmPage(busList);
				}
			}else{
				openPage();
			}
		}else if(type == UserUpDownHelp.UP_STATUS_IN_OTHER){
			//还没上车
			openUpConfirmPage(busList);
		}else{
			//状态未知，这时默认按照未上车处理
			openUpConfirmPage(busList);
		}
	}
	
	/**
	 * @Title: isValidReportStation 
	 * @Description: 上报的站点是否为有效的站点
	 * @param reportStat
	 * @return
	 */
	public boolean isValidReportStation(BaseStation reportStat){
		// Missing input passes: a null station, a zero latitude or longitude, or no user location
		// returns true without measuring.
		boolean flag = true;
		
		//用户站点为空或者没有经纬度 或者当前用户没有定位，就不用验证当前上报点与当前点的距离
		if(reportStat == null
				|| reportStat.getLatitude() == 0
				|| reportStat.getLongitude() == 0
				|| baseApplication.userLocation == null){
			return flag;
		}

		UserLocation origin = baseApplication.userLocation;
		double dis = LocationUtil.calculateDistance(reportStat.getLongitude(), reportStat.getLatitude(), origin.getCurrLng(), origin.getCurrLat());
		LogUtil.logDebug(TAG, "#######上报空位距离 ： " + dis + "   " + ConfigCons.REPORT_SEAT_MAX_DIS);
		// A distance exactly equal to REPORT_SEAT_MAX_DIS still passes; only a larger distance
		// fails.
		if(dis > ConfigCons.REPORT_SEAT_MAX_DIS){
			flag = false;
		}else{
			flag = true;
		}
		
		return flag;
	}
	
	/**
	 * @Title: openPage 
	 * @Description: 打开上报页面
	 */
	public abstract void openPage();
	
	/**
	 * @Title: openUpConfirmPage 
	 * @Description: 打开上车页面，让用户选择上车
	 * @param busInfoList
	 */
	private void openUpConfirmPage(List<RTBusBaseInfo> busInfoList){
		ResultListener<UserUpDownVO> upListener = new ResultListener<UserUpDownVO>(){
			@Override
			public void onResult(int msgId, int result, UserUpDownVO resultSet) {
				LogUtil.logDebug(TAG, "########### 上车返回 。。。。。。。 " + DateUtils.nowDateTime() + "   " + result + "   " + (resultSet != null));
				// Only the success code with a non-null record continues; other results are just
				// logged.
				if(result == UserUpDownHelp.RESULT_CODE_SUCCESS_BF && resultSet != null){
					userUpCallBack(resultSet);
				}
			}
		};
		
		// May be null when no current station is set and the last location is too old.
		BaseStation upStation = getUserCurrStation();
		
		boolean isEnabledBus = rtBusHelp.isOpenRouteRTBus(currRoute) == 1;
		int reqType = getReqType();
		
		// The bus list is passed only when the route has real-time buses; otherwise null is sent
		// together with a false flag.
		getUserUpDownHelp().openUpConfirmPage(currRoute, 
				upStation, 
				null , 
				reqType, 
				true, 
				isEnabledBus ? busInfoList : null,
				isEnabledBus, 
				upListener);
	}
	
	/**
	 * @Title: userUpCallBack 
	 * @Description: 上车
	 * @param vo
	 */
	public void userUpCallBack(UserUpDownVO vo){
		if(vo != null){
			LogUtil.logDebug(TAG, "###########  上车返回 打开上报> 000  " + currRoute.getCode() + "  " + currRoute.getGoBackType());
			busNo = vo.getBusNo();
			busId = vo.getBusId();
			
			// The route's ends are overwritten with the record's up station name and its
			// getDfDownStationName value.
			currRoute.setDeparture(vo.getUpStationName());
			currRoute.setDestination(vo.getDfDownStationName());
			
			LogUtil.logDebug(TAG, "###########  上车返回 打开上报> 111   " + currRoute.getCode() + "  " + currRoute.getGoBackType() + "  " + busId + "   " + busNo);
			
			openPage();
		}
	}
	
	/**
	 * @Title: getArriveStationBus4List 
	 * @Description: 获取即将到达选中站点公交车
	 * @param selectStat
	 * @param busList
	 * @return
	 */
	public RTBusBaseInfo getArriveStationBus4List(BaseStation selectStat, List<RTBusBaseInfo> busList){
		if(CollectionUtils.isInvalidRouteStation(busList, currRoute, selectStat)){
			return null;
		}
		
		try{
			RTBusBaseInfo searchRtBus = null;
			
			int currStatSeq = selectStat.getSeq();
			RTBusBaseInfo currStationArriveRtBus = null;
			
			List<RTBusBaseInfo> searchList = new ArrayList<RTBusBaseInfo>();
			for(RTBusBaseInfo item : busList){
				if(item == null){
					continue;
				}
				
				LogUtil.logDebug(TAG, "实时公交列表：" + item.getStationSeq() + "  " + item.getStationstate() + "   " + currStatSeq);
				Long lineCode = item.getLineCode();
				int goBackType = item.getGoBackType();
				
				// Only buses with the same line code and direction as currRoute qualify.
				if(!currRoute.getCode().equals(lineCode) || currRoute.getGoBackType() != goBackType){
					continue;
				}
				
				int bfRtBusStatSeq = item.getStationSeq();
				// A bus qualifies if it is at the station's sequence, or one sequence earlier with
				// station state 2. For station 5, this keeps buses at 5 in any state and buses at
				// 4 in state 2.
				if(bfRtBusStatSeq == currStatSeq || (bfRtBusStatSeq == currStatSeq - 1 && item.getStationstate() == 2)){
					searchList.add(item);
				}
			}
			
			int size = searchList.size();
			if(CollectionUtils.isEmpty(searchList)){
				return null;
			}else if(size == 1){
				searchRtBus = searchList.get(0);
			}else{
				// The first candidate seeds the fallback. Any later candidate at the station
				// itself with a state other than 2 is returned at once; otherwise the fallback
				// moves to the candidate with the higher sequence. For station 5, [4 state 2, 5
				// state 1] returns the second bus, while [5 state 1, 4 state 2] keeps the first.
				for(RTBusBaseInfo rtBusInfo : searchList){
					if(currStationArriveRtBus == null){
						currStationArriveRtBus = rtBusInfo;
					}else{
						if(rtBusInfo.getStationSeq() == currStatSeq && rtBusInfo.getStationstate() != 2){
							searchRtBus = rtBusInfo;
							break;
						}else{
							if(currStationArriveRtBus.getStationSeq() < rtBusInfo.getStationSeq()){
								currStationArriveRtBus = rtBusInfo;
							}
						}
					}
				}
				
				if(searchRtBus == null){
					searchRtBus = currStationArriveRtBus;
				}
			}
			
			return searchRtBus;
		} catch (Exception e) {
			// Any exception is logged and null is returned, as if no bus were found.
			LogUtil.logError(TAG, "", e);
		}
		
		return null;
	}
	
	/**
	 * @Description: 获取（以定位）当前站点
	 * @return
	 */
	public BaseStation getCurrStation(){
		if(currStation != null){
			return currStation;
		}
		
		// The nearest station goes into a local variable and is not stored in the field, so each
		// call sorts again.
		BaseStation currStation = null;
		if(baseApplication.userLocation != null){
			double baseLng = baseApplication.userLocation.getCurrLng();
			double baseLat = baseApplication.userLocation.getCurrLat();
			List<BaseStation> copyList = new ArrayList<BaseStation>();
			// Sorting a copy leaves the order of sAllList unchanged. sAllList must be non-null and
			// non-empty here, because its first element is taken.
			copyList.addAll(sAllList);
			LocationUtil.sortByDistance(baseLng, baseLat, copyList);
			currStation = copyList.get(0);
		}
		
		return currStation;
	}
	
	/**
	 * @Title: getUserCurrStation 
	 * @Description: 获取用户上下车或者目的地站点(可能获取失败为空...)
	 * @return
	 */
	public BaseStation getUserCurrStation(){
		BaseStation usUpStation = null;
		if(currStation != null){
			usUpStation = currStation;
		}else{
			// The stored location is used only while it is still valid for
			// UPDOWN_STATION_CACHE_TIME; otherwise null is returned.
			if(!locationHelp.checkBfLocationValid(ConfigCons.UPDOWN_STATION_CACHE_TIME)){
				return usUpStation;
			}
			
			LogUtil.logDebug(TAG, "获取用户上下车站点........................");
			usUpStation = getCurrStation();
		}
		
		return usUpStation;
	}
	
	/**
	 * @Title: getReqType 
	 * @Description: 获取请求类型
	 * @return
	 */
	public abstract int getReqType();
	
	/**
	 * @Title: isValidRTBus 
	 * @Description: 验证用户上车线路和当前实时公交车辆是否一致 (如果在同一班车，并且次跟上车站点距离相差站点数为2，就返回发报空位)
	 * @param reportStat
	 * @param rtBusList
	 * @return 1 一致，可以发报空位    2：一致，不可以发报空位     3：不一致
	 */
	public int isValidRTBus(BaseStation reportStat, List<RTBusBaseInfo> rtBusList){
		UserUpDownVO upDownInfo = getUserUpDownHelp().getUserUpInfo();
		
		//不存在上车信息,
		if(upDownInfo == null || StringUtils.isBlank(upDownInfo.getBusId())){
			// No boarding record, no bus id on it, or no bus list all give 1, which allows the
			// report.
			return 1;
		}
		
		if(rtBusList == null){
			return 1;
		}
		
		//在当前车牌下，就算可以发报空位
		String currBusId = upDownInfo.getBusId();
		int state = 3;
		// Only the first bus with the boarded id is checked. With report sequence 7, a bus at 5 or
		// 9 gives a difference of 2 and state 1, a bus at 4 gives 3 and state 2, and no match
		// leaves state 3.
		for(RTBusBaseInfo item : rtBusList){
			if(currBusId.equals(item.getBusId())){
				int seqDiff = Math.abs(reportStat.getSeq() - item.getStationSeq());
				if(seqDiff <= 2){
					state = 1;
				}else{
					state = 2;
				}
				
				break;
			}
		}
		
		return state;
	}
}
