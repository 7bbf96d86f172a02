/*
 * Base activity for the app's screens. On create it removes the title bar, may make the status bar
 * translucent, resumes push, registers itself with the application's activity stack and checks the
 * network. When Android passes back saved state, it also restores application-wide user, city,
 * route, location, configuration strings and cached lists. onSaveInstanceState writes those values
 * under the same keys, wrapping lists and maps in SerializableObj, so the save side and the
 * restore side must stay paired key by key. onStop schedules a delayed check that can post a
 * background notice and set BaseApplication.metroStopRadius to 1, and onResume reads that flag to
 * cancel the notice.
 */
package com.bravavex.app.ui.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * @Description: Activity基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Bundle keys written in onSaveInstanceState and read in setSavedInstanceState. A key renamed
	 * on only one side makes that value silently fail to restore.
	 */
	protected static String KEY_USER_INFO = "userInfo";
	protected static String KEY_CURR_ROUTE = "currRoute";
	protected static String KEY_CURR_CITY = "currCity";
	protected static String KEY_USER_LOCATION = "userLocation";
	
	/** 共享数据的key */
	private static String KEY_VERSION = "version";
	private static String KEY_MAIN_PAGER = "key_main_pager";
	private static String KEY_SECURE_KEY = "secure_key";
	private static String KEY_SENSITIVE_WORDS = "sensitive_words";
	private static String KEY_WEATHER_CITY_LIST = "weather_city_list";
	private static String KEY_CITY_LIST = "city_list";
	private static String KEY_METRO_CITY_LIST = "metro_city_list";
	private static String KEY_DICTIONARY_MAP = "dictionary_map";
	
	/**
	 * Keys for the AppConfig strings that are saved and restored together as one group.
	 */
	private static String KEY_API_ONLINE_SITE = "key_api_online_site";
	private static String KEY_DEVICE_INFO_STR = "key_device_info_str";
	
	private static String KEY_API_SITE = "key_api_site";
	private static String KEY_FILE_SITE = "key_file_site";
	private static String KEY_DOWN_IMAGE_SITE = "key_down_image_site";
	private static String KEY_DOWN_HTML_SITE = "key_down_html_site";
	private static String KEY_CHAT_SITE = "key_chat_site";
	private static String KEY_API_TALK_SITE = "key_api_talk_site";
	private static String KEY_IS_OPEN_REALTIME = "key_is_open_realtime";
	private static String KEY_GET_ONLINE_BUS_BY_LINENAME = "key_get_online_bus_by_linename";
	private static String KEY_GET_LINE_INFO_BY_CITY = "key_get_line_info_by_city";
	private static String KEY_IFLYTEK_APPID = "key_iflytek_appid";
	
	/**
	 * Keys for application lists and maps, each stored wrapped in a SerializableObj.
	 */
	private static String KEY_METRO_LINE_COLOR = "key_metro_line_color";
	private static String KEY_BUS_CARD_CITY = "key_bus_card_city";
	private static String KEY_NEW_METRO_CITY = "key_new_metro_city";
	
	private static String KEY_RT_METRO_CITY = "key_rt_metro_city";
	private static String KEY_RT_BUS_CITY = "key_rt_bus_city";
	private static String KEY_RT_ROADCONDITION_CITY = "key_rt_roadcondition_city";
	private static String KEY_HOT_BUS_CITY = "key_hot_bus_city";
	private static String KEY_BUS_CARD_NFC_MAP = "key_bus_card_nfc_map";
	
	/** Log标识 */
	static String TAG = "BaseFragmentActivity";
	/** 全局上下文 */
	public BaseApplication baseApplication;
	/** 上方半透明通知栏管理 */
	protected SystemStatusManager tintManager;
	
	/** activity是否onDestory */
	boolean isBaseDestroy;
	/**
	 * Created only in startNetWorkConnected, and only for RouteSetMainActivity2. Both click
	 * listeners below dismiss it, so they are used only with this dialog.
	 */
	MessageDialog mNetWorkDialog;
	
	/**
	 * Opens the system wireless settings screen, then dismisses the network dialog.
	 */
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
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
	 * Handler句柄
	 */
	private Handler mBaseHandler = new Handler();

	/**
	 * Cancels the background notice that sendNotify posts. It is called from onResume once the
	 * flag set in onStop is seen.
	 */
	private void closeNotify() {
		DataCacheUtil.cancelNotification(this);
	}

	/**
	 * 获取当前页面用户信息
	 */
	private void getCurrUserInfo() {
		// Fetches the current user on TaskExecutors.EXECUTOR. The result is stored only when it is
		// non-null and has a non-blank user id. Exceptions inside the callback are logged and not
		// rethrown.
		new CurrentUserTask(this,baseApplication,
				new ResultListener<UserMainInfoVO>() {
					@Override
					public void onResult(int status, int resultStatus,UserMainInfoVO t) {
						try {
							if (t != null&& !StringUtils.isBlank(t.getUserId())) {
								baseApplication.setUserInfo(t);
							}
						} catch (Exception e) {
							LogUtil.logError(TAG, "", e);
						}
					}
				}).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * Posts the background notice. It is called from the delayed runnable in onStop.
	 */
	final void sendNotify() {
		DataCacheUtil.showBackgroundNotice(this, baseApplication);
	}

	/**
	 * 还原
	 * @param savedInstanceState
	 */
	@SuppressWarnings("unchecked")
	private void setSavedInstanceState(Bundle savedInstanceState) {
		// Restores only what the application has lost. Each value is taken from the bundle only
		// while the live one is still unset (null, version 0, index -1 or empty configuration), so
		// values that survived in memory are kept. The start time lets the total restore time be
		// logged at the end.
		long startTime = System.currentTimeMillis();
		
		LogUtil.logErrorSimple("2222222222222222", "setSavedInstanceState startTime  = " +startTime);
		
		PreferenceManager.init(baseApplication);
		
		// User info may still be null here if none was saved.
		if(baseApplication.getUserInfo() == null){
			baseApplication.setUserInfo((UserMainInfoVO)savedInstanceState.get(KEY_USER_INFO));
		}
		
		// With a user, an alias is registered through the application. Without one,
		// getCurrUserInfo fetches the user asynchronously and sets it later.
		if(baseApplication.getUserInfo() != null){
			baseApplication.registerAlias(baseApplication.getUserInfo());
		}else {
			getCurrUserInfo();
		}
		if(baseApplication.currentCity == null){
			baseApplication.currentCity = (City)savedInstanceState.get(KEY_CURR_CITY);
		}
		if(baseApplication.currentRouteDetail == null){
			baseApplication.currentRouteDetail = (RouteDetail)savedInstanceState.get(KEY_CURR_ROUTE);
		}
		// Location is also replaced when it exists but has no current city code.
		if(baseApplication.userLocation == null || baseApplication.userLocation.getCurrCityCode() == null){
			baseApplication.userLocation = (UserLocation)savedInstanceState.get(KEY_USER_LOCATION);
		}
		
		// Bundle.getInt returns 0 for a missing key. For example, if selectedCityIndex is -1 and
		// KEY_MAIN_PAGER was never saved, it becomes 0.
		if(AppConfig.version == 0){
			AppConfig.version = savedInstanceState.getInt(KEY_VERSION);
		}
		if(BaseApplication.selectedCityIndex == -1){
			BaseApplication.selectedCityIndex = savedInstanceState.getInt(KEY_MAIN_PAGER);
		}
		//判空给是否走接口
		if(CollectionUtils.isAnyEmpty(AppConfig.secureKey,AppConfig.iflytekAppId,AppConfig.chatSite,AppConfig.apiSite,AppConfig.fileSite,AppConfig.downImageSite,
				AppConfig.downHtmlSite,AppConfig.isOpenRealtime,AppConfig.getLineInfoByCity,AppConfig.getOnlineBusByLineName,
				AppConfig.apiOnlineSite,AppConfig.deviceInfoStr)){//若有值，则直接取，省略调用接口设置值
			
			// This branch runs when any of the twelve checked configuration strings is empty. All
			// thirteen strings, including apiTalkSite, are then overwritten from the bundle, even
			// ones that were already set.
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
			
			// The second check also includes apiTalkSite. If any string is still empty after the
			// bundle values are applied, the configuration is loaded again through
			// setSecureKeyValue.
			if(CollectionUtils.isAnyEmpty(AppConfig.secureKey,AppConfig.iflytekAppId,AppConfig.chatSite,AppConfig.apiSite,AppConfig.fileSite,AppConfig.downImageSite,
					AppConfig.downHtmlSite,AppConfig.isOpenRealtime,AppConfig.getLineInfoByCity,AppConfig.getOnlineBusByLineName,
					AppConfig.apiOnlineSite,AppConfig.apiTalkSite,AppConfig.deviceInfoStr)){//若有值，则直接取，省略调用接口设置值
				LogUtil.logInfo(TAG, "KEY 为空 2");
				setSecureKeyValue();
			}
		}
		/**
		 * 执行城市列表
		 */
		SerializableObj cityList = (SerializableObj) savedInstanceState.getSerializable(KEY_CITY_LIST);
		// Each wrapped entry is applied only when its key is present and it holds a non-null
		// object. A missing key leaves the application's current value untouched.
		if(cityList != null && cityList.getObj() != null){
			baseApplication.setAllRouteCities((List) cityList.getObj());
		}
		
		SerializableObj metroCityList = (SerializableObj) savedInstanceState.getSerializable(KEY_METRO_CITY_LIST);
		if(metroCityList != null && metroCityList.getObj() != null){
			baseApplication.setSelectedRouteCities((List) metroCityList.getObj());
		}
		
		SerializableObj weatherCityList = (SerializableObj) savedInstanceState.get(KEY_WEATHER_CITY_LIST);
		if(weatherCityList != null && weatherCityList.getObj() != null){
			baseApplication.setDictionaryStrings((Map) weatherCityList.getObj());
		}
		
		SerializableObj metroLineColor = (SerializableObj) savedInstanceState.getSerializable(KEY_METRO_LINE_COLOR);
		if(metroLineColor != null && metroLineColor.getObj() != null){
			baseApplication.setLineDescriptionMap((Map) metroLineColor.getObj());
		}
		
		SerializableObj busCardCity = (SerializableObj) savedInstanceState.getSerializable(KEY_BUS_CARD_CITY);
		if(busCardCity != null && busCardCity.getObj() != null){
			baseApplication.setStationNameMap((Map) busCardCity.getObj());
		}
		
		SerializableObj newMetroCity = (SerializableObj) savedInstanceState.getSerializable(KEY_NEW_METRO_CITY);
		if(newMetroCity != null && newMetroCity.getObj() != null){
			baseApplication.setStationPriorityMap((Map) newMetroCity.getObj());
		}
		
		SerializableObj rtMetroCity = (SerializableObj) savedInstanceState.getSerializable(KEY_RT_METRO_CITY);
		if(rtMetroCity != null && rtMetroCity.getObj() != null){
			baseApplication.setLinePriorityMap((Map) rtMetroCity.getObj());
		}
		
		SerializableObj rtBusCity = (SerializableObj) savedInstanceState.getSerializable(KEY_RT_BUS_CITY);
		if(rtBusCity != null && rtBusCity.getObj() != null){
			baseApplication.setBusPriorityMap((Map) rtBusCity.getObj());
		}
		
		SerializableObj rtRoadCondition = (SerializableObj) savedInstanceState.getSerializable(KEY_RT_ROADCONDITION_CITY);
		if(rtRoadCondition != null && rtRoadCondition.getObj() != null){
			baseApplication.setFavoriteStationIds((List) rtRoadCondition.getObj());
		}
		
		SerializableObj hotBusCity = (SerializableObj) savedInstanceState.getSerializable(KEY_HOT_BUS_CITY);
		if(hotBusCity != null && hotBusCity.getObj() != null){
			baseApplication.setRecentStationIds((List) hotBusCity.getObj());
		}
		
		SerializableObj busCardNfc = (SerializableObj) savedInstanceState.getSerializable(KEY_BUS_CARD_NFC_MAP);
		if(busCardNfc != null && busCardNfc.getObj() != null){
			baseApplication.setStationAliasMap((Map) busCardNfc.getObj());
		}
		
		// If either route city list is still empty after restore, all common data is reloaded.
		// This happens before the dictionaries below are merged in.
		if(CollectionUtils.isAnyEmpty(baseApplication.getAllRouteCities(),baseApplication.getSelectedRouteCities())){
			new CommonDataService(this).loadAll(baseApplication);
		}
		SerializableObj dictionaries = (SerializableObj) savedInstanceState.getSerializable(KEY_DICTIONARY_MAP);
		// Dictionaries are added through addDictionaries rather than set outright.
		if(dictionaries != null && dictionaries.getObj() != null){
			baseApplication.addDictionaries((Map) dictionaries.getObj());
		}
		
		SerializableObj sensitiveWords = (SerializableObj) savedInstanceState.getSerializable(KEY_SENSITIVE_WORDS);
		// Sensitive words are restored only while the current list is empty, so a list that was
		// loaded in the meantime is kept.
		if(CollectionUtils.isAnyEmpty(AppConfig.sensitiveWords)&&sensitiveWords!=null&&sensitiveWords.getObj()!=null){
			AppConfig.sensitiveWords = (List) sensitiveWords.getObj();
		}
		
		// Despite its name, this holds the elapsed milliseconds, not a clock time.
		long endTime = System.currentTimeMillis() - startTime;
		
		LogUtil.logErrorSimple("2222222222222222", "setSavedInstanceState endTime  = " + endTime);
		LogUtil.logErrorSimple(TAG, "KEY 为空 3 ");
	}

	/**
	 * Wraps loadAll so that a failure is only logged and the restore carries on.
	 */
	private void setSecureKeyValue() {
		try {
			new CommonDataService(this).loadAll(baseApplication);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus() {
		// The translucent status flag exists only from KitKat on. tintManager stays null on older
		// versions, and also when onCreate sees a title style of 1 or lower.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			tintManager = new SystemStatusManager(this);
		}
	}

	/**
	 * 网络连接失败页面
	 */
	private void startNetWorkConnected() {
		
		// Only RouteSetMainActivity2 shows the dialog. Other screens get only the top toast shown
		// by onCreate.
		if( this instanceof RouteSetMainActivity2 ){
			
			LogUtil.logErrorSimple(TAG, " <<<<<<<<<   网络设置的页面");
			mNetWorkDialog = new MessageDialog(this, "提示", "当前网络已关闭,请打开网络",
					"确认", okClickListener, "取消", cancelListenter);
			mNetWorkDialog.show();
		}
		
	}

	/**
	 * 默认Finish函数
	 */
	public void defaultFinish() {
		// Calls Activity.finish directly, skipping any subclass override of finish.
		super.finish();
	}

	/**
	 * 关闭当前Activity
	 * 
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		// Only delegates to the parent. Subclasses may override it, and restartApp calls it last.
		super.finish();
	}

	/**
	 * 获取RoutesearchActivity名称
	 */
	protected Class<?> getRouteSearchActivity() {
		// Subclasses override this to return a different route search screen.
		return RouteSetMainActivity2.class;
	}
	
    protected boolean hasSmartBar() {  
        try {  
            // First tries a static hasSmartBar method on Build through reflection. If that is
            // absent or fails, the device name decides: "mx2" gives true, and every other device
            // gives false.
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");  
            return ((Boolean)method.invoke(null)).booleanValue();  
        } catch (Exception e) {  
        }  
        // 按设备型号判断
        if (Build.DEVICE.equals("mx2")) {  
            return true;  
        } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
            return false;  
        }
  
        return false;  
    } 
    
    /**
     * @Description: 是否是默认用户(true:是 false:不是)
     * @return flag-- true:默认用户
     */
	protected boolean isDefaultUser(){
		// Delegates to CommonUtil with the current user info, which may be null.
		return CommonUtil.isDefaultUser(baseApplication.getUserInfo());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogUtil.logErrorSimple(TAG, "onCreate      savedInstanceState = " + savedInstanceState);
		// requestWindowFeature must be called before setContentView, so subclasses should set
		// their layout only after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//标题样式大于1时使用半透明通知栏
		if (DataCacheUtil.getTitleStyle(this) > 1){
			setTranslucentStatus();
		}
		
		// restartApp stops push, so the next created activity resumes it here.
		if (JPushInterface.isPushStopped(this)) {
			JPushInterface.resumePush(this);
		}
		
		baseApplication = (BaseApplication) getApplication();
		// This activity is added to the application's stack here and removed in onDestroy.
		// finishAllActivities in restartApp works on this stack.
		baseApplication.pushActivity(this);
		
		// The static network flag is refreshed each time an activity is created.
		BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
		
		if( !BaseApplication.isNetworkAvailable ){
			
			this.startNetWorkConnected();
			
			showTopToast(getString(R.string.tip_network_down_info));
		}
		
		// Restore runs only when the activity is being recreated. A failure is logged, and
		// creation continues with whatever had been restored up to that point.
		if (savedInstanceState != null) {
			LogUtil.logErrorSimple(TAG, "onCreate savedInstanceState != null 设置值");
			try {
				setSavedInstanceState(savedInstanceState);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the delayed runnable from onStop skip posting a notice for an activity that has
		// been destroyed.
		isBaseDestroy = true;

		baseApplication.popActivity(this);
		// Only requests a collection, which the VM may ignore.
		System.gc();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// they want to bring us back to the foreground -- remove any
		// notifications
		if (BaseApplication.metroStopRadius == 1 && !DataCacheUtil.isAppForeground(this)) {
			// A flag value of 1 means onStop posted the notice. It is reset to 0 and the notice is
			// cancelled, but only when DataCacheUtil.isAppForeground returns false here, the
			// opposite of the test made in onStop.
			BaseApplication.metroStopRadius = 0;
			this.closeNotify();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.logInfo(TAG, "onSaveInstanceState");
		try {
			
			// For each object, a new instance is filled with BeanUtil.copyProperties, and that new
			// instance is what goes into the bundle.
			if(baseApplication.getUserInfo() != null){
				UserMainInfoVO userInfo = new UserMainInfoVO();		
				BeanUtil.copyProperties(baseApplication.getUserInfo(), userInfo);
				outState.putSerializable(KEY_USER_INFO, userInfo);
			}
			
			if(baseApplication.currentRouteDetail != null){
				RouteDetail routeDetail = new RouteDetail();
		        BeanUtil.copyProperties(baseApplication.currentRouteDetail, routeDetail);
		        outState.putSerializable(KEY_CURR_ROUTE, routeDetail);
			}
			if(baseApplication.currentCity != null){
		        City currentCity = new City();
		        BeanUtil.copyProperties(baseApplication.currentCity, currentCity);
		        outState.putSerializable(KEY_CURR_CITY, currentCity);
			}
			if(baseApplication.userLocation != null){
				UserLocation userLocation = new UserLocation();
				BeanUtil.copyProperties(baseApplication.userLocation, userLocation);
		        outState.putSerializable(KEY_USER_LOCATION, userLocation);	
			}
			
			// The integers and configuration strings are written every time, even when null.
			// setSavedInstanceState treats 0, -1 and empty values as unset.
			outState.putInt(KEY_MAIN_PAGER, BaseApplication.selectedCityIndex);
			
			outState.putInt(KEY_VERSION, AppConfig.version);
			outState.putString(KEY_SECURE_KEY, AppConfig.secureKey);
			// Sensitive words and dictionaries are always wrapped, even when the wrapped object is
			// null. The restore side checks getObj for null.
			outState.putSerializable(KEY_SENSITIVE_WORDS, new SerializableObj(AppConfig.sensitiveWords));
			outState.putSerializable(KEY_DICTIONARY_MAP, new SerializableObj(baseApplication.getDictionaries()));
			
			outState.putString(KEY_API_ONLINE_SITE, AppConfig.apiOnlineSite);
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
			outState.putString(KEY_DEVICE_INFO_STR, AppConfig.deviceInfoStr);
			
			// Lists and maps are written only when they are non-empty, so their keys are missing
			// from the bundle otherwise.
			if(!CollectionUtils.isAnyEmpty(baseApplication.getAllRouteCities())){
				SerializableObj cityList = new SerializableObj(baseApplication.getAllRouteCities());
				outState.putSerializable(KEY_CITY_LIST, cityList);		
			}
			if(!CollectionUtils.isAnyEmpty(baseApplication.getSelectedRouteCities())){
				SerializableObj metroCityList = new SerializableObj(baseApplication.getSelectedRouteCities());
				outState.putSerializable(KEY_METRO_CITY_LIST, metroCityList);		
			}
			if(!CollectionUtils.isAnyEmpty(baseApplication.getDictionaryStrings())){
				SerializableObj weatherCityList = new SerializableObj(baseApplication.getDictionaryStrings());
				outState.putSerializable(KEY_WEATHER_CITY_LIST, weatherCityList);	
			}
			
			if(!CollectionUtils.isAnyEmpty(baseApplication.lineDescriptionMap)){
				SerializableObj metroLineColor = new SerializableObj(baseApplication.lineDescriptionMap);
				outState.putSerializable(KEY_METRO_LINE_COLOR, metroLineColor);		
			}
			if(!CollectionUtils.isAnyEmpty(baseApplication.stationNameMap)){
				SerializableObj busCardCity = new SerializableObj(baseApplication.stationNameMap);
				outState.putSerializable(KEY_BUS_CARD_CITY, busCardCity);		
			}
			if(!CollectionUtils.isAnyEmpty(baseApplication.stationPriorityMap)){
				SerializableObj newMetroCity = new SerializableObj(baseApplication.stationPriorityMap);
				outState.putSerializable(KEY_NEW_METRO_CITY, newMetroCity);		
			}
			if(!CollectionUtils.isAnyEmpty(baseApplication.linePriorityMap)){
				SerializableObj rtMetroCity = new SerializableObj(baseApplication.linePriorityMap);
				outState.putSerializable(KEY_RT_METRO_CITY, rtMetroCity);		
			}
			if(!CollectionUtils.isAnyEmpty(baseApplication.busPriorityMap)){
				SerializableObj rtBusCity = new SerializableObj(baseApplication.busPriorityMap);
				outState.putSerializable(KEY_RT_BUS_CITY, rtBusCity);		
			}
			if(!CollectionUtils.isAnyEmpty(baseApplication.favoriteStationIds)){
				SerializableObj rtRoadCondition = new SerializableObj(baseApplication.favoriteStationIds);
				outState.putSerializable(KEY_RT_ROADCONDITION_CITY, rtRoadCondition);		
			}
			if(!CollectionUtils.isAnyEmpty(baseApplication.recentStationIds)){
				SerializableObj hotBusCity = new SerializableObj(baseApplication.recentStationIds);
				outState.putSerializable(KEY_HOT_BUS_CITY, hotBusCity);		
			}
			if(!CollectionUtils.isAnyEmpty(baseApplication.stationAliasMap)){
				SerializableObj busCardNfc = new SerializableObj(baseApplication.stationAliasMap);
				outState.putSerializable(KEY_BUS_CARD_NFC_MAP, busCardNfc);		
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		// Runs even if copying above threw, so the framework's own state is still saved.
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// One second after stop, if the activity has not been destroyed and DataCacheUtil reports
		// the app in the foreground, the flag is set to 1 and the notice is posted. Until the
		// runnable runs, it keeps a reference to this activity.
		mBaseHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isBaseDestroy && DataCacheUtil.isAppForeground(BaseFragmentActivity.this)) {
					BaseApplication.metroStopRadius = 1;
					sendNotify();
				}
			}
		}, 1000);


	}

	/**
	 * 重启应用程序
	 */
	protected void restartApp() {
		// Runs in this order: cancel notifications, stop the location and track services, stop
		// push, finish every registered activity, then launch StartUpActivity2 and finish this
		// one.
		new NotificationUtil(this).cancelAll();
		new DynamicLocationHelper(this,baseApplication).stopService();
		new ShareTrackHelper(this,baseApplication).stopTrackService();
		JPushInterface.stopPush(getApplicationContext());
		baseApplication.finishAllActivities();
	    startActivity(StartUpActivity2.class);
	    finish();
	}
	
	/**
	 * 在屏幕中央显示Toast
	 * 
	 * @param message
	 */
	public void showCenterToast(String message) {
		// Short toast in the center of the screen with no offset.
		showToast(message, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 显示toast
	 * @param message
	 * @param duration
	 * @param gravity
	 * @param xOffset
	 * @param yOffset
	 * @return void
	 */
	@SuppressWarnings("deprecation")
	protected void showToast(String message, int duration, int gravity, int xOffset, int yOffset) {
		// The toast is placed by the gravity and offsets; the y offset is in pixels.
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}

	/**
	 * 在屏幕顶部显示Toast
	 * 
	 * @param message
	 */
	public void showTopToast(String message) {
		// Top and horizontal-center gravity combined, pushed 130 pixels down from the top edge.
		showToast(message, Toast.LENGTH_SHORT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 130);
	}
	
	/**
	 * 启动Activity
	 * @param cls
	 */
	protected void startActivity(Class<?> cls) {
		// Starts the activity with no extras.
		startActivity(cls, null);
	}

	/**
	 * 启动Activity
	 * 
	 * @param cls
	 * @param bundle
	 */
	protected void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		// Extras are copied into the intent only when a bundle is given.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	
	protected void startLoginForResult(int requestCode){
		// Opens LoginActivity3 with login mode 1. The result comes back to onActivityResult with
		// the given requestCode.
		Intent intent = new Intent(this, LoginActivity3.class);
		intent.putExtra(AppConfig.EXTRA_LOGIN_MODE, 1);
		startActivityForResult(intent, requestCode);
	}
}
