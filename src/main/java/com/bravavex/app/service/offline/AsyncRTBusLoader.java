/*
 * Runs real-time bus and route-detail queries against RTBusService away from the caller and
 * delivers each outcome through a callback. The public fetch methods post task objects to the
 * handler of a MessageLooperHost started in the constructor, falling back to the handler created
 * with the loader. The package-level methods expose the loading code to other classes of the
 * package. Each load reads the user, city and position from the application, and may answer from
 * DataCacheUtil. It writes the current station back into the caller's RouteDetail, caches fresh
 * results, and posts a notifier carrying STATUS_OK, STATUS_ERROR or STATUS_NO_DATA to the loader's
 * own handler.
 */
package com.bravavex.app.service.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.rtbus.RTBusService;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.MessageLooperHost;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressLint("DefaultLocale")
public class AsyncRTBusLoader {

	/**
	 * Source of the user ID, current city and user position read by every load, and the context
	 * handed to DataCacheUtil for cache reads and writes.
	 */
	private final BaseApplication application;
	/**
	 * Only read when getService first builds the service; release() sets it to null.
	 */
	private Context context;
	/**
	 * Created on first use by getService and reused for every later query.
	 */
	private RTBusService dataService;

	/**
	 * Worker host started in the constructor; load tasks are posted to its handler when it has
	 * one.
	 */
	private final MessageLooperHost handlerHolder;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the loader, so every
	 * notifier, and therefore every callback, runs on that thread. It also runs a load task itself
	 * when the worker host has no handler yet.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Builds one request item for the batch query from a route detail and the user's position. A
	 * load type of 0 is sent as 1, and isOpen becomes 0 unless the string is numeric: isOpen "1"
	 * gives 1, while "abc" or null gives 0.
	 */
	private RTBusBaseInfo buildBusInfo(RouteDetail detail, double lng, double lat) {
		RTBusBaseInfo busInfo = new RTBusBaseInfo();
		
		busInfo.setLineCode(detail.getCode());
		busInfo.setLineName(detail.getName());
		busInfo.setGoBackType(detail.getGoBackType());
		int loadType = detail.getLoadType() == 0 ? 1 : detail.getLoadType();
		busInfo.setLoadType(loadType);
		// With no current station, the station sequence and name stay unset on the request.
		if (detail.getCurrStation() != null) {
			busInfo.setCurrStationSeq(detail.getCurrStation().getSeq());
			busInfo.setCurrStationName(detail.getCurrStation().getName());
		}
		busInfo.setLng(lng);
		busInfo.setLat(lat);
		busInfo.setDirection(detail.getDirection());
		int isOpen = 0;
		if(CollectionUtils.isNumeric(detail.getIsOpen()))
			isOpen = Integer.valueOf(detail.getIsOpen());
		busInfo.setIsOpen(isOpen);
		return busInfo;
	}

	/**
	 * Returns null without reading the cache when the detail or its current station is missing.
	 * Load type 1 uses RT_BUS_INFO_REFRESH_CACHE_TIME as the timeout; any other value uses
	 * RT_BUS_INFO_CACHE_TIME.
	 */
	private RTBusBaseInfo getCachedInfo(RouteDetail detail, int loadType) {
		if (detail == null || detail.getCurrStation() == null) return null;
		int timeout = ConfigCons.RT_BUS_INFO_CACHE_TIME;
		if (loadType == 1) {
			timeout = ConfigCons.RT_BUS_INFO_REFRESH_CACHE_TIME;
		}
		return DataCacheUtil.getRtBusInfo(application, detail, timeout);
	}

	/**
	 * Hands the single-bus result to the callback on the handler's thread; with no callback
	 * nothing is posted.
	 */
	private void notifyInfo(final int seq, final int statusCode, final RTBusBaseInfo data, final RTBusInfoCallback callback) {
		if (callback == null || handler == null) return;
		handler.post(new RTBusInfoResultNotifier(this, callback, seq, statusCode, data));
	}

