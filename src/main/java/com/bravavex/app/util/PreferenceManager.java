/*
 * Keeps app settings in one private SharedPreferences file named "bravavex" behind static methods,
 * so init must run before any other call or the null prefs field fails. Plain values are written
 * with a put and a synchronous commit. Objects such as a boarding record or a located city are
 * turned into JSON with GsonUtil, stored as strings under derived keys, and read back through Gson
 * type tokens. Every read and write goes through the static prefs and editor fields. Most save
 * methods first take a fresh editor from prefs, while the rest reuse whatever editor is currently
 * held.
 */
package com.bravavex.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.domain.weather.City;

import java.lang.reflect.Type;

/**
 * 配置
 * 
 * 
 */
public class PreferenceManager {

	private static SharedPreferences prefs = null;
	private static Editor editor = null;

	/**
	 * 重置配置文件
	 */
	public static void resetPreferences(){
		// Reads the three values to keep before clearing; clear plus commit wipes every key, then
		// each kept value is written back with its own commit. A key that was absent comes back
		// holding its default, so after a reset guide_hint_val exists as "", route_search_type as
		// 0 and _isDefaultOrientation as 1.
		editor = prefs.edit();
		// 保存指引提示标志
		String guideHintVal = PreferenceManager.getString("guide_hint_val", "");
		int routeSearchType = PreferenceManager.getInt("route_search_type", 0);
		// 横竖屏幕
		int _isDefaultOrientation = PreferenceManager.getInt("_isDefaultOrientation", 1);
		// 清空
		editor.clear();
		editor.commit();
		// 恢复保留的配置
		LogUtil.logDebug("MyPreferenceManager", "####### 清空 SharedPreferences  操作指引：  " + guideHintVal);
		LogUtil.logDebug("MyPreferenceManager", "####### 清空 SharedPreferences  查询类型：  " + routeSearchType);
		PreferenceManager.saveString("guide_hint_val", guideHintVal);
		PreferenceManager.saveInt("route_search_type", routeSearchType);
		PreferenceManager.saveInt("_isDefaultOrientation", _isDefaultOrientation);
	}
	
	/**
	 * 设置启动次数
	 * @param count
	 */
	public static void setAppStartCount(int count){
		// Uses the held editor without calling prefs.edit(), so it relies on init or an earlier
		// save having set one; commit writes synchronously and its boolean result is dropped.
		editor.putInt("_app_start_count", count);
		editor.commit();
	}
	
	public static void init(Context context){
		// Only the first call opens the "bravavex" file. Later calls with another Context keep the
		// first instance.
		if(null == prefs){
			prefs = context.getSharedPreferences("bravavex", Context.MODE_PRIVATE);
			// Keeps a starting editor so the methods that do not call prefs.edit() have one to
			// write through.
			editor = prefs.edit();
		}
	}
	
	/**
	 * 保存用户上下车信息
	 * 
	 * @param userUpDown
	 */
	public static void saveUserUpDown(UserUpDownVO userUpDown){
		if(null == userUpDown){
			return;
		}
		
		try{
			String userId = userUpDown.getUserId();
			String userUpDownJson = GsonUtil.toJson2(userUpDown);
			// One record per user: the key is USER_UP_ plus the id, so saving again for the same
			// user overwrites it, and a null id gives the key USER_UP_null. getUserUpDown and
			// removeUserUpDown build the same key.
			String keyStr = "USER_UP_" + userId;
			saveString(keyStr, GsonUtil.toJson2(userUpDown));
			LogUtil.logInfo("MyPreferenceManager", "保存上车信息： " + userId + "   =>  " + userUpDownJson);
		}catch(Exception ex){
			// Serialization or write errors are logged and swallowed, so the caller gets no signal
			// that nothing was saved.
			LogUtil.logError("MyPreferenceManager", "", ex);
		}
	}
	
	/**
	 * 保存城市信息
	 * 
	 * @param city
	 */
	public static void saveCity(City city){
		if(null == city){
			return;
		}
		
		try{
			String cityJson = GsonUtil.toJson2(city);
			// A single fixed key, so only the latest city is kept; getCity reads this key, while
			// setCityJson writes the separate key _city.
			String key = "loc_city_";
			saveString(key, GsonUtil.toJson2(city));
			LogUtil.logInfo("MyPreferenceManager", "<<<<<<<<<　保存用户定位信息： " + city.getCode() + "   =>  " + cityJson);
		}catch(Exception ex){
			LogUtil.logError("MyPreferenceManager", "", ex);
		}
	}

	/**
	 * 设置城市信息更新时间
	 * 
	 * @param time
	 */
	public static void setCityUpdateTime(Long time){
		// The Long is unboxed here, so a null time throws NullPointerException.
		editor.putLong("_city_update_time", time);
		editor.commit();
	}
	
