/*
 * Reports a live vehicle on the current route from the user's boarding station. report() checks
 * the station against the user's location, stores its arguments in fields, then either reports at
 * once when the user is already boarded on the route or opens the boarding confirmation page,
 * whose success callback leads to the report. reportRTBus builds the request from the city, route
 * and station, shows a loading dialog and runs ReportRTBusTask. reportRTBusBack hides the dialog,
 * copies bus details into the cached boarding record, shows a message and notifies the caller's
 * listener. onDestory clears every field and destroys the dialog and both helpers.
 */
package com.bravavex.app.ui.report;

import android.app.Activity;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.ReportRTBusTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 上报实时车辆帮助类
 *
 */
public class ReportRTBusHelp {

	private static final String TAG = "ReportRTBusHelp";

	private Activity activity;
	private BaseApplication baseApplication;

	private LoadingDialog sendDialog;

	/**
	 * When set, it is used directly. Otherwise the station nearest the user in sAllList is chosen.
	 */
	private BaseStation currStation;

    //所有站点列表(行)
	private List<BaseStation> sAllList;

	private RouteDetail currRoute;

	private List<RTBusBaseInfo> rtbusList;

	private LocationHelp locationHelp;

	/**
	 * Called with action 0 and code 1 only after a successful report.
	 */
	private ResultListener<RTBusBaseInfo> backListener;

	private UserUpDownHelp userUpDownHelp;

	public ReportRTBusHelp(Activity activity, BaseApplication baseApplication){
		this.activity   = activity;
		this.baseApplication = baseApplication;
		this.locationHelp = new LocationHelp(activity, baseApplication);
	}

	/**
	 * 获取当前站点
	 * @return
	 */
	private BaseStation getCurrStation(){
		// Returns null when there is neither an explicit station nor a user location.
		BaseStation bs = null;

		//当前站点不为空，则上报当前站点
		if(currStation != null){
			bs = currStation;
		}else if(baseApplication.userLocation != null){
			double currLng = baseApplication.userLocation.getCurrLng();
			double currLat = baseApplication.userLocation.getCurrLat();

			List<BaseStation> list = new ArrayList<BaseStation>();
			// Sorted as a copy so the caller's station list keeps its order.
			list.addAll(sAllList);
			LocationUtil.sortByDistance(currLng, currLat, list); //按距离排序

			bs = list.get(0);
		}

		return bs;
	}

	/**
	 * The constructor already creates one; this rebuilds it after onDestory has cleared the field.
	 */
	private LocationHelp getLocationHelp(){
		if(locationHelp == null){
			locationHelp = new LocationHelp(activity, baseApplication);
		}

		return locationHelp;
	}

	/**
	 * 获取上报反馈消息
	 * @param bus
	 * @param route
	 * @return
	 */
	private String getReportMsg(RTBusBaseInfo bus, RouteDetail route){
		// Only the route name goes into the message; bus is not read.
		String msg = "你上报了 "+route.getName() +" 实时车辆信息 ";

		msg += "\n感谢你的分享!";

		return msg;
	}

	private String getString(final int strId){
		return activity.getString(strId);
	}

	//获取本次信息的上车站点
	private BaseStation getUserCurrStation(){
		// An explicit station wins. Otherwise the nearest station is used only while the last
		// location is still within ConfigCons.UPDOWN_STATION_CACHE_TIME, and null is returned when
		// it is stale.
		BaseStation userBs = null;
		//当前上车站点不为空，则上报当前上车站点
		if(currStation != null){
			userBs = currStation;
		}else{
			boolean valid = locationHelp.checkBfLocationValid(ConfigCons.UPDOWN_STATION_CACHE_TIME);
			//定位信息已失效时不取站点
			if(!valid){
				return null;
			}else{
				LogUtil.logErrorSimple(TAG, "获取用户上车站点........................");
				userBs = getCurrStation();
			}
		}

		return userBs;
	}

	//获取上下车帮助类实体
	private UserUpDownHelp getUserUpDownHelp(){
		if(userUpDownHelp == null){
			userUpDownHelp = new UserUpDownHelp(activity, baseApplication);
		}

		return userUpDownHelp;
	}