	/**
	 * Queries route detail plus its real-time buses for one route and reports through
	 * notifyDetailResult. It reports STATUS_ERROR on empty input, missing station, a null response
	 * or any exception, STATUS_NO_DATA on an empty bus list, and otherwise STATUS_OK with the list
	 * stored on the detail and cached.
	 */
	private void loadRouteDetail(int seq, int loadType, RouteDetail detail, RouteService offline, RouteDetailCallback callback) {
		if (callback == null) return;
		try {
			if (CollectionUtils.isEmpty(detail) || offline == null) {
				notifyDetailResult(STATUS_ERROR, detail, callback);
				return;
			}
			double lng = application.userLocation.getCurrLng();
			double lat = application.userLocation.getCurrLat();
			
			int searchType = 1;
			// Cleared before querying, so an error or no-data callback sees null lists on the
			// detail rather than results from an earlier load.
			detail.setRealTimeBusList(null);
			detail.setRoadConditionList(null);
			BaseStation originStation = null;
			// Search type 2 lets the server locate the station from the user's position. Type 1
			// needs the detail's own current station and fails fast without one.
			if (detail.isRefreshCurrStation()) searchType = 2;
			else {
				originStation = detail.getCurrStation();
				if (originStation == null) {
					notifyDetailResult(STATUS_ERROR, detail, callback);
					return;
				}
			}
			
			// Defaults sent for search type 2, where no origin station is used.
			int currStationSeq = 0;
			String currStationName = "";
			if (originStation != null) {
				currStationSeq = originStation.getSeq();
				currStationName = originStation.getName();
			}
			String user = application.getUserInfo().getUserId();
			Long city = application.currentCity.getCode();
			
			// 是否查询路径说明
			int isLoadExplain = detail.getIsLoadExplain();
			
			ResultVO rvo = getService().queryRouteDetail(isLoadExplain, user, city, detail.getCode(), detail.getGoBackType(), currStationSeq, currStationName, lng, lat, searchType, "", detail.getMaxTaskOrderId());
			// One retry when the first query returns null; a second null is reported as an error.
			if (rvo == null) {
				rvo = getService().queryRouteDetail(isLoadExplain, user, city, detail.getCode(), detail.getGoBackType(), currStationSeq, currStationName, lng, lat, searchType, "", detail.getMaxTaskOrderId());
			}
			if (rvo == null) {
				notifyDetailResult(STATUS_ERROR, detail, callback);
				return;
			}
			RouteDetail resultRoute = null;
			// The cast throws ClassCastException if the data is not a RouteDetail; the catch below
			// turns that into STATUS_ERROR.
			if(rvo.getData() != null) resultRoute = (RouteDetail)rvo.getData();
			if(resultRoute != null) {
				detail.setRunMsg(resultRoute.getRunMsg());
				detail.setRunStatus(resultRoute.getRunStatus());
				detail.setTaskFlag(resultRoute.getTaskFlag());
				detail.setNextStatus(resultRoute.getNextStatus());
				detail.setNextContent(resultRoute.getNextContent());
				detail.setNextTitle(resultRoute.getNextTitle());
				detail.setRouteAdvert(resultRoute.getRouteAdvert());
				LogUtil.logDebug("AsyncRTBusLoad", "searchType = " + searchType + "   currStaiton == null ? " + (resultRoute.getCurrStation() == null));
				// The server's station replaces the detail's only when the server was asked to
				// choose it.
				if(searchType == 2 && resultRoute.getCurrStation() != null){
					LogUtil.logDebug("AsyncRTBusLoad", "searchType = " + searchType + "   currStaiton =" + resultRoute.getCurrStation().getCode());
					detail.setCurrStation(resultRoute.getCurrStation());
				}
			}
			// The run and advert fields copied above stay on the detail even though the status is
			// no-data.
			if (CollectionUtils.isEmpty(rvo.getResult())) {
				notifyDetailResult(STATUS_NO_DATA, detail, callback);
				return;
			}
			// Each bus is stamped with this route's code and direction before being stored and
			// cached.
			for (RTBusBaseInfo info : (List<RTBusBaseInfo>) rvo.getResult()) {
				info.setLineCode(detail.getCode());
				info.setGoBackType(detail.getGoBackType());
			}
			detail.setRealTimeBusList((List<RTBusBaseInfo>) rvo.getResult());
			
			// The cache call gets its own list instance, separate from the one now held by the
			// detail.
			List<RTBusBaseInfo> list = new ArrayList<RTBusBaseInfo>();
			list.addAll((Collection<RTBusBaseInfo>) rvo.getResult());
			// 缓存实时公交信息
			cacheBusList(detail, list);
			LogUtil.logDebug("AsyncRTBusLoad", " 111  resultRoute=========================  " + (detail.getCurrStation() == null ? "null" : "" + detail.getCurrStation().getCode()));
			notifyDetailResult(STATUS_OK, detail, callback);
		} catch (Exception e) {
			LogUtil.logError("AsyncRTBusLoad", "", e);
			notifyDetailResult(STATUS_ERROR, detail, callback);
		}
	}
	
