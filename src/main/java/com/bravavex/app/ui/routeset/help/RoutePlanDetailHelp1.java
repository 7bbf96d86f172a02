/*
 * Supports a route plan's detail screen, one transit leg at a time. It adds and cancels an arrival
 * notice for the leg's exit station, opens the leg's stations (a bus line page, a metro station
 * list or a list dialog), opens the boarding or alighting confirm pages, and looks up the leg's
 * line. The exit station is found by matching the vehicle's end station name against the route's
 * stations, and several features share that lookup. Helpers, dialogs and the map service are
 * created on first use and reused. Bus legs are looked up in the city's offline data on a
 * background task, with the map service as fallback.
 */
package com.bravavex.app.ui.routeset.help;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.callback.DataCallback;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routestation.RouteStationDetailAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.domain.route.plan.VehicleInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.route.option.LineType;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.service.route.RouteService;
import com.bravavex.app.service.route.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.SearchRouteListTask;
import com.bravavex.app.stationalert.StationAlertRemoveTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.metro.MetroStationListActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.transit.MetroUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路线方案
 */
public class RoutePlanDetailHelp1 {

	private static final String TAG = "RoutePlanDetailHelp1";
	
	BaseActivity activity;
	BaseApplication baseApplication;
	/**
	 * Map service created by getMapApiService on first use, so go through that getter rather than
	 * reading the field.
	 */
	private RouteService mapApiService;
	
	private TextView startStationTxt;
	private TextView endStationTxt;
	/**
	 * Set by openStationListPage and refilled in place by searchStationListBack when an async
	 * lookup returns.
	 */
	private RouteStationDetailAdapter stationAdapter;
	/**
	 * Created once and reused, but its layout is set again on each open, so the view fields below
	 * are looked up again each time.
	 */
	Dialog stationDialog;
	private ListView stationListView;
	private LoadingDialog searchLineStationLoadingDialog;
	/**
	 * Only created when the network is available, which is why searchStationListBack null-checks
	 * it.
	 */
	private LoadingDialog dialogUtil;
	
	String cityName;
	private String cityPinyin;
	private Long cityCode;
	private UserUpDownHelp userUpDownHelp;
	
	private LoadingDialog addNoticfyDialog;
	private LoadingDialog cancelNoticfyDialog;
	private StationNoticeSetHelp stationNoticeSetHelp; 
	MessageDialog addNoticfyAlertDialog = null;
	MessageDialog cancelNoticeAlertDialog;
	
	@SuppressLint("UseSparseArrays")
	private Map<Integer, RouteService> routeServiceMap = new HashMap<Integer, RouteService>();
	
