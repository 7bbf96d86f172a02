/*
 * Base class for this app's screens, keeping application-wide state alive when the system kills
 * and recreates an activity. onCreate registers the activity with BaseApplication, checks the
 * network and resumes push delivery, and, when a saved Bundle is given, hands it to
 * setSavedInstanceState. That method refills BaseApplication fields and static AppConfig fields
 * only where they are empty, using the same keys onSaveInstanceState wrote. onStop and onResume
 * toggle the static BaseApplication.metroStopRadius flag to show or cancel a background notice.
 * The rest are helpers for toasts, dialogs, launching activities, view cleanup and restarting the
 * app.
 */
package com.bravavex.app.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.service.autolocation.ShareTrackHelper;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.userstat.CurrentUserTask;
import com.bravavex.app.ui.StartUpActivity2;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.text.SystemStatusManager;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends Activity {

	/**
	 * Bundle keys shared by onSaveInstanceState and setSavedInstanceState; each key must be read
	 * back into the same field it was written from, so a rename here must be made on both sides.
	 */
	private static String KEY_USER_INFO = "user_info";
	private static String KEY_CURR_ROUTE = "curr_route";
	private static String KEY_CURR_CITY = "curr_city";
	/**
	 * Protected, unlike the other keys, so subclasses can read or write the user location under
	 * the same Bundle key.
	 */
	protected static String KEY_USER_LOCATION = "userLocation";

	private static String KEY_VERSION = "version";
	private static String KEY_MAIN_PAGER = "key_main_pager";
	private static String KEY_SECURE_KEY = "secure_key";
	private static String KEY_SENSITIVE_WORDS = "sensitive_words";
	
	private static String KEY_WEATHER_CITY_LIST = "weather_city_list";
	private static String KEY_CITY_LIST = "city_list";
	private static String KEY_METRO_CITY_LIST = "metro_city_list";

	private static String KEY_DICTIONARY_MAP="dictionary_map";
	
	private static String KEY_API_ONLINE_SITE = "key_api_online_site";
	private static String KEY_DEVICE_INFO_STR = "key_device_info_str";
	private static String KEY_API_SITE = "key_api_site";
	private static String KEY_FILE_SITE = "key_file_site";
	private static String KEY_DOWN_IMAGE_SITE = "key_down_image_site";
	private static String KEY_DOWN_HTML_SITE = "key_down_html_site";
	private static String KEY_CHAT_SITE = "key_chat_site";
	private static String KEY_API_TALK_SITE = "key_api_talk_site";
	private static String KEY_IS_OPEN_REALTIME = "key_is_open_realtime";
	private static String KEY_GET_ONLINE_BUS_BY_LINENAME= "key_get_online_bus_by_linename";
	private static String KEY_GET_LINE_INFO_BY_CITY = "key_get_line_info_by_city";
	private static String KEY_IFLYTEK_APPID = "key_iflytek_appid";

	private static String KEY_METRO_LINE_COLOR ="key_metro_line_color"; 
	private static String KEY_BUS_CARD_CITY ="key_bus_card_city"; 
	private static String KEY_NEW_METRO_CITY ="key_new_metro_city"; 
	private static String KEY_RT_METRO_CITY ="key_rt_metro_city"; 
	private static String KEY_RT_BUS_CITY ="key_rt_bus_city"; 
	private static String KEY_RT_ROADCONDITION_CITY ="key_rt_roadcondition_city"; 
	private static String KEY_HOT_BUS_CITY ="key_hot_bus_city"; 
	/**
	 * Key names in this group do not match the fields they carry: for example KEY_BUS_CARD_CITY
	 * holds stationNameMap and KEY_RT_ROADCONDITION_CITY holds favoriteStationIds.
	 */
	private static String KEY_BUS_CARD_NFC_MAP ="key_bus_card_nfc_map"; // NFC
	
	
	/**
	 * Set in onCreate from getApplication(), so it is null until onCreate has run; every helper
	 * that touches it assumes that.
	 */
	public BaseApplication baseApplication;
	static String TAG = "BaseActivity";
	MessageDialog alertDialog;
	MessageDialog mNetWorkDialog;
	
	/**
	 * Stays null below API 19 or when DataCacheUtil.getTitleStyle is 1 or less, so subclasses must
	 * null-check it before use.
	 */
	protected SystemStatusManager tintManager;
	
	/**
	 * Subclass hooks; the shown code never calls these, so each subclass decides when to run them.
	 */
	protected abstract void init();

	protected abstract void setListener();

	protected abstract void findViewById();

	private void closeNotify(){
		DataCacheUtil.cancelNotification(this);	
	}

	private void getCurrUserInfo() {
		// Loads the current user off the main thread; the listener keeps a result only when it is
		// non-null with a non-blank user id, so an empty or failed lookup leaves the application
		// user unchanged.
		final CurrentUserTask task = new CurrentUserTask(this, baseApplication, new ResultListener<UserMainInfoVO>() {
			@Override
			public void onResult(final int requestCode, final int resultCode, final UserMainInfoVO u) {
				try {
					if (null == u || StringUtils.isBlank(u.getUserId())) {
						return;
					}
					baseApplication.setUserInfo(u);
				} catch (final Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		});
		// Runs on the shared TaskExecutors.EXECUTOR rather than the default AsyncTask executor.
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	private void sendNotify(){
		DataCacheUtil.showBackgroundNotice(this,baseApplication);
	}

	private void setSavedInstanceState(final Bundle savedInstanceState) {
		long startTime = System.currentTimeMillis();
		LogUtil.logErrorSimple("2222222222222222", "setSavedInstanceState startTime  = "  + startTime);
		// PreferenceManager is initialised first because the process may be fresh after the system
		// killed it, and later steps may read preferences.
		PreferenceManager.init(baseApplication);
		if (null == baseApplication.getUserInfo()) {
			// If no user was saved, the Bundle yields null here, so the else branch below falls
			// back to fetching the user asynchronously.
			baseApplication.setUserInfo((UserMainInfoVO) savedInstanceState.get(KEY_USER_INFO));
		}
		if (null != baseApplication.getUserInfo()) {
			// With a user known, push aliasing is registered immediately; without one,
			// getCurrUserInfo is started and only sets the user when it returns.
			baseApplication.registerAlias(baseApplication.getUserInfo());
		}else{
			getCurrUserInfo();
		}
		if (null == baseApplication.currentCity)
			baseApplication.currentCity = (City) savedInstanceState.get(KEY_CURR_CITY);
		if (null == baseApplication.currentRouteDetail)
			baseApplication.currentRouteDetail = (RouteDetail) savedInstanceState.get(KEY_CURR_ROUTE);
		// Location is replaced both when missing and when it lacks a current city code, so a
		// half-filled location object is overwritten by the saved one.
		if (null == baseApplication.userLocation || null == baseApplication.userLocation.getCurrCityCode())
			baseApplication.userLocation = (UserLocation) savedInstanceState.get(KEY_USER_LOCATION);
		// Zero is treated as "unset"; Bundle.getInt returns 0 for a missing key, so an absent
		// version leaves it at 0.
		if (0 == AppConfig.version)
			AppConfig.version = savedInstanceState.getInt(KEY_VERSION);
		// -1 marks no selected page; if the key is absent getInt gives 0, so the first page
		// becomes selected.
		if (-1 == BaseApplication.selectedCityIndex)
			BaseApplication.selectedCityIndex = savedInstanceState.getInt(KEY_MAIN_PAGER);
		// When the check reports any of these twelve config strings empty, all thirteen below,
		// apiTalkSite included, are overwritten from the Bundle, even ones that were already set.
		if (CollectionUtils.isAnyEmpty(AppConfig.secureKey,AppConfig.iflytekAppId,AppConfig.chatSite,AppConfig.apiSite,AppConfig.fileSite,AppConfig.downImageSite,
				AppConfig.downHtmlSite,AppConfig.isOpenRealtime,AppConfig.getLineInfoByCity,AppConfig.getOnlineBusByLineName,AppConfig.apiOnlineSite,AppConfig.deviceInfoStr)) {
			LogUtil.logInfo(TAG, "KEY 为空");
			AppConfig.secureKey = savedInstanceState.getString(KEY_SECURE_KEY);
			AppConfig.iflytekAppId = savedInstanceState.getString(KEY_IFLYTEK_APPID);
			AppConfig.chatSite = savedInstanceState.getString(KEY_CHAT_SITE);
			AppConfig.apiTalkSite = savedInstanceState.getString(KEY_API_TALK_SITE);
			AppConfig.apiSite = savedInstanceState.getString(KEY_API_SITE);
			AppConfig.fileSite = savedInstanceState.getString(KEY_FILE_SITE);
			AppConfig.downImageSite = savedInstanceState.getString(KEY_DOWN_IMAGE_SITE);
			AppConfig.downHtmlSite = savedInstanceState.getString(KEY_DOWN_HTML_SITE);
			AppConfig.isOpenRealtime = savedInstanceState.getString(KEY_IS_OPEN_REALTIME);
			AppConfig.getLineInfoByCity = savedInstanceState.getString(KEY_GET_LINE_INFO_BY_CITY);
			AppConfig.getOnlineBusByLineName = savedInstanceState.getString(KEY_GET_ONLINE_BUS_BY_LINENAME);
			AppConfig.apiOnlineSite = savedInstanceState.getString(KEY_API_ONLINE_SITE);
			AppConfig.deviceInfoStr = savedInstanceState.getString(KEY_DEVICE_INFO_STR);
			
			// The second check also covers apiTalkSite; if anything is still empty after the
			// Bundle restore, the values are reloaded through CommonDataService.
			if (CollectionUtils.isAnyEmpty(AppConfig.secureKey,AppConfig.iflytekAppId,AppConfig.chatSite,AppConfig.apiSite,AppConfig.fileSite,AppConfig.downImageSite,
					AppConfig.downHtmlSite,AppConfig.isOpenRealtime,AppConfig.getLineInfoByCity,AppConfig.getOnlineBusByLineName,AppConfig.apiOnlineSite,AppConfig.apiTalkSite,AppConfig.deviceInfoStr)) {
				LogUtil.logInfo(TAG, "KEY 为空 2");
				this.setSecureKeyValue();
			}
		}
		// Collections travel wrapped in SerializableObj; each is applied only when both the
		// wrapper and its getObj() are non-null, so a missing key leaves the current application
		// value untouched.
		SerializableObj cityListObj = (SerializableObj) savedInstanceState.getSerializable(KEY_CITY_LIST);
		if (cityListObj != null && cityListObj.getObj() != null) {
			baseApplication.setAllRouteCities((List) cityListObj.getObj());
		}
		SerializableObj selectedCityListObj = (SerializableObj) savedInstanceState.getSerializable(KEY_METRO_CITY_LIST);
		if (selectedCityListObj != null && selectedCityListObj.getObj() != null) {
			baseApplication.setSelectedRouteCities((List) selectedCityListObj.getObj());
		}
		//天气城市列表
		SerializableObj weatherCityListObj = (SerializableObj) savedInstanceState.get(KEY_WEATHER_CITY_LIST);
		if (null != weatherCityListObj && null != weatherCityListObj.getObj()){		
			// The weather city list is stored under its own key but goes into the application's
			// dictionary strings, matching what onSaveInstanceState wrote from
			// getDictionaryStrings.
			baseApplication.setDictionaryStrings((Map) weatherCityListObj.getObj());
		}
		// 缓存当前城市所有地铁线路颜色
		SerializableObj lineDescriptionMapObj = (SerializableObj) savedInstanceState.getSerializable(KEY_METRO_LINE_COLOR);
		if (lineDescriptionMapObj != null && lineDescriptionMapObj.getObj() != null) {
			baseApplication.setLineDescriptionMap((Map) lineDescriptionMapObj.getObj());
		}
		// 缓存所有的卡注册过的城市
		SerializableObj busCardCityMapObj = (SerializableObj) savedInstanceState.getSerializable(KEY_BUS_CARD_CITY);
		if (busCardCityMapObj != null && busCardCityMapObj.getObj() != null) {
			baseApplication.setStationNameMap((Map) busCardCityMapObj.getObj());
		}
		
		// 缓存当前官方 地铁线路城市
		SerializableObj newMetroCityMapObj = (SerializableObj) savedInstanceState.getSerializable(KEY_NEW_METRO_CITY);
		if (newMetroCityMapObj != null && newMetroCityMapObj.getObj() != null) {
			baseApplication.setStationPriorityMap((Map) newMetroCityMapObj.getObj());
		}
		
		// 缓存当前实时 地铁线路城市
		SerializableObj rtMetroCityMapObj = (SerializableObj) savedInstanceState.getSerializable(KEY_RT_METRO_CITY);
		if (rtMetroCityMapObj != null && rtMetroCityMapObj.getObj() != null) {
			baseApplication.setLinePriorityMap((Map) rtMetroCityMapObj.getObj());
		}
		
		// 缓存当前实时 公交线路城市
		SerializableObj rtBusCityMapObj = (SerializableObj) savedInstanceState.getSerializable(KEY_RT_BUS_CITY);
		if (rtBusCityMapObj != null && rtBusCityMapObj.getObj() != null) {
			baseApplication.setBusPriorityMap((Map) rtBusCityMapObj.getObj());
		}
		SerializableObj rtRoadConditionObj = (SerializableObj) savedInstanceState.getSerializable(KEY_RT_ROADCONDITION_CITY);
		if (rtRoadConditionObj != null && rtRoadConditionObj.getObj() != null) {
			baseApplication.setFavoriteStationIds((List) rtRoadConditionObj.getObj());
		}
		SerializableObj hotBusCityObj = (SerializableObj) savedInstanceState.getSerializable(KEY_HOT_BUS_CITY);
		if (hotBusCityObj != null && hotBusCityObj.getObj() != null) {
			baseApplication.setRecentStationIds((List) hotBusCityObj.getObj());
		}
		
		SerializableObj busCardNfcMapObj = (SerializableObj) savedInstanceState.getSerializable(KEY_BUS_CARD_NFC_MAP);
		if (busCardNfcMapObj != null && busCardNfcMapObj.getObj() != null) {
			baseApplication.setStationAliasMap((Map) busCardNfcMapObj.getObj());
		}

		// 当前没有城市列表时，需要从缓存里面读取
		if(CollectionUtils.isEmpty(baseApplication.getAllRouteCities(),baseApplication.getSelectedRouteCities())){
			CommonDataService commonDataService = new CommonDataService(this);
			commonDataService.loadAll(baseApplication);
		}
		
		SerializableObj ob = (SerializableObj) savedInstanceState.getSerializable(KEY_DICTIONARY_MAP);
		if (ob != null && ob.getObj() != null) {
			// Dictionaries are added through addDictionaries rather than set, so what this does to
			// existing entries depends on BaseApplication.
			baseApplication.addDictionaries((Map) ob.getObj());
		}
		
		SerializableObj sensitiveWordsObj = (SerializableObj) savedInstanceState.getSerializable(KEY_SENSITIVE_WORDS);
		// Sensitive words are taken from the Bundle only when AppConfig has none, so a list loaded
		// earlier in this process wins.
		if (CollectionUtils.isEmpty(AppConfig.sensitiveWords) 
				&& sensitiveWordsObj != null && sensitiveWordsObj.getObj() != null) {
			AppConfig.sensitiveWords = (List) sensitiveWordsObj.getObj();
		}
		long endTime = System.currentTimeMillis();
		LogUtil.logErrorSimple("2222222222222222", "setSavedInstanceState endTime  = "  + (endTime - startTime));
		LogUtil.logErrorSimple(TAG, "KEY 为空");
	}
	
	/**
	 * Wraps the CommonDataService load so any exception is only logged and the remaining restore
	 * steps still run.
	 */
	private void setSecureKeyValue(){
		try{
			CommonDataService commonDataService = new CommonDataService(this);
			commonDataService.loadAll(baseApplication);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * FLAG_TRANSLUCENT_STATUS exists from API 19, hence the runtime check alongside the
	 * annotation.
	 */
	@TargetApi(19)
	private void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
			tintManager = new SystemStatusManager(this);
		}
	}

	private void startNetWorkConnected() {
	}
	
	/**
	 * Releases an ImageView's images: recycles its drawing-cache bitmap if not already recycled,
	 * detaches both drawables' callbacks so they no longer refer to the view, then clears image
	 * and background. Null views are ignored and exceptions are logged, not thrown.
	 */
	public void clearImageViewDrawable(ImageView view){
		if(null == view){
			return;
		}
		try{
			Drawable drawable = view.getDrawable();
			Drawable background = view.getBackground();
			Bitmap bm = view.getDrawingCache();
			
			if(null != bm && !bm.isRecycled()){
				bm.recycle();
			}
			
			if(null != drawable){
				drawable.setCallback(null);
			}
			
			if(null != background){
				background.setCallback(null);
			}
		
			view.setImageDrawable(null);
			view.setBackgroundDrawable(null);
		}catch(Exception ex){
			LogUtil.logError(TAG, "", ex);
		}
	}
	
	/**
	 * Same cleanup as clearImageViewDrawable, but only for a plain view's background.
	 */
	public void clearViewBackground(View view){
		if(null == view){
			return;
		}
		try{
			Drawable background = view.getBackground();
			if(null != background){
				background.setCallback(null);
			}
			
			view.setBackgroundDrawable(null);
		}catch(Exception ex){
			LogUtil.logError(TAG, "", ex);
		}
	}
	
	/**
	 * Calls Activity.finish directly, skipping any finish override in a subclass.
	 */
	public void defaultFinish() {
		super.finish();
	}
	
	/**
	 * ContextCompat picks the right color lookup for the device's API level.
	 */
	public int getColors(final int id){
		return ContextCompat.getColor(this, id);
	}
	
	/**
	 * Overridable hook; subclasses can return a different activity class for route search.
	 */
	protected Class<?> getRouteSearchActivity(){
		return 	RouteSetMainActivity2.class;
	}

	public boolean isDefaultUser() {
		return CommonUtil.isDefaultUser(baseApplication.getUserInfo());
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logErrorSimple(TAG, "onCreate      savedInstanceState = " + savedInstanceState);
		// Must run before any setContentView call, so subclasses have to set their layout after
		// calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (DataCacheUtil.getTitleStyle(this) > 1) {
			setTranslucentStatus();
		}
		
		// Push delivery is resumed on every screen creation, undoing a JPushInterface.stopPush
		// such as the one in restartApp.
		if (JPushInterface.isPushStopped(this)) {
			JPushInterface.resumePush(this);
		}
		
		baseApplication = (BaseApplication) getApplication();
		// Pairs with popActivity in onDestroy; BaseApplication.finishAllActivities relies on this
		// stack.
		baseApplication.pushActivity(this);
		// Refreshes the shared static network flag each time a screen is created, not only when
		// connectivity changes.
		BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
		if (!BaseApplication.isNetworkAvailable) {
			startNetWorkConnected();
			showTopToast(getString(R.string.network_is_unavailable));
		}

		if (null != savedInstanceState) {
			LogUtil.logErrorSimple(TAG, "onCreate savedInstanceState != null 设置值");
			// Restore failures are logged and swallowed; steps done before the exception stay
			// applied, so the restore can be partial.
			try {
				setSavedInstanceState(savedInstanceState);
			} catch (Exception ex) {
				LogUtil.logError(TAG, "", ex);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.logErrorSimple(TAG,"关闭前Activity 数量："+ baseApplication.activityStack.size());
		try {
			// Removes this activity from the application stack; the two logs before and after show
			// the stack size change.
			baseApplication.popActivity(this);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		LogUtil.logErrorSimple(TAG,"关闭后Activity 数量："+ baseApplication.activityStack.size());
		
		// Only a hint to the runtime; it does not force a collection.
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Flag value 1 was set in onStop; when the shared DataCacheUtil.isAppForeground check
		// reports false here, the flag is reset to 0 and the background notice is cancelled.
		if (BaseApplication.metroStopRadius ==1 && !DataCacheUtil.isAppForeground(this)){
			BaseApplication.metroStopRadius =0;
			closeNotify();
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		LogUtil.logErrorSimple(TAG, "onSaveInstanceState");
		try {
			if (null != baseApplication.getUserInfo()) {
				// Each object is copied into a fresh instance with BeanUtil.copyProperties and
				// that copy is stored, not the live application object.
				UserMainInfoVO user = new UserMainInfoVO();
				BeanUtil.copyProperties(baseApplication.getUserInfo(), user);
				outState.putSerializable(KEY_USER_INFO, user);
			}
			if (null != baseApplication.currentRouteDetail) {
				RouteDetail r = new RouteDetail();
				BeanUtil.copyProperties(baseApplication.currentRouteDetail, r);
				outState.putSerializable(KEY_CURR_ROUTE, r);
			}
			if (null != baseApplication.currentCity) {
				City c = new City();
				BeanUtil.copyProperties(baseApplication.currentCity, c);
				outState.putSerializable(KEY_CURR_CITY, c);
			}
			if (null != baseApplication.userLocation) {
				UserLocation userLocation = new UserLocation();
				BeanUtil.copyProperties(baseApplication.userLocation, userLocation);
				outState.putSerializable(KEY_USER_LOCATION, userLocation);
			}
			// Ints and strings are written unconditionally, so null strings are saved too and come
			// back as null on restore.
			outState.putInt(KEY_MAIN_PAGER, BaseApplication.selectedCityIndex);
			outState.putInt(KEY_VERSION, AppConfig.version);
			outState.putString(KEY_SECURE_KEY, AppConfig.secureKey);
			// Sensitive words and dictionaries are wrapped even when null or empty; the restore
			// side checks getObj() for null.
			outState.putSerializable(KEY_SENSITIVE_WORDS, new SerializableObj(AppConfig.sensitiveWords));
			outState.putSerializable(KEY_DICTIONARY_MAP, new SerializableObj(baseApplication.getDictionaries()));
			outState.putString(KEY_API_ONLINE_SITE, AppConfig.apiOnlineSite);
			outState.putString(KEY_DEVICE_INFO_STR, AppConfig.deviceInfoStr);
			outState.putString(KEY_API_SITE, AppConfig.apiSite);
			outState.putString(KEY_FILE_SITE, AppConfig.fileSite);
			outState.putString(KEY_DOWN_IMAGE_SITE, AppConfig.downImageSite);
			outState.putString(KEY_DOWN_HTML_SITE, AppConfig.downHtmlSite);
			outState.putString(KEY_CHAT_SITE, AppConfig.chatSite);
			outState.putString(KEY_API_TALK_SITE, AppConfig.apiTalkSite);
			outState.putString(KEY_IS_OPEN_REALTIME, AppConfig.isOpenRealtime);
			outState.putString(KEY_GET_ONLINE_BUS_BY_LINENAME, AppConfig.getOnlineBusByLineName);
			outState.putString(KEY_GET_LINE_INFO_BY_CITY, AppConfig.getLineInfoByCity);
			outState.putString(KEY_IFLYTEK_APPID, AppConfig.iflytekAppId);
			
			// 所有的系统城市
			if (!CollectionUtils.isEmpty(baseApplication.getAllRouteCities())) {
				outState.putSerializable(KEY_CITY_LIST, new SerializableObj(baseApplication.getAllRouteCities()));
			}
			// 已经开通路线查询的城市
			if (!CollectionUtils.isEmpty(baseApplication.getSelectedRouteCities())) {
				outState.putSerializable(KEY_METRO_CITY_LIST,new SerializableObj(baseApplication.getSelectedRouteCities()));
			}
			//天气查询城市
			if (!CollectionUtils.isEmpty(baseApplication.getDictionaryStrings())) {
				outState.putSerializable(KEY_WEATHER_CITY_LIST, new SerializableObj(baseApplication.getDictionaryStrings()));
			}
			// 缓存当前城市所有地铁线路颜色
			if (!CollectionUtils.isEmpty(baseApplication.lineDescriptionMap)) {
				outState.putSerializable(KEY_METRO_LINE_COLOR, new SerializableObj(baseApplication.lineDescriptionMap));
			}
			// 缓存开通公交卡的城市
			if (!CollectionUtils.isEmpty(baseApplication.stationNameMap)) {
				outState.putSerializable(KEY_BUS_CARD_CITY, new SerializableObj(baseApplication.stationNameMap));
			}
			// 缓存当前官方 地铁线路城市
			if (!CollectionUtils.isEmpty(baseApplication.stationPriorityMap)) {
				outState.putSerializable(KEY_NEW_METRO_CITY, new SerializableObj(baseApplication.stationPriorityMap));
			}
			// 缓存当前实时 地铁线路城市
			if (!CollectionUtils.isEmpty(baseApplication.linePriorityMap)) {
				outState.putSerializable(KEY_RT_METRO_CITY, new SerializableObj(baseApplication.linePriorityMap));
			}
			// 缓存当前实时 公交线路城市
			if (!CollectionUtils.isEmpty(baseApplication.busPriorityMap)) {
				outState.putSerializable(KEY_RT_BUS_CITY, new SerializableObj(baseApplication.busPriorityMap));
			}
			if (!CollectionUtils.isEmpty(baseApplication.favoriteStationIds)) {
				outState.putSerializable(KEY_RT_ROADCONDITION_CITY, new SerializableObj(baseApplication.favoriteStationIds));
			}
			if (!CollectionUtils.isEmpty(baseApplication.recentStationIds)) {
				outState.putSerializable(KEY_HOT_BUS_CITY, new SerializableObj(baseApplication.recentStationIds));
			}
			
			// NFC
			if (!CollectionUtils.isEmpty(baseApplication.stationAliasMap)) {
				outState.putSerializable(KEY_BUS_CARD_NFC_MAP, new SerializableObj(baseApplication.stationAliasMap));
			}
		} catch (Exception ex) {
			LogUtil.logError(TAG, "", ex);
		}
		// Called last so the framework saves view state after the application data.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// When the shared foreground check reports true at stop, the flag is set to 1 and a
		// background notice is shown; onResume reads this flag to undo it.
		if (DataCacheUtil.isAppForeground(this)) {
			BaseApplication.metroStopRadius =1;
			sendNotify();
		}
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only logs; no memory is released here.
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			 // 用户离开时app的UI不再显示时执行
			LogUtil.logErrorSimple(TAG, "background... v =============================");
		}
	}
	
	/**
	 * Shutdown order: cancel notifications, stop the location and track services, stop push,
	 * finish every stacked activity, then launch StartUpActivity2 and finish this one.
	 */
	protected void restartApp(){
		NotificationUtil notificationUtil = new NotificationUtil(this);
		notificationUtil.cancelAll();
		
		DynamicLocationHelper locationHelper = new DynamicLocationHelper(this, baseApplication);
		locationHelper.stopService();
		
		ShareTrackHelper shareTrackHelper = new ShareTrackHelper(this, baseApplication);
		shareTrackHelper.stopTrackService();
		
		JPushInterface.stopPush(getApplicationContext());
		
		baseApplication.finishAllActivities();
		startActivity(StartUpActivity2.class);
		finish();
	}
	
	
	/**
	 * 保存路线查询类型
	 * @param searchType
	 */
	public void saveRouteSearchType(int searchType){
		// Saves the route search type through DataCacheUtil against the application context,
		// passing false for its third argument.
		DataCacheUtil.setRouteSearchType(baseApplication, searchType, false);
	}
	
	/**
	 * The int is passed to setIcon, so it must be a drawable resource id; the dialog is already
	 * shown when returned.
	 */
	protected AlertDialog showAlertDialog(String title,String message,int type,String positiveButtonText,android.content.DialogInterface.OnClickListener positiveButtonListener,
			String negativeButtonText,android.content.DialogInterface.OnClickListener negativeButtonListener){
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setIcon(type)
			.setPositiveButton(positiveButtonText,positiveButtonListener)
			.setNegativeButton(negativeButtonText,negativeButtonListener)
			.show();
		return dialog;
	}
	
	protected AlertDialog showAlertDialog(String title,String message,String positiveButtonText,android.content.DialogInterface.OnClickListener positiveButtonListener,
			String negativeButtonText,android.content.DialogInterface.OnClickListener negativeButtonListener){
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(positiveButtonText,positiveButtonListener)
			.setNegativeButton(negativeButtonText,negativeButtonListener)
			.show();
		return dialog;
	}
	
	/**
	 * Opens the system wireless settings screen, then dismisses mNetWorkDialog.
	 */
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 跳转到系统设置中打开网络设置界面
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			startActivity(intent);
			mNetWorkDialog.dismiss();
		}
	};
	
	private View.OnClickListener cancelListenter = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mNetWorkDialog.dismiss();
		}
	};
	
	
	/**
	 * The button listener reads the alertDialog field when clicked, not when it was built, so it
	 * dismisses whichever MessageDialog was stored there last.
	 */
	public void showAlertDialog(String title,String message){
		alertDialog = new MessageDialog(this,
				title, message, "确定",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				} , null, null);
		alertDialog.show();
	}
	
	public void showCenterToast(String message){
		showToast(message ,Toast.LENGTH_SHORT, Gravity.CENTER,0,0);
	}
	
	/**
	 * The tagName argument is not used; entries are always logged under this class's TAG.
	 */
	protected void showLogDebug(String tagName,String text){
		LogUtil.logDebug(TAG, text);
	}
	
	
	protected void showLogError(String tagName ,String text){
		LogUtil.logErrorSimple(TAG, text);
	}
	
	protected void showLongToast(int resId){
		Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show();
	}
	
	protected void showLongToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
	
	
	protected void showShortToast(int resId){
		Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
	}
	
	public void showShortToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Builds a short toast and places it with the given gravity and pixel offsets.
	 */
	protected void showToast(String message ,int duration,int gravity,int xOffset,int yOffset){  
        Toast customToast = Toast.makeText(this, message,Toast.LENGTH_SHORT);  
        customToast.setGravity(gravity, xOffset, yOffset);  
        customToast.show();  
    }
	
	/**
	 * Shows the message centered on screen, the same as showCenterToast.
	 */
	public void showTopToast(String message){
		showToast(message ,Toast.LENGTH_SHORT, Gravity.CENTER,0,0);	
	}
	
	public void startActivity(final Class<?> cls){
		startActivity(cls, null);
	}

	/**
	 * Starts an explicit intent for the class; extras are copied from the bundle only when it is
	 * non-null.
	 */
	protected void startActivity(final Class<?> cls, final Bundle bundle) {
		final Intent intent = new Intent();
		intent.setClass(this, cls);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected void startActivity(final String action) {
		startActivity(action, null);
	}
	
	/**
	 * Starts an implicit intent by action; the system picks the target, and extras are added only
	 * for a non-null bundle.
	 */
	protected void startActivity(final String action, final Bundle bundle) {
		final Intent intent = new Intent();
		intent.setAction(action);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	
	public void startLoginForResult(int requestCode){
		final Intent intent = new Intent(this, LoginActivity3.class);
		// The extra under AppConfig.loginExtraKey is set to 1; the result comes back to
		// onActivityResult with the given requestCode.
		intent.putExtra(AppConfig.loginExtraKey, 1);
		startActivityForResult(intent,requestCode);
	}
}
