/*
 * Backs the metro tab of the route-setting screen: it locates the user, finds metro stations near
 * the fix on a background task, and builds the list of metro lines with lines through the chosen
 * nearby station split from all other lines. City, user and travel mode are read once from the
 * application in the constructor; the shared `metroHelp` supplies the current tab (`searchType`)
 * that gates every UI update. Results come back through the abstract hooks `locationCallBack`,
 * `searchNearbyStationBack` and `searchMetroRouteBack`, which subclasses implement. Nearby-station
 * and nearby-route caches live on `baseApplication` and are shared with code outside this class.
 * The class also opens a reusable dialog that lists a line's stations.
 */
package com.bravavex.app.ui.routeset.metro;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routesearch.StationTagAdapter;
import com.bravavex.app.adapter.metrodetail.RouteSetMetroAdapter;
import com.bravavex.app.adapter.routestation.RouteStationDetailAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.NearbyStationCache;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.MetroDataSource;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.LoadRouteStationListTask;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainMetroHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 线路设置主控制器
 *
 */
public abstract class AbstractRouteSetMainMetroHelp {
	private static final String TAG = "AbstractRouteSetMainMetroHelp";
	/** 请求码：附近 */
	public final static int REQ_CODE_NEARBY = 1;
	/** 请求码：常用 */
	public final static int REQ_CODE_OFTEN = 2;
	/** 请求码：热门 */
	public final static int REQ_CODE_HOT = 3;
	/** 请求码：线路 */
	public final static int REQ_CODE_LINE = 4;
	/** 请求码：站点 */
	public final static int REQ_CODE_STATION = 5;
	
	protected BaseApplication baseApplication;

	/**
	 * Shared owner of the tab views; its `searchType` field is read on almost every call to decide
	 * whether a result still belongs to the visible tab.
	 */
	protected RouteSetMainMetroHelp metroHelp;
	protected Activity activity;
	/**
	 * These four values are copied from the application in the constructor, so a later city change
	 * is not seen by an existing instance.
	 */
	protected String userId;
	protected String cityName;
	protected String cityPinyin;
	protected Long cityCode;
	/**
	 * Always the subway code; it is part of every cache key built here and is stamped on each
	 * route returned.
	 */
	protected int trafficWay;
	/**
	 * Bound to `cityCode` at construction, so every station and line query here is for that city.
	 */
	protected MetroDataSource routeMetroService;
	protected XListView mListView;
	/**
	 * Not assigned in this class, so each use here checks for null; while it is null,
	 * `getDataListSize` reports 0 and refresh or clear calls do nothing to it.
	 */
	protected RouteSetMetroAdapter routeSetAdapter;
	protected AsyncSmallImageLoader mAsyncSmallImageLoader;
	protected AsyncBigImageLoader mAsyncBigImageLoader;
	/**
	 * Used by the nearby-station and route searches through `showLoadDialog` and
	 * `closeLoadDialog`.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Separate dialog used only while station lists load, so closing one search's dialog does not
	 * close the other's.
	 */
	private LoadingDialog dialog;
	private List<RouteDetail> allRouteList;
	/**
	 * Filled on the first non-empty full-line query and never cleared here, so later calls reuse
	 * that first result without querying again.
	 */
	private List<RouteDetail> allMetroRouteList;//全部地铁线路缓存
	private LocationHelp locationHelp;

	/**
	 * Replaced each time `setStationTagList` receives a non-empty list; the click listener and
	 * `getCurrCheckStation` read the current instance.
	 */
	StationTagAdapter stationTagAdapter;

	private UserUpDownHelp userUpDownHelp;
	
	/**
	 * Needs the application's user info and `currentCity` to be set already, because both are
	 * dereferenced here without checks.
	 */
	public AbstractRouteSetMainMetroHelp(Activity activity, BaseApplication mBaseApplication, XListView mListView,
			RouteSetMainMetroHelp metroHelp) {
		this.activity = activity;
		this.baseApplication = mBaseApplication;
		this.metroHelp = metroHelp;
		this.mListView = mListView;
		this.userId = mBaseApplication.getUserInfo().getUserId();
		this.cityCode = mBaseApplication.currentCity.getCode();
		this.cityPinyin = mBaseApplication.currentCity.getPinyin();
		this.cityName = mBaseApplication.currentCity.getCityName();
		this.trafficWay = TravelWay.SUBWAY.getCode();
		this.mAsyncSmallImageLoader = new AsyncSmallImageLoader(mBaseApplication);
		this.mAsyncBigImageLoader = new AsyncBigImageLoader(mBaseApplication);
		this.routeMetroService = RouteServiceFactory.createSubwayService(activity, mBaseApplication, cityCode);
	}
	