	@SuppressWarnings("nls")
	public RoutePlanDetailHelp1(BaseActivity activity,BaseApplication baseApplication) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		// Requires currentCity to be set; the three values are copied once, so a later city change
		// is not seen by this instance.
		cityName = baseApplication.currentCity.getCityName();
		cityPinyin = baseApplication.currentCity.getPinyin();
		cityCode = baseApplication.currentCity.getCode();
	}
	
	/**
	 * 添加到站提醒
	 * @param vehicleInfo
	 * @param noticeTxt
	 * @param noticeExistTxt
	 */
	public void addNotifyStation(VehicleInfo vehicleInfo,final TextView noticeTxt,final TextView noticeExistTxt){
		try {
			// Without a route there is nothing to match against, so the method returns and the
			// button visibility stays unchanged.
			if(vehicleInfo == null || vehicleInfo.getRoute() == null){
				return;
			}
			
			// With no station matching the vehicle's end name there is nothing to set a notice on,
			// so both notice buttons are hidden.
			final BaseStation planTransEndStation = getPlanTransEndStation(vehicleInfo);
			if(planTransEndStation  == null){
				noticeTxt.setVisibility(View.GONE);
				noticeExistTxt.setVisibility(View.GONE);
				return;
			}
			
			final String transEndStationName = planTransEndStation.getName();
			ResultListener<Integer> addNotifyBackListener = new RoutePlanDetailHelp1_9(this, transEndStationName, noticeTxt, noticeExistTxt);
			String loadMsg = getString(R.string.loading_msg_addNotfyStation);
			// Uses the shared notice dialog from getAddNoticfyDialogUtil, which
			// removeNotifyStation also dismisses.
			getAddNoticfyDialogUtil().showDialog(loadMsg);
			getStationNoticeSetHelp().addNoticeStation(vehicleInfo.getRoute(),planTransEndStation, addNotifyBackListener);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 取消到站提醒
	 * @param vehicleInfo
	 * @param noticeTxt
	 * @param noticeExistTxt
	 */
	public void cancelNotifyStation(VehicleInfo vehicleInfo,final TextView noticeTxt,final TextView noticeExistTxt){
		try {
			if(vehicleInfo == null || vehicleInfo.getRoute() == null){
				return;
			}
			
			final BaseStation planTransEndStation = getPlanTransEndStation(vehicleInfo);
			if(planTransEndStation  == null){
				noticeTxt.setVisibility(View.GONE);
				noticeExistTxt.setVisibility(View.GONE);
				return;
			}
			
			// Cancelling first looks up the existing notice for the exit station, because
			// removeNotifyStation needs that notice's detail id to delete it.
			ResultListener<StationNoticeDetail> existNotifyStationBackListener = new RoutePlanDetailHelp1_10(this, planTransEndStation, noticeTxt, noticeExistTxt);
			// Same loading text and same shared dialog as adding; removeNotifyStation dismisses
			// this dialog when the removal finishes.
			String loadMsg = getString(R.string.loading_msg_addNotfyStation);
			getAddNoticfyDialogUtil().showDialog(loadMsg);
			getStationNoticeSetHelp().getExistNoticeStation(planTransEndStation,existNotifyStationBackListener);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Passes the route as a serializable extra under "route" and starts the list for result with
	 * request code 101, which the calling activity sees in its result callback.
	 */
	public void openMetroStationListPage(RouteDetail route){
		Intent intent = new Intent(activity,MetroStationListActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("route", route);
		intent.putExtras(b);
		activity.startActivityForResult(intent, 101);
	}
	
	/**
	 * 打开站点列表页面
	 * @param vehicleInfo
	 */
	public void openStationListPage(RouteTransitLine transitLine, VehicleInfo vehicleInfo) {
		// vehicleInfo must not be null, and with no route transitLine must not be null either,
		// since its line type is read.
		RouteDetail route = vehicleInfo.getRoute();
		int trafficWay = 0;
		// Data type 0 routes carry a travel way: bus opens the full line page, and subway opens
		// the metro list when the city has station codes. Any other case shows the dialog; other
		// data types and a null route take the travel way from the leg's line type.
		if(route != null && route.getDataType() == 0){
			trafficWay = route.getTrafficWay();
			if(trafficWay == TravelWay.BUS.getCode()){
				openBusDetailPage(route);
				return;
			}
			
			if(trafficWay == TravelWay.SUBWAY.getCode() && MetroUtil.hasStationCode(baseApplication, cityCode)){
				openMetroStationListPage(route);
				return;
			}
		}else{
			trafficWay = getTrafficWayByTransitLineType(transitLine.getLineType());
		}
		if(stationDialog==null){
			stationDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
		}
		stationDialog.setContentView(R.layout.routeset_station_list);
		stationListView = (ListView) stationDialog.findViewById(R.id.stationList);
		startStationTxt = (TextView) stationDialog.findViewById(R.id.startStationTxt);
		endStationTxt = (TextView) stationDialog.findViewById(R.id.endStationTxt);
		
		// With a route the list is filled now, with departure and destination marked; without one
		// the adapter starts empty for the lookup below to fill.
		if(route != null){
			setStationListRouteDetail(route);
			startStationTxt.setText(route.getStartStation());
			endStationTxt.setText(route.getEndStation());
			List<String> stations = new ArrayList<String>();
			for(BaseStation station : route.getStationList()){
				stations.add(station.getName());
			}
			stationAdapter = new RouteStationDetailAdapter(activity,baseApplication, trafficWay,stations);
			stationAdapter.setRoute(route.getTransferFlag(),route.getDeparture(),route.getDestination());
		}else{
			stationAdapter = new RouteStationDetailAdapter(activity,baseApplication, trafficWay,null);
		}
		stationListView.setAdapter(stationAdapter);
		// Scrolls to the adapter's start index so the list opens near the marked stations rather
		// than at the top.
		stationListView.setSelection(stationAdapter.getStartIndex());
		RelativeLayout detaiImgBackRelativeLayout = (RelativeLayout) stationDialog.findViewById(R.id.detaiImgBackRelativeLayout);
		detaiImgBackRelativeLayout.setVisibility(View.VISIBLE);
		detaiImgBackRelativeLayout.setOnClickListener(new RoutePlanDetailHelp1_4(this));
		stationDialog.show();
		
		if(CollectionUtils.isEmpty(route)){
			//没有路线数据时查询站点列表
			if(!NetworkUtil.isNetworkAvailable(activity)){
				activity.showCenterToast("未加载到站点列表");
			}else{
				dialogUtil = new LoadingDialog(activity, true);
				dialogUtil.showDialog(getString(R.string.loading_msg_stationlist));
			}
			ResultListener<RouteDetail> searchRouteDetailBackListener = new RoutePlanDetailHelp1_5(this);
			
			// Runs even when the network check failed; request code 0.
			searchRouteDetail(0,transitLine, vehicleInfo, searchRouteDetailBackListener);
		}
	}
	
	private UserUpDownHelp getUserUpDownHelp() {
		if(userUpDownHelp == null){
			userUpDownHelp = new UserUpDownHelp(activity,baseApplication);
		}
		return userUpDownHelp;
	}
	
	/**
	 * 上车
	 * @param transitLine
	 * @param vehicleInfo
	 */
	public void openUserUpPage(RouteTransitLine transitLine, VehicleInfo vehicleInfo,final TextView upTxt) {
		// vehicleInfo must not be null; with no route or no stations nothing opens.
		final RouteDetail currRoute = vehicleInfo.getRoute();
		if(currRoute != null){
			List<BaseStation> stationList = currRoute.getStationList();
			if(!CollectionUtils.isEmpty(stationList)){
				// Read once to choose the page; the listener reads it again after a successful
				// result so the button shows the new status.
				int upStatus = getUserUpDownHelp().checkUpStatus(currRoute);
				// as the leg's view draws it: status 1 (on this line) the up style, else the down style
				ResultListener<UserUpDownVO> upBackListener = new ResultListener<UserUpDownVO>(){
					@Override
					public void onResult(int requestCode, int resultCode, UserUpDownVO upDown) {
						if(resultCode == UserUpDownHelp.RESULT_CODE_SUCCESS){
							upTxt.setBackgroundResource(getUserUpDownHelp().checkUpStatus(currRoute) == UserUpDownHelp.UP_STATUS_IN_CURR ? R.drawable.route_up_style : R.drawable.route_down_style);
						}
					}
				};
				// as the line's screen: on this line the down page, else the up page (the leg's entrance to its exit)
				if(upStatus == UserUpDownHelp.UP_STATUS_IN_CURR){
					getUserUpDownHelp().openDownConfirmPage(getPlanTransEndStation(vehicleInfo), UserUpDownHelp.REQ_TYPE_DOWN_CLICK, false, upBackListener);
				}else{
					// getStation returns null when no station has the entrance's name, and that
					// null is passed on as the boarding station.
					getUserUpDownHelp().openUpConfirmPage(currRoute, getStation(currRoute, transitLine.getEntrace().getName()),
							getPlanTransEndStation(vehicleInfo), UserUpDownHelp.REQ_TYPE_UP_ROUTESET, false, upBackListener);
				}
			}
		}
	}	
	
	/**
	 * 线路上该名称的站点，没有时为null
	 */
	final BaseStation getStation(RouteDetail route, String name){
		// Exact name match, and the first match wins, so with a repeated name the earlier station
		// is returned.
		for(BaseStation station : route.getStationList()){
			if(station.getName().equals(name)){
				return station;
			}
		}
		return null;
	}

	final String getString(int resId){
		return activity.getString(resId);
	}
	
	/**
	 * One loading dialog shared by adding, cancelling and removing notices.
	 */
	final LoadingDialog getAddNoticfyDialogUtil(){
		if(addNoticfyDialog == null){
			addNoticfyDialog = new LoadingDialog(activity, true);
		}
		return addNoticfyDialog;
	}
	
	final StationNoticeSetHelp getStationNoticeSetHelp(){
		if(stationNoticeSetHelp == null){
			stationNoticeSetHelp = new StationNoticeSetHelp(activity, baseApplication);
		}
		return stationNoticeSetHelp;
	}
	
	private RouteService getMapApiService(){
		if(mapApiService == null){
			mapApiService = new RouteServiceFactory().createRouteService(activity);
		}
		return mapApiService;
	}
	
	/**
	 * 换乘段的下车站：该段线路站点中与车辆终点站同名的站，找不到时为null
	 */
	final BaseStation getPlanTransEndStation(VehicleInfo vehicleInfo){
		RouteDetail route = vehicleInfo.getRoute();
		// A blank end name returns before the loop, so the equals call below always has a non-null
		// receiver.
		if(route == null || CollectionUtils.isEmpty(route.getStationList()) || StringUtils.isBlank(vehicleInfo.getEndStationName())){
			return null;
		}
		// First station with the end name wins; e.g. end name "A" against stations B, A, C gives
		// the second station.
		for(BaseStation station : route.getStationList()){
			if(vehicleInfo.getEndStationName().equals(station.getName())){
				return station;
			}
		}
		return null;
	}
	
	final int getTrafficWayByTransitLineType(LineType lineType){
		// Only SUBWAY maps to the subway code; every other line type, including null, maps to bus.
		if(LineType.SUBWAY.equals(lineType)){
			return TravelWay.SUBWAY.getCode();
		}
		return TravelWay.BUS.getCode();
	}
	
	/**
	 * 打开公交线路详情
	 */
	final void openBusDetailPage(RouteDetail route){
		// Stamps the city code on the same object that goes into application state and the intent.
		route.setCityCode(cityCode);
		// fromType 10: the line's screen shows the list and the current line that are set here
		baseApplication.routeDetailList = new ArrayList<RouteDetail>(Arrays.asList(route));
		baseApplication.currentRouteDetail = route;
		Intent intent = new Intent(activity, RouteSetBusDetailActivity1.class);
		intent.putExtra("fromType", 10);
		intent.putExtra("routeDetail", route);
		activity.startActivity(intent);
	}
	
	/**
	 * 站点列表按整条线标出起止站（换乘段的起止站由searchRouteDetail填入）
	 */
	final void setStationListRouteDetail(RouteDetail route){
		// A blank departure means no leg ends were set, so the whole line counts as the ride and
		// is marked nonstop. Routes from searchRouteDetail already carry both ends and stay
		// unchanged.
		if(StringUtils.isBlank(route.getDeparture())){
			route.setDeparture(route.getStartStation());
			route.setTransferFlag(TransferCount.NONSTOP.getCode());
		}
		// Defaults independently of departure, so a route with a departure but no destination
		// keeps its transfer flag and gets the line's end station.
		if(StringUtils.isBlank(route.getDestination())){
			route.setDestination(route.getEndStation());
		}
	}
	
	/**
	 * 站点列表对话框中的线路查询返回
	 */
	final void searchStationListBack(RouteDetail route){
		// Dismissed first so the loading dialog closes on success and on failure alike.
		if(dialogUtil != null){
			dialogUtil.dismissWithMessage("");
		}
		// A null adapter means no station dialog was opened, so there is nothing to fill.
		if(route == null || stationAdapter == null){
			activity.showCenterToast("未加载到站点列表");
			return;
		}
		setStationListRouteDetail(route);
		startStationTxt.setText(route.getStartStation());
		endStationTxt.setText(route.getEndStation());
		List<String> stations = new ArrayList<String>();
		// A null station list gives an empty list rather than failing.
		if(route.getStationList() != null){
			for(BaseStation station : route.getStationList()){
				stations.add(station.getName());
			}
		}
		// The existing adapter is updated and refreshed in place, then scrolled to the start index
		// computed from the new departure.
		stationAdapter.setStations(stations);
		stationAdapter.setRoute(route.getTransferFlag(), route.getDeparture(), route.getDestination());
		stationAdapter.notifyDataSetChanged();
		stationListView.setSelection(stationAdapter.getStartIndex());
	}
	
	/**
	 * 公交段：本市线路中与该段车辆同名、开往同一终点站的方向（带站点，标上该段的上、下车站序号，上车站为当前站），没有时为null
	 */
	final RouteDetail searchCityBusLine(RouteTransitLine transitLine, VehicleInfo vehicleInfo){
		// Fully qualified because this offline service shares its simple name with the imported
		// map service.
		com.bravavex.app.service.offline.RouteService service = com.bravavex.app.service.offline.RouteServiceFactory.createService(activity, baseApplication, cityCode, TravelWay.BUS.getCode());
		// A missing service or no matches both give an empty loop and a null result.
		List<RouteDetail> routes = service == null ? null : service.getRouteDetailsByKeyword(vehicleInfo.getName());
		for(RouteDetail route : routes == null ? new ArrayList<RouteDetail>() : routes){
			if(route.getEndStation() == null || !route.getEndStation().equals(vehicleInfo.getEndStationName())){
				continue;
			}
			// Stations are loaded only for the matching direction, by line code and direction
			// type.
			route.setStationList(service.getStations(route.getCode(), route.getGoBackType()));
			for(BaseStation station : route.getStationList() == null ? new ArrayList<BaseStation>() : route.getStationList()){
				// Every station is checked against both entrance and exit, so with a repeated name
				// the later station's seq overwrites the earlier one.
				if(station.getName().equals(transitLine.getEntrace().getName())){
					route.setTransStartSeq(station.getSeq());
					// the real-time load asks for the line's buses at the current station's seq and name
					route.setCurrStation(station);
					route.setCurrStationSeq(station.getSeq());
					route.setCurrStationName(station.getName());
				}
				if(station.getName().equals(transitLine.getExit().getName())) route.setTransEndSeq(station.getSeq());
			}
			// Returns the first matching direction even when the entrance or exit was not found,
			// without setting those seqs.
			return route;
		}
		return null;
	}
	
	/**
	 * 查询换乘段车辆的线路详情（公交段先查本市的线路，实时车辆和线路页面用它；查不到时查地图的线路）；成功时标上该段的上、下车站
	 */
	public void searchRouteDetail(final int reqCode, final RouteTransitLine transitLine, final VehicleInfo vehicleInfo, final ResultListener<RouteDetail> listener){
		// Only bus legs with both a vehicle and a leg use the offline lookup; other line types and
		// null input go straight to the map service.
		if(vehicleInfo == null || transitLine == null || !LineType.BUSLINE.equals(transitLine.getLineType())){
			searchMapLine(reqCode, vehicleInfo, listener);
			return;
		}
		// The offline lookup runs off the main thread; onPostExecute runs on the main thread, so
		// listeners can touch views.
		new AsyncTask<Void, Void, RouteDetail>(){
			@Override
			protected RouteDetail doInBackground(Void... params) {
				try {
					// Exceptions count as not found, so they fall back to the map service.
					return searchCityBusLine(transitLine, vehicleInfo);
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
					return null;
				}
			}
			
			@Override
			protected void onPostExecute(RouteDetail route) {
				if(route == null){
					searchMapLine(reqCode, vehicleInfo, listener);
				}else if(listener != null){
					// Marks the leg's boarding and alighting stations; since both are set,
					// setStationListRouteDetail leaves them alone.
					route.setDeparture(vehicleInfo.getStartStationName());
					route.setDestination(vehicleInfo.getEndStationName());
					route.setTransferFlag(TransferCount.NONSTOP.getCode());
					route.setCityCode(cityCode);
					listener.onResult(reqCode, ResultCode.SUCCESS.getValue(), route);
				}
			}
		}.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	final void searchMapLine(int reqCode, final VehicleInfo vehicleInfo, final ResultListener<RouteDetail> listener){
		// The map service is asked by city name, not code.
		getMapApiService().searchBusLine(reqCode, cityName, vehicleInfo, new ResultListener<RouteDetail>(){
			@Override
			public void onResult(int requestCode, int resultCode, RouteDetail route) {
				// Same leg marking as the offline path, done only when a route came back; the
				// result code and a null route are passed through unchanged.
				if(route != null && vehicleInfo != null){
					route.setDeparture(vehicleInfo.getStartStationName());
					route.setDestination(vehicleInfo.getEndStationName());
					route.setTransferFlag(TransferCount.NONSTOP.getCode());
					route.setCityCode(cityCode);
				}
				if(listener != null){
					listener.onResult(requestCode, resultCode, route);
				}
			}
		});
	}
	
	/**
	 * For DataCallback callers: the result code is dropped, and the route, possibly null, is
	 * passed with the flag true.
	 */
	public void searchRouteDetail(int reqCode, RouteTransitLine transitLine, VehicleInfo vehicleInfo, final DataCallback<RouteDetail> callback){
		searchRouteDetail(reqCode, transitLine, vehicleInfo, new ResultListener<RouteDetail>(){
			@Override
			public void onResult(int requestCode, int resultCode, RouteDetail route) {
				if(callback != null){
					callback.processData(route, true);
				}
			}
		});
	}
	
	/**
	 * 到站提醒按钮：该段下车站已设提醒时显示取消，否则显示添加
	 */
	public void setAddNotifyStationBtnStyle(final TextView noticeBtn, final TextView cancelNoticeBtn, VehicleInfo vehicleInfo){
		// Null vehicle or route is checked here because getPlanTransEndStation dereferences
		// vehicleInfo.
		BaseStation endStation = vehicleInfo == null || vehicleInfo.getRoute() == null ? null : getPlanTransEndStation(vehicleInfo);
		if(endStation == null){
			noticeBtn.setVisibility(View.GONE);
			cancelNoticeBtn.setVisibility(View.GONE);
			return;
		}
		// No loading dialog here; the buttons keep their state until the lookup answers.
		getStationNoticeSetHelp().getExistNoticeStation(endStation, new ResultListener<StationNoticeDetail>(){
			@Override
			public void onResult(int requestCode, int resultCode, StationNoticeDetail detail) {
				// Any non-null detail counts as an existing notice, whatever the result code.
				showNoticeBtn(detail != null, noticeBtn, cancelNoticeBtn);
			}
		});
	}
	
	final void showNoticeBtn(boolean exist, TextView noticeTxt, TextView noticeExistTxt){
		// Exactly one of the two is visible: exist true shows the cancel button, false shows the
		// add button.
		noticeTxt.setVisibility(exist ? View.GONE : View.VISIBLE);
		noticeExistTxt.setVisibility(exist ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 删除已设置的到站提醒
	 */
	final void removeNotifyStation(StationNoticeDetail detail, final TextView noticeTxt, final TextView noticeExistTxt){
		// detail must not be null, since its id is read at once; the task runs on the shared
		// executor.
		new StationAlertRemoveTask(activity, baseApplication, detail.getDetailId(), new ResultListener<Boolean>(){
			@Override
			public void onResult(int requestCode, int resultCode, Boolean result) {
				// Closes the shared dialog that cancelNotifyStation showed, on every outcome.
				getAddNoticfyDialogUtil().dismissWithMessage("");
				// A null result counts as failure; on success the add button comes back.
				if(result != null && result){
					showNoticeBtn(false, noticeTxt, noticeExistTxt);
					activity.showCenterToast("已取消到站提醒");
				}else{
					activity.showCenterToast("取消到站提醒失败");
				}
			}
		}).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
}
