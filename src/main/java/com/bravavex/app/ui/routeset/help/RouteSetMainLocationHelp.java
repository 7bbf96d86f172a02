/*
 * Resolves the city a route-setting screen starts from, and lets the user pick one by hand
 * instead. getCityInfo runs InitCityTask on a background executor, which tries several cached
 * sources in turn. If none yields a city, onPostExecute starts automatic location, and
 * AutoLocationBackListener re-runs it while the shared autoLocCount on this helper is below its
 * limit. The manual path shows a city chooser, looks up the picked name through CityService and
 * passes the built City to the caller's listener.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.service.data.CityService;
import com.bravavex.app.service.data.RouteCityLookup;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.citydb.ChooseCityHelp;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

public class RouteSetMainLocationHelp {

	private static final String TAG = "RouteSetMainLocationHelp";
	
	/**
	 * Six hours in milliseconds: 6*60*60*1000 = 21,600,000; a stored city older than this is not
	 * reused.
	 */
	private static final int LOCTIMEOUT = 6 * 60 * 60 * 1000;
	
	private Activity activity;
	
	private LocationHelp locationHelp;
	
	/**
	 * Attempt counter for one auto-location chain. InitCityTask sets it to 1 and each retry adds
	 * 1, so with locType 0 attempts run at counts 1, 2 and 3, then the chain stops.
	 */
	int autoLocCount = 0;
	
	private RouteCityLookup cityHelp;
	
	private CityService cityService;
	
	private ChooseCityHelp chooseCityHelp;
	
	BaseApplication baseApplication;
	
	MessageDialog dialog;
	
	private int trafficWay;
	
	public RouteSetMainLocationHelp(Activity activity, BaseApplication baseApplication, int trafficWay){
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.trafficWay = trafficWay;
		PreferenceManager.init(activity);
		// LocationHelp and ChooseCityHelp are built eagerly here; RouteCityLookup and CityService
		// are created lazily by their getters on first use.
		getLocationHelp();
		getChooseCityHelp();
	}
	
	/**
	 * 自动定位
	 */
	final void autoLocation(final boolean chooseCity, final ResultListener<Object> backListener){
		try {
			LogUtil.logDebug(TAG, "===> 自动定位："+chooseCity);
			// Without a network no location is attempted; the listener receives
			// RESULT_NETWORK_ERROR as its errCode straight away.
			if(!NetworkUtil.isNetworkAvailable(activity)){
				if(backListener != null){
					backListener.onResult(0, LocationHelp.RESULT_NETWORK_ERROR, null);
				}
			} else {
				String locMsg = this.getString(R.string.get_location);
				getLocationHelp().location(ActionType.ROUTE_SET_MAP, 0, ConfigCons.ROUTESET_LOCATION_TIME, chooseCity, locMsg, true, backListener);
			}
		} catch(Exception e){
			LogUtil.logError(TAG, "自动定位", e);
		}
		
	}
	
	
	/**  选择城市返回操作  **/
	final void chooseCityBack(RouteCity routeCity, ResultListener<City> backListener){
		if(routeCity != null){
			try {
				LogUtil.logDebug(TAG, "##########  chooseCityBack ");
				long oldTime = System.currentTimeMillis();
				String cityName = routeCity.getName().trim();
				// The city is looked up by its trimmed name, then code, pinyin and download flag
				// are overwritten from the chosen RouteCity. If the lookup returns null, the
				// resulting exception is logged and no callback happens.
				City city = getCityService().findCity(cityName);
				city.setCode(routeCity.getCode());
				city.setPinyin(routeCity.getPinyin());
				city.setChooseType(1);//城市列表选择
				city.setDownDB(routeCity.isDownDB());
				if(backListener != null){
					backListener.onResult(0, 0, city);
				}
				LogUtil.logDebug(TAG, "########## chooseCityBack 2 =>" + (System.currentTimeMillis()-oldTime));
			} catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
		}
	}

	private ChooseCityHelp getChooseCityHelp()
	{
		if (this.chooseCityHelp == null) {
			this.chooseCityHelp = new ChooseCityHelp(this.activity, this.baseApplication);
		}
		return this.chooseCityHelp;
	}
	
	private RouteCityLookup getCityHelp()
	{
		if (this.cityHelp == null) {
			this.cityHelp = new RouteCityLookup(this.activity, this.baseApplication);
		}
		return this.cityHelp;
	}
	
	private CityService getCityService() {
		if (cityService == null) {
			cityService = new CityService(this.baseApplication);
		}
		return cityService;
	}
	
	final City getLastLocationCity(){
		return getLocationHelp().getLastLocationCity();
	}

	private LocationHelp getLocationHelp()
	{
		if (this.locationHelp == null) {
			this.locationHelp = new LocationHelp(this.activity, this.baseApplication);
		}
		return this.locationHelp;
	}
	
	private String getString(int resId){
		return this.activity.getString(resId);
	}

	public void chooseCityOnClick(final ResultListener<City> backListener){
		// The chooser's result goes through chooseCityBack, so a null RouteCity (nothing chosen)
		// produces no callback to the caller.
		this.getChooseCityHelp().show(trafficWay, new ResultListener<RouteCity>() {
			public void onResult(int requestType, int resultCode,
					RouteCity routeCity) {
				chooseCityBack(routeCity, backListener);
			}
		});
	}
	
	/**
	 * 获取城市信息
	 * @param backListener
	 */
	public void getCityInfo(ResultListener<City> backListener){
		// 初始化当前城市
		new InitCityTask(this, backListener).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
	}
	
	class InitCityTask extends AsyncTask<Void, Integer, City>{
		
		final RouteSetMainLocationHelp help;

		private ResultListener<City> backListener;
		
		public InitCityTask(RouteSetMainLocationHelp routeSetMainLocationHelp, ResultListener<City> backListener){
			this.help = routeSetMainLocationHelp;
			this.backListener = backListener;
		}

		@Override
		protected City doInBackground(Void... params) {
			try {
				// Sources are tried in order: locked city from DataCacheUtil, application's
				// in-memory city, location helper's last fix, then the city stored in the
				// database.
				if (DataCacheUtil.getCurrentCity(help.baseApplication) != null) {
					LogUtil.logDebug(TAG, "<<<<<  lock city");
					return DataCacheUtil.getCurrentCity(help.baseApplication);
				} else if(help.baseApplication.currentCity != null){
					LogUtil.logDebug(TAG, "<<<<<<<<   从缓存中获取定位城市数据 :: ");
					return help.baseApplication.currentCity;
				} 
				
				// The last fix is saved into baseApplication.currentCity, so a later call returns
				// it from the in-memory branch above.
				help.baseApplication.currentCity = help.getLastLocationCity();
				if (help.baseApplication.currentCity != null) {
					LogUtil.logDebug(TAG, "<<<<<<< 已定位的城市信息："+help.baseApplication.currentCity.getCode()+"  "+help.baseApplication.currentCity.getCityName());
					return help.baseApplication.currentCity;
				}
				City currentCity = DataCacheUtil.getCurrentCityFromDb();
				LogUtil.logDebug(TAG, "<<<<<<   从文件获取城市信息  "+currentCity);
				if(currentCity != null){
					// Example: a city stored 2 hours ago gives passTime 7,200,000 < 21,600,000 and
					// is returned; one stored 7 hours ago falls through to null.
					long passTime = System.currentTimeMillis() - currentCity.getLocationTime();
					if (currentCity != null && passTime < LOCTIMEOUT) {
						return currentCity;
					}
				}
			} catch(Exception e){
				// Any exception here also ends in null, which triggers automatic location in
				// onPostExecute.
				LogUtil.logError(TAG, "", e);
			}
			return null;
		}
		
		protected void onPostExecute(City city){
			super.onPostExecute(city);
			if(city != null){
				if(backListener != null){
					LogUtil.logDebug(TAG, "<<<<<<城市不为空５６６６６６　");
					backListener.onResult(0, 0, city);
				}
				return;
			} 
			// The counter is reset before each new chain; locType 0 permits retries up to the
			// limit.
			help.autoLocCount = 1;
			help.autoLocation(false, new AutoLocationBackListener(help,0,backListener));
		}
	}
	
	class AutoLocationBackListener implements ResultListener<Object>{
		private int locType;

		private ResultListener<City> backListener;

		final RouteSetMainLocationHelp help;
		
		AutoLocationBackListener(RouteSetMainLocationHelp routeSetMainLocationHelp, int locType, ResultListener<City> backListener){
			this.help = routeSetMainLocationHelp;
			this.locType = locType;
			this.backListener = backListener;
		}
		
		@Override
		public void onResult(int resultId, int errCode, Object result) {
			Exception error;
			// Codes 0, 2 and 3 count as a finished attempt whose city is read from
			// getLastLocationCity; any other code counts as a failed attempt. Both branches share
			// the same retry rule.
			if(errCode == 0 || errCode == 2 || errCode == 3){
				try {
					City city = help.getLastLocationCity();
					if(city == null){
						// locType 1 never retries. For locType 0, a miss at count 1 retries at 2,
						// a miss at 2 retries at 3, and a miss at 3 reports a null city with the
						// last errCode.
						if (((locType == 0) && (this.help.autoLocCount >= 3)) || (locType == 1)) {
							if(backListener != null){
								backListener.onResult(0, errCode, null);
							}
							return;
						}
						this.help.autoLocCount += 1;
						// Retries pass chooseCity true, whereas the first attempt from
						// InitCityTask passes false.
						this.help.autoLocation(true, new AutoLocationBackListener(help, locType, backListener));
						return;
					}
					LogUtil.logDebug(TAG, "定位 城市信息：" + city.getCode() + "  " + city.getCityName() + "  "+city.getPinyin());
					if(backListener != null){
						backListener.onResult(0, errCode, city);
					}
					return;
				} catch(Exception e){
					error = e;
				}
			} else {
				try {
					if (((locType == 0) && (this.help.autoLocCount >= 3)) || (locType == 1)) {
						if(backListener != null){
							backListener.onResult(0, errCode, null);
						}
						return;
					}
					this.help.autoLocCount += 1;
					this.help.autoLocation(true, new AutoLocationBackListener(help, locType, backListener));
					return;
				} catch(Exception e){
					error = e;
				}
			}
			// Reached only when an exception interrupted either branch; the caller then gets
			// errCode 1 and a null city.
			LogUtil.logError(TAG, "", error);
			if(backListener != null){
				backListener.onResult(0, 1, null);
			}
		}
	}
	
	/**
	 * 弹出选择城市dialog
	 * @param title
	 * @param msg
	 */
	public void openChooseCityDialog(String title, String msg, final ResultListener<City> backListener){
		// The confirm button opens the city chooser and then dismisses this dialog. The click
		// handler reads the dialog field, so it closes whichever dialog was opened most recently.
		this.dialog = new MessageDialog(this.activity, title, msg, "确定", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				chooseCityOnClick(backListener);
				dialog.dismiss();
			}
		}, null, null);
		this.dialog.show();
	}
}