	/**
	 * 获取定位监听对象
	 * @return
	 */
	private LocationHelp getLocationHelp(){
		// Created on first use and then reused, so every location call shares one `LocationHelp`.
		if(locationHelp == null){
			locationHelp = new LocationHelp(activity, baseApplication);
		}
		return locationHelp;
	}
	
	/**
	 * 获取字符串
	 * @param resId
	 * @return
	 */
	protected String getString(int resId){
		return activity.getString(resId);
	}
	
	/**
	 * 获取用户位置cache时长
	 * 用户已上车与未上车时使用不同的时长
	 * @return
	 */
	public int getLocationCacheTime(){
		// A non-null boarding record means the user is on a vehicle and gets the "user in" cache
		// time; with no record the "user out" time is used instead.
		UserUpDownVO userUpDownVO = getUserUpDownHelp().getUserUpInfo();
		int cacheTime = ConfigCons.SEARCH_LOC_CACHE_TIME_USER_IN;
		if(userUpDownVO == null){
			cacheTime = ConfigCons.SEARCH_LOC_CACHE_TIME_USER_OUT;
		}
		return cacheTime;
	}
	
	/**
	 * 定位
	 */
	public void location(){
		// Maps the current tab to a request code. The nearby and station tabs force a fresh fix
		// (`fromCache` false); the other tabs may reuse a cached fix. An unknown tab value, for
		// example 9, falls back to code 1 with the cache allowed.
		int reqCode = REQ_CODE_NEARBY;
		boolean fromCache = true;
		switch(metroHelp.searchType){
			case REQ_CODE_NEARBY:
				reqCode = REQ_CODE_NEARBY;
				fromCache = false;
				break;
			case REQ_CODE_OFTEN:
				reqCode = REQ_CODE_OFTEN;
				break;
			case REQ_CODE_HOT:
				reqCode = REQ_CODE_HOT;
				break;
			case REQ_CODE_LINE:
				reqCode = REQ_CODE_LINE;
				break;
			case REQ_CODE_STATION:
				reqCode = REQ_CODE_STATION;
				fromCache = false;
				break;
			default:
				reqCode = REQ_CODE_NEARBY;
				break;
		}
		// Counts as a user-triggered location.
		location(reqCode, fromCache, true);
	}
	
	/**
	 * 定位
	 * @param reqCode 请求码
	 * @param fromCache 是否从cache取
	 * @param isUserTrigger 是否是用户主动触发
	 */
	protected void location(final int reqCode, boolean fromCache, boolean isUserTrigger){
		// Without a network the hook is called at once with the network-error code; no toast is
		// shown and list loading is not stopped here.
		if(!NetworkUtil.isNetworkAvailable(activity)){
			//无互联网连接
			locationCallBack(reqCode, LocationHelp.RESULT_NETWORK_ERROR);
			return;
		}
		LogUtil.logErrorSimple(TAG, "<<<<<<<<<<<<<<<<   aaaaaaaaa");
		int locationCacheTime = getLocationCacheTime();
		// The cache time depends on whether the user has boarded, so the same call may reuse an
		// older fix for one user and demand a fresh one for another.
		getLocationHelp().location(ActionType.ROUTE_SET, reqCode, locationCacheTime, fromCache,
			getString(R.string.route_search_locationting), isUserTrigger, new ResultListener<Object>() {
					
				@Override
				public void onResult(int reqqCode, int result, Object dataObj) {
					LogUtil.logInfo(TAG, "定位返回：reqCode:" + reqqCode + ", resultCode:" + result);
					// Each failure code shows a toast and stops list loading. The city-not-found
					// and fail results also show an empty-data hint on the nearby tab: hint 5 for
					// the city and hint 1 for the failed location.
					if(result == LocationHelp.RESULT_CITYERROR){ //城市不存在
						showTopToast(getString(R.string.route_set_city_not_exists));

						stopLoading(null);
						if (metroHelp.searchType == REQ_CODE_NEARBY) {
							metroHelp.showHideNotDataHint(5, true);
						}
					} else if (result == LocationHelp.RESULT_FAIL) {
						showTopToast(getString(R.string.route_search_location_outrange));
						if (metroHelp.searchType == REQ_CODE_NEARBY) {
							metroHelp.showHideNotDataHint(1, true);
						}
						stopLoading(null);
					}
						else if (result == LocationHelp.RESULT_NETWORK_ERROR) {//定位失败

						showTopToast(getString(R.string.route_set_cannot_get_geo));
						stopLoading(null);
					}else if(result == LocationHelp.RESULT_CANCEL){ //定位超时
						showTopToast(getString(R.string.route_set_cannot_get_geo));
						stopLoading(null);
					}
					
					// On the nearby tab the list refresh runs for every result code, success
					// included, before the hook is called.
					if (metroHelp.searchType == REQ_CODE_NEARBY) {
						mListView.refresh();
					}
					
					// The hook gets the code the location helper echoed back rather than the
					// captured `reqCode`.
					locationCallBack(reqqCode, result);
				}
		});
		LogUtil.logInfo(TAG, "开始定位：" + reqCode + "  " + fromCache + "  " + isUserTrigger);
	}

