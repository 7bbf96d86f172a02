/*
 * Stores a batch of new station alerts for the current user in the background. Each detail gets a
 * fresh token id and a shared creation time. Details without coordinates have them looked up
 * through a route service before the batch is written through StationNoticeDao. After a successful
 * write, the full list is read back from the database and replaces the cache, and the Boolean
 * outcome goes to an optional listener on the main thread.
 */
package com.bravavex.app.stationalert;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.stationnotice.StationNoticeDao;
import com.bravavex.app.domain.location.Location;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.RoutePlanUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

/**
 * 保存站点提醒
 *
 */
public class StationAlertSaveTask extends AsyncTask<Object, Integer, Boolean> {

	private Context context;
	private RouteService stationQuery;
	private BaseApplication app;
	private ResultListener<Boolean> callback;
	private List<StationNoticeDetail> details;
	private String tag = "SaveStationAlertListTask";

	private StationNoticeDao api;
	private boolean success;
	
	public StationAlertSaveTask(Context context, BaseApplication app, List<StationNoticeDetail> details, ResultListener<Boolean> callback) {
		this.context = context;
		this.app = app;
		this.callback = callback;
		this.details = details;
	}
	
	/**
	 * The service is created on the first call only. Later calls return that same service even
	 * when they pass a different city code or traffic way.
	 */
	private RouteService getStationQuery(Long cityCode, int trafficWay) {
		if (stationQuery == null) {
			stationQuery = RouteServiceFactory.createService(context, app, cityCode, trafficWay);
		}
		
		return stationQuery;
	}
	
	private List<StationNoticeDetail> fetchFromServer() {
		List<StationNoticeDetail> alerts = null;
		try {
			String userId = app.getUserInfo().getUserId();
			alerts = getApi().queryAllNotices(userId);
		} catch (Exception e) {
			alerts = null;
			LogUtil.logError(tag, "", e);
		}
		
		return alerts;
	}
	
	private boolean saveDetails(List<StationNoticeDetail> details) {
		boolean success = false;
		try {
			Location location;
			String userId;
			// The time is read once, so every detail in the batch gets the same creation time.
			long systemTime = DateUtil.now().getTime();
			for (StationNoticeDetail detail : details) {
				// This overwrites any id the caller set, so the ids in the list after saving are
				// the ones that were written.
				detail.setDetailId(RoutePlanUtil.createTimestampToken());
				detail.setCreateTime(systemTime);
				LogUtil.logErrorSimple(tag, "##### 保存提醒站点： " + detail.getRouteCode() + "  " + detail.getGobackType() 
						+ "  " + detail.getStationName() + "  " + detail.getStatus() + "  isSetLoc:" + detail.getIsSetLoc() 
						+ "  " + detail.getLng() + "  " + detail.getLat());
				
				// Zero means no coordinates yet. If the station is not found, lng and lat keep
				// their old values and the detail is still saved.
				if(detail.getIsSetLoc() == 0){
				   //表示该站点没有经纬度
					location = locateStation(detail.getCityCode(), detail.getTrafficWay(), detail.getCityPinyin(), detail.getRouteCode(), detail.getGobackType(), detail.getStationName());
					if(location != null){
					   detail.setLng(location.getLng());
					   detail.setLat(location.getLat());
					}
				}
			}
			// Details are saved under the current user's id. A missing user throws, and the batch
			// is reported as failed.
			userId = app.getUserInfo().getUserId();
			success = getApi().saveDetails(userId, details);
		} catch (Exception e) {
			success = false;
			LogUtil.logError(tag, "", e);
		}
		
		return success;
	}
	
	private StationNoticeDao getApi() {
		if (api == null) {
			api = new StationNoticeDao(AppDatabaseHelper.getInstance(context));
		}
		return api;
	}
	
	/**
	 * Returns null when the route service has no station matching the route code, direction and
	 * name. Otherwise it copies that station's longitude and latitude into a new Location.
	 */
	public Location locateStation(long routeCityCode, int routeTrafficWay, String routeCityPinyin, Long routeCode, int gobackType, String stationName) {
		RouteService stationService = getStationQuery(routeCityCode, routeTrafficWay);
		BaseStation station = stationService.getStationByCode(routeCode, gobackType, stationName);
		
		if(station == null){
			return null;
		}
		Location location = new Location();
		location.setLng(station.getLongitude());
		location.setLat(station.getLatitude());

		return location;
	}
	
		
	protected Boolean doSave(Object... params) {
		success = false;
		try {
			// A null or empty batch counts as success and touches neither the database nor the
			// cache.
			if(CollectionUtils.isEmpty(details)){
				return true;
			}
				
			success = saveDetails(details);
			if(success){
				// The cache is refreshed from the database, not from the input list, so it also
				// holds alerts saved earlier. If that read fails, null is written to the cache.
				List<StationNoticeDetail> cacheDetails = fetchFromServer();
				DataCacheUtil.setStationNotices(app, cacheDetails);
			}
		} catch (Exception e) {
			success = false;
			LogUtil.logError(tag, "", e);
		}
		
		return success;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
	    deliverResult(result);
	}
	
	
	protected void deliverResult(Boolean result){
        super.onPostExecute(result);
        
        LogUtil.logErrorSimple(tag, "### 保存提醒站点信息完成： " + result);
        if(callback!=null){
        	callback.onResult(0, 0, result);
        }
    }
	
	@Override
	protected Boolean doInBackground(Object... params) {
	    return doSave(params);
	}

}
