/*
 * Builds a Location record from the given UserLocation and uploads it on an AsyncTask worker
 * thread through LocationServer.uploadLocationTasks. doInBackground hands off to saveLocation,
 * which fills user, device and coordinate fields, then address fields in one of two ways depending
 * on locMode, then ride fields from the cached up/down record. Just before the upload it makes
 * sure the common configuration is loaded. onPostExecute passes the server result, tagged with
 * shareId, to the listener on the main thread, and any failure along the way is logged and
 * reported as a null result.
 */
package com.bravavex.app.share.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.location.Location;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server2.LocationServer;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

public class SaveLocationInfoTask extends AsyncTask<Object, Integer, ResultVO<Integer>>{
	
	private String tag = "SaveShareLocationInfoTask";
	
	private Context context;
	private BaseApplication app;
	/**
	 * saveLocation calls getValue() on this without a check, so a null here surfaces as a logged
	 * exception and a null result.
	 */
	private ActionType locType;
	private int result;
	/**
	 * A value of 1 takes the address-parsing path through fillCityInfo and stores the fix time;
	 * any other value copies province, city, district, address and radius straight from
	 * userLocation.
	 */
	private int locMode;
	private ResultListener<ResultVO<Integer>> callback;
	private UserLocation userLocation;
	private long shareId;
	
	public SaveLocationInfoTask(Context context, BaseApplication app, long shareId, int locMode, 
			UserLocation userLocation, ActionType locType, int result, ResultListener<ResultVO<Integer>> callback){
		this.context = context;
		this.app = app;
		this.userLocation = userLocation;
		this.locType = locType;
		this.result = result;
		this.locMode = locMode;
		this.shareId = shareId;
		this.callback = callback;
	} 
	
	//公共数据为空时重新加载
	private void reportLocation(){
		// Runs synchronously on the worker thread, so a full CommonDataService.loadAll delays the
		// upload that follows; a failure inside it is only logged and the upload still goes ahead.
		try{
			if(CollectionUtils.isEmpty(AppConfig.secureKey, AppConfig.apiSite)){
				new CommonDataService(context).loadAll(app);
			}
		}catch(Exception e){
			LogUtil.logError(tag, "", e);
		}
	}
	
	//根据当前定位地址补充省市区信息
	private void fillCityInfo(Location loc){
		try{
			Long cityCode = 1000L;
			String province = "", city = "", district = "", address = "";
			// The local variable reads the application's current location and shadows the task's
			// own userLocation field. If it is null, cityCode stays 1000 and every text field
			// falls through to its placeholder below.
			UserLocation userLocation = app.userLocation;
			if(null != userLocation){
				cityCode = userLocation.getCurrCityCode();
				city = userLocation.getCurrCityName();
				String addr = userLocation.getCurrAddress();
				if(!StringUtils.isBlank(addr)){
					// index > 0 needs at least one character before the marker, so a marker at
					// position 0 is ignored. Example: "AB省CD市EF区G" gives province "AB省" and leaves
					// "CD市EF区G", then city "CD市" and leaves "EF区G", then district "EF区".
					int index = addr.indexOf("省");
					if(index > 0){
						province = addr.substring(0, index+1);
						addr = addr.substring(index+1);
					}
					index = addr.indexOf("市");
					if(index > 0){
						city = addr.substring(0, index+1);
						addr = addr.substring(index+1);
					}else{
						// Only tried when no 市 is found; the city then runs through the
						// three-character 自治区 marker, hence the +3 in both substrings.
						index = addr.indexOf("自治区");
						if(index > 0){
							city = addr.substring(0, index+3);
							addr = addr.substring(index+3);
						}
					}
					index = addr.indexOf("区");
					if(index > 0){
						district = addr.substring(0, index+1);
					}
				}
				// Built before the placeholders are applied, so with a blank address it holds only
				// the city name taken from getCurrCityName, and it becomes "地址" only if that name
				// is blank too.
				address = province + city + district;
			}
			// getCurrCityCode can supply null, which is reset to the same 1000 default.
			if(null == cityCode) cityCode = 1000L;
			if(StringUtils.isBlank(province)) province = "省";
			if(StringUtils.isBlank(city)) city = "市";
			if(StringUtils.isBlank(district)) district = "区";
			if(StringUtils.isBlank(address)) address = "地址";
			loc.setCityCode(cityCode);
			loc.setProvince(province);
			loc.setCity(city);
			loc.setDistrict(district);
			loc.setAddress(address);
		}catch(Exception e){
			LogUtil.logError(tag, "", e);
		}
	}
	
	protected ResultVO<Integer> saveLocation(Object... params) {
		ResultVO<Integer> rv = null;
		try{
			// Without a location nothing is uploaded, and the listener receives null.
			if(userLocation == null) return rv;
			LogUtil.logInfo(tag, "保存定位数据: "+locMode+" .....");
			String userId = "";
			if(app.getUserInfo() != null){
				userId = app.getUserInfo().getUserId();
			}
			Location loc = new Location();
			loc.setUserId(userId);
			loc.setLocType(locType.getValue());
			loc.setResult(result);
			loc.setLocMode(locMode);
			loc.setLng(userLocation.getCurrLng());
			loc.setLat(userLocation.getCurrLat());
			loc.setDeviceId(AndroidUtil.getDeviceUniqueId(context));
			// Mode 1 records the fix time as the creation time; the other branch sets the radius
			// instead and leaves createTime unset.
			if(locMode == 1){
				fillCityInfo(loc);
				loc.setCreateTime(userLocation.getCurrLocTime());
			}else{
				loc.setCityCode(userLocation.getCurrCityCode());
				loc.setCity(userLocation.getCurrCityName());
				loc.setProvince(userLocation.getCurrProvince());
				loc.setDistrict(userLocation.getCurrDistrict());
				loc.setAddress(userLocation.getCurrAddress());
				loc.setRadius(userLocation.getCurrRadius());
			}
			LogUtil.logErrorSimple(tag, "保存定位坐标：" + loc.getLng() + "  " + loc.getLat());
			UserUpDownVO userUpDown = DataCacheUtil.getUserUpDown(app);
			// Ride fields are attached only when a cached up/down record exists; otherwise they
			// keep Location's defaults.
			if(userUpDown != null){
				loc.setUpId(userUpDown.getId());
				loc.setBusNo(userUpDown.getBusNo());
				loc.setBusId(userUpDown.getBusId());
				loc.setTravelWay(userUpDown.getTravelWay());
				loc.setRouteCode(userUpDown.getRouteCode());
				loc.setGoBackType(userUpDown.getGoBackType());
			}
			reportLocation();
			rv = new LocationServer(context).uploadLocationTasks(loc);
		}catch(Exception e){
			LogUtil.logError(tag, "", e);
		}
		return rv;
	}

	/**
	 * Called from onPostExecute on the main thread. A non-null result has its data overwritten
	 * with shareId before delivery; a null result is still passed to the listener, always with 0
	 * and 0 as the first two arguments.
	 */
	protected void deliverResult(ResultVO<Integer> rv) {
		super.onPostExecute(rv);
		if(callback != null){
			if(rv != null) rv.setData(shareId);
			callback.onResult(0, 0, rv);
		}
	}

	@Override
	protected ResultVO<Integer> doInBackground(Object... params) {
		return saveLocation(params);
	}

	@Override
	protected void onPostExecute(ResultVO<Integer> rv) {
		deliverResult(rv);
	}
	
}