	/**
	 * 附近换乘站点命名规则：城市编号_出行方式_站点名称
	 * @return
	 */
	public String getNearbyRouteCacheKey(BaseStation nearStation) {
		// Keys `baseApplication.routeDetailsByCity`. With city code 21 and station name A, the key
		// is "21_", then the subway code, then "_A".
		return getNearbyStationFromatStr(nearStation);
	}
	
	/**
	 * 附近线路命名规则:城市编号_出行方式_站点名称
	 * @return
	 */
	private String getNearbyStationFromatStr(BaseStation nearStation){
		// When the station counts as empty the key is "", so every station-less search shares one
		// cache entry.
		if(CollectionUtils.isEmpty(nearStation)) return "";
		return cityCode + "_" + trafficWay + "_" + nearStation.getName();
	}
	
	public String getNearbyStationCacheKey() {
		// Key into `nearbyStationCache.stationMap`; it depends only on city and travel mode, so
		// one station list is kept per city.
		return NearbyStationCache.getNearbyStationCacheKey(cityCode, trafficWay);
	}
	
	/**
	 * 定位回调
	 * @param reqCode
	 * @param resultCode
	 */
	protected abstract void locationCallBack(int reqCode, int resultCode);
	
	/**
	 * 清除listview页面
	 * @param searchType
	 */
	public void clearListView(int searchType){
		// Calls for a tab that is no longer shown are ignored, so a late task result cannot wipe
		// the visible list.
		if(!isCurrSearchType(searchType))  return;
		mListView.reset();
		mListView.setLoadMoreMsg("");
		allRouteList = null;
		if(routeSetAdapter != null){
			routeSetAdapter.clearRoutes();
			routeSetAdapter.notifyDataSetChanged();
		}
	}
	
	public abstract void searchByNearby();

	/**
	 * 获取全部地铁线路
	 * @return
	 */
	final List<RouteDetail> searchAllMetroLine(){
		List<RouteDetail> allRouteList;
		
		// The cached list is copied into a new list, so callers can add or remove entries without
		// changing the cache. The `RouteDetail` objects are still shared, so setter calls on them
		// change the cached entries too.
		if(!CollectionUtils.isEmpty(allMetroRouteList)){ //浅复制
			allRouteList = new ArrayList<RouteDetail>();
			allRouteList.addAll(allMetroRouteList);
		}else{
			int searchPlan = DataCacheUtil.getSearchPlan(activity); //获取搜索方案
			// An empty name asks the service for every line under the user's saved search plan.
			// Lines are tagged with search type 4 (the line code) and no transfer. An empty result
			// is not cached, so the next call queries again.
			allRouteList = routeMetroService.getRouteDetailsByName("", searchPlan);
			if (!CollectionUtils.isEmpty(allRouteList)) {
				for (RouteDetail allRoute : allRouteList) {
					allRoute.setCityCode(cityCode);//设置当前城市
					allRoute.setTrafficWay(trafficWay);
					allRoute.setSearchType(4);
					allRoute.setTransferFlag(TransferCount.NONSTOP.getCode());//地铁线路设置为不换乘
				}
				allMetroRouteList = allRouteList;
			}
		}
		return allRouteList;
	}
	
