/*
 * Static facade that forwards each call to DataCacheUtil. It covers guide hints, route search type
 * and mode, app version state, route details and stations, collected and searched lines, the
 * current city, boarding and share data, and the real-time refresh interval. Many methods are
 * synonyms that reach the same DataCacheUtil call with the same arguments. Changing what one of
 * them calls leaves the others unchanged. Most lookups take the application and often a city code
 * and travel way; a few take only a Context.
 */
package com.bravavex.app.util.cache;

import java.util.List;
import java.util.Map;

import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 线路、城市、操作指引等的本地缓存 (用 {@link DataCacheUtil})
 */
public class LineSearchHisStore {

	/* 操作指引：0为未显示过 */
	public static int getGuideState(BaseApplication app, UiEvent event) {
		// getGuideState, getGuideShown and getGuideShownCount all return the same getGuideHint
		// value for the event, so none of them counts anything separately.
		return DataCacheUtil.getGuideHint(app, event);
	}

	public static int getGuideShown(BaseApplication app, UiEvent event) {
		return DataCacheUtil.getGuideHint(app, event);
	}

	public static int getGuideShownCount(BaseApplication app, UiEvent event) {
		return DataCacheUtil.getGuideHint(app, event);
	}

	public static void saveGuideShown(BaseApplication app, UiEvent event) {
		// saveGuideShown, setGuideShown and markGuideShown all write the fixed value 1 for the
		// event. No method here writes 0 back.
		DataCacheUtil.saveGuideHint(app, event, 1);
	}

	public static void setGuideShown(BaseApplication app, UiEvent event) {
		DataCacheUtil.saveGuideHint(app, event, 1);
	}

	public static void markGuideShown(BaseApplication app, UiEvent event) {
		DataCacheUtil.saveGuideHint(app, event, 1);
	}

	/* 路线搜索类型 */
	public static int getSearchType(BaseApplication app) {
		return DataCacheUtil.getRouteSearchType(app);
	}

	public static void saveSearchHistory(BaseApplication app, int type, boolean save) {
		// Stores a route search type through setRouteSearchType and passes the save flag through.
		// It adds no history entry.
		DataCacheUtil.setRouteSearchType(app, type, save);
	}

	/** 默认进入的界面 (-1未设置，1主页，0地图) */
	public static int getInstallState(Context context) {
		return DataCacheUtil.getDefaultMap(context);
	}

	public static int getLineSearchType(Context context) {
		// This one-argument overload reads getSearchPlan. The three-argument getLineSearchType
		// reads getRouteMode instead, so the argument count alone picks which data comes back.
		return DataCacheUtil.getSearchPlan(context);
	}

	/* 城市与出行方式的查询模式 */
	public static int getDataMode(BaseApplication app, Long cityCode, int travelWay) {
		// getDataMode and the six other three-argument getters below all return getRouteMode for
		// the same city code and travel way.
		return DataCacheUtil.getRouteMode(app, cityCode, travelWay);
	}

	public static int getLineQueryMode(BaseApplication app, Long cityCode, int travelWay) {
		return DataCacheUtil.getRouteMode(app, cityCode, travelWay);
	}

	public static int getLineSearchType(BaseApplication app, Long cityCode, int travelWay) {
		return DataCacheUtil.getRouteMode(app, cityCode, travelWay);
	}

	public static int getQueryType(BaseApplication app, Long cityCode, int travelWay) {
		return DataCacheUtil.getRouteMode(app, cityCode, travelWay);
	}

	public static int getSearchHistType(BaseApplication app, Long cityCode, int travelWay) {
		return DataCacheUtil.getRouteMode(app, cityCode, travelWay);
	}

	public static int getSearchMode(BaseApplication app, Long cityCode, int travelWay) {
		return DataCacheUtil.getRouteMode(app, cityCode, travelWay);
	}

	public static int getStationSearchMode(BaseApplication app, Long cityCode, int travelWay) {
		return DataCacheUtil.getRouteMode(app, cityCode, travelWay);
	}

