/*
 * Drives the seat-availability report for a route. report() checks the given station, the user's
 * distance from it, any real-time bus near it and the user's boarding record. It then shows a
 * message, opens a three-option dialog, or alights the user through down() and opens the boarding
 * confirmation page, whose success callback userUpCallBack opens the dialog. Choosing an option
 * stores it in ckVal. OK either uploads vehicle info through ReportRTBusTask and continues in
 * reportRTBusBack, or goes straight to reportSeat, which uploads a VehicleSeat handled in
 * saveBack. The route, station, station list, bus list, bus number and id and the listener are
 * fields set by report(), so report() must run before any dialog event.
 */
package com.bravavex.app.ui.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.location.source.LocationSource;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.ReportRTBusTask;
import com.bravavex.app.report.task.VehicleSeatUploadTask;
import com.bravavex.app.task.updown.UserUpDownTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 上报空位帮助类
 * </p>
 */
public class ReportSeatHelp implements View.OnClickListener {
	
	private static final String TAG = "ReportSeatHelp";
	private Activity activity;
	private BaseApplication baseApplication;
	private Dialog dialog;
	
	private RelativeLayout contentLayout;
	private TextView contentTxt; 
	
	private RelativeLayout yjLayout;
	private RelativeLayout wzLayout;
	private RelativeLayout yzLayout;
	
	private ImageView yjImg;
	private ImageView wzImg;
	private ImageView yzImg;
	
	private TextView okTxtBtn;
	private TextView cancelTxtBtn;
	
	private LoadingDialog sendDialog;
	
	/**
	 * Option values stored in ckVal and uploaded as the seat value; each matches one option layout
	 * in onClick and one checked drawable in setValImageStyle.
	 */
	private final int VAL_YJ = 1;
	private final int VAL_WZ = 2; //无座
	private final int VAL_YZ = 3; //有座
	
	/**
	 * Selected option; 0 means none is chosen, the state that setValImageStyle(0) restores when
	 * the dialog is reused.
	 */
	private int ckVal = 0; //勾选值
	/**
	 * Set by report() from the boarding record, by userUpCallBack and by reportSeat; setContentVal
	 * shows it in the dialog and clears it when CollectionUtil.isValidBusNo rejects it.
	 */
	private String busNo; //车牌号
	private String busId; //车牌ID
	
	/**
	 * Fixed report kind; its code selects the label map in getReportMsg, tags the upload and names
	 * the route flag set after success.
	 */
	private ReportType reportType = ReportType.SEAT;
	private RouteDetail currRoute; //当前线路
	private BaseStation currStation; //当前站点
	private ResultListener<VehicleSeat> backListener; //回调接口
	private List<BaseStation> sAllList; //站点列表
	/**
	 * Private copy made in report(), or null when the given list is empty, so later changes to the
	 * caller's list do not reach the filtering here.
	 */
	private List<RTBusBaseInfo> rtbusList; //实时公交列表
	
	private UserUpDownHelp userUpDownHelp;
	private LocationHelp locationHelp;
	private RTBusHelp rtBusHelp; //实时公交帮助类
	
	/**
	 * LocationHelp and RTBusHelp are made here, while UserUpDownHelp is made on first use by
	 * getUserUpDownHelp.
	 */
	public ReportSeatHelp(Activity activity, BaseApplication baseApplication){
		this.activity = activity;
		this.baseApplication = baseApplication;
		locationHelp = new LocationHelp(activity, baseApplication);
		rtBusHelp = new RTBusHelp(activity, baseApplication);
	}
	
	/**
	 * 关闭按钮事件
	 */
	private void cancelOnClick(){
		dialogDismiss();
	}
	