	/**
	 * 获取经过附近站点的地铁线路
	 * @return
	 */
	final List<RouteDetail> searchNearbyMetroLine(BaseStation nearStation){
		// Returns null when the station or its name is null; otherwise it returns the service's
		// lines through that station name.
		List<RouteDetail> nearbyRourtList = null;
		if(nearStation != null && nearStation.getName() != null) {
			String stationName = nearStation.getName();
			nearbyRourtList = routeMetroService.getRouteDetailsByCity(stationName);
			if (!CollectionUtils.isEmpty(nearbyRourtList)) {
				for (RouteDetail nearbyRoute : nearbyRourtList){
					if(nearbyRoute.getCurrStation() != null){
						BaseStation nearbyRouteCurrStation = nearbyRoute.getCurrStation();
						// The current-station fields are only copied when the service attached a
						// current station; departure and current name are always set to the nearby
						// station.
						nearbyRoute.setCurrStationSeq(nearbyRouteCurrStation.getSeq());
						nearbyRoute.setCurrStationLng(nearbyRouteCurrStation.getLongitude());
						nearbyRoute.setCurrStationLat(nearbyRouteCurrStation.getLatitude());
					}
					nearbyRoute.setRefreshCurrStation(false);
					nearbyRoute.setDeparture(stationName);
					nearbyRoute.setCurrStationName(stationName);
					nearbyRoute.setCityCode(cityCode);//设置当前城市
					nearbyRoute.setTrafficWay(trafficWay);
					nearbyRoute.setSearchType(1);
					nearbyRoute.setTransferFlag(TransferCount.NONSTOP.getCode());//地铁线路设置为不换乘
					// Distance is truncated to whole units, so 352.8 becomes 352.
					nearbyRoute.setDepDistance((int)nearStation.getDistance());
				}
			}
		}
		return nearbyRourtList;
	}
	
	public int getDataListSize(){
		return routeSetAdapter == null ? 0 : routeSetAdapter.getCount(); 
	}
	
	protected boolean isCurrSearchType(int searchType){
		// True only when the given tab equals `metroHelp.searchType`.
		return metroHelp.searchType != searchType ? false : true;
	}
	
	public void refreshData(){
		if(routeSetAdapter != null){
			routeSetAdapter.notifyDataSetChanged();
		}
	}
	
