/*
 * Drives a nearby-bus screen: it gets the user's location through LocationHelp, finds nearby
 * stations (from the application's nearbyStationCache or a background query), then finds routes
 * that depart from the first station and pages them into the XListView through RouteSetBusAdapter.
 * Subclasses supply the hooks that link these steps: locationCallBack, searchNearbyStationBack,
 * stationTagOnClick and searchNearbyRouteBack. A caller stores the full result with
 * setAllRouteList and then pages it with onLoadMore. Each page first goes into the adapter, and
 * then background AsyncTasks attach route statistics and vehicle dynamics to it on the UI thread.
 * The paging state is shared across calls in routeSetAdapter, allRouteList, distanceVal and
 * existStatInfo, and the adapter's item count serves as the page offset.
 */
package com.bravavex.app.ui.routeset.bus;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routesearch.StationTagAdapter;
import com.bravavex.app.adapter.routesearch.VehicleDynamicAdapter;
import com.bravavex.app.adapter.routesetbus.RouteSetBusAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.NearbyStationCache;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteStat;
import com.bravavex.app.domain.stat.VehicleDynamic;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server.vehicle.RouteStatServer;
import com.bravavex.app.server.vehicle.VehicleDynamicServer;
import com.bravavex.app.service.offline.AsyncRTBusLoader;
import com.bravavex.app.service.offline.BusDataSource;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class AbstractRouteSetBusNearbyVehicleHelp{
	private static final String TAG = "AbstractRouteSetHelp";

	protected RouteSetBusNearbyVehicleActivity activity;
	protected BaseApplication baseApplication;
	/**
	 * The helper drives this list's loading state through showLoading, onLoadComplete, resetState
	 * and setPullLoadEnable.
	 */
	protected XListView mListView;

	protected String userId;
	protected Long cityCode;
	protected String cityPinyin;
	protected String cityName;
	protected int trafficWay;
	protected RouteSetBusAdapter routeSetAdapter;
	protected AsyncSmallImageLoader mAsyncSmallImageLoader;// 小图
	protected AsyncBigImageLoader mAsyncBigImageLoader;// 大图
	protected AsyncRTBusLoader mAysncRTBusLoad;
	/**
	 * Created once for the city code read in the constructor. It serves station matching and the
	 * nearby station and route queries, which run inside doInBackground.
	 */
	protected BusDataSource routeBusService;// 线路数据服务
	private LoadingDialog loadingDialog;

	private VehicleDynamicServer vehicleDynamicServer;
	protected RouteStatServer routeStatServer;
	private RTBusHelp rtBusHelp;// 实时公交处理

	protected String failLineName;
	/**
	 * The full result stored by setAllRouteList. showMoreRouteList cuts it into pages of
	 * ROUTESET_ROUTE_LOAD_SIZE, starting from the adapter's current count.
	 */
	private List<RouteDetail> allRouteList;// 所有查询的路线列表
	private double distanceVal;// 距离值
	/**
	 * Chooses which pair showMoreRouteList uses: refreshListView_All and add2ListViewLast_ALL when
	 * true, refreshListView and add2ListViewLast when false.
	 */
	private boolean existStatInfo;// 是否已经存在统计信息
	private UserUpDownHelp userUpDownHelp;// 用户上下车帮助
	private LocationHelp locationHelp;
	/**
	 * The request code used by location(); it comes back unchanged to locationCallBack and
	 * searchNearbyStationBack.
	 */
	public final static int REQ_CODE_NEARBY = 1;

	/**
	 * The user id, city and traffic way are read once here, so a city change made after
	 * construction is not seen by this helper. getUserInfo(), currentCity and currentRouteDetail
	 * are dereferenced directly and must be set beforehand.
	 */
	public AbstractRouteSetBusNearbyVehicleHelp(RouteSetBusNearbyVehicleActivity activity,BaseApplication baseApplication,XListView mListView) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.mListView = mListView;
		this.userId = baseApplication.getUserInfo().getUserId();
		this.cityCode = baseApplication.currentCity.getCode();//城市编号
		this.cityPinyin = baseApplication.currentCity.getPinyin();//城市拼音
		this.cityName = baseApplication.currentCity.getCityName();
		this.trafficWay = baseApplication.currentRouteDetail.getTrafficWay();//交通方式
		this.mAsyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);//小图
		this.mAsyncBigImageLoader = new AsyncBigImageLoader(baseApplication);//大图
		this.mAysncRTBusLoad = new AsyncRTBusLoader(baseApplication, activity);
		this.routeBusService = RouteServiceFactory.createBusService(activity, baseApplication, cityCode);
	}
	
	
	public abstract void init();
	
	/**
	 * Receives RESULT_NETWORK_ERROR directly when there is no network. It also receives every
	 * result code that the listener in location() does not handle itself, such as a successful or
	 * cached fix.
	 */
	protected abstract void locationCallBack(int reqCode, int resultCode);
	
	public abstract void searchByNearby();

	/******************************* 定位处理 begin ****************************************/
	private LocationHelp getLocationHelp() {
		if (locationHelp == null) {
			locationHelp = new LocationHelp(activity, baseApplication);
		}
		return locationHelp;
	}
	
	public void location() {
		this.location(REQ_CODE_NEARBY, true, true);
	}
	
	/**
	 * With no network, LocationHelp is skipped and the error goes straight to locationCallBack.
	 * stopLoading is not called on this path, so the list's loading state is left to the subclass.
	 */
	protected void location(int reqCode, boolean showProgress, boolean loadBfCacheFlag) {
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			this.locationCallBack(reqCode, LocationHelp.RESULT_NETWORK_ERROR);
			return;
		}
		// Boarding state decides how old a cached fix may be; see getLocationCacheTime.
		int locationCacheTime = this.getLocationCacheTime();
		String progressMsg = this.getString(R.string.progress_msg_00ef);
		getLocationHelp().location(ActionType.ROUTE_SET, reqCode, locationCacheTime, showProgress, progressMsg, loadBfCacheFlag, new  ResultListener<Object>() {

			@Override
			public void onResult(int reqCode, int resultCode, Object addition) {
				LogUtil.logInfo(TAG, "定位返回：reqCode:" + reqCode + ", resultCode:" + resultCode);
				// City error, failure, network error and cancel all end the list's loading. Only
				// failure also shows the no-data hint.
				if (resultCode == LocationHelp.RESULT_CITYERROR) {
					showTopToast(getString(R.string.show_top_toast_0118));
					stopLoading(null);
				} else if(resultCode == LocationHelp.RESULT_FAIL){
					showTopToast(getString(R.string.show_top_toast_02c7));
					activity.showHideNotDataHint(true);
					stopLoading(null);
				}else if(resultCode == LocationHelp.RESULT_NETWORK_ERROR){
					stopLoading(null);
				}else if(resultCode == LocationHelp.RESULT_CANCEL){
					stopLoading(null);
				}else{
					// Any other code, for example RESULT_OK or RESULT_CACHE, shows the list
					// spinner and is passed to the subclass, which may then call
					// searchNearbyStation.
					mListView.showLoading();
					locationCallBack(reqCode, resultCode);
				}
			}
		});
		LogUtil.logInfo(TAG, "开始定位：" + reqCode + "  " + showProgress + "  " + loadBfCacheFlag);
	}

	/**
	 * Returns SEARCH_LOC_CACHE_TIME_USER_IN when UserUpDownHelp has a boarding record and
	 * SEARCH_LOC_CACHE_TIME_USER_OUT when getUserUpInfo returns null.
	 */
	public int getLocationCacheTime () {
		UserUpDownVO userUpDown = getUserUpDownHelp().getUserUpInfo();
		int locCacheTime = ConfigCons.SEARCH_LOC_CACHE_TIME_USER_IN;
		if (userUpDown == null) {
			locCacheTime = ConfigCons.SEARCH_LOC_CACHE_TIME_USER_OUT;
		}
		return locCacheTime;
	}
	/********************************* 定位处理 end ****************************************/
	
	public void onDestroy() {

	}

	/**
	 * In this class it accepts every type, so all the dataSearchType guards pass unless a subclass
	 * overrides this.
	 */
	protected boolean isCurrSearchType(int dataSearchType) {
		return true;
	}
	
	public void stopLoading(List<?> datas) {
		// Always reports direction OLD together with the configured page size, passing the given
		// page (or null) to the activity.
		activity.stopLoading(LoadDirection.OLD, false, datas, ConfigCons.ROUTESET_ROUTE_LOAD_SIZE);
	}
	
	/**
	 * The load-more entry point: it shows the spinner and appends the next slice of allRouteList.
	 */
	public void onLoadMore(int dataSearchType) {
		if (!isCurrSearchType(dataSearchType)) return;
		mListView.showLoading();//刷新加载动作
		this.showMoreRouteList(dataSearchType);
	}
	

	/**
	 * Resets all paging state. After this getLoadedRouteSize returns 0, so the next
	 * showMoreRouteList treats its slice as a fresh first page.
	 */
	public void clearListView(int dataSearchType) {
		if (!isCurrSearchType(dataSearchType)) return;
		showHideOrderBtn(null);
		mListView.resetState();
		allRouteList = null;
		distanceVal = 0d;
		existStatInfo = false;
		routeSetAdapter = null;
		mListView.setAdapter(routeSetAdapter);
		refreshDistanceValue(dataSearchType, 0);
	}

	/**
	 * Rebuilds the list from the routes the adapter already holds, with distance 0. This creates a
	 * new adapter and reloads stats and vehicle dynamics for those routes.
	 */
	public void refreshData() {
		if (routeSetAdapter == null) {
			return;
		}
		List<RouteDetail> routeList = routeSetAdapter.getRouteDetails();
		this.refreshListView(activity.searchType, routeList, 0);
	}
	

	protected void refreshListView(int dataSearchType, List<RouteDetail> routeList, double distance) {
		if (!isCurrSearchType(dataSearchType)) return;
		// A null or empty list only completes the load and hides the order button. It returns
		// before the adapter is replaced, so any adapter already attached stays in place.
		if (routeList == null) {
			routeList = new ArrayList<RouteDetail>();
		}
		mListView.onLoadComplete();// 提示刷新完成
		showHideOrderBtn(routeList);
		if (CollectionUtils.isEmpty(routeList)) {
			searchNullDataToast();
			return;
		} 
		// Stores the current time under this preference key as the last data refresh time.
		PreferenceManager.saveRawString("_route_set_data_refresh_time", DateUtil.nowDateTime());
		this.setOftenRouteFlag(routeList, dataSearchType);
		// 初始化适配器
		routeSetAdapter = null;
		routeSetAdapter = new RouteSetBusAdapter(activity, dataSearchType, routeList, mAsyncSmallImageLoader, mAsyncBigImageLoader, mListView);
		routeSetAdapter.setMode(0);
		// The adapter must be attached before the two loads below, because their results are
		// applied through routeSetAdapter and the refresh methods return early while it is null.
		mListView.setAdapter(routeSetAdapter);
		refreshDistanceValue(dataSearchType, distance);
		loadRouteStat(dataSearchType, routeList);//加载线路统计信息
		loadVehicleDyna(dataSearchType, routeList);//加载车厢动态信息
		
	}
	
	/**
	 * 刷新线路结果列表
	 * @param dataSearchType 查询类型
	 * @param routeList 线路列表
	 * @param distance 距离值
	 */
	protected void refreshListView_All(int dataSearchType, List<RouteDetail> routeList, double distance) {
		// Follows the same steps as refreshListView. showMoreRouteList picks this version for the
		// first page when existStatInfo is true.
		if (!isCurrSearchType(dataSearchType)) return;
		if (routeList == null) {
			routeList = new ArrayList<RouteDetail>();
		}
		mListView.onLoadComplete();// 提示刷新完成
		this.showHideOrderBtn(routeList);
		if (CollectionUtils.isEmpty(routeList)) {
			searchNullDataToast();
			return;
		} 
		PreferenceManager.saveRawString("_route_set_data_refresh_time", DateUtil.nowDateTime());//保存数据刷新时间
		this.setOftenRouteFlag(routeList, dataSearchType);//设置常跑标记
		// 初始化适配器
		routeSetAdapter = null;
		routeSetAdapter = new RouteSetBusAdapter(activity, dataSearchType, routeList, mAsyncSmallImageLoader, mAsyncBigImageLoader, mListView);
		routeSetAdapter.setMode(0);
		mListView.setAdapter(routeSetAdapter);
		this.refreshDistanceValue(dataSearchType, distance);
		this.loadRouteStat(dataSearchType, routeList);//加载线路统计信息
		this.loadVehicleDyna(dataSearchType, routeList);//加载车厢动态信息
	}

	/**
	 * 刷新距离值（当前不做处理）
	 * @param dataSearchType
	 * @param distance
	 */
	private void refreshDistanceValue(int dataSearchType, double distance) {
	}
	
	/**
	 * 设置常跑和收藏标记（当前不做处理）
	 * @param routeList
	 * @param dataSearchType
	 */
	private void setOftenRouteFlag(List<RouteDetail> routeList, int dataSearchType) {
	}
	
	//加载线路统计信息
	private void loadRouteStat(int dataSearchType, List<RouteDetail> routeList){
		// If every route's statistics are in the local cache, they are applied at once on the
		// calling thread. Otherwise one background task fetches statistics for the whole list from
		// the server.
		if (isCurrSearchType(dataSearchType) && !CollectionUtils.isEmpty(routeList)) {
			List<RouteStat> routeStat4Cache = getRouteStat4Cache(routeList);
			if (CollectionUtils.isEmpty(routeStat4Cache)) {
				new LoadRouteStatTask(dataSearchType, routeList).executeOnExecutor(TaskExecutors.EXECUTOR);
			} else {
				refreshListView_routeStat(dataSearchType, routeStat4Cache);
			}
		}
	}
	
	//加载路线动态信息
	private void loadVehicleDyna(int dataSearchType, List<RouteDetail> routeList) {
		// Vehicle dynamics have no cache path, so every non-empty list starts a background fetch.
		if (CollectionUtils.isEmpty(routeList)) {
			return;
		}
		
		new LoadRecentVehicleDynamitListTask(dataSearchType, routeList).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	//从缓存中获取数据
	private List<RouteStat> getRouteStat4Cache(List<RouteDetail> routeList){
		// All or nothing: one route missing from DataCacheUtil turns the whole result into null.
		// For example, with three routes where only the second is uncached, loadRouteStat
		// refetches all three. A cached route whose getRouteStat is null still adds a null entry.
		List<RouteStat> resultRouteStat = new ArrayList<RouteStat>();
		for (RouteDetail route : routeList) {
			RouteDetail cachedRouteDetail = DataCacheUtil.getRouteDetailCached(baseApplication, route);
			if (cachedRouteDetail == null) {
				resultRouteStat = null;
				break;
			}
			resultRouteStat.add(cachedRouteDetail.getRouteStat());
		}
		return resultRouteStat;
	}
	
	
	//加载数据任务
	class LoadRouteStatTask extends AsyncTask<Void, Integer, List<RouteStat>> {
	
		private int dataSearchType;
		private List<RouteDetail> routeDetails;
		
		public LoadRouteStatTask(int dataSearchType, List<RouteDetail> routeDetails) {
			this.routeDetails = routeDetails;
			this.dataSearchType = dataSearchType;
		}
		
		@Override
		protected List<RouteStat> doInBackground(Void... params) {
			List<RouteStat> resultRouteStats = null;
			try {
				if (CollectionUtils.isEmpty(routeDetails)) {
					return null;
				}
				LogUtil.logInfo(TAG, "到服务器加载路线统计...");
				resultRouteStats = getRouteStatServer().getRouteStats(cityCode, trafficWay, routeDetails);
				if(CollectionUtils.isEmpty(routeDetails)){
					return null;
				}
				if (CollectionUtils.isEmpty(resultRouteStats)) {
					// Routes are cached even when the server returns no statistics. A later
					// getRouteStat4Cache then finds them instead of returning null.
					DataCacheUtil.cacheRouteDetails(baseApplication, routeDetails);
				} else {
					for (RouteStat routeStat : resultRouteStats) {
						if (routeStat == null) continue;
						for (RouteDetail routeDetail : routeDetails) {
							// A stat is matched by route code plus go/back type. Only the first
							// matching route receives it, and stats with no matching route are
							// dropped.
							if (routeDetail.getCode().equals(routeStat.getRouteCode()) && routeDetail.getGoBackType() == routeStat.getGoBackType()) {
								routeDetail.setRouteStat(routeStat);
								break;
							}
						}
					}
					DataCacheUtil.cacheRouteDetails(baseApplication, routeDetails);
				}
			} catch (Exception e) {
				// Any exception, including from the server call, ends in a null result that is
				// still handed to onPostExecute.
				resultRouteStats = null;
				LogUtil.logError(TAG, "", e);
			}
			return resultRouteStats;
		}
		
		@Override
		protected void onPostExecute(List<RouteStat> result) {
			super.onPostExecute(result);
			// The refresh runs only when CollectionUtils.isSameList reports that result and
			// routeDetails differ.
			if(!CollectionUtils.isSameList(result, routeDetails)){
				refreshListView_routeStat(dataSearchType, result);
			}
		}//关闭onPostExecute方法
	}
	
	
	/**
	 * Loads the most recent vehicle dynamics for a page of routes and hands them to
	 * refreshListView_VehicleDyna on the UI thread.
	 */
	class LoadRecentVehicleDynamitListTask extends AsyncTask<Void, Integer, List<VehicleDynamic>> {
		
		private int dataSearchType;
		private List<RouteDetail> routeDetails;
		
		public LoadRecentVehicleDynamitListTask(int dataSearchType, List<RouteDetail> routeDetails) {
			this.routeDetails = routeDetails;
			this.dataSearchType = dataSearchType;
		}
		
		@Override
		protected List<VehicleDynamic> doInBackground(Void... params) {
			List<VehicleDynamic> resultVehDyna = null;
			try {
				LogUtil.logInfo(TAG, "加载车厢动态...");
				// Runs on the background thread and changes the RouteDetail objects in place, so
				// the request below carries each route's matched station sequence and coordinates.
				setCurrStationSeq(routeDetails);
				resultVehDyna = getVehicleDynamicServer().getRecentVehicleDynamics(userId, cityCode, trafficWay, routeDetails);
			} catch (Exception e) {
				resultVehDyna = null;
				LogUtil.logError(TAG, "", e);
			}
			
			return resultVehDyna;
		}
		
		@Override
		protected void onPostExecute(List<VehicleDynamic> result) {
			super.onPostExecute(result);
			// A null or empty result is ignored by refreshListView_VehicleDyna, so a failed load
			// leaves the list unchanged.
			refreshListView_VehicleDyna(dataSearchType, result);
		}//关闭onPostExecute方法
	
	}
	
	//设置当前站点
	final void setCurrStationSeq(List<RouteDetail> routeDetails) {
		if (CollectionUtils.isEmpty(routeDetails)) {
			return;
		}
		
		setCurrStationSeq4Nearby(routeDetails);
	}
	
	//设置附近当前站点
	private void setCurrStationSeq4Nearby(List<RouteDetail> routeDetails) {
		List<BaseStation> baseStations = new ArrayList<BaseStation>();
		for (RouteDetail routeDetail : routeDetails) {
			BaseStation baseStation = new BaseStation();
			baseStation.setLineCode(routeDetail.getCode());
			baseStation.setType(routeDetail.getGoBackType());
			baseStation.setName(routeDetail.getDeparture());
			baseStations.add(baseStation);
		}
		
		List<BaseStation> currentStations = routeBusService.matchStations(baseStations);
		if (CollectionUtils.isEmpty(currentStations)) {
			return;
		}
		
		for (BaseStation baseStation : currentStations) {
			for (RouteDetail routeDetail : routeDetails) {
				if (routeDetail.getCode().equals(baseStation.getLineCode()) 
						&& routeDetail.getGoBackType() == baseStation.getType() 
						&& routeDetail.getDeparture().equals(baseStation.getName())) {
					routeDetail.setCurrStationSeq(baseStation.getSeq());
					routeDetail.setCurrStationLng(baseStation.getLongitude());
					routeDetail.setCurrStationLat(baseStation.getLatitude());
				}
			}
		}
	}
	
	//加载实时公交信息
	private void refreshListView_rtbusStat(int dataSearchType, List<RTBusBaseInfo> rtBusBaseInfos) {
		if (!isCurrSearchType(dataSearchType)) return;
		if (routeSetAdapter == null) return;
		List<RouteDetail> routeDetails = routeSetAdapter.getRouteDetails();
		if (CollectionUtils.isEmpty(routeDetails)) {
			return;
		}
		routeSetAdapter.setMode(1);
		if (rtBusBaseInfos == null) {
			routeSetAdapter.notifyDataSetInvalidated();
			return;
		} else if (rtBusBaseInfos.size() == 0) {
			for (RouteDetail routeDetail : routeDetails) {
				routeDetail.setRtbusStatInfo(null);
			}
			routeSetAdapter.notifyDataSetInvalidated();
			return;
		}
		List<RouteDetail> results = new ArrayList<RouteDetail>();
		results.addAll(routeDetails);
		results = this.getRTBusHelp().setAOrderRouteRTBusStat(results, rtBusBaseInfos);
		routeSetAdapter.replaceRouteDetails(results);
		routeSetAdapter.notifyDataSetInvalidated();
	}
	
	/**
	 * 刷新列表中线路的统计信息
	 */
	final void refreshListView_routeStat(int dataSearchType, List<RouteStat> routeStats) {
		if (!isCurrSearchType(dataSearchType)) return;
		if (routeSetAdapter == null) return;
		routeSetAdapter.applyRouteStats(routeStats);
		routeSetAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 刷新列表中车厢动态信息
	 */
	final void refreshListView_VehicleDyna(int dataSearchType, List<VehicleDynamic> vehicleDynamics) {
		if (!isCurrSearchType(dataSearchType)) return;
		// Empty or null dynamics end the call before the adapter is touched.
		if (CollectionUtils.isEmpty(vehicleDynamics)) return;
		if (routeSetAdapter == null) return;
		routeSetAdapter.applyVehicleDynamics(vehicleDynamics);
		routeSetAdapter.notifyDataSetChanged();
	}
	
	//加载更多线路信息
	private void showMoreRouteList(int dataSearchType) {
		if (!isCurrSearchType(dataSearchType)) return;
		// With nothing stored, the count shows 0, loading stops, and refreshListView receives
		// null. That path only hides the order button.
		if (CollectionUtils.isEmpty(allRouteList)) {
			activity.showDataSizeInfo(0);
			this.stopLoading(null);
			refreshListView(dataSearchType, null, distanceVal);
			return;
		}
		int loadedRouteSize = this.getLoadedRouteSize();
		if (loadedRouteSize == 0) {
			// The total count is shown only when the first page is built.
			activity.showDataSizeInfo(allRouteList.size());
		}
		int cur_count = loadedRouteSize + ConfigCons.ROUTESET_ROUTE_LOAD_SIZE;
		if (cur_count > allRouteList.size()) {
			cur_count = allRouteList.size();
		}
		List<RouteDetail> routeDetails = new ArrayList<RouteDetail>();
		for (int i = loadedRouteSize; i < cur_count; i++) {
			routeDetails.add(allRouteList.get(i));
		}
		
		if (existStatInfo) {
			// A first page replaces the adapter, and later pages are appended to it.
			if (loadedRouteSize == 0) {
				refreshListView_All(dataSearchType, routeDetails, distanceVal);
			} else {
				add2ListViewLast_ALL(dataSearchType, routeDetails);
			}
		} else {
			if (loadedRouteSize == 0) {
				refreshListView(dataSearchType, routeDetails, distanceVal);
			} else {
				add2ListViewLast(dataSearchType, routeDetails);
			}
		}
		mListView.setPullLoadEnable(true);
		// The activity receives this page's routes together with the configured page size.
		this.stopLoading(routeDetails);
	}
	
	/**
	 * 加载更多数据，将查询得结果追加至适配器尾部
	 * @param dataSearchType 查询类型
	 * @param routeDetails 
	 */
	protected void add2ListViewLast(int dataSearchType, List<RouteDetail> routeDetails) {
		// Dereferences routeSetAdapter without a check, so it must run only after a first page has
		// created the adapter.
		if (!isCurrSearchType(dataSearchType)) return;
		if (routeDetails == null){// 加载更多为空的情况下使用空列表
			routeDetails = new ArrayList<RouteDetail>();
		}
		// 提示加载完成
		mListView.onLoadComplete();
		for (RouteDetail routeDetail : routeDetails) {
			if (CollectionUtils.isEmpty(routeDetail.getVehicleDynamics())) continue;
			// Each appended route's old vehicle dynamics are cleared before it is added, so only
			// the fresh load started below fills them.
			routeDetail.getVehicleDynamics().clear();
		}
		//设置常跑和收藏标记
		this.setOftenRouteFlag(routeDetails, dataSearchType);
		routeSetAdapter.setMode(0);
		routeSetAdapter.addRouteDetails(routeDetails);
		routeSetAdapter.notifyDataSetChanged();
		this.loadRouteStat(dataSearchType, routeDetails);//加载线路统计信息
		this.loadVehicleDyna(dataSearchType, routeDetails);//加载车厢动态信息
	}
	
	/**
	 * 加载更多数据，将查询得结果追加至适配器尾部
	 * @param dataSearchType 查询类型
	 * @param routeDetails 
	 */
	protected void add2ListViewLast_ALL(int dataSearchType, List<RouteDetail> routeDetails) {
		// Unlike add2ListViewLast, this version keeps each route's existing vehicle dynamics when
		// appending.
		if (!isCurrSearchType(dataSearchType)) return;
		if (routeDetails == null){// 加载更多为空的情况下使用空列表
			routeDetails = new ArrayList<RouteDetail>();
		}
		this.setOftenRouteFlag(routeDetails, dataSearchType);
		mListView.onLoadComplete();
		routeSetAdapter.setMode(0);
		routeSetAdapter.addRouteDetails(routeDetails);
		routeSetAdapter.notifyDataSetChanged();
		
		this.refreshDistanceValue(dataSearchType, 0);
		this.loadRouteStat(dataSearchType, routeDetails);//加载线路统计信息
		this.loadVehicleDyna(dataSearchType, routeDetails);//加载车厢动态信息
	}
	
	/**
	 * 添加的所有的线路信息
	 * @param allRouteList
	 * @param distanceVal
	 * @param existStatInfo
	 */
	public void setAllRouteList(int dataSearchType, List<RouteDetail> allRouteList, double distanceVal, boolean existStatInfo) {
		// Changes the caller's list in place so that the route matching the user's boarding record
		// (traffic way, route code, go/back type) comes first. showMoreRouteList offsets into this
		// list by the adapter's count, so an adapter left from an earlier search would skip
		// entries; clearListView resets it to zero.
		if (!isCurrSearchType(dataSearchType)) return;
		//设置上车路线至list的头部
		UserUpDownVO userUpDown = DataCacheUtil.getUserUpDown(baseApplication);
		if (userUpDown != null && !CollectionUtils.isEmpty(allRouteList)) {
			int travelWay = userUpDown.getTravelWay();
			Long routeCode = userUpDown.getRouteCode();
			int goBackType = userUpDown.getGoBackType();
			int index = -1;
			int position = 0;
			for (RouteDetail route : allRouteList) {
				if (route.getTrafficWay() == travelWay && routeCode.equals(route.getCode()) && goBackType == route.getGoBackType()) {
					index = position;
					break;
				}
				position++;
			}
			// A match at index 0 or no match (-1) leaves the order as it is. For [A,B,C,D,E] with
			// the match at 3, add(0, D) gives [D,A,B,C,D,E], and remove(4) gives [D,A,B,C,E].
			if (index > 0) {
				allRouteList.add(0, allRouteList.get(index));
				allRouteList.remove(index + 1);
			}
		}

		this.allRouteList = allRouteList;
		this.distanceVal = distanceVal;
		this.existStatInfo = existStatInfo;
	}

	/**
	 * 设置站点标签列表
	 * @param dataSearchType
	 * @param stationList
	 */
	public void setStationTagList(int dataSearchType, List<BaseStation> stationList) {
		// With stations, the first one is selected at once through the activity only. Tapping a
		// tag also updates the selection and calls the subclass's stationTagOnClick. With no
		// stations, the selection is cleared and the tag style is turned off.
		if (!isCurrSearchType(dataSearchType)) return;
		if (!CollectionUtils.isEmpty(stationList)) {
			activity.setStationTagStyle(true);
			activity.stationTagOnClick(stationList.get(0));
			stationTagAdapter = new StationTagAdapter(activity, baseApplication, stationList);
			activity.stationTagListView.setAdapter(stationTagAdapter);
			activity.stationTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BaseStation station = stationTagAdapter.getStation(position);
					activity.stationTagOnClick(station);
					stationTagAdapter.setSelectedIndex(position);
					stationTagAdapter.notifyDataSetChanged();
					mListView.showLoading();
					stationTagOnClick(station);
				}
			});
		} else {
			activity.stationTagOnClick(null);
			activity.setStationTagStyle(false);
		}
	}

	protected void showHideView(View view, boolean show) {
		if (show) {
			view.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the view's layout space, unlike GONE.
			view.setVisibility(View.INVISIBLE);
		}
	}

	protected String getString(int resId) {
		return activity.getString(resId);
	}
	
	public void showTopToast(String msg) {
		activity.showTopToast(msg);
	}
	
	public int getDataListSize() {
		return routeSetAdapter == null ? 0 : routeSetAdapter.getCount();
	}

	
	public int getLoadedRouteSize() {
		return routeSetAdapter != null ? routeSetAdapter.getCount() : 0;
	}
	
	/*******************************搜索附近站点 begin*********************************/
	/**
	 * 查询附近站点
	 * @param resultCode 定位返回码
	 */
	public void searchNearbyStation(int reqCode, int resultCode) {
		NearbyStationCache nearbyStationCache = baseApplication.nearbyStationCache;
		UserLocation userLocation = baseApplication.userLocation;
		if (resultCode == LocationHelp.RESULT_OK) {
			// The fix time is recorded with the coordinates so validateNearcyStationCacheIsValid
			// can later tell whether the cached stations belong to the current fix.
			nearbyStationCache.lat = userLocation.getCurrLat();
			nearbyStationCache.lng = userLocation.getCurrLng();
			nearbyStationCache.locTime = userLocation.getCurrLocTime();//定位时间
			new SearchNearbyStationTask(reqCode, userLocation).executeOnExecutor(TaskExecutors.EXECUTOR);
		} else if (resultCode == LocationHelp.RESULT_CACHE) {
			Map<String, List<BaseStation>> stationMap = nearbyStationCache.stationMap;
			List<BaseStation> stationList = null;
			if (stationMap != null) {
				stationList = stationMap.get(getNearbyStationCacheKey());
			}
			if(CollectionUtils.isEmpty(stationList)){//附近站点缓存中未找到数据
				nearbyStationCache.lat = userLocation.getCurrLat();
				nearbyStationCache.lng = userLocation.getCurrLng();
				nearbyStationCache.locTime = userLocation.getCurrLocTime();//定位时间
				// Only the cache-miss branch clears the application's nearby-route cache before
				// querying again.
				baseApplication.routeDetailsByCity.clear();
				new SearchNearbyStationTask(reqCode, userLocation).executeOnExecutor(TaskExecutors.EXECUTOR);
			} else {//附近站点缓存中找到数据
				boolean cacheIsValid = validateNearcyStationCacheIsValid();
				if(cacheIsValid){//判断是否可以使用缓存数据
					searchNearbyStationBack(reqCode, stationList);
				} else {//重新加载
					nearbyStationCache.lat = userLocation.getCurrLat();
					nearbyStationCache.lng = userLocation.getCurrLng();
					nearbyStationCache.locTime = userLocation.getCurrLocTime();//定位时间
					new SearchNearbyStationTask(reqCode, userLocation).executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		} else {
			mListView.onLoadComplete();
		}
	}
	
	/**
	 * 校验附近站点缓存是否有效
	 * @return true有效  false失效
	 */
	public boolean validateNearcyStationCacheIsValid(){
		boolean result = false;
		int locCacheTime = this.getLocationCacheTime();
		boolean locIsValid = getLocationHelp().checkBfLocationValid(locCacheTime);//只校验定位信息
		if(locIsValid){
			UserLocation userLocation = baseApplication.userLocation;
			NearbyStationCache nearbyStationCache = baseApplication.nearbyStationCache;
			if(userLocation.getCurrLocTime() == nearbyStationCache.locTime && !CollectionUtils.isEmpty(nearbyStationCache.stationMap)){
				result = true;
			}
		}
		return result;
	}

	
	/**
	 * Receives null when SearchNearbyStationTask fails.
	 */
	public abstract void searchNearbyStationBack(int reqCode, List<BaseStation> nearbyStations);


	public abstract void stationTagOnClick(BaseStation station);

	/**
	 * 搜索附近站点任务
	 *
	 */
	class SearchNearbyStationTask extends AsyncTask<Void, Integer, List<BaseStation>> {
		private int reqCode;
		private double lng;
		private double lat;

		public SearchNearbyStationTask(int reqCode, UserLocation userLocation) {
			this.lng = userLocation.getCurrLng();
			this.lat = userLocation.getCurrLat();
			this.reqCode = reqCode;
		}

		@Override
		protected List<BaseStation> doInBackground(Void... arg0) {
			List<BaseStation> stations = null;
			try {
				long begionTime = System.currentTimeMillis();
				stations = routeBusService.getStationsNear(lng, lat);
				// If getStationsNear returns null, stations.size() throws, and the catch turns the
				// result into null.
				LogUtil.logInfo(TAG, "查询附近站点 Times:"+(System.currentTimeMillis() - begionTime) + "  size:" + stations.size());
				if (!CollectionUtils.isEmpty(stations)) {
					LocationUtil.sortByDistance(lng, lat, stations);
				}
			} catch (Exception e) {
				stations = null;
				LogUtil.logError(TAG, "", e);
			}
			
			return stations;
		}
		
		@Override
		protected void onPostExecute(List<BaseStation> result) {
			super.onPostExecute(result);
			searchNearbyStationBack(this.reqCode, result);
		}
	}
	
	/**
	 * 搜索附近公交路线
	 *
	 */
	class SearchNearbyRouteTask extends AsyncTask<Void, Integer, List<RouteDetail>> {
		private List<BaseStation> stationList;
		
		public SearchNearbyRouteTask(List<BaseStation> stationList) {
			this.stationList = stationList;
		}
		
		@Override
		protected List<RouteDetail> doInBackground(Void... arg0) {
			List<RouteDetail> routeDetails = new ArrayList<RouteDetail>();
			try {
				if(!CollectionUtils.isEmpty(stationList)){
					// 以第一个站点作为出发站点查询路线
					String departure = stationList.get(0).getName();
					long begionTime = System.currentTimeMillis();
					routeDetails = routeBusService.getRouteDetailsByCity(departure);
					LogUtil.logInfo(TAG, "查询附近路线 Times:" + (System.currentTimeMillis() - begionTime) +"  Size:"+ (routeDetails == null ? -1 : routeDetails.size()));
					if (!CollectionUtils.isEmpty(routeDetails)) {
						for (RouteDetail routeDetail : routeDetails) {
							BaseStation currStation = routeBusService.getStationByCode(routeDetail.getCode(), routeDetail.getGoBackType(), departure);
							routeDetail.setCurrStation(currStation);
							// Marks the station fetched here as already resolved.
							routeDetail.setRefreshCurrStation(false);// 把获取的currStation刷新标志位打为false
							routeDetail.setCurrStationName(departure);
							routeDetail.setCityCode(cityCode);// 设置城市编号
							routeDetail.setTrafficWay(trafficWay);
							routeDetail.setSearchType(1);
							routeDetail.setTransferFlag(TransferCount.NONSTOP.getCode());// 设置中转标志位，都是直达的
						}
						for (BaseStation bs : stationList) {
							for (RouteDetail routeDetail : routeDetails) {
								if (bs.getName().equals(routeDetail.getDeparture())) {
									// A route takes the distance of every station whose name
									// equals its departure, so the last such station in the list
									// wins. The cast drops the fractional part.
									routeDetail.setDepDistance((int)bs.getDistance());
								}
							}
						}
					}
				}
			} catch (Exception e) {
				routeDetails = null;
				LogUtil.logError(TAG, "", e);
			}
			return routeDetails;
		}
		
		@Override
		protected void onPostExecute(List<RouteDetail> result) {
			super.onPostExecute(result);
			closeLoadDialog("");
			boolean isOnlineSearch = isOnlineSearch();
			// In online-only mode a failed query (null) and an empty result show different
			// messages. Offline, both show the empty-result message.
			if (isOnlineSearch) {
				if(result == null){
					showTopToast(getString(R.string.show_top_toast_0180));
				}else if(result.size() == 0) {
					showTopToast(getString(R.string.show_top_toast_00f8));
				}
			} else {
				if (CollectionUtils.isEmpty(result)) {
					showTopToast(getString(R.string.show_top_toast_00f8));
				}
			}
			if(result == null){
				// Null becomes an empty list, so the route cache and searchNearbyRouteBack never
				// receive null.
				result = new ArrayList<RouteDetail>();
			}
			String nearbyRouteCacheKey = getNearbyRouteCacheKey(stationList);
			baseApplication.routeDetailsByCity.put(nearbyRouteCacheKey, result);
			searchNearbyRouteBack(result);
		}
	}
	
	protected void searchNearbyRouteByNearbyStation(List<BaseStation> stationList) {
		// The dialog opened here is closed in SearchNearbyRouteTask.onPostExecute.
		this.showLoadDialog(activity.getString(R.string.show_load_dialog_0104));
		new SearchNearbyRouteTask(stationList).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	protected abstract void searchNearbyRouteBack(List<RouteDetail> results);
	
	/**
	 * 显示加载进度条
	 * @param msg
	 */
	protected void showLoadDialog(String msg) {
		// One dialog is created lazily and reused for every later load.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity, true);
		}
		loadingDialog.showDialog(msg);
	}

	protected void closeLoadDialog(String msg) {
		if(loadingDialog != null){
			loadingDialog.dismissWithMessage(msg);
		}
	}
	
	/**
	 * 获取附近站点缓存key
	 * @return
	 */
	public String getNearbyStationCacheKey() {
		return NearbyStationCache.getNearbyStationCacheKey(cityCode, trafficWay);
	}
	
	/**
	 * 获取附近路线缓存key
	 * @return
	 */
	public String getNearbyRouteCacheKey(List<BaseStation> stationList) {
		return getNearbyStationFromatStr(stationList);
	}
	
	/**
	 * 按站点名称排序拼接缓存key
	 * @param stationList
	 * @return
	 */
	private String getNearbyStationFromatStr(List<BaseStation> stationList) {
		// A null or empty list gives an empty key.
		if (CollectionUtils.isEmpty(stationList)) {
			return "";
		}
		String result = "";
		// The TreeMap removes duplicate names and sorts them, so the key does not depend on
		// station order. For example, stations B, A, B with city code 10 and traffic way 2 give
		// "10_2__A_B".
		Map<String, String> stationMap = new TreeMap<String, String>();
		for (BaseStation station : stationList) {
			stationMap.put(station.getName(), station.getName());
		}
		Set<String> stationNames = stationMap.keySet();
		for (String name : stationNames) {
			result = result + "_" + name;
		}
		result = cityCode + "_" + trafficWay + result;
		return result;
	}
	
	
	/*******************************搜索附近站点 end*********************************/

	/**
	 * 检查当前CITY是否与定位城市相同，不同返回false，相同返回true
	 * 定位城市与选择城市不一致的情况下不进行站点定位，使用离线查询站点会查询不到数据
	 * @return
	 */
	public boolean checkCurrCityIsChooseCity(boolean showToastFlag) {
		// Compares the current city's name with the name of the located city. A missing
		// userLocation counts as a match, and the warning toast appears only when showToastFlag is
		// set.
		boolean result = true;
		UserLocation userLocation = baseApplication.userLocation;
		if(userLocation != null && !baseApplication.currentCity.getCityName().equals(userLocation.getCurrCityName())){
			result = false;
			if(showToastFlag){
				this.showTopToast("实际定位城市与所选择的城市不一致,\n无法进行站点定位!");
			}
		} else {
			result = true;
		}
		return result;
	}
	
	// region 实时公交
    
    //获取实时公交帮助类
    private RTBusHelp getRTBusHelp() {
		if (rtBusHelp == null) {
			rtBusHelp = new RTBusHelp(activity, baseApplication);
		}
		return rtBusHelp;
    }
    
    //展示隐藏顺序排列查询结果按钮
    private void showHideOrderBtn(List<RouteDetail> routeDetails) {
    	activity.showHideOrderBtn(!CollectionUtils.isEmpty(routeDetails));
    }
	
	//数据搜索结果为空时的处理（当前不做提示）
	private void searchNullDataToast() {
    }
    
    protected UserUpDownHelp getUserUpDownHelp() {
		if (userUpDownHelp == null) {
			userUpDownHelp = new UserUpDownHelp(activity, baseApplication);
		}
		return userUpDownHelp;
	}
    
    public int rtBusOrderReqCode = 1;
	private LoadingDialog rtbusOrderDialog;
    
	/**
	 * Starting at 0 lets the first rtBusStatOrder call pass the interval check.
	 */
	long bfRTBusRefeshTime = 0;//上次实时公交数据刷新时间
	
    /**
     * Returns early when fewer than RT_BUS_INFO_REFRESH_CACHE_TIME seconds (compared in
     * milliseconds) have passed since bfRTBusRefeshTime. Otherwise it redraws the adapter and logs
     * any exception.
     */
    public void rtBusStatOrder() {
    	long currTimes = System.currentTimeMillis();
        if((currTimes - bfRTBusRefeshTime) < ConfigCons.RT_BUS_INFO_REFRESH_CACHE_TIME * 1000) {//保证数据刷新间隔
        	return;
        }
        
        try {
        	if(routeSetAdapter != null) {
        		routeSetAdapter.notifyDataSetChanged();
        	}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
        
    }
    
    // end 实时公交

	public void openNearbyVehicleListPage(final RouteDetail routeDetail) {
		// The dialog is kept across calls, but its content view, list view and adapter are rebuilt
		// each time. The adapter starts with null data until the task below fills it.
		if (stationListDialog == null) {
			stationListDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		}
		stationListDialog.setContentView(R.layout.nearby_vehicle_dynamic_list_page);
		stationListView = (ListView) stationListDialog.findViewById(R.id.nearby_vehicle_dynamic_list);
		ImageButton backBt = (ImageButton) stationListDialog.findViewById(R.id.btn_Back);
		
		nearbyVehiceAdapter = new VehicleDynamicAdapter(activity, baseApplication, null);
		stationListView.setAdapter(nearbyVehiceAdapter);
		
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stationListDialog.dismiss();
			}
		});
		stationListDialog.show();
		
		new LoadVehicleDynamicListByRouteTask(routeDetail).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	public boolean isOnlineSearch(){
		int routeMode = DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay);
		// True only when the stored route mode for this city and traffic way equals
		// ROUTE_MODE_ONLINE.
		return routeMode == AppConfig.ROUTE_MODE_ONLINE;//判断是否是只在线加载模式
	}

	/**
	 * Created lazily and reused by every later LoadRouteStatTask.
	 */
	protected RouteStatServer getRouteStatServer() {
		if(routeStatServer == null){
			routeStatServer = new RouteStatServer(activity);
		}
		return routeStatServer;
	}
	
	protected VehicleDynamicServer getVehicleDynamicServer() {
		if(vehicleDynamicServer == null){
			vehicleDynamicServer = new VehicleDynamicServer(activity);
		}
		return vehicleDynamicServer;
	}


	Dialog stationListDialog;
	
	VehicleDynamicAdapter nearbyVehiceAdapter;
	
	StationTagAdapter stationTagAdapter;
	private ListView stationListView;
	
	
	/**
	 * Loads the vehicle dynamics of one route for the dialog opened by openNearbyVehicleListPage.
	 * Each task owns its own loading dialog.
	 */
	class LoadVehicleDynamicListByRouteTask extends AsyncTask<Void, Integer, List<VehicleDynamic>> {
		
		private RouteDetail routeDetail;
		private LoadingDialog dialogUtil;
		
		public LoadVehicleDynamicListByRouteTask(RouteDetail routeDetail) {
			this.routeDetail = routeDetail;
			this.dialogUtil = new LoadingDialog(activity, true);
		}
		
		@Override
		protected List<VehicleDynamic> doInBackground(Void... params) {
			List<VehicleDynamic> recentDynaList = null;
			try {
				recentDynaList = getVehicleDynamicServer().getVehicleDynamics(userId, routeDetail);
			} catch (Exception e) {
				recentDynaList = null;
				LogUtil.logError(TAG, "", e);
			}
			
			return recentDynaList;
		}
		
		@Override
		protected void onPostExecute(List<VehicleDynamic> result) {
			super.onPostExecute(result);
			if(dialogUtil != null){
				dialogUtil.dismissWithMessage("");
			}
			// An empty or failed result leaves the dialog's adapter empty and shows a toast
			// instead.
			if (CollectionUtils.isEmpty(result)) {
				showTopToast("暂无最新车辆信息");
			} else {
				if(nearbyVehiceAdapter != null){
					nearbyVehiceAdapter.setDynamics(result);
					nearbyVehiceAdapter.notifyDataSetChanged();
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the dialog is visible for the whole
			// request.
			dialogUtil.showDialog("正在加载");
		}
	}

}