	/**
	 * Loads road conditions for the route's code and direction and reports through a
	 * RouteDetailObserver. A null or unsuccessful response is retried once. An empty list gives
	 * STATUS_NO_DATA, and a non-empty one is stored on the detail with STATUS_OK.
	 */
	private void loadRoadConditions(final int seq, final int loadType, final RouteDetail detail, final RouteService offline, final RouteDetailObserver callback) {
		if (callback == null) return;
		try {
			if (detail == null || offline == null) {
				notifyRoadConditions(STATUS_ERROR, detail, callback);
				return;
			}
			String user = application.getUserInfo().getUserId();
			Long city = application.currentCity.getCode();
			ResultVO<List<RTBusBaseInfo>> rvo = getService().queryRoadConditions(user, city, detail.getCode(), detail.getGoBackType(), "");
			if (rvo == null || !rvo.isSuccess()) {
				rvo = getService().queryRoadConditions(user, city, detail.getCode(), detail.getGoBackType(), "");
			}
			if (rvo == null || !rvo.isSuccess()) {
				notifyRoadConditions(STATUS_ERROR, detail, callback);
				return;
			}
			final List<RTBusBaseInfo> resultRoadList = rvo.getResult();
			if (CollectionUtils.isEmpty(resultRoadList)) {
				notifyRoadConditions(STATUS_NO_DATA, detail, callback);
				return;
			}
			detail.setRoadConditionList(resultRoadList);
			notifyRoadConditions(STATUS_OK, detail, callback);
		} catch (Exception e) {
			LogUtil.logError("AsyncRTBusLoad", "", e);
			notifyRoadConditions(STATUS_ERROR, detail, callback);
		}
	}

	/**
	 * loadInfoWithStation consults the cache only when its loadType argument equals this value.
	 */
	private static final int SEARCH_TYPE_NOLOCATION = 0;

	/**
	 * Hands the batch result to the callback on the handler's thread; data may be null for errors
	 * and for an empty server result.
	 */
	private void notifyInfoList(final int seq, final int statusCode, final List<RTBusBaseInfo> data, final RTBusListCallback callback) {
		if (callback == null || handler == null) return;
		handler.post(new RTBusListResultNotifier(this, callback, seq, statusCode, data));
	}

	/**
	 * Posts the route-detail outcome for RouteDetailCallback users; the detail object is passed
	 * whatever the status.
	 */
	private void notifyDetailResult(final int statusCode, final RouteDetail detail, final RouteDetailCallback callback) {
		if (handler == null || callback == null) return;
		handler.post(new QueryResultNotifier(this, callback, statusCode, detail));
	}
	