	protected void showHideView(View view, boolean isShow){
		if(isShow){
			view.setVisibility(View.VISIBLE);
		}else{
			// Hiding uses INVISIBLE rather than GONE, so the view keeps its layout space.
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 显示进度条对话框
	 * @param msg
	 */
	protected void showLoadDialog(String msg){
		// The dialog is skipped when the city's route mode is the no-loading mode. Any exception
		// while showing it is logged and swallowed.
		try {
			int routeMode = DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay);
			if (routeMode != AppConfig.ROUTE_MODE_NO_LOADING) {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(activity, true);
				}
				loadingDialog.showDialog(msg);
			} 
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 关闭进度条对话框
	 */
	protected void closeLoadDialog(String msg){
		// Does nothing if the dialog was never created; exceptions are logged and swallowed.
		try {
			if(loadingDialog != null){
				loadingDialog.dismissWithMessage(msg);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 显示Toast信息
	 * @param message
	 */
	public void showTopToast(String message){
		ToastUtil.showToast(activity, message);
	}
	
	/**
	 * 停止刷新列表
	 */
	public void stopLoading(){
		metroHelp.stopLoading();
	}
	
	/**
	 * 停止刷新列表
	 */
	public void stopLoading(List<?> paramsList){
		// Reports an end of loading in the OLD direction using the configured route page size.
		metroHelp.stopLoading(LoadDirection.OLD, false, paramsList, ConfigCons.ROUTESET_ROUTE_LOAD_SIZE);
	}
	
	
	/**
	 * Type 0 always starts a fresh station search. Type 2 uses the cached station list when it is
	 * present and still valid. Any other type skips stations and loads metro lines with no nearby
	 * station.
	 */
	public void searchNearbyStation(int reqCode, int searchStationType) {
		UserLocation bmUserLocation = baseApplication.userLocation;
		NearbyStationCache nearbyStationCache = baseApplication.nearbyStationCache;
		if (searchStationType == 0) {
			// The cache's position and time are stamped with this fix before the task runs;
			// `validateNearcyStationCacheIsValid` later compares this time against the user's fix
			// time.
			nearbyStationCache.lat = bmUserLocation.getCurrLat();
			nearbyStationCache.lng = bmUserLocation.getCurrLng();
			nearbyStationCache.locTime = bmUserLocation.getCurrLocTime();
			
			showLoadDialog(activity.getString(R.string.route_set_get_nearby_site));
			new SearchNearbyStationTask(reqCode, bmUserLocation).executeOnExecutor(TaskExecutors.EXECUTOR);
			
		} else if(searchStationType == 2){
			List<BaseStation> nearbyStationList = null;
			Map<String, List<BaseStation>> stationCacheMap = nearbyStationCache.stationMap;
			if(stationCacheMap != null){
				nearbyStationList = stationCacheMap.get(getNearbyStationCacheKey());
			}
			
			if (CollectionUtils.isEmpty(nearbyStationList)) {//没有缓存的附近站点
				nearbyStationCache.lat = bmUserLocation.getCurrLat();
				nearbyStationCache.lng = bmUserLocation.getCurrLng();
				nearbyStationCache.locTime = bmUserLocation.getCurrLocTime();
				
				// Only when no stations are cached are the nearby-route lists cleared, so routes
				// found for earlier stations are not reused.
				baseApplication.routeDetailsByCity.clear(); //清空附近线路
				
				showLoadDialog(activity.getString(R.string.route_set_get_nearby_site));
				new SearchNearbyStationTask(reqCode, bmUserLocation).executeOnExecutor(TaskExecutors.EXECUTOR);
			} else {//有缓存的附近站点
				// When the cache is valid the hook is called at once with the cached stations,
				// with no dialog and no background task.
				if (validateNearcyStationCacheIsValid()) {//缓存仍有效
					//直接使用原来的站点查线路
					searchNearbyStationBack(reqCode, nearbyStationList);
				} else {//缓存已失效
					nearbyStationCache.lat = bmUserLocation.getCurrLat();
					nearbyStationCache.lng = bmUserLocation.getCurrLng();
					nearbyStationCache.locTime = bmUserLocation.getCurrLocTime();
					
					showLoadDialog(activity.getString(R.string.route_set_get_nearby_site));
					new SearchNearbyStationTask(reqCode, bmUserLocation).executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
			
		} else {
			searchNearbyRoute(null);
		}
	}
	
	/**
	 * 验证附近站点cache是否还有效
	 * @return
	 */
	public boolean validateNearcyStationCacheIsValid(){
		// Valid only when the last fix is within the cache time, the station cache was stamped
		// with that same fix time, and the station map is non-empty. The map check covers any key,
		// not just the current city's key.
		boolean isValid = false;
		int locationCacheTime = getLocationCacheTime(); //获取用户位置cache时长
		boolean  isLocationCache = getLocationHelp().checkBfLocationValid(locationCacheTime);
		if(isLocationCache){
			UserLocation userLocation = baseApplication.userLocation;
			NearbyStationCache nearbyStationCache = baseApplication.nearbyStationCache;
			if(userLocation.getCurrLocTime() == nearbyStationCache.locTime &&
					!CollectionUtils.isEmpty(nearbyStationCache.stationMap)){
				isValid = true;
			}
		}
		return isValid ;
	}
	
	/**
	 * Created on first use and then reused.
	 */
	protected UserUpDownHelp getUserUpDownHelp() {
		if(userUpDownHelp==null){
			userUpDownHelp = new UserUpDownHelp(activity,baseApplication);
		}
		return userUpDownHelp;
	}
	
	/**
	 * Empty here; subclasses may override it to load more for a tab.
	 */
	public void onLoadMore(int searchType) {
	}
	
	/**
	 * 获取当前选择的站点
	 * @return
	 */
	public BaseStation getCurrCheckStation() {
		// Null outside the nearby tab or before any station tags exist.
		return metroHelp.searchType == REQ_CODE_NEARBY && stationTagAdapter != null ? stationTagAdapter.getSelectedStation() : null;
	}
	
	public abstract void stationTagOnClick(BaseStation station);
	
	/**
	 * 设置站点标签列表
	 * @param searchType
	 * @param nearbyStationList
	 */
	public void setStationTagList(int searchType, List<BaseStation> nearbyStationList) {
		// Ignored when the given tab is not the current one; an empty or null list hides the tag
		// strip and keeps the old adapter.
		if(!isCurrSearchType(searchType))  return;
		if (!CollectionUtils.isEmpty(nearbyStationList)) {//显示站点tag
			metroHelp.setStationTagStyle(true);
			
			stationTagAdapter = new StationTagAdapter(activity, baseApplication, nearbyStationList);
			metroHelp.nearbyStationTagListView.setAdapter(stationTagAdapter);
			metroHelp.nearbyStationTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The selection is updated and the list reset before the subclass hook runs,
					// so the hook sees the new selected station.
					metroHelp.clearBmNaviTransLayoutStyle();
					
					BaseStation station = stationTagAdapter.getStation(position);
					stationTagAdapter.setSelectedIndex(position);
					stationTagAdapter.notifyDataSetChanged();
					mListView.refresh();
					
					stationTagOnClick(station);
				}
			});
		} else {//隐藏站点tag
			metroHelp.setStationTagStyle(false);
		}
	}
	
	/**
	 * Finds stations near one fix; the coordinates are copied in the constructor, so later
	 * location updates do not change this query.
	 */
	class SearchNearbyStationTask extends AsyncTask<Void, Integer, List<BaseStation>> {
		private int requestCode;
		
		private double lng;
		private double lat;
		
		public SearchNearbyStationTask(int requestCode, UserLocation userLocation){
			this.lng = userLocation.getCurrLng();
			this.lat = userLocation.getCurrLat();
			this.requestCode = requestCode;
		}

		@Override
		protected List<BaseStation> doInBackground(Void... arg0) {
			List<BaseStation> nearbyStationList = null;
			try {
				// Stations come back sorted nearest first. Any exception yields null, which is
				// passed to the hook as is.
				nearbyStationList = routeMetroService.getStationsNear(lng, lat);
				if(!CollectionUtils.isEmpty(nearbyStationList))
					LocationUtil.sortByDistance(lng, lat, nearbyStationList);
			} catch (Exception e) {
				nearbyStationList = null;
				LogUtil.logError(TAG, "", e);
			}
			return nearbyStationList;
		}

		@Override
		protected void onPostExecute(List<BaseStation> nearbyStationList) {
			super.onPostExecute(nearbyStationList);
			// The loading dialog closes before the hook runs, whatever the result.
			closeLoadDialog("");
			searchNearbyStationBack(requestCode, nearbyStationList);
		}
	}
	
	/**
	 * 搜索附近站点返回
	 * @param nearbyStationList
	 */
	public abstract void searchNearbyStationBack(int reqCode, List<BaseStation> nearbyStationList);
	
	/**
	 * The nearby list is cleared first, but only while the nearby tab is current, because
	 * `clearListView` checks the tab.
	 */
	protected void searchNearbyRoute(BaseStation nearByStation) {
		clearListView(REQ_CODE_NEARBY);
		showLoadDialog(activity.getString(R.string.route_set_get_nearby_site));
		new LoadMetroRouteTask(nearByStation).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * Builds a pair of results: `data` holds the lines through the nearby station and `result`
	 * holds all other metro lines.
	 */
	class LoadMetroRouteTask extends AsyncTask<Void, Integer, ResultVO<List<RouteDetail>>>{
		private BaseStation nearByStation;
		public LoadMetroRouteTask(BaseStation nearByStation) {
			this.nearByStation=nearByStation;
		}

		@Override
		protected ResultVO<List<RouteDetail>> doInBackground(Void... arg0) {
			List<RouteDetail> nearbyRouteList = null;
			List<RouteDetail> allRouteList = null;
			try {
				//查找附近被缓存的线路
				String nearbyRouteCacheKey = getNearbyRouteCacheKey(nearByStation);
				nearbyRouteList = baseApplication.routeDetailsByCity.get(nearbyRouteCacheKey);
				//判断是否有站点
				if(nearByStation != null && !StringUtils.isBlank(nearByStation.getName())){
					// Lines found by the query are not written back to `routeDetailsByCity` here.
					if(CollectionUtils.isEmpty(nearbyRouteList)){
						nearbyRouteList = searchNearbyMetroLine(nearByStation);
					}
					
					allRouteList = searchAllMetroLine();
				}else{
					
					allRouteList = searchAllMetroLine();
				}
				
				// If all lines are codes 1, 2 and 3 and the nearby lines are code 2, then `result`
				// is [1, 3] and `data` is [2]. With no nearby lines, `result` holds every line.
				ResultVO<List<RouteDetail>> expandResult = new ResultVO<List<RouteDetail>>();
				List<RouteDetail> result = new ArrayList<RouteDetail>();
				if(CollectionUtils.isEmpty(nearbyRouteList)){
					result.addAll(allRouteList);
				}else if(!CollectionUtils.isEmpty(allRouteList)){
					//只保留附近线路中没有的线路
					for (RouteDetail route : allRouteList) {
						boolean isRepeat = false;
						for (RouteDetail nearbyRoute : nearbyRouteList) {
							// A line is dropped from `result` when any nearby line has an equal
							// code, so lines through the station are not listed twice.
							if (nearbyRoute.getCode().equals(route.getCode())) {
								isRepeat = true;
								break;
							}
						}
						if (!isRepeat) {
							result.add(route);
						}
					}
				}
				expandResult.setResult(result);
				expandResult.setData(nearbyRouteList);
				return expandResult;
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(ResultVO<List<RouteDetail>> result) {
			super.onPostExecute(result);
			// The dialog closes and list loading stops before the hook runs.
			closeLoadDialog("");
			stopLoading();
			searchMetroRouteBack(result);
		}
	}

	/**
	 * 查找地铁回调
	 * @param result
	 */
	protected abstract void searchMetroRouteBack(ResultVO<List<RouteDetail>> result);

	/**
	 * Created once and reused; each opening sets the content view again, so the views start from
	 * the layout defaults every time.
	 */
	Dialog stationListDialog;
	RouteStationDetailAdapter stationAdapter;

	private ListView stationListView;
	
	/**
	 * A negative `cindex` scrolls to the adapter's start index; otherwise that row is marked as
	 * current and scrolled to.
	 */
	public void openStationListPage(final RouteDetail notToAbroadRoute, int cindex) {
		LogUtil.logErrorSimple(TAG, "<<<<<<<    打开站点列表对话框");
		if(stationListDialog == null){
			stationListDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
			// Title styles above 1 use a translucent status bar. On KitKat and later they also use
			// the alternate header and the themed bottom close button.
			if(DataCacheUtil.getTitleStyle(activity)>1){
				DataCacheUtil.setTranslucentStatus(stationListDialog);
			}
		}
		stationListDialog.setContentView(R.layout.activity_route_station_detail);
		stationListView = (ListView) stationListDialog.findViewById(R.id.route_station_listview);
		TextView route_name_tv = (TextView) stationListDialog.findViewById(R.id.route_name_top_tv);
		TextView route_name_tv1 = (TextView) stationListDialog.findViewById(R.id.route_name_bottom_tv);
		RelativeLayout closeTop = (RelativeLayout)stationListDialog.findViewById(R.id.browse_history_close_button);//关闭按钮
		RelativeLayout closeBootom = (RelativeLayout)stationListDialog.findViewById(R.id.bottom_close_btn_layout);//底部关闭按钮
		View headView = stationListDialog.findViewById(R.id.rd_head);
		View headViewA = stationListDialog.findViewById(R.id.rd_head_a);
		if(DataCacheUtil.getTitleStyle(activity)>1&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			headView.setVisibility(View.GONE);
			headViewA.setVisibility(View.VISIBLE);
			headViewA.setBackgroundColor(DataCacheUtil.getNavColorA(activity));
			closeBootom.setBackgroundResource(DataCacheUtil.getIconResA(activity));
		}
		// Text-display type 1 uses the medium title size; every other type uses the extra-small
		// size.
		if(DataCacheUtil.getTxtShowType(activity)==1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), route_name_tv, R.dimen.textSizeM);
			StringUtils.setTextSizeFromDimen(activity.getResources(), route_name_tv1, R.dimen.textSizeM);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), route_name_tv, R.dimen.textSizeXS);
			StringUtils.setTextSizeFromDimen(activity.getResources(), route_name_tv1, R.dimen.textSizeXS);
		}
		closeTop.setVisibility(View.VISIBLE);
		closeTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(stationListDialog != null){
					stationListDialog.dismiss();
				}
			}
		});
		closeBootom.setVisibility(View.VISIBLE);
		closeBootom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(stationListDialog != null){
					stationListDialog.dismiss();
				}
			}
		});
		
		setStationListRouteDetail(notToAbroadRoute);
		
		// Stations come from the route-item cache; when none are cached, the dialog opens empty
		// and a background load fills it.
		List stationList = DataCacheUtil.getRouteItems(baseApplication, notToAbroadRoute);
		route_name_tv.setText(notToAbroadRoute.getName());
		route_name_tv1.setText(notToAbroadRoute.getName());
		stationAdapter = new RouteStationDetailAdapter(activity,baseApplication, trafficWay, stationList);
		stationAdapter.setRoute(notToAbroadRoute.getTransferFlag(), notToAbroadRoute.getDeparture(), notToAbroadRoute.getDestination());
		stationListView.setAdapter(stationAdapter);
		if(cindex<0){
			stationListView.setSelection(stationAdapter.getStartIndex());
		}else{
			stationAdapter.setCurrentIndex(cindex);
			stationListView.setSelection(cindex);
		}
		stationListDialog.show();	
		if(CollectionUtils.isEmpty(stationList)){//没有站点数据时异步加载
			ResultListener<List<?>> stationListListener = new ResultListener<List<?>>() {
				@Override
				public void onResult(int flag, int result, List<?> data) {
					// The loading dialog closes for every result, empty ones included; the list
					// only changes when data arrives.
					showHideLoadingDialog(false);
					if(!CollectionUtils.isEmpty(data)) {
						try {
							// The listener reads the `stationAdapter` field, so if another line's
							// dialog opens before the load ends, the data goes to that newer
							// adapter.
							if (stationAdapter != null) {
								stationAdapter.setStations(data);
								stationAdapter.notifyDataSetInvalidated();
							}
						} catch (Exception e) {
							LogUtil.logError(TAG, "", e);
						}
					}
				}
			};
			showHideLoadingDialog(true);
			new LoadRouteStationListTask(activity,baseApplication,routeMetroService,notToAbroadRoute, stationListListener).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	/**
	 * Service times are always shown. The fare row appears only when the fare is non-blank and not
	 * "0".
	 */
	private void setStationListRouteDetail(RouteDetail route) {
		LinearLayout ticketInfoContentLayout = (LinearLayout) stationListDialog.findViewById(R.id.ticket_info_content_layout);
		RelativeLayout ticketTimeLayout = (RelativeLayout) stationListDialog.findViewById(R.id.ticket_time_layout);
		
		RelativeLayout ticketFareLayout = (RelativeLayout) stationListDialog.findViewById(R.id.ticket_fare_layout);
		TextView startTime = (TextView) stationListDialog.findViewById(R.id.start_time_tv);
		TextView endTime = (TextView) stationListDialog.findViewById(R.id.end_time_tv);
		TextView fareText = (TextView) stationListDialog.findViewById(R.id.fare_tv);
		ticketInfoContentLayout.setVisibility(View.VISIBLE);
		ticketTimeLayout.setVisibility(View.VISIBLE);
		startTime.setText(route.getStartTime());
		endTime.setText(route.getEndTime());
		
		if (!StringUtils.isBlank(route.getFare()) && !"0".equals(route.getFare().trim())) {
			ticketInfoContentLayout.setVisibility(View.VISIBLE);
			ticketFareLayout.setVisibility(View.VISIBLE);
			fareText.setText("全程票价(元)：" + CommonUtil.identity(route.getFare()));
		}
	}
		
	//显示或关闭加载弹框
	protected void showHideLoadingDialog(boolean isShow) {
		// Always uses the nearby-site message, whatever is being loaded.
		if (isShow) {
			if (dialog == null) {
				dialog = new LoadingDialog(activity, true);
			}
			dialog.showDialog(activity.getString(R.string.route_set_get_nearby_site));
		} else {
			if (dialog != null) {
				dialog.dismissWithMessage("");
			}
		}
	}
	
	/**
	 * Empty here; subclasses may override it to release resources.
	 */
	public void onDestroy() {
	}
}
