/*
 * Builds one location record from a resolved city and uploads it to the server, on a background
 * thread. The user id comes from the application, or else from the local user table, which then
 * seeds the application. Ride context comes from the cached up/down info when present. Otherwise
 * it comes from the application's current route, but only if that route's city code matches the
 * location's. When route code and city code are both known, the nearest station on that route is
 * looked up through a route service cached per city and travel mode. Before uploading, common base
 * data is loaded if the secure key or API site is empty.
 */
package com.bravavex.app.task2;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.location.Location;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server2.LocationServer;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.HashMap;
import java.util.Map;

public class SaveLocationInfoTask extends AsyncTask<Object, Integer, ResultVO<Integer>> {
	
	private Context context;
	
	private BaseApplication app;
	/**
	 * 定位类型
	 */
	private ActionType locType;
	/**
	 * 定位信息
	 */
	private City city;
	/**
	 * 操作结果
	 */
	private int result;
	
	/* 线路站点缓存 */
	private Map<String, RouteService> stationCache = new HashMap<String, RouteService>();
	
	private String tag = SaveLocationInfoTask.class.getSimpleName();
	
	public SaveLocationInfoTask(Context context, BaseApplication app, City city, ActionType locType, int result){
		this.context = context;
		this.app = app;
		this.city = city;
		this.locType = locType;
		this.result = result;
	}
	
	@Override
	protected ResultVO<Integer> doInBackground(Object... objects) {
		return this.saveLocation(objects);
	}

	/**
	 * 保存定位数据
	 */
	protected ResultVO<Integer> saveLocation(Object[] objs){
		// sRet is returned only for a null city, with PARAMS_ERROR status; every other path,
		// success or failure, returns null.
		ResultVO<Integer> sRet = new ResultVO<Integer>();
			
		try {
			if(city == null){
				sRet.setStatus(ResultCode.PARAMS_ERROR.getValue());
				return sRet;
			}
			
			LogUtil.logInfo(tag, "保存定位数据...");
			
			// 获取用户信息
			String userId = "";
			UserMainInfoVO user = null;
			// userId stays an empty string when neither the application nor the database has a
			// user.
			if(this.app.getUserInfo() != null ){
				user = this.app.getUserInfo();
				userId = user.getUserId();
			}else{
				UserDAO userDao = new UserDAO(AppDatabaseHelper.getInstance(this.context));
				user = userDao.getUserInfo();
				if(user != null){
					// Storing the DB user in the application lets later runs skip this query.
					this.app.setUserInfo(user);
					userId = user.getUserId();
				}
			}
			
			Location location = new Location();
			location.setUserId(userId);
			location.setLocType(locType.getValue());
			location.setProvince(city.getProvince());
			location.setCityCode(city.getCode());
			location.setCity(city.getSourceCityName());
			location.setDistrict(city.getDistrict());
			location.setAddress(city.getAddress());
			location.setLng(city.getLongitude());
			location.setLat(city.getLatitude());
			location.setRadius(city.getRadius());
			location.setResult(result);
			location.setDeviceId(AndroidUtil.getDeviceId(context));
			
			UserUpDownVO upDown = DataCacheUtil.getUpDownInfo(app);
			if(upDown != null){
				location.setUpId(upDown.getId());
				location.setBusId(upDown.getBusId());
				location.setBusNo(upDown.getBusNo());
				// The up/down city code replaces the one taken from the city, so an ongoing ride
				// decides which city's routes are searched.
				location.setCityCode(upDown.getCityCode());
				location.setTravelWay(upDown.getTravelWay());
				location.setRouteCode(upDown.getRouteCode());
				location.setGoBackType(upDown.getGoBackType());
			}else{
				RouteDetail curRouteDetail = app.currentRouteDetail;
				// Used only when the route's city equals the city code set from the city above;
				// e.g. route city 5 with location city 5 copies travel way, route code and
				// direction, while location city 7 leaves them unset.
				if(curRouteDetail != null && curRouteDetail.getCityCode() != null 
						&& curRouteDetail.getCityCode().equals(location.getCityCode())){
					location.setCityCode(curRouteDetail.getCityCode());
					location.setTravelWay(curRouteDetail.getTrafficWay());
					location.setRouteCode(curRouteDetail.getCode());
					location.setGoBackType(curRouteDetail.getGoBackType());
				}
			}
			
			// Both values are needed for a station lookup; without a route code the record is
			// uploaded with no station fields.
			if(location.getRouteCode() != null && location.getCityCode() != null){
				RouteDetail route = new RouteDetail(location.getRouteCode(), location.getGoBackType());
				route.setCityCode(location.getCityCode());
				route.setTrafficWay(location.getTravelWay());
				
				// The nearest station is found from the location's longitude and latitude against
				// this route and direction; a null result leaves the station fields empty.
				BaseStation station = this.getService(location.getCityCode(), location.getTravelWay()).getStationNear(location.getLng(), location.getLat(), route);
				if(station != null){
					location.setStationSeq(station.getSeq());
					location.setStationCode(station.getCode());
					location.setStationName(station.getName());
				}
			}
			
			// 加载公共基础数据
			this.startLocationService();
			
			// 服务器保存定位数据
			new LocationServer(context).uploadLocation(location);
		} catch (Exception e) {
			// Any failure, such as a null locType or a lookup or upload error, is logged and the
			// task returns null.
			LogUtil.logError(tag, "", e);
		}
		
		return null; 
	}
	
	/**
	 * 获取路线服务
	 */
	private RouteService getService(Long cityCode, int trafficWay){
		// The key joins city code and traffic way, e.g. city 5 with way 2 gives "5_2".
		String key = cityCode +"_"+ trafficWay;
		RouteService service = this.stationCache.get(key);
		if(service == null){
			// The cache belongs to this task instance, so each new task builds its services again.
			service = RouteServiceFactory.createService(context, app, cityCode, trafficWay);
			this.stationCache.put(key, service);
		}
		return service;
	}
	
	/**
	 * 公共数据为空时加载公共基础数据
	 */
	private void startLocationService(){
		try {
			// loadAll runs when either of the two config values is empty, and its failure is
			// logged without stopping the upload.
			if(CollectionUtils.hasEmpty(new Object[]{AppConfig.secureKey, AppConfig.apiSite})){
				// 加载公共基础数据
				CommonDataService commonService = new CommonDataService(context);
				commonService.loadAll(app);
			}
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
	}
}
