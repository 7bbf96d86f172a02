/*
 * Static helpers that read device identity and state from Android system services. resolveDeviceId
 * builds a device id through a chain of fallbacks, using isValidDeviceId and getMacAddress2 along
 * the way. getDeviceInfo packs that id together with the MAC address, version code and Build
 * fields into a DeviceInfo. The remaining methods each answer one question: SDK level, status bar
 * height, GPS, phone number, or whether this app owns the top task. The only shared state is the
 * fixed list of rejected device ids.
 */
package com.bravavex.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bravavex.app.domain.common.DeviceInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Android相关
 * AndroidUtil.java
 */
public class AndroidUtil {

	/**
	 * Ids that isValidDeviceId rejects even though they pass its blank and length checks; matched
	 * only by exact string equality.
	 */
	private static List<String> invalidDeviceIds = new ArrayList<String>();
	
	static{
		invalidDeviceIds.add("358673013795895");
		invalidDeviceIds.add("004999010640000");
		invalidDeviceIds.add("00000000000000");
		invalidDeviceIds.add("000000000000000");
	}
	
	/**
	 * 获取SDK版本 
	 */
	public static int getSdkVersion(){
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * 获取状态栏高度
	 * @param context 上下文
	 * @return 状态栏高度
	 */
	public static int getStatusBarHeight(Context context){
		int statusBarHeight = 0;
		try {
			// Reads the status bar dimension id from the platform's internal R.dimen class by
			// reflection, then resolves it to pixels through this context's resources; any failure
			// along the way leaves the result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
	
	/**
	 * 是否是有效的设备ID 
	 * @param deviceId  设备ID
	 * @return true 有效的设备ID
	 */
	public static boolean isValidDeviceId(String deviceId){
		// Null or blank ids fail, as does anything shorter than 10 characters (a 9-character id is
		// rejected) and any id in invalidDeviceIds.
		return (!StringUtils.isBlank(deviceId) 
				&& deviceId.length() >= 10 
				&& !invalidDeviceIds.contains(deviceId));
	}
	
	/**
	 * 是否启动了GPS
	 * @param context 应用/Activity上下文
	 */
	public static boolean isGpsEnabled(Context context){
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * 获取设备唯一ID
	 */
	public static String getDeviceUniqueId(Context context){
		String finalAndroidId = resolveDeviceId(context);
		return finalAndroidId;
	}

	/**
	 * 获得客户端设备信息
	 * 
	 * @param context 应用的上下文
	 * @return DeviceInfo 返回设备信息实体Bean 包括deviceid、手机型号、系统版本信息
	 */
	public static DeviceInfo getDeviceInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String systemVersion = tm.getDeviceSoftwareVersion();
		String phoneModel = Build.MODEL;
		String releaseVersion = Build.VERSION.RELEASE; // 固件版本

		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setVersionCode(CommonUtil.getVersionInfo(context).getCode());
		String did = getDeviceUniqueId(context);
		deviceInfo.setDeviceId(did);
		deviceInfo.setMac(getMacAddress2(context));
		deviceInfo.setModel(phoneModel);
		deviceInfo.setReleaseVersion(releaseVersion);
		deviceInfo.setSystemVersion(systemVersion);

		// Walks Build's declared fields by reflection and matches five names case-insensitively.
		// Concatenating with "" turns a null field value into the text "null" rather than passing
		// null to the setter. A failure on one field is logged and the loop moves on to the next.
		Class<?> cls = Build.class;
		for (Field field : cls.getDeclaredFields()) {
			field.setAccessible(true);
			try {
				String fieldName = field.getName();
				if ("BRAND".equalsIgnoreCase(fieldName)) {
					deviceInfo.setBrand("" + field.get(null));
				} else if ("DEVICE".equalsIgnoreCase(fieldName)) {
					deviceInfo.setDeviceName("" + field.get(null));
				} else if ("FINGERPRINT".equalsIgnoreCase(fieldName)) {
					deviceInfo.setFingerprint("" + field.get(null));
				} else if ("PRODUCT".equalsIgnoreCase(fieldName)) {
					deviceInfo.setProduct("" + field.get(null));
				}else if("MANUFACTURER".equalsIgnoreCase(fieldName)){
					deviceInfo.setManufacturer("" + field.get(null));
				}
			} catch (Exception e) {
				LogUtil.logError("AndroidUtil", "", e);
			}
		}
		return deviceInfo;
	}
			
	/**
	 * 解析设备ID
	 */
	public static String resolveDeviceId(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 根据IMEI获取标识
		String finalAndroidId = tm.getDeviceId();
		boolean isValidDeviceId = AndroidUtil.isValidDeviceId(finalAndroidId);
		if(!isValidDeviceId){	//无效设备ID，使用Settings.Secure.ANDROID_ID
			finalAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);	//HEX
			// ANDROID_ID is returned as-is unless it is blank or equals the fixed value here,
			// compared in lower case; in those cases a hash is built instead.
			if(StringUtils.isBlank(finalAndroidId) || "9774d56d682e549c".equals(finalAndroidId.toLowerCase())){
				String macAddress = getMacAddress2(context);
				// With no MAC, the id is an MD5 of a name UUID made from the current time in
				// milliseconds, so this branch gives a different id on each call. With a MAC, the
				// MD5 of MAC, model, manufacturer, build id and device name is the same on every
				// call.
				if(StringUtils.isBlank(macAddress)){
					//根据UUID获取
					finalAndroidId = StringUtils.md5(UUID.nameUUIDFromBytes((System.currentTimeMillis()+"").getBytes()).toString());
				}else{		//MAC+Model+Manufacturer+id+device
					finalAndroidId = StringUtils.md5(macAddress + Build.MODEL + Build.MANUFACTURER + Build.ID + Build.DEVICE);
				}
			}
		}
		return finalAndroidId;
	}
	
	/**
	 * 获取WIFI(MAC)地址
	 */
	public static String getMacAddress2(Context context){
		String macAddress = null;
        try {
        	WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        	macAddress = wm.getConnectionInfo().getMacAddress();
        	// A blank MAC becomes null, and so does any exception, so callers only ever see a real
        	// value or null.
        	if(StringUtils.isBlank(macAddress)){
        		macAddress = null;
        	}
		} catch (Exception e) {
			LogUtil.logError("AndroidUtil", "获取Wifi地址", e);
			macAddress = null;
		}
        return macAddress;
	}
	
	/**
	 * 获取手机号码须权限：android.permission.READ_PHONE_STATE
	 */
	public static String getPhoneNumber(Context context){
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String number = tm.getLine1Number();
		return number;
	}
	
	/**
	 * 判断应用程序是否已经在前台运行
	 */
	public static boolean isAppInForeground(Context context)
    {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the most recent running task and compares the package of its top activity
        // with this app's package.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        String packageName = tasks.get(0).topActivity.getPackageName();
        LogUtil.logErrorSimple("AndroidUtil", "######### isRunningForeground " + packageName);
        return !TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName());
    }
	

	/*
	 * Other names and argument lists that callers use for the methods above.
	 */
	public static String getDeviceId(Context context){ return getDeviceUniqueId(context); }
	public static boolean isRunningForeground(Context context){ return isAppInForeground(context); }
}
