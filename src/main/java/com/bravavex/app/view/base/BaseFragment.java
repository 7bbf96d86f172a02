/*
 * Base class for the app's fragments. It declares the init, findViewById and setListener hooks and
 * offers toast, dialog and activity-launch helpers. It also copies application-wide state into the
 * instance-state Bundle and puts it back after the fragment is recreated: onSaveInstanceState
 * writes values from BaseApplication and AppConfig under the static keys, and onCreate hands a
 * non-null Bundle to setSavedInstanceState. Scalar fields are restored only where the live value
 * is still missing. If data is still missing afterwards, CommonDataService.loadAll or
 * CurrentUserTask is started. mActivity, mContext and baseApplication come from the three-argument
 * constructor or are filled in onCreateView.
 */
package com.bravavex.app.view.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.userstat.CurrentUserTask;
import com.bravavex.app.ui.base.SerializableObj;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;
import java.util.Map;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment{
	
	//保存
	private static String KEY_USER_INFO = "user_info";//usermain 
	/**
	 * Each key is written in onSaveInstanceState and read in setSavedInstanceState, so the two
	 * methods must keep the same key-to-field pairing. A key carries whatever those methods pair
	 * with it, not what its name says; for example, KEY_METRO_LINE_COLOR carries
	 * lineDescriptionMap and KEY_HOT_BUS_CITY carries recentStationIds.
	 */
	private static String KEY_CURR_ROUTE = "curr_route";//当前路线
	private static String KEY_CURR_CITY = "curr_city";//当前城市
	protected static String KEY_USER_LOCATION = "userLocation";//当前位置
	
	/**
	 * KEY_VERSION holds AppConfig.version and KEY_MAIN_PAGER holds
	 * BaseApplication.selectedCityIndex, both as ints.
	 */
	private static String KEY_VERSION = "version";
	private static String KEY_MAIN_PAGER = "key_main_pager";
	private static String KEY_SECURE_KEY = "secure_key";//密钥
	private static String KEY_SENSITIVE_WORDS = "sensitive_words";//保存
	private static String KEY_WEATHER_CITY_LIST = "weather_city_list";	//保存天气城市列表
	private static String KEY_CITY_LIST = "city_list";	//保存公交查询 城市列表
	private static String KEY_METRO_CITY_LIST = "metro_city_list";	//保存开通地铁支持的城市
	private static String KEY_DICTIONARY_MAP = "dictionary_map";
	
	private static String KEY_API_ONLINE_SITE = "key_api_online_site";	//在线API接口地址
	private static String KEY_API_SITE = "key_api_site";	//API接口地址
	private static String KEY_FILE_SITE = "key_file_site";	//文件加载地址
	private static String KEY_DOWN_IMAGE_SITE = "key_down_image_site";	//下载图片地址
	private static String KEY_DOWN_HTML_SITE = "key_down_html_site";	//下载html地址
	private static String KEY_CHAT_SITE = "key_chat_site";	//用于在线交谈的机器人地址
	private static String KEY_API_TALK_SITE = "key_api_talk_site";	//用于在线交谈
	private static String KEY_IS_OPEN_REALTIME = "key_is_open_realtime";	//是否开启实时数据
	private static String KEY_GET_ONLINE_BUS_BY_LINENAME = "key_get_online_bus_by_linename";	//通过路线名获取线路在线公交信息
	private static String KEY_GET_LINE_INFO_BY_CITY = "key_get_line_info_by_city";	//通过城市获取所有线路
	private static String KEY_IFLYTEK_APPID = "key_iflytek_appid";	//讯飞AppID
	private static String KEY_METRO_LINE_COLOR = "key_metro_line_color";
	private static String KEY_BUS_CARD_CITY = "key_bus_card_city";
	private static String KEY_NEW_METRO_CITY = "key_new_metro_city"; //新开通地铁的城市
	private static String KEY_RT_METRO_CITY = "key_rt_metro_city"; //接入了实时信息的地铁城市
	private static String KEY_RT_BUS_CITY = "key_rt_bus_city"; //接入了实时信息的公交城市
	private static String KEY_RT_ROADCONDITION_CITY = "key_rt_roadcondition_city"; //接入了实时路况的城市
	private static String KEY_HOT_BUS_CITY = "key_hot_bus_city"; //热门公交城市
	private static String KEY_BUS_CARD_NFC_MAP = "key_bus_card_nfc_map"; //接入了nfc卡的城市
	
	/**
	 * Package-visible so that UserInfoCallback logs under the same tag.
	 */
	static String TAG = "BaseFragment";
	/**
	 * Never assigned in this class, so a subclass must set it before findViewById(int) is called.
	 */
	protected View view;
	protected Activity mActivity;
	/**
	 * When filled by onCreateView, this is the same object as mActivity.
	 */
	protected Context mContext;
	
	/**
	 * Public because UserInfoCallback writes the fetched user through it.
	 */
	public BaseApplication baseApplication;
	
	/**
	 * 初始化服务、常量、数据等非View控件必须执行的功能放在这里
	 */
	protected abstract void init();

	/**
	 * View控件变量初始化
	 */
	protected abstract void findViewById();

	/**
	 * 为View控件添加事件
	 */
	protected abstract void setListener();
	
	/**
	 * 刷新当前页面数据信息<br>
	 * 只作用于当前页面，不进行全局刷新
	 */
	public void refresh(){}
	
	/**
	 * 加载数据
	 */
	public void load(){}
	
	/**
	 * 保存数据到服务器端
	 */
	public void saveData2Sever(ResultListener<Object> listener){}
	
	/**
	 * 保存用户选择路线查询类型
	 * @param routeSearchType
	 */
	public void saveRouteSearchType(int routeSearchType){
		// Dereferences baseApplication, so it only works after the constructor, onCreate restore
		// or onCreateView has set that field.
		DataCacheUtil.setRouteSearchType(baseApplication, routeSearchType, false);
	}
	
	/**
	 * Android recreates fragments through the no-argument constructor, which leaves the three
	 * context fields null until onCreate or onCreateView fills them.
	 */
	public BaseFragment(){}
	
	/**
	 * Values passed here live only in this instance; a fragment recreated by the framework goes
	 * through the no-argument constructor instead.
	 */
	public BaseFragment(BaseApplication baseApplication,Activity mActivity,Context mContext){
		this.baseApplication = baseApplication;
		this.mActivity = mActivity;
		this.mContext = mContext;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only mActivity is tested. If the constructor supplied it, mContext and baseApplication
		// keep whatever that constructor passed, even null. mContext is the activity itself.
		if(mActivity == null){
			mActivity = getActivity();
			mContext = getActivity();
			baseApplication = (BaseApplication) getActivity().getApplication();
		}
		// Fragment's own onCreateView returns null, so a subclass that shows a layout overrides
		// this and should call super first, so that the context fields are set before it uses
		// them.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Only a recreation passes a Bundle, so a first creation skips the restore. Any exception,
		// such as a failed cast, is logged and ends the restore part-way, leaving the later fields
		// as they were.
		if(savedInstanceState != null){
			LogUtil.logErrorSimple(TAG, "onCreate savedInstanceState != null 设置值");
			try {
				// Set here because setSavedInstanceState dereferences baseApplication and onCreate
				// runs before onCreateView would fill it.
				baseApplication = (BaseApplication) getActivity().getApplication();
				setSavedInstanceState(savedInstanceState);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 获取用户
	 */
	private void getCurrUserInfo(){
		// The task runs on the shared TaskExecutors.EXECUTOR and its result reaches
		// UserInfoCallback, which stores the user only when it has a non-blank id.
		CurrentUserTask userTask = new CurrentUserTask(getActivity(),baseApplication,new UserInfoCallback(this));
		userTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 当程序被回收时做数据恢复
	 * @param savedInstanceState
	 */
	private void setSavedInstanceState(final Bundle savedInstanceState){
		// The start time is paired with the end time below to log how long the restore took.
		long startTime = System.currentTimeMillis();
		LogUtil.logErrorSimple("2222222222222222", "setSavedInstanceState startTime  = "+startTime);
		PreferenceManager.init(baseApplication);
		
		// The saved user is used only when the application has none. If a user exists afterwards,
		// its alias is registered; otherwise the user is fetched asynchronously, so it is still
		// null when this method returns.
		if(baseApplication.getUserInfo() == null){
			baseApplication.setUserInfo((UserMainInfoVO) savedInstanceState.get(KEY_USER_INFO));
		}
		
		if(baseApplication.getUserInfo() != null){
			baseApplication.registerAlias(baseApplication.getUserInfo());
		}else{
			getCurrUserInfo();
		}
		
		//当前选择城市
		if(baseApplication.currentCity == null){
			baseApplication.currentCity = (City) savedInstanceState.get(KEY_CURR_CITY);
		}
		
		//当前选择线路
		if(baseApplication.currentRouteDetail == null){
			baseApplication.currentRouteDetail = (RouteDetail) savedInstanceState.get(KEY_CURR_ROUTE);
		}
		
		//当前位置
		if(baseApplication.userLocation == null || baseApplication.userLocation.getCurrCityCode() == null){
			// Also replaced when the current location has no city code; if the Bundle lacks the
			// key, the field becomes null.
			baseApplication.userLocation = (UserLocation) savedInstanceState.get(KEY_USER_LOCATION);
		}
		
		// A version of 0 and an index of -1 mean unset. Bundle.getInt returns 0 for a missing key,
		// so with no KEY_MAIN_PAGER saved, -1 becomes 0.
		if(AppConfig.version == 0){
			AppConfig.version = savedInstanceState.getInt(KEY_VERSION);
		}
		if(BaseApplication.selectedCityIndex == -1){
			BaseApplication.selectedCityIndex = savedInstanceState.getInt(KEY_MAIN_PAGER);
		}
		// The first check covers eleven AppConfig strings and omits apiTalkSite. Once it passes,
		// all twelve strings are overwritten from the Bundle, including ones already set, and
		// getString yields null for any key that was not saved.
		if(CollectionUtils.isEmpty(AppConfig.secureKey, AppConfig.iflytekAppId, AppConfig.chatSite,AppConfig.apiSite,
				AppConfig.fileSite, AppConfig.downImageSite,AppConfig.downHtmlSite, AppConfig.isOpenRealtime, AppConfig.getLineInfoByCity, AppConfig.getOnlineBusByLineName, AppConfig.apiOnlineSite)){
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
			// This second check adds apiTalkSite. If the group still reads as empty after the
			// copy, setSecureKeyValue asks the server for the common data.
			if(CollectionUtils.isEmpty(AppConfig.secureKey, AppConfig.iflytekAppId, AppConfig.chatSite,AppConfig.apiSite,
					AppConfig.fileSite, AppConfig.downImageSite,AppConfig.downHtmlSite, AppConfig.isOpenRealtime, AppConfig.getLineInfoByCity, AppConfig.getOnlineBusByLineName, AppConfig.apiOnlineSite,AppConfig.apiTalkSite)){
				LogUtil.logInfo(TAG, "KEY 为空 2");
				//回收后重新设置安全码
				setSecureKeyValue();
			}
		}//end if
		
		// Each block below unwraps one SerializableObj. A missing key or null payload leaves the
		// application field untouched, and a present payload overwrites it without checking the
		// current value. The casts to raw List or Map are unchecked, so a payload of another type
		// throws ClassCastException into onCreate's catch and ends the restore.
		SerializableObj allRouteCitiesObj = (SerializableObj) savedInstanceState.getSerializable(KEY_CITY_LIST);
		if(allRouteCitiesObj != null && allRouteCitiesObj.getObj() != null){
			baseApplication.setAllRouteCities((List) allRouteCitiesObj.getObj());
		}
		
		SerializableObj selectedRouteCitiesObj = (SerializableObj) savedInstanceState.getSerializable(KEY_METRO_CITY_LIST);
		if(selectedRouteCitiesObj != null && selectedRouteCitiesObj.getObj() != null){
			baseApplication.setSelectedRouteCities((List) selectedRouteCitiesObj.getObj());
		}
		
		// Read with get rather than getSerializable. This key carries the map passed to
		// setDictionaryStrings.
		SerializableObj dictionaryListObj = (SerializableObj) savedInstanceState.get(KEY_WEATHER_CITY_LIST);
		if(dictionaryListObj != null && dictionaryListObj.getObj() != null){
			baseApplication.setDictionaryStrings((Map) dictionaryListObj.getObj());
		}
		SerializableObj metroLineColorObj = (SerializableObj) savedInstanceState.getSerializable(KEY_METRO_LINE_COLOR);
		if(metroLineColorObj != null && metroLineColorObj.getObj() != null){
			baseApplication.setLineDescriptionMap((Map) metroLineColorObj.getObj());
		}
		SerializableObj busCardCityObj = (SerializableObj) savedInstanceState.getSerializable(KEY_BUS_CARD_CITY);
		if(busCardCityObj != null && busCardCityObj.getObj() != null){
			baseApplication.setStationNameMap((Map) busCardCityObj.getObj());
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
		
		SerializableObj rtRoadConditionCity = (SerializableObj) savedInstanceState.getSerializable(KEY_RT_ROADCONDITION_CITY);
		if(rtRoadConditionCity != null && rtRoadConditionCity.getObj() != null){
			baseApplication.setFavoriteStationIds((List) rtRoadConditionCity.getObj());
		}
		
		SerializableObj hotBusCity = (SerializableObj) savedInstanceState.getSerializable(KEY_HOT_BUS_CITY);
		if(hotBusCity != null && hotBusCity.getObj() != null){
			baseApplication.setRecentStationIds((List) hotBusCity.getObj());
		}
		
		SerializableObj busCardNfcCity = (SerializableObj) savedInstanceState.getSerializable(KEY_BUS_CARD_NFC_MAP);
		if(busCardNfcCity != null && busCardNfcCity.getObj() != null){
			baseApplication.setStationAliasMap((Map) busCardNfcCity.getObj());
		}
		
		// Placed after the list restores, so the server load runs only when the Bundle did not
		// supply the route-city lists.
		if(CollectionUtils.isEmpty(baseApplication.getAllRouteCities(),baseApplication.getSelectedRouteCities())){//服务器请求城市信息
			CommonDataService commonDataService = new CommonDataService(mActivity);
			commonDataService.loadAll(baseApplication);
		}
		
		// Goes through addDictionaries instead of a setter, unlike the other maps.
		SerializableObj dictionaryMapObj = (SerializableObj) savedInstanceState.getSerializable(KEY_DICTIONARY_MAP);
		if(dictionaryMapObj != null && dictionaryMapObj.getObj() != null){
			baseApplication.addDictionaries((Map) dictionaryMapObj.getObj());
		}
		SerializableObj sensitiveWordsObj = (SerializableObj) savedInstanceState.getSerializable(KEY_SENSITIVE_WORDS);
		// Saved sensitive words are used only when AppConfig has none.
		if(CollectionUtils.isEmpty(AppConfig.sensitiveWords)){
			if(sensitiveWordsObj != null && sensitiveWordsObj.getObj() != null){
				AppConfig.sensitiveWords = (List) sensitiveWordsObj.getObj();
			}
		}
		long endTime = System.currentTimeMillis();
		LogUtil.logErrorSimple("2222222222222222", "setSavedInstanceState endTime  = "+(endTime - startTime));
		LogUtil.logErrorSimple(TAG, "KEY 为空");
	}
	
	/**
	 * Uses getActivity() as the service context. A thrown exception is logged so that the rest of
	 * setSavedInstanceState continues.
	 */
	private void setSecureKeyValue(){
		try {
			CommonDataService commonDataService = new CommonDataService(getActivity());
			commonDataService.loadAll(baseApplication);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * The user, route, city and location are each saved as a new instance filled by
	 * BeanUtil.copyProperties rather than as the live object. Everything runs in one try, so an
	 * exception stops the later puts but super is still called, leaving a partial Bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState){
		LogUtil.logErrorSimple(TAG, "onSaveInstanceState");
		try {
			//对象必须实现Serializable接口，否则需要使用bundle.putParcelable()
			if(baseApplication.getUserInfo() != null){
				UserMainInfoVO userMainInfoVO = new UserMainInfoVO();
				BeanUtil.copyProperties(baseApplication.getUserInfo(), userMainInfoVO);
				outState.putSerializable(KEY_USER_INFO, userMainInfoVO);
			}
			if(baseApplication.currentRouteDetail != null){
				RouteDetail currRoute = new RouteDetail();
				BeanUtil.copyProperties(baseApplication.currentRouteDetail, currRoute);
				outState.putSerializable(KEY_CURR_ROUTE, currRoute);
			}
			if(baseApplication.currentCity != null){
				City currCity = new City();
				BeanUtil.copyProperties(baseApplication.currentCity, currCity);
				outState.putSerializable(KEY_CURR_CITY, currCity);
			}
			if(baseApplication.userLocation != null){
				UserLocation userLocation = new UserLocation();
    			BeanUtil.copyProperties(baseApplication.userLocation, userLocation);
				outState.putSerializable(KEY_USER_LOCATION, userLocation);
			}
			
			// The ints and strings are always written, even when null; setSavedInstanceState
			// decides what to do with null or empty values through its emptiness checks.
			outState.putInt(KEY_MAIN_PAGER, BaseApplication.selectedCityIndex);
			
			outState.putInt(KEY_VERSION, AppConfig.version);
			outState.putString(KEY_SECURE_KEY, AppConfig.secureKey);
			
			// These two are always wrapped, even when their content is null, unlike the
			// collections below, which are written only when non-empty. The restore side guards
			// this with its getObj() != null checks.
			outState.putSerializable(KEY_SENSITIVE_WORDS, new SerializableObj(AppConfig.sensitiveWords));
			outState.putSerializable(KEY_DICTIONARY_MAP, new SerializableObj(baseApplication.getDictionaries()));
			
			outState.putString(KEY_API_ONLINE_SITE, AppConfig.apiOnlineSite);//在线API接口地址
			outState.putString(KEY_API_SITE, AppConfig.apiSite);//API接口地址
			outState.putString(KEY_FILE_SITE, AppConfig.fileSite);//文件加载地址
			outState.putString(KEY_DOWN_IMAGE_SITE, AppConfig.downImageSite);//下载图片地址
			outState.putString(KEY_DOWN_HTML_SITE, AppConfig.downHtmlSite);//下载html地址
			outState.putString(KEY_CHAT_SITE, AppConfig.chatSite);//用于在线交谈的机器人地址
			outState.putString(KEY_API_TALK_SITE, AppConfig.apiTalkSite);//用于在线交谈的
			outState.putString(KEY_IS_OPEN_REALTIME, AppConfig.isOpenRealtime);	//是否开启实时数据
			outState.putString(KEY_GET_ONLINE_BUS_BY_LINENAME, AppConfig.getOnlineBusByLineName);	//获取公交线路在线图信息及车自动实时信息
			outState.putString(KEY_GET_LINE_INFO_BY_CITY, AppConfig.getLineInfoByCity);
			outState.putString(KEY_IFLYTEK_APPID, AppConfig.iflytekAppId);
			// An empty collection is not saved, so the restore leaves the matching application
			// field as it was.
			if(!CollectionUtils.isEmpty(baseApplication.getAllRouteCities())){
				outState.putSerializable(KEY_CITY_LIST, new SerializableObj(baseApplication.getAllRouteCities()));
			}
			if(!CollectionUtils.isEmpty(baseApplication.getSelectedRouteCities())){
				outState.putSerializable(KEY_METRO_CITY_LIST, new SerializableObj(baseApplication.getSelectedRouteCities()));
			}
			
			if(!CollectionUtils.isEmpty(baseApplication.getDictionaryStrings())){
				outState.putSerializable(KEY_WEATHER_CITY_LIST, new SerializableObj(baseApplication.getDictionaryStrings()));
			}
			if(!CollectionUtils.isEmpty(baseApplication.lineDescriptionMap)){
				outState.putSerializable(KEY_METRO_LINE_COLOR, new SerializableObj(baseApplication.lineDescriptionMap));
			}
			
			if(!CollectionUtils.isEmpty(baseApplication.stationNameMap)){
				outState.putSerializable(KEY_BUS_CARD_CITY, new SerializableObj(baseApplication.stationNameMap));
			}
			
			if(!CollectionUtils.isEmpty(baseApplication.stationPriorityMap)){
				outState.putSerializable(KEY_NEW_METRO_CITY, new SerializableObj(baseApplication.stationPriorityMap));
			}
			
			
			if(!CollectionUtils.isEmpty(baseApplication.linePriorityMap)){
				outState.putSerializable(KEY_RT_METRO_CITY, new SerializableObj(baseApplication.linePriorityMap));
			}
			if(!CollectionUtils.isEmpty(baseApplication.busPriorityMap)){
				outState.putSerializable(KEY_RT_BUS_CITY, new SerializableObj(baseApplication.busPriorityMap));
			}
			
			if(!CollectionUtils.isEmpty(baseApplication.favoriteStationIds)){
				outState.putSerializable(KEY_RT_ROADCONDITION_CITY, new SerializableObj(baseApplication.favoriteStationIds));
			}
			if(!CollectionUtils.isEmpty(baseApplication.recentStationIds)){
				outState.putSerializable(KEY_HOT_BUS_CITY, new SerializableObj(baseApplication.recentStationIds));
			}
			if(!CollectionUtils.isEmpty(baseApplication.stationAliasMap)){
				outState.putSerializable(KEY_BUS_CARD_NFC_MAP, new SerializableObj(baseApplication.stationAliasMap));
			}
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		
		// Called after the custom puts, so the framework's own state goes into the same Bundle.
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 通过Action启动Activity
	 * @param actionName
	 */
	protected void startActivity(String actionName){
		// Passing null means no extras are attached.
		startActivity(actionName,null);
	}
	
	/**
	 * 通过Action启动Activity
	 * @param actionName
	 * @param bundle
	 */
	protected void startActivity(String actionName, Bundle bundle){
		Intent intent = new Intent();
		intent.setAction(actionName);
		if(bundle != null)intent.putExtras(bundle);
		// Launched through mContext rather than the fragment, so mContext must be set and no
		// result comes back to this fragment.
		mContext.startActivity(intent);
	}
	
	/**
	 * 启动Activity
	 * @param cls
	 */
	protected void startActivity(Class<?> cls){
		startActivity(cls,null);
	}
	
	/**
	 * 启动Activity
	 * @param cls
	 * @param bundle
	 */
	protected void startActivity(Class<?> cls, Bundle bundle){
		Intent intent = new Intent();
		intent.setClass(mContext, cls);
		if(bundle != null)intent.putExtras(bundle);
		// Unlike the action variant, this launch goes through the fragment's own startActivity.
		startActivity(intent);
	}
	
	/**
	 * 启动登录界面
	 * @param requestCode
	 */
	protected void startLoginForResult(int requestCode){
		// Started with the fragment's startActivityForResult, so this fragment's onActivityResult
		// receives the result with the given requestCode. The login screen gets the value 1 under
		// AppConfig.loginExtraKey.
		Intent intent = new Intent(mContext, LoginActivity3.class);
		intent.putExtra(AppConfig.loginExtraKey, 1);
		startActivityForResult(intent, requestCode);
	}
	
	protected void showLongToast(String message){
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}
	
	protected void showLongToast(int messageId){
		// getString needs the fragment to be attached to an activity.
		Toast.makeText(mContext, getString(messageId), Toast.LENGTH_LONG).show();
	}
	
	public void showShortToast(String message){
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
	
	protected void showShortToast(int messageId){
		Toast.makeText(mContext, getString(messageId), Toast.LENGTH_SHORT).show();
	}
	
	protected AlertDialog showAlertDialog(String title,String message){
		return new AlertDialog.Builder(mContext)
		.setTitle(title)    
		.setMessage(message)
		.show();
	}
	
	protected void showToast(String message,int millis,int gravity,int xOffset,int yOffset){
		Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
	
	public void showTopToast(String message){
		// Shows a short toast centred horizontally at the top, 130 pixels down from the top edge.
		showToast(message,Toast.LENGTH_SHORT,Gravity.TOP|Gravity.CENTER_HORIZONTAL,0,130);
	}
	
	protected AlertDialog showAlertDialog(String title,String message,String positiveName,DialogInterface.OnClickListener positiveListener,String negativeName,DialogInterface.OnClickListener negativeListener){
		return new AlertDialog.Builder(mContext)
		.setTitle(title)    
		.setMessage(message)     
		.setPositiveButton(positiveName,positiveListener)   
		.setNegativeButton(negativeName,negativeListener)    
		.show();
	}
	protected AlertDialog showAlertDialog(String title,String message,int iconId, String positiveName,DialogInterface.OnClickListener positiveListener,String negativeName,DialogInterface.OnClickListener negativeListener){
		return new AlertDialog.Builder(mContext)
		.setTitle(title)    
		.setMessage(message)    
		.setIcon(iconId) 
		.setPositiveButton(positiveName,positiveListener)   
		.setNegativeButton(negativeName,negativeListener)    
		.show();
	}
	protected void showLogError(String TAG,String info){
		LogUtil.logErrorSimple(TAG, info);
	}
	protected void showLogDebug(String TAG,String info){
		LogUtil.logDebug(TAG, info);
	}
	
	protected View findViewById(int id){
		// Looks only inside the view field, so it throws NullPointerException if a subclass has
		// not assigned view.
		return view.findViewById(id);
	}
	
	protected boolean isDefaultUser(){
		// Reads baseApplication, so it needs that field set first.
		return CommonUtil.isDefaultUser(baseApplication.getUserInfo());
	}
	
	public void clearViewBackground(View view){
		if(view==null){
			return;
		}
		try {
			// Clearing the drawable's callback before removing the background means the drawable
			// no longer holds a reference to the view.
			Drawable background=view.getBackground();
			if(background!=null){
				background.setCallback(null);
			}
			view.setBackgroundDrawable(null);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	public void clearImageViewDrawable(ImageView imageView){
		if(imageView==null){
			return;
		}
		try {
			Drawable drawable=imageView.getDrawable();
			Drawable background=imageView.getBackground();
			// getDrawingCache returns null unless the drawing cache is enabled. The bitmap is
			// recycled only when it exists and is not already recycled, because a recycled bitmap
			// cannot be drawn again.
			Bitmap bitmap=imageView.getDrawingCache();
			if(bitmap!=null&&!bitmap.isRecycled()){
				bitmap.recycle();
			}
			if(drawable!=null){
				drawable.setCallback(null);
			}
			if(background!=null){
				background.setCallback(null);
			}
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * Empty here; subclasses override it when they have a sliding menu to open.
	 */
	protected void showSlidingMenu(){
		
	}
}