	public static void setDataMode(BaseApplication app, Long cityCode, int travelWay, int mode) {
		// The only method in this class that writes the mode, through saveSearchMode, for one city
		// code and travel way.
		DataCacheUtil.saveSearchMode(app, cityCode, travelWay, mode);
	}

	/** 线路数据是否已下载 (1为是) */
	public static int getDbDownloadType(Long cityCode, int travelWay) {
		return DataCacheUtil.getRouteFlag(null, cityCode, travelWay);
	}

	/* 版本 */
	public static int getAppVersionState(BaseApplication app, Context context) {
		// getAppVersionState and getVersionType both return getAppUpdateState for the same
		// application and context.
		return DataCacheUtil.getAppUpdateState(app, context);
	}

	public static int getVersionType(BaseApplication app, Context context) {
		return DataCacheUtil.getAppUpdateState(app, context);
	}

	public static void saveRouteSetConfig(BaseApplication app, Context context, List<VersionInfo> versions) {
		// Saves the given VersionInfo list through saveNewVersions.
		DataCacheUtil.saveNewVersions(app, context, versions);
	}

	/* 线路与站点 */
	public static List<RouteDetail> getRouteDetailList(BaseApplication app, Long cityCode, int travelWay, Long routeCode) {
		// Route detail lists are keyed by city code, travel way and route code together.
		// saveRouteDetailList below uses the same three keys.
		return DataCacheUtil.getRouteDetails(app, cityCode, travelWay, routeCode);
	}

	public static void saveRouteDetailList(BaseApplication app, Long cityCode, int travelWay, Long routeCode, List<RouteDetail> list) {
		DataCacheUtil.saveRouteDetails(app, cityCode, travelWay, routeCode, list);
	}

	public static RouteDetail getCacheRouteDetail(BaseApplication app, RouteDetail routeDetail) {
		return DataCacheUtil.getRouteDetail(app, routeDetail);
	}

	public static void saveRouteDetails(BaseApplication app, List<RouteDetail> routeDetails) {
		// Unlike saveRouteDetailList, this takes no city, travel way or route code and hands the
		// list to saveRouteDetailCache.
		DataCacheUtil.saveRouteDetailCache(app, routeDetails);
	}

	public static List<BaseStation> getStationList(BaseApplication app, RouteDetail routeDetail) {
		// getStationList and getRouteStations both return the same getRouteStations result for the
		// route detail.
		return DataCacheUtil.getRouteStations(app, routeDetail);
	}

	public static List<BaseStation> getRouteStations(BaseApplication app, RouteDetail routeDetail) {
		return DataCacheUtil.getRouteStations(app, routeDetail);
	}

	public static void saveStationList(BaseApplication app, RouteDetail routeDetail, List<BaseStation> stations) {
		DataCacheUtil.saveRouteStations(app, routeDetail, stations);
	}

	public static void saveStation(BaseApplication app, BusStation station) {
		// saveStation calls addRecentBusStation, while saveSearchStation calls
		// addSearchedBusStation, so the two feed different DataCacheUtil calls.
		DataCacheUtil.addRecentBusStation(app, station);
	}

	public static void saveSearchStation(BaseApplication app, BusStation station) {
		DataCacheUtil.addSearchedBusStation(app, station);
	}

	public static void clearRouteCache(BaseApplication app) {
		// Uses clearRouteCaches, a separate call from clearAndReleaseList and clearCurrentSearch
		// below.
		DataCacheUtil.clearRouteCaches(app);
	}

	/** 释放全局的路线列表 */
	public static void clearCurrRouteList(BaseApplication app) {
		// clearCurrRouteList and updateRouteCache both call only clearAndReleaseList, so
		// updateRouteCache loads nothing new.
		DataCacheUtil.clearAndReleaseList(app);
	}

	public static void updateRouteCache(BaseApplication app) {
		DataCacheUtil.clearAndReleaseList(app);
	}