	/**
	 * Same as notifyDetailResult, but for RouteDetailObserver callbacks via DetailResultNotifier.
	 */
	private void notifyRoadConditions(final int statusCode, final RouteDetail detail, final RouteDetailObserver callback) {
		if (handler == null || callback == null) return;
		handler.post(new DetailResultNotifier(this, callback, statusCode, detail));
	}
	
	/**
	 * Writes one bus result to the cache; skipped when the detail has no current station or the
	 * info is null.
	 */
	private void cacheBusInfo(RouteDetail detail, RTBusBaseInfo info) {
		if (detail == null || detail.getCurrStation() == null) return;
		if (info == null) return;
		LogUtil.logInfo("AsyncRTBusLoad", "缓存实时公交统计信息:" + detail.getName());
		DataCacheUtil.saveRtBusInfo(application, detail, info);
	}

	/**
	 * Writes a bus list to the cache; skipped when the detail has no current station or the list
	 * is empty.
	 */
	private void cacheBusList(RouteDetail detail, List<RTBusBaseInfo> list) {
		if (detail == null || detail.getCurrStation() == null) return;
		if (CollectionUtils.isEmpty(list)) return;
		LogUtil.logInfo("AsyncRTBusLoad", "缓存实时公交:" + detail.getName() + " - " + list.size());
		DataCacheUtil.saveRtBusInfos(application, detail, list);
	}

	// entry points for the background tasks of this package
	static void runLoadRouteDetail(AsyncRTBusLoader loader, int seq, int loadType, RouteDetail detail, RouteService offline, RouteDetailCallback callback) {
		loader.loadRouteDetail(seq, loadType, detail, offline, callback);
	}

	static void runLoadRoadConditions(AsyncRTBusLoader loader, int seq, int loadType, RouteDetail detail, RouteService offline, RouteDetailObserver callback) {
		loader.loadRoadConditions(seq, loadType, detail, offline, callback);
	}

	/**
	 * The raw list is taken as List<RouteDetail>; an element of another type fails in
	 * loadBatchInfo's loop and is reported as STATUS_ERROR.
	 */
	static void runLoadBatchInfo(AsyncRTBusLoader loader, int seq, int loadType, List details, RouteService offline, RTBusListCallback callback) {
		loader.loadBatchInfo(seq, loadType, details, offline, callback);
	}
	
	/**
	 * Builds the service from the current context on first call and returns the same instance
	 * afterwards.
	 */
	private RTBusService getService() {
		if (dataService == null)
			dataService = new RTBusService(context);
		return dataService;
	}