	/**
	 * 删除指定Key的数据
	 * 
	 * @param key
	 */
	public static void remove(String key){
		editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * 添加Int类型
	 * 
	 * @param key
	 * @param value
	 */
	public static void saveInt(String key, int value) {
	    editor = prefs.edit();
	    editor.putInt(key, value);
	    editor.commit();
	}
	
	/**
	 * 保存Long类型的key
	 * @param key
	 * @param value
	 */
	public static void saveLong(String key, long value){
		editor = prefs.edit();
	    editor.putLong(key, value);
	    editor.commit();
	}
	
	/**
	 * 添加String类型
	 * 
	 * @param key
	 * @param value
	 */
	public static void saveString(String key, String value) {
	    editor = prefs.edit();
	    editor.putString(key, value);
	    editor.commit();
	}
	
	/**
	 * 启动次数
	 * 
	 * @return
	 */
	public static int getAppStartCount(){
		return prefs.getInt("_app_start_count", 0);
	}
	
	/**
	 * 获取 默认数值的Int类型prefs
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public static int getInt(String key, int defaultValue) {
	    return prefs.getInt(key, defaultValue);
	}
	
	
	/**
	 * 获取 默认数值的 Long类型prefs
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public static long getLong(String key, long defaultValue) {
	    return prefs.getLong(key, defaultValue);
	}
	
	
	/**
	 * 获取 默认数值的String类型prefs
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public static String getString(String key, String defaultValue) {
	    return prefs.getString(key, defaultValue);
	}
	
	/**
	 * 设置删除旧DB标志位
	 * 
	 * @param flag
	 */
	public static void setDeleteOldDbFlag(int flag){
		editor.putInt("DELETE_OLD_DB_FLOAT_FLAG", flag);
		editor.commit();
	}
	
	/**
	 * 设置城市信息
	 * 
	 * @param cityJson
	 */
	public static void setCityJson(String cityJson){
		editor.putString("_city", cityJson);
		editor.commit();
	}
	
	/**
	 * 获取城市信息
	 * 
	 * @return
	 */
	public static City getCity(){
		City city = null;
		
		try{
			// Returns null when nothing is stored, the stored text is blank, or parsing throws;
			// the exception is only logged.
			String cityJson = getString("loc_city_", "");
			LogUtil.logInfo("MyPreferenceManager", "<<<<<<<<<<<<  获取定位信息：   =>  " + cityJson);
			
			if(!StringUtils.isBlank(cityJson)){
				Type uut = new CityTypeToken().getType();
				city = (City) GsonUtil.fromJson2(cityJson, uut);
			}
		}catch(Exception ex){
			LogUtil.logError("MyPreferenceManager", "", ex);
		}
		
		return city;
	}

	
	/**
	 * 获取原生String
	 * 
	 * @param key
	 */
	public static String getRawString(String key) {
	    return prefs.getString(key, "");
	}

	/**
	 * save share location mode
	 * 
	 * @param key
	 * @param value
	 */
	public static void saveShareLocMode(String key, int value){
		// Each mode is stored under its own prefixed key, for example key 42 becomes
		// SHARE_LOC_MODE_42.
		editor.putInt("SHARE_LOC_MODE_" + key, value);
		editor.commit();
	}

	/**
	 * save raw
	 * @param key
	 * @param value
	 */
	public static void saveRawString(String key, String value) {
		// Stores the value under the key exactly as given, without JSON conversion and without
		// refreshing the editor.
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * 获取用户上下车信息
	 * 
	 * @param userId
	 * @return
	 */
	public static UserUpDownVO getUserUpDown(String userId){
		String userUpDownJson = "";
		UserUpDownVO userUpDown = null;
		try{
			String keyStr = "USER_UP_" + userId;
			userUpDownJson = getString(keyStr, "");
			LogUtil.logInfo("MyPreferenceManager", "获取上车信息： " + userId + "   =>  " + userUpDownJson);
			
			// Blank or missing JSON leaves the result null; a parse failure is logged and also
			// yields null.
			if(!StringUtils.isBlank(userUpDownJson)){
				Type uut = new UserUpDownTypeToken().getType();
				userUpDown = (UserUpDownVO) GsonUtil.fromJson2(userUpDownJson, uut);
			}
		}catch(Exception ex){
			LogUtil.logError("MyPreferenceManager", "", ex);
		}
		return userUpDown;
	}
	
	
	/**
	 * 删除用户上下车历史记录
	 * 
	 * @param userId
	 */
	public static void removeUserUpDown(String userId){
		try{
			LogUtil.logInfo("MyPreferenceManager", "删除上车信息： " + userId);
			String keyStr = "USER_UP_" + userId;
			// Removes through the held editor rather than a fresh one; any exception is logged and
			// swallowed.
			editor.remove(keyStr);
			editor.commit();
		}catch(Exception ex){
			LogUtil.logError("MyPreferenceManager", "", ex);
		}
	}

	/** 删除用户上下车信息 (同 removeUserUpDown) */
	public static void clearUserUpDown(String userId){
		removeUserUpDown(userId);
	}
}
