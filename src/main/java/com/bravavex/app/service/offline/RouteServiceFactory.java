/*
 * Chooses and builds the RouteService for a city and travel mode. For bus and subway, the stored
 * per-city mode decides, but offline mode falls back to online when the city's local database is
 * absent; other modes stay online, where only bus and subway yield a service and the rest yield
 * null. Offline services wrap a DAO over the city database, found through the city's pinyin in the
 * app's route city list. Database existence is remembered per city and mode in a static map. Any
 * failure in createService is logged and returns null.
 */
package com.bravavex.app.service.offline;

import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.db.BaseDao;
import com.bravavex.app.bus.dao.BusDataDao;
import com.bravavex.app.bus.dao.MetroDataDao;
import com.bravavex.app.database.BusDBHelper;
import com.bravavex.app.database.CoachDBHelper;
import com.bravavex.app.database.MetroDBHelper;
import com.bravavex.app.database.TrainDBHelper;
import com.bravavex.app.database.TramDBHelper;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.service.metro.BusOfflineServiceImpl;
import com.bravavex.app.service.metro.BusOnlineServiceImpl;
import com.bravavex.app.service.metro.MetroOfflineServiceImpl;
import com.bravavex.app.service.metro.MetroRouteQuery;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteServiceFactory {
	
	/**
	 * Keyed by city code and mode joined with an underscore, for example city 101 and mode 2 give
	 * "101_2". Entries are only ever added, so an answer, including false, lasts for the life of
	 * the process.
	 */
	private static final Map<String, Boolean> availabilityCache = new HashMap<String, Boolean>();

	/**
	 * Returns null for a null or zero city code and for any exception raised while building.
	 */
	public static RouteService createService(Context context, BaseApplication application, Long cityCode, int routeStatType) {
		try {
			RouteService service = null;
			if (null == cityCode || cityCode == 0) return service;
			
			// 模式 （默认设置：在线模式）
			int onOrOffline = AppConfig.ROUTE_MODE_ONLINE;
			
			// 查询离线或者在线数据（设置）
			if (routeStatType == TravelWay.BUS.getCode() || routeStatType == TravelWay.SUBWAY.getCode()) {
				
				// 获取模式
				onOrOffline = DataCacheUtil.getRouteMode(application, cityCode, routeStatType);
				
				// 判断是否有离线数据。如果无，默认设置为在线模式
				if(onOrOffline == AppConfig.ROUTE_MODE_OFFLINE && !isOfflineDataAvailable(context, application, cityCode, routeStatType)) {
					// Offline was requested but no local database exists, so the online service is
					// used instead.
					onOrOffline = AppConfig.ROUTE_MODE_ONLINE;
				}
			}
			LogUtil.logDebug("RouteServiceFactory", "############ OnLine_OffLine = " + onOrOffline);
			
			if(onOrOffline == AppConfig.ROUTE_MODE_OFFLINE) {
				service = createOfflineService(context, application, cityCode, routeStatType);
			} else {
				service = createOnlineService(context, application, cityCode, routeStatType);
			}
			return service;
		} catch (Exception e) {
			LogUtil.logError("RouteServiceFactory", "", e);
		}
		return null;
	}

	public static MetroDataSource createSubwayService(Context context, BaseApplication application, Long cityCode) {
		// The cast holds only if the built service also implements MetroDataSource; a null result
		// passes through as null.
		return (MetroDataSource) createService(context, application, cityCode, TravelWay.SUBWAY.getCode());
	}
	
	public static BusDataSource createBusService(Context context, BaseApplication application, Long cityCode) {
		return (BusDataSource) createService(context, application, cityCode, TravelWay.BUS.getCode());
	}

	/**
	 * Finds the pinyin of the city whose code equals cityCode; returns null when the list is empty
	 * or no city matches. An empty list first triggers loadRouteCities.
	 */
	private static String getCityPinyin(BaseApplication application, Long cityCode) {
		List<RouteCity> cities = application.getAllRouteCities();
		if (CollectionUtils.isEmpty(cities)) {
			new CommonDataService(application).loadRouteCities(application);
		}
		if (CollectionUtils.isEmpty(cities)) return null;
		for (RouteCity city : cities) {
			if (city.getCode().equals(cityCode)) {
				return city.getPinyin();
			}
		}
		return null;
	}

	/**
	 * The DAO may be null when the pinyin cannot be resolved, and it is passed to the service as
	 * is.
	 */
	private static RouteService createOfflineService(Context context, BaseApplication application, Long cityCode, int routeStatType) {
		BaseDao sourceDao = createLocalDataAccess(context, application, cityCode, routeStatType);
		if (routeStatType == TravelWay.SUBWAY.getCode()) {
			return new MetroOfflineServiceImpl(cityCode, (MetroDataDao) sourceDao);
		} else if (routeStatType == TravelWay.BUS.getCode()) {
			return new BusOfflineServiceImpl(cityCode, (BusDataDao) sourceDao);
		}
		return null;
	}

	/**
	 * The user ID defaults to an empty string when there is no user info.
	 */
	private static RouteService createOnlineService(Context context, BaseApplication application, Long cityCode, int routeStatType) {
		String userId = "";
		if(application.getUserInfo() != null) userId = application.getUserInfo().getUserId();
		if (routeStatType == TravelWay.SUBWAY.getCode()) {
			return new MetroRouteQuery(userId, cityCode, context);
		} else if (routeStatType == TravelWay.BUS.getCode()) {
			return new BusOnlineServiceImpl(context, userId, cityCode);
		}
		return null;
	}

	/**
	 * Bus and subway checks need the city pinyin, while coach, train and tram databases are
	 * checked without it. An exception returns false and, unlike a normal answer, is not stored in
	 * the map.
	 */
	private static boolean isOfflineDataAvailable(Context context, BaseApplication application, Long cityCode, int routeStatType) {
		try {
			String key = cityCode + "_" + routeStatType;
			Boolean result = availabilityCache.get(key);
			if (result != null) return result;

			boolean b = false;
			String cityPinyin = getCityPinyin(application, cityCode);
			if (routeStatType == TravelWay.BUS.getCode()) {
				// 判断离线库是否存在
				b = BusDBHelper.exists(context, cityPinyin);
			} else if (routeStatType == TravelWay.SUBWAY.getCode()) {
				// 判断离线库是否存在
				b = MetroDBHelper.exists(context, cityPinyin);
			} else if (routeStatType == TravelWay.LONG_DISTANCE.getCode()) {
				// 判断离线库是否存在
				b = CoachDBHelper.exists(context);
			} else if (routeStatType == TravelWay.TRAIN.getCode()) {
				// 判断离线库是否存在
				b = TrainDBHelper.exists(context);
			} else if (routeStatType == TravelWay.TRAM.getCode()) {
				// 判断离线库是否存在
				b = TramDBHelper.exists(context);
			}
			availabilityCache.put(key, b);

			return b;
		} catch (Exception ex) {
			LogUtil.logError("RouteServiceFactory", "", ex);
		}
		return false;
	}

	/**
	 * Only bus and subway produce a DAO, each over the city database named by pinyin. The result
	 * is null when the pinyin is empty or for any other mode.
	 */
	private static BaseDao createLocalDataAccess(Context context, BaseApplication application, Long cityCode, int routeStatType) {
		BaseDao sourceDao = null;
		if (routeStatType == TravelWay.BUS.getCode()) {
			if(sourceDao == null){
				String cityPinyin = getCityPinyin(application, cityCode); 
				if(!StringUtils.isEmpty(cityPinyin)){
					sourceDao = new BusDataDao(BusDBHelper.getInstance(context, cityPinyin));
				}
			}
		} else if (routeStatType == TravelWay.SUBWAY.getCode()) {
			if (sourceDao == null) {
				String cityPinyin = getCityPinyin(application, cityCode);
				if(!StringUtils.isEmpty(cityPinyin)){
					sourceDao = new MetroDataDao(MetroDBHelper.getInstance(context, cityPinyin));
				}
			}
		} else if (routeStatType == TravelWay.LONG_DISTANCE.getCode()) {
		} else if (routeStatType == TravelWay.TRAIN.getCode()) {
		} else if (routeStatType == TravelWay.TRAM.getCode()) {
		}
		return sourceDao;
	}

}