	/**
	 * Loads real-time info for several routes in one request. Missing input or app state is
	 * reported as STATUS_ERROR before any query. When every route has a cache hit, the cached list
	 * is returned with no network call. Otherwise the whole batch is queried, and each result is
	 * matched back to its route to fix the current station and fill the cache.
	 */
	private void loadBatchInfo(final int seq, final int loadType, List<RouteDetail> details, final RouteService offline, final RTBusListCallback callback) {
		if (CollectionUtils.isEmpty(details) || offline == null || application.getUserInfo() == null || application.currentCity == null || application.userLocation == null) {
			notifyInfoList(seq, STATUS_ERROR, null, callback);
			return;
		}
		try {
			String user = application.getUserInfo().getUserId();
			Long city = application.currentCity.getCode();
			double lng = application.userLocation.getCurrLng();
			double lat = application.userLocation.getCurrLat();
			List<RTBusBaseInfo> buses = new ArrayList<RTBusBaseInfo>();
			List<RTBusBaseInfo> cachedBuses = new ArrayList<RTBusBaseInfo>();
			List<BaseStation> stations = new ArrayList<BaseStation>();
			for (RouteDetail detail : details) {
				BaseStation currStation = new BaseStation(detail.getCode(), detail.getGoBackType(), "");
				stations.add(currStation);
			}
			for(RouteDetail detail : details){
				//是否重新加载当前站点的标识
				if(detail.isRefreshCurrStation()){
					// This changes the caller's RouteDetail, so the forced load type 2 also drives
					// the station update further down.
					detail.setLoadType(2);
				}
				RTBusBaseInfo bus = buildBusInfo(detail, lng, lat);
				bus.setLat(lat);
				bus.setLng(lng);
				buses.add(bus);
				// The cache lookup uses the loadType argument, not the detail's own load type.
				RTBusBaseInfo cachedInfo = getCachedInfo(detail, loadType);
				if(cachedInfo != null){
					cachedBuses.add(cachedInfo);
				}
			}
			// All-or-nothing: with 3 routes and 3 cache hits the cached list is returned. With
			// only 2 hits, all 3 routes are queried and the hits are dropped.
			if(cachedBuses.size() == buses.size()){
				notifyInfoList(seq, STATUS_OK, cachedBuses, callback);
			}else{
				List<RTBusBaseInfo> result = getService().queryRTBusInfoList(user, city, buses);
				if (result == null){
					notifyInfoList(seq, STATUS_ERROR, null, callback);
				}else if (result.size() == 0){
					// An empty server result is STATUS_OK with null data, unlike a null result,
					// which is STATUS_ERROR.
					notifyInfoList(seq, STATUS_OK, null, callback);
				}else{
					// update current station
					for(RTBusBaseInfo info : result){
						for (RouteDetail detail : details) {
							// A result matches the first route with an equal line code and
							// direction. A result with no matching route is still returned, but
							// updates no station and is not cached. A null line code throws and
							// ends in STATUS_ERROR.
							if (info.getLineCode().equals(detail.getCode()) && info.getGoBackType() == detail.getGoBackType()){
								// Unless a refresh was forced, the result shows the station name
								// the route already had.
								if (detail.getCurrStation() != null && detail.getLoadType() != 2) info.setCurrStationName(detail.getCurrStationName());
								BaseStation originStation = detail.getCurrStation();
								int originSearchType = detail.getLoadType();
								// 如果强制刷新站点，则更新站点信息
								if (originStation == null || originSearchType == 2){
									BaseStation newStation = new BaseStation();
									newStation.setSeq(info.getCurrStationSeq());
									newStation.setCode(info.getCurrStationCode());
									newStation.setName(info.getCurrStationName());
									detail.setCurrStation(newStation);
								}
								// 缓存实时公交信息
								cacheBusInfo(detail, info);
								break;
							}
						}
					}
					notifyInfoList(seq, STATUS_OK, result, callback);
				}
			}
		} catch (Exception e) {
			LogUtil.logError("AsyncRTBusLoad", "", e);
			notifyInfoList(seq, STATUS_ERROR, null, callback);
		}
	}
	
	/**
	 * Queries one route using its own current station name, sequence and load type. The server's
	 * station then replaces the detail's, the result is cached, and STATUS_OK is posted; missing
	 * input, two null responses or any exception give STATUS_ERROR.
	 */
	final void loadInfo(final int seq, final int loadType, RouteDetail detail, RouteService offline, RTBusInfoCallback callback) {
		if (CollectionUtils.isEmpty(detail) || offline == null || application.getUserInfo() == null|| application.currentCity == null || application.userLocation == null) {
			notifyInfo(seq, STATUS_ERROR, null, callback);
			return;
		}
		try {
			String user = application.getUserInfo().getUserId();
			Long city = application.currentCity.getCode();
			double lng = application.userLocation.getCurrLng();
			double lat = application.userLocation.getCurrLat();
			// This query takes latitude before longitude, the reverse of queryRouteDetail.
			RTBusBaseInfo result = getService().queryRTBusInfo(user, city, 
					detail.getCode(), detail.getGoBackType(), 
					detail.getCurrStationName(), detail.getCurrStationSeq(), 
					lat, lng, 
					detail.getLoadType(), "");
			if (result == null) {
				result = getService().queryRTBusInfo(user, city, 
						detail.getCode(), detail.getGoBackType(), 
						detail.getCurrStationName(), detail.getCurrStationSeq(), 
						lat, lng, 
						detail.getLoadType(), "");
			}
			if (result == null) {
				notifyInfo(seq, STATUS_ERROR, null, callback);
				return;
			}
			boolean cached = false;
			// update current station
			BaseStation newStation = null;
			// cached stays false, so this branch always runs and the detail's station is always
			// replaced.
			if (!cached) {
				newStation = new BaseStation();
				newStation.setSeq(result.getCurrStationSeq());
				newStation.setCode(result.getCurrStationCode());
				newStation.setName(result.getCurrStationName());
				detail.setCurrStation(newStation);
			}
			//缓存实时公交统计信息
			cacheBusInfo(detail, result);
			notifyInfo(seq, STATUS_OK, result, callback);
		} catch (Exception e) {
			LogUtil.logError("AsyncRTBusLoad", "", e);
			notifyInfo(seq, STATUS_ERROR, null, callback);
		}
	}