	/**
	 * 弹出框隐藏
	 */
	private void dialogDismiss(){
		// Dismissing only a showing dialog lets both cancel and the post-success close run without
		// checking state first.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	/**
	 * 安静下车
	 * @param currStation
	 */
	private void down(BaseStation currStation){
		try{
			// Does nothing unless a boarding record exists; the alight update carries only the
			// record id, the user, the system location source and the station's sequence, code,
			// name and coordinates.
			UserUpDownVO upDownVO = getUserUpDownHelp().getUserUpInfo();
			if(upDownVO != null){
				//更新用户下车信息
				UserUpDownVO userUpInfo = new UserUpDownVO();
				userUpInfo.setId(upDownVO.getId());
				userUpInfo.setUserId(baseApplication.getUserInfo().getUserId());
				userUpInfo.setDownLocType(LocationSource.SYSTEM.getCode());
				userUpInfo.setDownStationSeq(currStation.getSeq());
				userUpInfo.setDownStationCode(currStation.getCode());
				userUpInfo.setDownStationName(currStation.getName());
				userUpInfo.setDownLng(currStation.getLongitude());
				userUpInfo.setDownLat(currStation.getLatitude());
				
				// Task id 0 is passed and its result is not observed, so the local cleanup below
				// runs without waiting for the server.
				new UserUpDownTask(activity, baseApplication, 
						0, userUpInfo).executeOnExecutor(TaskExecutors.EXECUTOR);
				
				// A route key built from the boarding record's route code, direction, city and
				// travel way finds the cached route, whose current rider count drops by one for
				// the departing user.
				RouteDetail routeTmp = new RouteDetail(upDownVO.getRouteCode(), upDownVO.getGoBackType());
				routeTmp.setCityCode(upDownVO.getCityCode());
				routeTmp.setTrafficWay(upDownVO.getTravelWay());
				RouteDetail cacheRoute = DataCacheUtil.getRouteDetail(baseApplication, routeTmp);
				if(cacheRoute != null && cacheRoute.getRouteStat() != null){
					cacheRoute.getRouteStat().setCurrUserCount(cacheRoute.getRouteStat().getCurrUserCount() - 1);
				}
				
				// Local boarding data is cleared, then a broadcast with type 0 announces the
				// automatic alight.
				DataCacheUtil.clearCurrentUserData(baseApplication);
				
				sendAutoDownBroadcast();
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 获取到达当前站点的公交车
	 * @param currStation
	 * @param allList
	 * @return
	 */
	private RTBusBaseInfo getArriveStationBus4List(BaseStation currStation, List<RTBusBaseInfo> allList){
		// Returns null when the list, the current route or the station is empty; otherwise keeps
		// buses on the same line code and direction that sit at the station's sequence, or at the
		// previous sequence with state 2. Example: at station seq 5 a bus at seq 5 in any state
		// and a bus at seq 4 in state 2 are kept, but not one at seq 4 in another state or at seq
		// 6.
		if(CollectionUtil.isAnyEmpty(allList, currRoute, currStation)){
			return null;
		}
		
		RTBusBaseInfo toBus = null;
		try{
			int compareStationSeq = currStation.getSeq();
			List<RTBusBaseInfo> busList = new ArrayList<RTBusBaseInfo>();
			//筛选当前线路的公交车
			for(RTBusBaseInfo bus : allList){
				if(bus != null){
					LogUtil.logErrorSimple(TAG, "实时公交列表：" + bus.getStationSeq() + "  " + bus.getStationstate() + "   " + compareStationSeq);
					if(currRoute.getCode().equals(bus.getLineCode()) && currRoute.getGoBackType() == bus.getGoBackType()){
						int rtbusSeq = bus.getStationSeq();
						if(rtbusSeq == compareStationSeq || ((rtbusSeq == (compareStationSeq - 1) && bus.getStationstate() == 2))){ //取当前站点的公交车辆或前一个站点行驶中的公交车辆
							busList.add(bus);
						}
					}
				}
			}
			
			if(CollectionUtil.isEmpty(busList)){ //如果没有筛选到公交车辆，则返回空
				return null;
			}
			
			// With several candidates the first is held; a later candidate exactly at the station
			// with a state other than 2 is returned at once, otherwise each later candidate
			// replaces the held one, so the last is returned. Example: [seq 4 state 2, seq 5 state
			// 1] at seq 5 returns the seq 5 bus.
			if(busList.size() == 1){
				toBus = busList.get(0);
			}else{
				RTBusBaseInfo tmpBus = null;
				for(RTBusBaseInfo bus : busList){
					if(tmpBus == null){
						tmpBus = bus;
					}else{
						//取整数站点
						if(bus.getStationSeq() == compareStationSeq && bus.getStationstate() != 2){
							return bus;
						}
						
						if(tmpBus.getStationSeq() < bus.getStationSeq()){
							tmpBus = bus;
						}else{
							tmpBus = bus;
						}
					}
				}
				toBus = tmpBus;
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
			toBus = null;
		}
		return toBus;
	}
	
	/**
	 * 获取当前站点
	 * @return
	 */
	private BaseStation getCurrStation(){
		BaseStation currStation = null;
		// The station passed to report() wins; only without it is the nearest station from
		// sAllList used, and with no user location the result is null.
		if(this.currStation != null){
			currStation = this.currStation;
		}else{
			if(baseApplication.userLocation != null){
				double currLng = baseApplication.userLocation.getCurrLng();
				double currLat = baseApplication.userLocation.getCurrLat();
				// Sorting a copy keeps the caller's station order; get(0) relies on sAllList being
				// non-empty, which report() checks before storing it.
				List<BaseStation> ssList = new ArrayList<BaseStation>();
				ssList.addAll(sAllList);
				//对站点按距离排序
				LocationUtil.sortByDistance(currLng, currLat, ssList);
				currStation = ssList.get(0);
			}
		}
		
		return currStation;
	}
	
	private LocationHelp getLocationHelp(){
		if(locationHelp == null){
			locationHelp = new LocationHelp(activity, baseApplication);
		}
		return locationHelp;
	}
	
	/**
	 * 获取上报空位的描述
	 * @param vehicleSeat
	 * @param routeDetail
	 * @return
	 */
	private String getReportMsg(VehicleSeat vehicleSeat, RouteDetail routeDetail){
		// Looks up the display label first by report type code, then by the uploaded seat value,
		// and embeds it with the route name in the thanks text.
		int val = vehicleSeat.getSeat();
		String reportStatus = baseApplication.conditionLabels.get(reportType.getCode()).get(val);
		String msg = "你上报了 " + routeDetail.getName() + " 车厢空位信息: " + reportStatus;
		msg += "\n感谢你的分享!";
		return msg;
	}
	
	/**
	 * 获取消息体
	 * @param id
	 * @return
	 */
	private String getString(int id){
		return activity.getString(id);
	}
	
	/**
	 * 获取用户当前站点
	 * @return
	 */
	private BaseStation getUserCurrStation(){
		BaseStation currStation = null;
		if(this.currStation != null){
			currStation = this.currStation;
		}else{
			// Without a given station, the nearest one is used only if the last location fix
			// passes checkBfLocationValid with the up/down station cache time; otherwise null goes
			// to the boarding page.
			boolean locationStatus = locationHelp.checkBfLocationValid(ConfigCons.UPDOWN_STATION_CACHE_TIME);
			if(locationStatus){
				LogUtil.logErrorSimple(TAG, "获取用户上下车站点........................");
				currStation = getCurrStation();
			}
		}
		
		return currStation;
	}
	
	/**
	 * 获取上下车帮助类
	 * @return
	 */
	private UserUpDownHelp getUserUpDownHelp(){
		if(userUpDownHelp == null){
			userUpDownHelp = new UserUpDownHelp(activity, baseApplication);
		}
		return userUpDownHelp;
	}
	
	/**
	 * 隐藏上报提示
	 */
	private void hideSendDialog() {
		// An empty message closes the loading dialog; nothing happens if it was never created.
		if(sendDialog != null) sendDialog.dismissWithMessage("");
	}
	
	/**
	 * 初始化上报空位信息弹出框
	 */
	private void initDialog(){
		// The dialog and its views are built and wired once per helper; on reuse only the
		// selection is reset to none. The bus-number banner is refreshed every time because busNo
		// may have changed since the last opening.
		if(dialog == null){
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.report_match_dialog);
			
			contentLayout = (RelativeLayout)dialog.findViewById(R.id.report_content_bg);
			contentTxt = (TextView)dialog.findViewById(R.id.report_content_txt);
			
			yjLayout = (RelativeLayout)dialog.findViewById(R.id.report_seat_yj_layout);
			wzLayout = (RelativeLayout)dialog.findViewById(R.id.report_seat_wz_layout);
			yzLayout = (RelativeLayout)dialog.findViewById(R.id.report_seat_yz_layout);
			
			yjImg = (ImageView)dialog.findViewById(R.id.report_seat_yj_img_bg);
			wzImg = (ImageView)dialog.findViewById(R.id.report_seat_wz_img_bg);
			yzImg = (ImageView)dialog.findViewById(R.id.report_seat_yz_img_bg);
			
			okTxtBtn = (TextView)dialog.findViewById(R.id.report_ok_btn);
			cancelTxtBtn = (TextView)dialog.findViewById(R.id.report_cancel_btn);
			
			setListener();
		}else{
			setValImageStyle(0);
		}
		
		setContentVal();
	}
	
	/**
	 * 判断是否需要下车，才能上报空位
	 * @return 1 有效，2 车辆与站点相距过远，3 未找到所乘车辆
	 */
	private int isValidRTBus(BaseStation currStation, List<RTBusBaseInfo> allBusList){
		// Returns 1 when there is no boarding record, the record has no bus id, or the list is
		// null, so the check only applies to a known bus; otherwise 3 stays unless the boarded bus
		// is in the list.
		UserUpDownVO upVO = getUserUpDownHelp().getUserUpInfo();
		if(upVO == null || StringUtil.isBlank(upVO.getBusId()) || allBusList == null){
			return 1;
		}
		
		int status = 3;
		String busId = upVO.getBusId();
		
		for(RTBusBaseInfo bus : allBusList){
			if(busId.equals(bus.getBusId())){
				int compareStationSeq = currStation.getSeq();
				int rtbusSeq = bus.getStationSeq();
				// The bus counts as valid within two stations either way. Example: current seq 7
				// with the bus at 9 gives a difference of 2 and status 1; at 10 the difference is
				// 3 and status 2.
				if(Math.abs(compareStationSeq - rtbusSeq) <= 2){
					status = 1;
				}else{
					status = 2;
				}
				break;
			}
		}
		
		return status;
	}
	
	/**
	 * 位置验证
	 * @return
	 */
	private boolean isValidReportStation(BaseStation currStation){
		boolean status = true;
		
		// Passes without checking when the station is null, has a zero latitude or longitude, or
		// no user location is known; otherwise the user must be within
		// ConfigCons.REPORT_SEAT_MAX_DIS of the station, in whatever unit
		// LocationUtil.calculateDistance returns.
		if(currStation != null 
				&& currStation.getLatitude() != 0
				&& currStation.getLongitude() != 0 && baseApplication.userLocation != null){
			UserLocation userLocation = baseApplication.userLocation;
			//计算用户当前定位位置与选择的上下车站点之间的距离
			double calDis = LocationUtil.calculateDistance(currStation.getLongitude(), currStation.getLatitude(), 
					userLocation.getCurrLng(), userLocation.getCurrLat());
			LogUtil.logErrorSimple(TAG, "#######上报空位距离 ： " + calDis + "   " + ConfigCons.REPORT_SEAT_MAX_DIS);
			status = calDis <= ConfigCons.REPORT_SEAT_MAX_DIS;
		}
		
		return status;
	}
	
	/**
	 * 当前站点定位
	 */
	private void location(){
		locationHelp.location(ActionType.POST_MAIN, ActionType.POST_MAIN.getValue(), ConfigCons.MAIN_LOCATION_TIME_STATION, true, "", true, null);
	}
	
	/**
	 * 确定按钮事件
	 */
	private void okOnClick(){
		reportOnClick();
	}
	
	/**
	 * 打开上报对话框
	 */
	private void openReportDialog(){
		initDialog();
		dialog.show();
	}
	
	/**
	 * 打开上车确认界面
	 */
	private void openUpConfirmPage(){
		ResultListener<UserUpDownVO> upResultListener = new ResultListener<UserUpDownVO>(){
			@Override
			public void onResult(int taskId, int actionId, UserUpDownVO result) {
				LogUtil.logErrorSimple(TAG, "########### 上车返回 。。。。。。。 " + DateUtil.nowDateTime() + "   " + actionId + "   " + (result != null));
				// Only a successful boarding that returns a record continues to the report dialog;
				// any other result ends the flow here.
				if(actionId == UserUpDownHelp.RESULT_CODE_SUCCESS_BF && result != null){
					userUpCallBack(result);
				}
			}
		};
		
		BaseStation currStation = getUserCurrStation();
		// The real-time bus list goes to the boarding page only when isOpenRouteRTBus returns 1,
		// the same test report() uses before filtering buses.
		boolean isQueryRTBUS = rtBusHelp.isOpenRouteRTBus(currRoute) == 1; //是否查询实时公交线路
		
		getUserUpDownHelp().openUpConfirmPage(currRoute, currStation, null, UserUpDownHelp.REQ_TYPE_UP_OPT_REPORT_SEAT, true, (isQueryRTBUS ? rtbusList : null), isQueryRTBUS, upResultListener);
	}
	
	/**
	 * 上报空位按钮事件
	 */
	private void reportOnClick(){
		// A value of 0 sends vehicle info first and reaches reportSeat from reportRTBusBack; any
		// other value uploads the seat report at once with no bus.
		if(rtBusHelp.isOpenRouteRTBus(currRoute) == 0){ //上报获取车辆信息
			reportRTBus();
		}else{
			reportSeat(null);
		}
	}
	
	/**
	 * 上报查询车辆信息
	 */
	private void reportRTBus(){
		try{
			ResultListener<RTBusBaseInfo> backResultListener = new ResultListener<RTBusBaseInfo>(){
				@Override
				public void onResult(int taskId, int actionId, RTBusBaseInfo result) {
					reportRTBusBack(actionId, result);
				}
			};
			
			// The request carries city, line, direction and the given or nearest station name,
			// plus the matched bus's position and identity when one is found; without a match
			// those fields stay unset.
			RTBusBaseInfo toBus = getArriveStationBus4List(currStation, rtbusList);
			RTBusBaseInfo rtbusTmp = new RTBusBaseInfo();
			rtbusTmp.setCityCode(baseApplication.currentCity.getCode());
			rtbusTmp.setLineCode(currRoute.getCode());
			rtbusTmp.setGoBackType(currRoute.getGoBackType());
			rtbusTmp.setCurrStationName(getCurrStation().getName());
			if(toBus != null){ //取到达当前站点的公交车
				LogUtil.logErrorSimple(TAG, "====存在的公交信息:  " + toBus.getStationSeq() + "   " + toBus.getStationstate() + "  " + toBus.getBusId() + "  " + toBus.getBusNo());
				rtbusTmp.setStationSeq(toBus.getStationSeq());
				rtbusTmp.setStationstate(toBus.getStationstate());//2 行驶中
				rtbusTmp.setBusId(toBus.getBusId());
				rtbusTmp.setBusNo(toBus.getBusNo());
				rtbusTmp.setBusDataType(toBus.getBusDataType());
			}
			
			// The loading dialog stays up until reportRTBusBack fails or saveBack receives the
			// upload result.
			showSendDialog();
			new ReportRTBusTask(baseApplication, rtbusTmp, backResultListener).executeOnExecutor(TaskExecutors.EXECUTOR);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	final void reportRTBusBack(int actionId, RTBusBaseInfo result){
		try{
			// On success the returned bus number, id and data type overwrite the cached boarding
			// record before reportSeat uses the same bus; a failure code picks the network,
			// timeout or generic server message, and an exception also hides the loading dialog.
			LogUtil.logErrorSimple(TAG, "######## 上报空位-车辆 返回：" + actionId + "  " + result.getBusNo() + "  " + result.getBusId());
			if(actionId == ResultCode.SUCCESS.getValue()){ //更新缓存与上下车缓存
				UserUpDownVO upVO = DataCacheUtil.getUserUpDown(baseApplication);
				if(upVO != null) {
					upVO.setBusNo(result.getBusNo());
					upVO.setBusId(result.getBusId());
					upVO.setBusDataType(result.getBusDataType());
					DataCacheUtil.saveUserUpDown(baseApplication, upVO);
				}
				
				reportSeat(result);
			}else{
				hideSendDialog();
				showMsg(actionId == ResultCode.NETWORK_ERROR.getValue() ? activity.getString(R.string.network_unavailable)
						: (actionId == ResultCode.SERVER_CONNECT_TIMOUT.getValue() ? activity.getString(R.string.server_connect_timeout) : activity.getString(R.string.server_error)));
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
			hideSendDialog();
		}
	}
	
	/**
	 * 上报空位
	 */
	private void reportSeat(RTBusBaseInfo toBus){
		try{
			String upId = "";
			UserUpDownVO upDownVO = DataCacheUtil.getUserUpDown(baseApplication);
			// Bus fields start empty, take the cached boarding record's values, and are overridden
			// by toBus when the vehicle report returned one; upId stays empty without a record.
			busNo = "";
			busId = "";
			int busDataType = 0;
			if(upDownVO != null){
				upId = upDownVO.getId();
				busNo = upDownVO.getBusNo();
				busId = upDownVO.getBusId();
				busDataType = upDownVO.getBusDataType();
			}
			if(toBus != null){
				busNo = toBus.getBusNo();
				busId = toBus.getBusId();
				busDataType = toBus.getBusDataType();
			}
			
			// Final copies let the upload callback hand the same record and station to saveBack.
			final UserUpDownVO upVO = upDownVO;
			LogUtil.logErrorSimple(TAG, "######## 上报空位组装参数000："+currRoute.getCode() + "   " + currRoute.getGoBackType());
			final VehicleSeat vehicleSeat = new VehicleSeat();
			vehicleSeat.setUpId(upId);
			vehicleSeat.setUserId(baseApplication.getUserInfo().getUserId());
			vehicleSeat.setCityCode(baseApplication.currentCity.getCode());
			vehicleSeat.setTravelWay(currRoute.getTrafficWay());
			vehicleSeat.setRouteCode(currRoute.getCode());
			vehicleSeat.setGoBackType(currRoute.getGoBackType());
			vehicleSeat.setReportType(reportType.getCode());
			// ckVal is the option selected in the dialog at the moment OK was pressed.
			vehicleSeat.setSeat(ckVal);
			vehicleSeat.setBusNo(busNo);
			vehicleSeat.setBusId(busId);
			vehicleSeat.setBusDataType(busDataType);
			vehicleSeat.setReportRTBus(toBus);
			LogUtil.logErrorSimple(TAG, "######## 上报空位组装参数：" + vehicleSeat.getRouteCode() + "   " + vehicleSeat.getGoBackType() + "  " + vehicleSeat.getBusId() + 
					"   " + vehicleSeat.getBusNo() + "   " + vehicleSeat.getSeat());
			
			// Station fields and coordinates are filled only when available, so a report can be
			// sent without them.
			final BaseStation currStation = getCurrStation();
			if(currStation != null){
				vehicleSeat.setStationSeq(currStation.getSeq());
				vehicleSeat.setStationCode(currStation.getCode());
				vehicleSeat.setStationName(currStation.getName());
			}
			UserLocation userLocation = baseApplication.userLocation;
			if(userLocation != null){
				vehicleSeat.setLng(userLocation.getCurrLng());
				vehicleSeat.setLat(userLocation.getCurrLat());
				vehicleSeat.setAddress(userLocation.getCurrAddress());
			}
			
			ResultListener<Integer> saveBack = new ResultListener<Integer>(){
				@Override
				public void onResult(int taskId, int resultCode, Integer result) {
					saveBack(vehicleSeat, upVO, currStation, result);
				}
			};
			
			showSendDialog();
			new VehicleSeatUploadTask(activity, baseApplication, vehicleSeat, saveBack).executeOnExecutor(TaskExecutors.EXECUTOR);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Runs when VehicleSeatUploadTask reports back; the loading dialog is hidden whatever the
	 * result.
	 */
	final void saveBack(VehicleSeat vehicleSeat, UserUpDownVO upVO, BaseStation currStation, Integer result){
		try{
			LogUtil.logErrorSimple(TAG, "######## 上报空位返回 ："+result+"  "+vehicleSeat.getBusNo() + "   " + vehicleSeat.getSeat());
			hideSendDialog();
			if(ResultCode.SUCCESS.getValue() == result){
				// On success the cached route's seat report count grows by one, the boarding
				// record marks this station's sequence as reported, the route flag for this report
				// type is set to 1, a thanks message shows, the dialog closes and the listener
				// gets the seat with action id 1.
				RouteDetail cacheRoute = DataCacheUtil.getRouteDetail(baseApplication, currRoute);
				if(cacheRoute != null && cacheRoute.getRouteStat() != null){
					cacheRoute.getRouteStat().setSeatReportCount(cacheRoute.getRouteStat().getSeatReportCount() + 1);
				}
				if(upVO != null && currStation != null){
					if(upVO.getReportSeatList() == null){
						// The map is created on first use; putting an already reported sequence
						// just keeps it true.
						upVO.setReportSeatList(new HashMap<Integer, Boolean>());
					}
					upVO.getReportSeatList().put(currStation.getSeq(), true);
					DataCacheUtil.saveUserUpDown(baseApplication, upVO);
				}
				
				DataCacheUtil.setRouteFlag(baseApplication, currRoute, reportType.getCode(), 1);
				showMsg(getReportMsg(vehicleSeat, currRoute));
				
				dialogDismiss();
				
				if(backListener != null) backListener.onResult(0, 1, vehicleSeat);
			}else{
				// Failures leave the report dialog open and only show a message chosen by result
				// code.
				if(ResultCode.NETWORK_ERROR.getValue() == result){
					showMsg(getString(R.string.network_unavailable));
				}else{
					if(ResultCode.SERVER_CONNECT_TIMOUT.getValue() == result){
						showMsg(getString(R.string.server_connect_timeout));
					}else{
						showMsg(getString(R.string.server_error));
					}
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 发广播自动下车
	 */
	private void sendAutoDownBroadcast(){
		try{
			Intent intent = new Intent();
			// The auto-alight action is broadcast through the activity; a failure to send is only
			// logged.
			intent.setAction("com.bravavex.app.broadcast.ACTION_AUTO_DOWN");
			intent.putExtra("type", 0);
			activity.sendBroadcast(intent);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 设置内容值
	 */
	private void setContentVal(){
		LogUtil.logErrorSimple(TAG, "=== setContentVal 车牌号： " + busNo);
        // A bus number failing the format check is cleared, so the banner below is hidden.
        if(!CollectionUtil.isValidBusNo(busNo)){//验证车牌号码格式
        	busNo = null;
        }
		if(!StringUtil.isBlank(busNo)){
			String txt = getString(R.string.report_match_content) ;
			// The string resource is formatted with busNo as its first argument.
			contentTxt.setText(MessageFormat.format(txt, busNo));
			contentLayout.setVisibility(View.VISIBLE);
		}else{
			contentLayout.setVisibility(View.GONE);
		}
	}
	
	private void setListener(){
		yjLayout.setOnClickListener(this);
		wzLayout.setOnClickListener(this);
		yzLayout.setOnClickListener(this);
		
		okTxtBtn.setOnClickListener(this);
		cancelTxtBtn.setOnClickListener(this);
	}
	
	/**
	 * 设置勾选事件
	 * @param val
	 */
	private void setValImageStyle(int val){
		// All three options are reset to unselected drawables, then only the chosen one gets its
		// checked drawable; 0 or any other value leaves all unselected.
		ckVal = val;
		
		yjImg.setBackgroundResource(R.drawable.common_options_none);
		wzImg.setBackgroundResource(R.drawable.common_options_none_focus);
		yzImg.setBackgroundResource(R.drawable.common_options_ok_focus);
		
		if(val == VAL_YJ){
			yjImg.setBackgroundResource(R.drawable.common_options_ok);
		}else if(val == VAL_WZ){
			wzImg.setBackgroundResource(R.drawable.common_options_wz_checked);
		}else if(val == VAL_YZ){
			yzImg.setBackgroundResource(R.drawable.common_options_yz_checked);
		}
	}
	
	/**
	 * Messages appear only when the host is a BaseActivity; other activities get no feedback.
	 */
	private void showMsg(String msg){
		if(activity instanceof BaseActivity){
			((BaseActivity)activity).showTopToast(msg);
		}
	}
	
	private void showSendDialog() {
		// The loading dialog is created once and reused for both the vehicle and the seat upload.
		if(sendDialog == null) sendDialog = new LoadingDialog(activity, true);
        String msg = getString(R.string.sending_msgs);
        LogUtil.logErrorSimple(TAG, "==== 上报空位消息：" + msg);
        sendDialog.showDialog(msg);
	}
	
	/**
	 * 上车返回 回调
	 * @param userUpVO
	 */
	final void userUpCallBack(final UserUpDownVO userUpVO){
		// After boarding, a route-set broadcast goes out, the record's bus number and id replace
		// the fields, the route's departure and destination take its boarding and planned
		// alighting station names, and the dialog opens showing that bus number.
		if(userUpVO != null){
			try{
				Intent intent = new Intent();
				intent.setAction("com.bravavex.app.broadcast.ACTION_UP_ROUTESET");
				activity.sendBroadcast(intent);
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
			
			LogUtil.logErrorSimple(TAG, "###########  上车返回 打开上报> 000  " + currRoute.getCode() + "  " + currRoute.getGoBackType());
			busNo = userUpVO.getBusNo();
			busId = userUpVO.getBusId();
			currRoute.setDeparture(userUpVO.getUpStationName());
			currRoute.setDestination(userUpVO.getDfDownStationName());
			LogUtil.logErrorSimple(TAG, "###########  上车返回 打开上报> 111   " + currRoute.getCode() + "  " + currRoute.getGoBackType() + "  " + busId + "   " + busNo);
			openReportDialog();
		}
	}
	
	/**
	 * 勾选事件
	 * @param ckVal
	 */
	private void valOnClick(int ckVal){
		setValImageStyle(ckVal);
	}
	
	@Override
	public void onClick(View v) {
		// Option layouts only change the selection; OK starts the upload and cancel closes the
		// dialog without sending.
		switch (v.getId()) {
			case R.id.report_seat_yj_layout: {
				valOnClick(VAL_YJ);
				break;
			}
			case R.id.report_seat_wz_layout:{
				valOnClick(VAL_WZ);
				break;
			}
			case R.id.report_seat_yz_layout:{
				valOnClick(VAL_YZ);
				break;
			}
			case R.id.report_ok_btn:{
				okOnClick();
				break;
			}
			case R.id.report_cancel_btn:{
				cancelOnClick();
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * 上报空位调用
	 * @param routeDetail
	 * @param currStation
	 * @param sAllList
	 * @param rtbusList
	 * @param backListener
	 */
	public void report(RouteDetail routeDetail, BaseStation currStation, List<BaseStation> sAllList, List<RTBusBaseInfo> rtbusList, ResultListener<VehicleSeat> backListener){
		//1.判断路线、站点数据是否非法
		//2.判断位置经纬度是否为有效
		//3.判断当前站点与车辆行驶站点是否一致
		if(CollectionUtil.isAnyEmpty(sAllList, routeDetail, currStation)){
			return;
		}
		LogUtil.logErrorSimple(TAG, "######## 上报空位参数AAA：" + routeDetail.getCode() + "   " + routeDetail.getGoBackType());
		this.currStation = currStation;
		busNo = null;
		this.backListener = backListener;
		this.currRoute = routeDetail;
		this.sAllList = sAllList;
		if(!CollectionUtil.isEmpty(rtbusList)){
			this.rtbusList = new ArrayList<RTBusBaseInfo>();
			this.rtbusList.addAll(rtbusList);
		}else{
			this.rtbusList = null;
		}
		
		// A station too far from the user's location stops the flow with a message naming that
		// station.
		if(!isValidReportStation(currStation)){ //位置验证
			showMsg(MessageFormat.format(getString(R.string.report_station_too_far), currStation.getName()));
		}else{
			boolean isQueryRtbus = rtBusHelp.isOpenRouteRTBus(this.currRoute) == 1;
			if(isQueryRtbus){
				LogUtil.logErrorSimple(TAG, "上报验证车辆111 ：" + currStation.getName() + "  " + currStation.getSeq() + "   busSize: " + (rtbusList == null ? 0 : rtbusList.size()));
				// When isOpenRouteRTBus returns 1, a bus must be at the station or moving in from
				// the one before, or a message ends the flow.
				RTBusBaseInfo toBus = getArriveStationBus4List(currStation, rtbusList);
				if(toBus == null){
					showMsg(MessageFormat.format("还没有【{0}】公交到达你当前候车站点【{1}】站噢!", this.currRoute.getName(), currStation.getName()));
					return;
				}
			}
			
			// A boarding record from another city, when the current city is known, or with a
			// travel way other than the route's, triggers an automatic alight and the boarding
			// page instead of the dialog.
			UserUpDownVO upVO = getUserUpDownHelp().getUserUpInfo();
			if(upVO != null){
				if(baseApplication.userLocation != null){
					Long currCityCode = baseApplication.userLocation.getCurrCityCode();
					Long upCityCode = upVO.getCityCode();
					if(currCityCode != null && !currCityCode.equals(upCityCode)){
						LogUtil.logErrorSimple(TAG, "上报空位： 不在同一个城市，自动下车");
						down(currStation);
						//打开上车页面
						openUpConfirmPage();
						return ;
					}
				}
				
				if(upVO.getTravelWay() != routeDetail.getTrafficWay()){
					LogUtil.logErrorSimple(TAG, "上报空位： 不同出行方式，自动下车");
					down(currStation);
					//打开上车页面
					openUpConfirmPage();
					return;
				}
			}
			
			// Riding this route opens the dialog, after the bus check when real-time data applies;
			// riding another route or not riding at all goes to the boarding page.
			int checkUpStatus = getUserUpDownHelp().checkUpStatus(this.currRoute);
			if(checkUpStatus == UserUpDownHelp.UP_STATUS_IN_CURR){
				busNo = getUserUpDownHelp().getUserUpInfo().getBusNo();
				busId = getUserUpDownHelp().getUserUpInfo().getBusId();
				LogUtil.logErrorSimple(TAG, "上报空位： 在当前车牌号：   " + upVO.getBusNo());
				
				if(isQueryRtbus){
					// Status 2 (bus too far from the station) and status 3 (boarded bus not in the
					// list) both alight the user and reopen boarding.
					int isValid = isValidRTBus(currStation, rtbusList);
					LogUtil.logErrorSimple(TAG, "上报空位： 公交状态：" + isValid);
					if(isValid == 1){
						openReportDialog();
					}else{ //自动下车
						down(currStation);
						//打开上车页面
						openUpConfirmPage();
					}
				}else{
					openReportDialog();
				}
			}else if(checkUpStatus == UserUpDownHelp.UP_STATUS_IN_OTHER){
				//打开上车页面
				openUpConfirmPage();
			}else{
				//打开上车页面
				openUpConfirmPage();
			}
		}
	}
	
}