	public static void resetRouteSearch(BaseApplication app) {
		DataCacheUtil.clearCurrentSearch(app);
	}

	/* 收藏与搜索历史 */
	public static List<LineSearchHis> getCollectList(BaseApplication app, Long cityCode, int travelWay) {
		// Collected lines use getLineSearchHis and setLineSearchHis, while history uses
		// getLineSearchHisCache and removeLineSearchHis. These are the same calls that
		// LineCacheUtil and LocalCacheUtil make.
		return DataCacheUtil.getLineSearchHis(app, cityCode, travelWay);
	}

	public static void saveCollectList(BaseApplication app, Long cityCode, int travelWay, List<LineSearchHis> list) {
		DataCacheUtil.setLineSearchHis(app, cityCode, travelWay, list);
	}

	public static List<LineSearchHis> getHisList(BaseApplication app, Long cityCode, int travelWay) {
		return DataCacheUtil.getLineSearchHisCache(app, cityCode, travelWay);
	}

	public static void clearHisList(BaseApplication app, Long cityCode, int travelWay) {
		DataCacheUtil.removeLineSearchHis(app, cityCode, travelWay);
	}

	/* 城市 */
	public static City getCurrCity(BaseApplication app) {
		// getCurrCity, loadCity and load all end in getCurrentCity; load goes through loadCity.
		return DataCacheUtil.getCurrentCity(app);
	}

	public static City loadCity(BaseApplication app) {
		return DataCacheUtil.getCurrentCity(app);
	}

	public static City load(BaseApplication app) {
		return loadCity(app);
	}

	public static City getCityByCode(BaseApplication app, Long cityCode) {
		return DataCacheUtil.getCity(app, cityCode);
	}

	public static void saveCurrCity(RouteCity routeCity, BaseApplication app) {
		// Only the code of routeCity is used, so routeCity must not be null. A RouteCity with code
		// 101 saves whatever getCity returns for 101 as the current city.
		DataCacheUtil.saveCurrentCity(app, DataCacheUtil.getCity(app, routeCity.getCode()));
	}

	/* 上下车与位置分享 */
	public static UserUpDownVO getUserUpdown(BaseApplication app) {
		// getUserUpdown, getUserUpDownInfo and getSavedUserUpdown all return getUserUpDown.
		return DataCacheUtil.getUserUpDown(app);
	}

	public static UserUpDownVO getUserUpDownInfo(BaseApplication app) {
		return DataCacheUtil.getUserUpDown(app);
	}

	public static UserUpDownVO getSavedUserUpdown(BaseApplication app) {
		return DataCacheUtil.getUserUpDown(app);
	}

	public static Map<String, List<ShareLocation>> getShareLocMap(BaseApplication app) {
		return DataCacheUtil.getShareDynamics(app);
	}

	public static void saveShareDynamic(BaseApplication app, Map<String, List<ShareLocation>> shareMap) {
		// saveShareDynamic and saveShareLocations both hand the whole map of String keys to
		// location lists to saveAllUserShareDynamic.
		DataCacheUtil.saveAllUserShareDynamic(app, shareMap);
	}

	public static void saveShareLocations(BaseApplication app, Map<String, List<ShareLocation>> shareMap) {
		DataCacheUtil.saveAllUserShareDynamic(app, shareMap);
	}

	public static void clearShareDynamic(BaseApplication app) {
		// clearShareDynamic and clearShareLocInfo both call clearUserShareDynamic.
		DataCacheUtil.clearUserShareDynamic(app);
	}

	public static void clearShareLocInfo(BaseApplication app) {
		DataCacheUtil.clearUserShareDynamic(app);
	}

	/** 实时公交刷新间隔(秒) */
	public static int getRefreshTime(BaseApplication app, String userId) {
		// Keyed by userId as well as the application, so each user id gets its own lookup.
		return DataCacheUtil.getRtBusRefreshTime(app, userId);
	}
}