	/**
	 * Single-route query that starts from the route's known station. A refresh flag switches the
	 * detail to load type 2 and ignores the known station. With a known station and a loadType
	 * argument of 0, a cache hit is returned at once. Otherwise the server is queried, retried
	 * once on null, and its result is cached and posted.
	 */
	final void loadInfoWithStation(final int seq, final int loadType, RouteDetail detail, RouteService offline, RTBusInfoCallback callback) {
		if (CollectionUtils.isEmpty(detail) || offline == null || application.getUserInfo() == null || application.currentCity == null || application.userLocation == null) {
			notifyInfo(seq, STATUS_ERROR, null, callback);
			return;
		}
		try {
			String user = application.getUserInfo().getUserId();
			Long city = application.currentCity.getCode();
			double lng = application.userLocation.getCurrLng();
			double lat = application.userLocation.getCurrLat();
	
			// get current station
			BaseStation originStation = null;
			if(detail.isRefreshCurrStation()){
				detail.setLoadType(2);
			}else{
				originStation = detail.getCurrStation();
			}
			
			// Cache read happens only with a known station; with loadType 0, getCachedInfo applies
			// the general cache time, not the refresh time.
			if (originStation != null){
				RTBusBaseInfo cachedInfo = null;
				if (loadType == SEARCH_TYPE_NOLOCATION){
					cachedInfo = getCachedInfo(detail, loadType);
				}
				if (cachedInfo != null){
					notifyInfo(seq, STATUS_OK, cachedInfo, callback);
					return;
				}
			}
			
			int currSeq = 0;
			String currName = "";
			// Defaults for load type 2: sequence 0, an empty name and the user's own position.
			double currLat = lat, currLng = lng;
			int useSearchType = detail.getLoadType();
			// For any type other than 2, the known station's sequence, name and coordinates are
			// sent. With no station and no refresh flag, originStation is null here, and the
			// NullPointerException is caught below as STATUS_ERROR.
			if (useSearchType != 2){
				currSeq = originStation.getSeq();
				currName = originStation.getName();
				currLat = originStation.getLatitude();
				currLng = originStation.getLongitude();
			}
			RTBusBaseInfo result = getService().queryRTBusInfo(user, city, 
					detail.getCode(), detail.getGoBackType(), 
					currName, currSeq, 
					currLat, currLng, detail.getLoadType(), "");
			if (result == null){
				result = getService().queryRTBusInfo(user, city, 
						detail.getCode(), detail.getGoBackType(), 
						currName, currSeq, 
						currLat, currLng, detail.getLoadType(), "");
			}
			if (result == null) {
				notifyInfo(seq, STATUS_ERROR, null, callback);
				return;
			}
			// update current station
			if (originStation == null || useSearchType == 1 || useSearchType == 2){
				BaseStation newStation = new BaseStation();
				newStation.setSeq(result.getCurrStationSeq());
				newStation.setCode(result.getCurrStationCode());
				newStation.setName(result.getCurrStationName());
				detail.setCurrStation(newStation);
			}
			//缓存实时公交统计信息
			cacheBusInfo(detail, result);
			notifyInfo(seq, STATUS_OK, result, callback);
		} catch (Exception e) {
			LogUtil.logError("AsyncRTBusLoad", "", e);
			notifyInfo(seq, STATUS_ERROR, null, callback);
		}
	}
	