	//关闭上报加载框
	private void hideSendDialog(){
		if(sendDialog != null){
			sendDialog.dismissWithMessage("");
		}
	}

	//判断当前是否是上车状态
	private boolean isUserUpStatus(){
		// The user counts as boarded only when checkUpStatus returns UP_STATUS_IN_CURR for
		// currRoute.
		return UserUpDownHelp.UP_STATUS_IN_CURR == getUserUpDownHelp().checkUpStatus(currRoute);
	}

	/**
	 * 判断公交站否合法用于上报
	 * @return
	 */
	private boolean isValidReportStation(BaseStation bs){
		// Defaults to valid: a missing station, a zero coordinate or no user location skips the
		// distance check.
		boolean valid = true;

		//不满足公交站、用户位置为空时，不处理
		if(bs == null
				|| bs.getLatitude() == 0
				|| bs.getLongitude() == 0
				|| baseApplication.userLocation == null){
			return valid;
		}

		UserLocation ul = baseApplication.userLocation;
		double d = LocationUtil.calculateDistance(bs.getLongitude(), bs.getLatitude(), ul.getCurrLng(), ul.getCurrLat());

		LogUtil.logErrorSimple(TAG, "#######上报实时公交距离 ： "+ d +"   "+ ConfigCons.REPORT_RTBUS_DIS);

		// Written as a negated comparison, so a distance equal to REPORT_RTBUS_DIS passes and a
		// NaN distance fails.
		if(!(d <= ConfigCons.REPORT_RTBUS_DIS)){
			valid = false;
		}

		return valid;
	}

	/**
	 * 执行定位
	 */
	private void location(){
		//获取GPS定位信息
		locationHelp.location(ActionType.POST_MAIN, ActionType.POST_MAIN.getValue(), ConfigCons.MAIN_LOCATION_TIME_STATION, true, "", true, null);
	}

	//打开上车确认页面
	private void openUpConfirmPage(){
		ResultListener<UserUpDownVO> listener = new ResultListener<UserUpDownVO>(){
			@Override
			public void onResult(int status, int code, UserUpDownVO userUpDown) {
				LogUtil.logErrorSimple(TAG, "########### 上车返回 。。。。。。。 "+ DateUtil.nowDateTime() +"   "+ code +"   "+ (userUpDown != null));
				// Only RESULT_CODE_SUCCESS_BF with a record continues to the report; other results
				// end the flow.
				if(code == UserUpDownHelp.RESULT_CODE_SUCCESS_BF && userUpDown != null){
					userUpCallBack(userUpDown);
				}
			}
		};

		BaseStation userBs = getUserCurrStation();

		// The station may be null here when the cached location is stale.
		getUserUpDownHelp().openUpConfirmPage(currRoute, userBs, null, UserUpDownHelp.REQ_TYPE_UP_OPT_REPORT_RTBUS, true, null, false, listener);
	}

