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

/**
 * Builds a Location the same way as the location save task but uploads it with uploadLocation. It
 * logs the built fields and the server status around the call.
 */
public class SaveShareLocationInfoTask extends AsyncTask<Object, Integer, ResultVO<Integer>>{
	
	private String tag = "SaveShareLocationInfoTask";
	
	private Context context;
	private BaseApplication app;
	private ActionType locType;
	private int result;
	private int locMode;
	private ResultListener<ResultVO<Integer>> callback;
	private UserLocation userLocation;
	private long shareId;
	
	public SaveShareLocationInfoTask(Context context, BaseApplication app, long shareId, int locMode, 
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
			UserLocation userLocation = app.userLocation;
			if(null != userLocation){
				cityCode = userLocation.getCurrCityCode();
				city = userLocation.getCurrCityName();
				String addr = userLocation.getCurrAddress();
				if(!StringUtils.isBlank(addr)){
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
				address = province + city + district;
			}
			// A null code falls back to 1000 and blank parts fall back to placeholder text before
			// the setters run.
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
	
	/**
	 * Returns null without uploading when userLocation is null. It also returns null if anything
	 * throws.
	 */
	protected ResultVO<Integer> saveLocation(Object... params) {
		ResultVO<Integer> rv = null;
		try{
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
			// Only mode 1 parses the address text and sets createTime. Other modes copy the stored
			// region fields and the radius.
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
			if(userUpDown != null){
				loc.setUpId(userUpDown.getId());
				loc.setBusNo(userUpDown.getBusNo());
				loc.setBusId(userUpDown.getBusId());
				loc.setTravelWay(userUpDown.getTravelWay());
				loc.setRouteCode(userUpDown.getRouteCode());
				loc.setGoBackType(userUpDown.getGoBackType());
			}
			// Common data reload failures are swallowed, so they never block the upload.
			reportLocation();
			
			LogUtil.logErrorSimple(tag, "轨迹定位信息:"+loc.getLocMode()+"  "+loc.getUserId()+"  "+loc.getCityCode()+"  "+loc.getCity()+"  "+loc.getProvince()
					+"  "+loc.getDistrict()+"  "+loc.getAddress());
			rv = new LocationServer(context).uploadLocation(loc);
			LogUtil.logErrorSimple(tag, "保存轨迹分享定位结果返回 ==>  " + (rv == null ? "NULL" : (rv.getStatus()+"  "+rv.getResult())));
			
		}catch(Exception e){
			LogUtil.logError(tag, "", e);
		}
		return rv;
	}

	/**
	 * Sets shareId as the data of the returned ResultVO before calling back with code 0.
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