	/**
	 * The loader should be built on the thread whose looper is meant to receive callbacks, since
	 * the handler field binds to it.
	 */
	public AsyncRTBusLoader(BaseApplication application, Context context) {
		this.application = application;
		this.context = context;
		handlerHolder = new MessageLooperHost();
		handlerHolder.start();
	}
	
	/**
	 * Posts an RTBusStationLoadTask and always returns null; the result arrives only through the
	 * callback.
	 */
	public RTBusBaseInfo fetchInfo(int seq, int loadType, RouteDetail route, RouteService offline, RTBusInfoCallback callback) {
		Handler h = handlerHolder.getHandler();
		if(h == null) h = handler;
		if (h != null) {
			h.post(new RTBusStationLoadTask(this, seq, loadType, route, offline, callback));
		}
		return null;
	}
	
	/**
	 * Posts an RTBusDetailLoadTask and always returns null; the result arrives only through the
	 * callback.
	 */
	public RTBusBaseInfo fetchInfoSecondary(int seq, int loadType, RouteDetail route, RouteService offline, RTBusInfoCallback callback) {
		Handler h = handlerHolder.getHandler();
		if(h == null) h = handler;
		if (h != null) {
			h.post(new RTBusDetailLoadTask(this, seq, loadType, route, offline, callback));
		}
		return null;
	}
	
	/**
	 * A null detail returns without posting, so the callback is never invoked. currSearchType is
	 * passed to the task where other fetch methods pass loadType, and loadType itself is not
	 * forwarded.
	 */
	public RouteDetail fetchDetail(int seq, int loadType, int currSearchType, RouteDetail detail, RouteService service, RouteDetailObserver callback) {
		if (detail == null) return null;
		Handler h = handlerHolder.getHandler();
		if(h == null) h = handler;
		if (h != null) {
			h.post(new RTBusDetailQueryTask(this, seq, currSearchType, detail, service, callback));
		}
		return null;
	}
	
	/**
	 * 查询实时公交具体站点
	 */
	public List<RouteDetail> fetchDetailList(int seq, int loadType, int currSearchType, RouteDetail detail, RouteService service, RouteDetailCallback callback) {
		// An empty detail returns without posting, so the callback is never invoked.
		if (CollectionUtils.isEmpty(detail)) return null;
		Handler h = handlerHolder.getHandler();
		if(h == null) h = handler;
		if (h != null) {
			h.post(new RTBusQueryTask(this, seq, currSearchType, detail, service, callback));
		}
		return null;
	}

	/**
	 * An empty list posts nothing, so the callback is never invoked, whereas loadBatchInfo would
	 * report STATUS_ERROR.
	 */
	public List<RTBusBaseInfo> fetchInfoList(int seq, int loadType, List<RouteDetail> details, RouteService offline, RTBusListCallback callback) {
		if (!CollectionUtils.isEmpty(details)) {
			Handler h = handlerHolder.getHandler();
			if(h == null) h = handler;
			if (h != null) {
				h.post(new RTBusListLoadTask(this, seq, loadType, details, offline, callback));
			}
		}
		return null;
	}
	
	/**
	 * Clears only the context; the worker host and any service already built are left as they are.
	 */
	public void release() {
		context = null;
	}

	boolean cacheEnabled = true;
	boolean loadEnabled = true;

	int pendingCount = 0;
	int retryCount = 0;
	Object lock = new Object();
	
	/**
	 * Status codes carried by every notifier: 1 success, 0 error, 2 success with no data.
	 */
	private static final int STATUS_OK = 1;
	private static final int STATUS_ERROR = 0;
	private static final int STATUS_NO_DATA = 2;
}