	//上报实时信息
	private void reportRTBus(){
		try{
			final ResultListener<RTBusBaseInfo> rtbusCallBackListener = new ResultListener<RTBusBaseInfo>(){
				@Override
				public void onResult(int status, int code, RTBusBaseInfo bus){
					reportRTBusBack(code, bus);
				}
			};

			RTBusBaseInfo busBaseInfo = new RTBusBaseInfo();

			// The station fields come from getCurrStation, so they use either the explicit station
			// or the nearest one.
			busBaseInfo.setCityCode(baseApplication.currentCity.getCode());
			busBaseInfo.setLineCode(currRoute.getCode());
			busBaseInfo.setGoBackType(currRoute.getGoBackType());
			BaseStation currBs = getCurrStation();
			busBaseInfo.setStationName(currBs.getName());
			busBaseInfo.setStationSeq(currBs.getSeq());
			busBaseInfo.setStationCode(currBs.getCode().toString());

			//显示上报加载框
			showSendDialog();

			//异步上报
			ReportRTBusTask task = new ReportRTBusTask(baseApplication, busBaseInfo, rtbusCallBackListener);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 上报实时车辆信息返回
	 * @param code
	 * @param bus
	 */
	final void reportRTBusBack(int code, RTBusBaseInfo bus){
		try{
			// The dialog is hidden first, whatever the result code.
			hideSendDialog();

			LogUtil.logErrorSimple(TAG, "######## 上报空位-车辆 返回："+ code);

			//成功
			if(code == ResultCode.SUCCESS.getValue()
					&& bus != null){
				//更新缓存中的实时车辆信息
				UserUpDownVO uud = DataCacheUtil.getUserUpDown(baseApplication);
				// The cached boarding record takes the reported bus number, id and data type and
				// is saved back.
				uud.setBusNo(bus.getBusNo());
				uud.setBusId(bus.getBusId());
				uud.setBusDataType(bus.getBusDataType());
				DataCacheUtil.saveUserUpDown(baseApplication, uud);

				showMsg(getReportMsg(bus, currRoute));

				if(backListener != null){
					backListener.onResult(0, 1, bus);
				}
			}else if(code == ResultCode.NETWORK_ERROR.getValue()){
				// Network and timeout codes get their own messages, and every other code gets the
				// generic failure text.
				showMsg(activity.getString(R.string.networkNo));
			}else if(code == ResultCode.SERVER_CONNECT_TIMOUT.getValue()){
				showMsg(activity.getString(R.string.server_connect_timeout));
			}else{
				showMsg(activity.getString(R.string.report_failure));
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}

	private void showMsg(final String msg){
		// Messages are shown only when the host is a BaseActivity.
		if(activity instanceof BaseActivity){
			((BaseActivity)activity).showTopToast(msg);
		}
	}

	private void showSendDialog(){
		// Built once and reused for later reports.
		if(sendDialog == null){
			sendDialog = new LoadingDialog(activity, true);
		}

		String sendMsg = getString(R.string.data_commit);

		sendDialog.showDialog(sendMsg);
	}

	//上车确认返回
	final void userUpCallBack(final UserUpDownVO uuvo){
		if(uuvo != null){
			// The names are set on the route held until now. currRoute is then switched to the
			// application's current route detail, which reportRTBus reads for line code and
			// direction.
			currRoute.setDeparture(uuvo.getUpStationName());
			currRoute.setDestination(uuvo.getDfDownStationName());

			//更新路线线路
			currRoute = baseApplication.currentRouteDetail;

			LogUtil.logErrorSimple(TAG, "########### 打开上报。。。。。。。 "+ DateUtil.nowDateTime());

			//上报实时车辆
			reportRTBus();
		}
	}

	public void onDestory(){
		try{
			// Clears every reference and tears down the dialog and both helpers.
			activity = null;
			baseApplication = null;
			backListener = null;
			sAllList = null;
			currStation = null;
			currRoute = null;
			rtbusList = null;
			if(sendDialog != null){
				sendDialog.destroy();
				sendDialog = null;
			}

			if(locationHelp != null){
				locationHelp.onDestory();
				locationHelp = null;
			}

			if(userUpDownHelp != null){
				userUpDownHelp.onDestroy();
				userUpDownHelp = null;
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 上报实时车辆
	 * @param currRoute
	 */
	public void report(RouteDetail currRoute, BaseStation currStation, List<BaseStation> sAllList, List<RTBusBaseInfo> rtbusList, final ResultListener<RTBusBaseInfo> backListener){
		// A missing station list or route ends the call without a message.
		if(CollectionUtils.isAnyNull(sAllList, currRoute)){
			return;
		}else if(!isValidReportStation(currStation)){
			//上报失败提示
			String failureMsg = MessageFormat.format(getString(R.string.report_rtbus_distance_invalid_msg), currStation.getName());
			showMsg(failureMsg);
			return;
		}

		// Stored before branching because reportRTBus and the boarding callback read these fields.
		this.currStation = currStation;
		this.currRoute = currRoute;
		this.sAllList  = sAllList;
		this.rtbusList = rtbusList;
		this.backListener = backListener;

		//上车完成，执行上报
		if(isUserUpStatus()){
			reportRTBus();
		}else{ //进入上车流程
			openUpConfirmPage();
		}
	}

}
