/*
 * Static helpers used across the app. They cache display metrics, look up entries in lists held on
 * BaseApplication, build JSON strings from device and location data, format counts and road names,
 * reorder route lists, query external storage and running services, and drive a
 * remaining-character counter on a TextView. The methods are mostly independent. The exceptions
 * are that getScreenWidth fills the static screen fields, that getExternalStoragePath and
 * getAvailableStorageSize build on isExternalStorageWritable, and that the one-line methods at the
 * end forward to other methods.
 */
package com.bravavex.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.domain.common.ConstellationVO;
import com.bravavex.app.domain.common.DeviceInfo;
import com.bravavex.app.domain.common.Item;
import com.bravavex.app.domain.common.TrafficWay;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import android.content.res.Resources;

/**
 * @Description: 通用工具类
 */
public class CommonUtil {
	
	/**
	 * Cached screen width in pixels. A value of 0 means not yet measured, and getScreenWidth fills
	 * this field together with the other two.
	 */
	public static int screenWidth = 0;
	
	public static int screenHeight = 0;
	
	/**
	 * Display density from the same measurement; it stays 0 until getScreenWidth has run once.
	 */
	public static float screenDensity = 0;
	
	/**
	 * 
	 * 获取屏幕宽度
	 * 
	 * @param aty
	 * 
	 * @return int
	 */
	public static int getScreenWidth(Activity aty){		
		
		// Measures only while either dimension is still 0, so after the first call the activity
		// argument goes unused and each later call returns the cached width.
		if(screenWidth == 0 || screenHeight == 0){
			DisplayMetrics dm = new DisplayMetrics();
			aty.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenDensity = dm.density;
			screenHeight = dm.heightPixels;
			screenWidth = dm.widthPixels;
		}
		return screenWidth;
	}
	
	/**
	 * 
	 * 根据出生日期计算星座
	 * 
	 * @param date
	 * @param app
	 * 
	 * @return ConstellationVO
	 */
	public static ConstellationVO getConstellation(Date date,BaseApplication app){
		
		List<ConstellationVO> constellations = app.constellations;
		
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        
        LogUtil.logErrorSimple("CommonUtil" , "<<<<<<<<<<  月  "+(ca.get(Calendar.MONTH)+1)+"      日 "+ca.get(Calendar.DAY_OF_MONTH));
        
        // Packs month and day into one number, month times 100 plus day: 21 March gives 3*100+21 =
        // 321, so ranges compare as plain integers.
        int mouthDay = (ca.get(Calendar.MONTH)+1)*100 + ca.get(Calendar.DAY_OF_MONTH);
        
        // Returns the first entry whose inclusive start-to-end range holds the value; a range
        // whose start is greater than its end can never match.
        for (ConstellationVO constellation : constellations) {
			
			if(constellation.getStartDate() <= mouthDay && constellation.getEndDate() >= mouthDay){
				return constellation;
			}
		}
        
        // Dates that no range holds fall back to the entry at index 9, so the list needs at least
        // ten entries or this call throws.
        return constellations.get(9);
    }
	
	/**
	 * 
	 * 获取出行方式
	 * 
	 * @param code
	 * @param app
	 * 
	 * @return TrafficWay
	 */
	public static TrafficWay getTrafficWay(int code,BaseApplication app){
		
		List<TrafficWay> list = app.trafficWays;
		
		// Linear search that returns the first entry with the given code, or null when none has
		// it, so callers must handle null.
		for(TrafficWay tw : list){
			if(tw.code == code){
				return tw;
			}
		}
		
		return null;
	}
	
	/**
	 * 
	 * 获取版本编号与名称
	 * 
	 * @param context
	 * 
	 * @return VersionInfo
	 */
	public static VersionInfo getVersionInfo(Context context){
		
		PackageManager pm = context.getPackageManager();
		
		VersionInfo ver = new VersionInfo();
		
		try {
			PackageInfo packageinfo = pm.getPackageInfo(context.getPackageName(), 0);
			ver.setCode(packageinfo.versionCode);
			ver.setName(packageinfo.versionName);
		}catch(Exception e) {
			// Any failure, such as the package lookup throwing, yields null rather than a
			// half-filled object.
			ver = null;
			LogUtil.logError("CommonUtil", "", e);
		}
		
		return ver;
	}
	
	/**
	 * 
	 * 格式化显示的数量字符串
	 * 
	 * @param count
	 * 
	 * @return String
	 */
	public static String formatCount(int count){
		// Zero or negative counts show nothing, 100 and above collapse to "99+", and 1 to 99 print
		// as they are, e.g. 42 gives "42".
		if(count < 1){
			return "";
		}else if(count > 99){
			return "99+";
		}else{
			return count+"";
		}
	}
	
	/**
	 * 
	 * 获取设备信息Json串
	 * 
	 * @param dv
	 * 
	 * @return String
	 */
	public static String getDeviceInfoJson(DeviceInfo dv){
		
		// Null input returns null, while a failure during building returns an empty string, so
		// callers can see two different empty results.
		if(dv == null){
			return null;
		}
		
		try{
			// Every value is stored as a string, so versionCode 12 is written as "12"; HashMap
			// gives no fixed key order in the output.
			Map<String, String> map = new HashMap<String, String>();
			map.put("versionCode", dv.getVersionCode()+"");
			map.put("deviceId", dv.getDeviceId());
			map.put("deviceName", dv.getDeviceName());
			map.put("model", dv.getModel());
			map.put("softwareVersion", dv.getSoftwareVersion());
			map.put("releaseVersion", dv.getReleaseVersion());
			map.put("brand", dv.getBrand());
			map.put("product", dv.getProduct());
			
			return new JSONObject(map).toString();
		}catch(Exception e){
			LogUtil.logError("CommonUtil", "", e);
		}
		return "";
	}
	
	/**
	 * 
	 * 用户位置信息json串
	 * 
	 * @param location
	 * @return String
	 */
	public static String getLocationJson(UserLocation location){		
		try {
			// Unlike the device methods, a null location returns an empty string rather than null.
			if (location != null) {
				Map<String, String> map = new HashMap<String, String>();
				// A missing city code becomes an empty string; the numeric fields are
				// concatenated, so lng 116.4 becomes "116.4".
				map.put("cityCode", location.getCurrCityCode() == null ? ""
						: location.getCurrCityCode().toString());
				map.put("city", location.getCurrCityName());
				map.put("province", location.getCurrProvince());
				map.put("district", location.getCurrDistrict());
				map.put("address", location.getCurrAddress());
				map.put("lng", location.getCurrLng() + "");
				map.put("lat", location.getCurrLat() + "");
				map.put("radius", location.getCurrRadius() + "");

				return new JSONObject(map).toString();
			}
		} catch (Exception e) {
			LogUtil.logError("CommonUtil", "", e);
		}		
		return "";
	}
	
	/**
	 * @param name
	 * @return String
	 */
	public static String formatRoadName(String name){
		
		if(StringUtils.isBlank(name)){
			return "";
		}
		
		// Names that take the suffix get it appended and are returned without the bracket
		// replacement below.
		if(CollectionUtils.needsRoadSuffix(name)){
			return name+"路";
		}
		
		// Full-width brackets become ASCII ones, so "X（A）" becomes "X(A)".
		return name.replace("（", "(").replace("）", ")");
	}
	
	/**
	 * 
	 * 线路信息排序
	 * 
	 * @param details
	 */
	public static void sortRouteDetails(List<RouteDetail> details){
		
		// Null or empty lists are left untouched.
		if(CollectionUtils.isEmpty(details)){
			return ;
		}
		
		LogUtil.logErrorSimple("CommonUtil", "线路名称排序 开始  ==>\u3000"+details.size());
		long t1 = System.currentTimeMillis();
		// Each key is the name followed by the go-back type; null entries get no key and so are
		// dropped from the result.
		List<String> temps = new ArrayList<String>();
		
		for (RouteDetail detail : details) {
			if(detail != null){
				temps.add(detail.getName()+detail.getGoBackType());
			}
		}
		// Plain string order compares character by character, so a name "10" sorts before "2".
		Collections.sort(temps);
		List<RouteDetail> resultDetails = new ArrayList<RouteDetail>();
		// For each sorted key, the inner loop takes the first detail with that key. When keys
		// repeat, each copy picks that same first detail. The pass is quadratic in list size.
		for (String i : temps) {
			for (RouteDetail detail : details) {
				if(detail != null && i.equals(detail.getName()+detail.getGoBackType())){
					resultDetails.add(detail);
					break;
				}
			}
		}
		
		// The caller's list is refilled in place, so existing references to it see the new order.
		details.clear();
		details.addAll(resultDetails);
		LogUtil.logErrorSimple("CommonUtil", "线路名称排序 完成==> "+details.size()+"  "+(System.currentTimeMillis()-t1));
	}
	
	/**
	 * Checks if external storage is available for read and write
	 */
	public static boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    // Needs both the mounted state and a writable root directory.
	    if (Environment.MEDIA_MOUNTED.equals(state) && Environment.getExternalStorageDirectory().canWrite()) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * 获取外部存储路径
	 * 
	 * @return
	 * String
	 */
	public static String getExternalStoragePath(){
		
		// Returns null when storage cannot be written, which getAvailableStorageSize turns into 0.
		if(!isExternalStorageWritable()){
			return null;
		}else{			
			return Environment.getExternalStorageDirectory().getPath();
		}
	}
	
	/**
	 * 获取可用外部存储空间大小
	 * 
	 * @return
	 * long
	 */
	public static long getAvailableStorageSize(){
		
		long size = 0;
		String path = getExternalStoragePath();
		
		if(StringUtils.isBlank(path)){
			return 0; 
		}
		
	    StatFs stat = new StatFs(path);
	    long blockSize = stat.getBlockSize(); //文件系统里面每个存储区块的大小，单位为byte
	    long availableBlocks = stat.getAvailableBlocks(); //可供应用程序使用的存储区块的个数
	    // Bytes free to the app: 1000 blocks of 4096 bytes give 4,096,000. Both operands are long,
	    // so the product does not overflow int.
	    size = availableBlocks * blockSize;
	    		
		return size;
	}
	
	/**
	 * 字数统计控件显示字符长度
	 * 
	 * @param context
	 * @param view
	 * @param maxCount 限制的字符长度
	 * @param content
	 * @return 内容为空时返回false
	 */
	public static boolean setWordCountText(Context context,TextView view,int maxCount,String content){
		
		// Stays -1 for blank content, which makes the method return false.
		int count = -1;
		
		if(!StringUtils.isBlank(content)){
			// The remaining count is in half units of the byte length, and Java division truncates
			// toward zero: maxCount 20 with byte length 15 gives 5/2 = 2.
			count = (maxCount - StringUtils.byteLength(content)) / 2;
			// Over the limit, truncation moves a negative result toward zero, so odd differences
			// lose one more: byte length 23 gives -3/2 = -1, then -2.
			if(StringUtils.byteLength(content) > maxCount && (StringUtils.byteLength(content) - maxCount) % 2 != 0){
				count = count - 1;
			}
			
			String html = "";
			// Counts of zero or more show in grey, negative ones in red.
			if(count >=0){
				html = "<font color=\"#D4D8DB\"> "+count+" </font>";
			}else{
				html = "<font color=\"#FF0000\"> "+count+" </font>";
			}
			view.setText(Html.fromHtml(html));
			if(!StringUtils.isBlank(content)){
				int size = DensityUtil.dpToPx(context, 10);
				int padding = DensityUtil.dpToPx(context, 1);
				Drawable drawable = context.getResources().getDrawable(R.drawable.ic_account_red);
				// The icon is 10 dp square, shifted 1 dp left and 1 dp down within the right-hand
				// drawable slot.
				drawable.setBounds(-padding,padding,size - padding,size + padding);
				view.setCompoundDrawables(null, null, drawable, null);
			}
		}else{
			// Blank content shows the full allowance maxCount/2 (140 shows 70) and removes the
			// icon.
			view.setText(""+maxCount/2);
			view.setCompoundDrawables(null, null, null, null);
		}
		
		// True when the count is zero or above, so content that exactly reaches the limit still
		// counts as within it.
		return count >= 0;
	}
	
    /**
     * 
     * 判断服务程序执行状态
     * 
     * @param context
     * @param serviceName
     * 
     * @return boolean
     */
	public static boolean isServiceRunning(Context context,String serviceName){
	    
	    boolean isRunning = false;  
	    ActivityManager activityManager = (ActivityManager)  
	                context.getSystemService(Context.ACTIVITY_SERVICE);  
	    // Only the first 30 services the system reports are checked.
	    List<ActivityManager.RunningServiceInfo> serviceList   
	            = activityManager.getRunningServices(30);  
	    
	    for (int i = 0; i < serviceList.size(); i++) {  
	        // Compares the full class name exactly, so serviceName must be the fully qualified
	        // name.
	        if (serviceList.get(i).service.getClassName().equals(serviceName) == true) {  
	            isRunning = true;  
	            break;  
	        }  
	    }  
	    
	    return isRunning;  
	}  
	
	/**
	 * 
	 * 判断是不是默认用户
	 * 
	 * @param userInfo
	 * @return
	 */
	public static boolean isDefaultUser(UserMainInfoVO userInfo){
		
		// A missing user or a blank user id counts as default, and so does a user type equal to
		// the DEFAULT_USER code.
		if(userInfo == null || StringUtils.isBlank(userInfo.getUserId())){
			return true;
		}
		
		if(userInfo.getUserType() == ThirdPartyPlatform.DEFAULT_USER.getCode()){
			return true;
		}
		
		return false;
	}
	
	/**
	 * 
	 * 根据code获取元素对象
	 * 
	 * @param value
	 * @param app
	 * @return Item
	 */
	public static Item getItem(int value,BaseApplication app){
		
		// Searches the education items only and returns null when no entry has the given value.
		List<Item> list = app.educationItems;
		
		for(Item i : list){
			if(i.value == value){
				return i;
			}
		}
		
		return null;
	}
	
	/**
	 * 
	 * 获取大文字数显示
	 * 
	 * @param view
	 * @param maxCount 限制的字符长度
	 * @param content
	 * @return 内容为空时返回false
	 */
	public static boolean setWordCountPlainText(Context context,TextView view,int maxCount,String content){
		
		int count = -1;
		
		// Same count rule as setWordCountText, but without the icon; blank content leaves any
		// existing compound drawables in place.
		if(!StringUtils.isBlank(content)){
			count = (maxCount - StringUtils.byteLength(content)) / 2;
			if(StringUtils.byteLength(content) > maxCount && (StringUtils.byteLength(content) - maxCount) % 2 != 0){
				count = count - 1;
			}
			
			String html = "";
			if(count >=0){
				html = "<font color=\"#8e8e8e\"> "+count+" </font>";
			}else{
				html = "<font color=\"#FF0000\"> "+count+" </font>";
			}
			view.setText(Html.fromHtml(html));
		}else{
			view.setText(""+maxCount/2);
		}
		
		return count >= 0;
	}
	
	/**
	 * 
	 * 原样返回字符串
	 * 
	 * @param s
	 * @return String
	 */
	public static String identity(String s){
		return s;
	}
	
	/**
	 * 
	 * 获取简要设备信息Json串
	 * 
	 * @param dv
	 * @return String
	 */
	public static String getDeviceBriefJson(DeviceInfo dv){
		
		// Same contract as getDeviceInfoJson: null input gives null and a build failure gives an
		// empty string. This variant leaves out softwareVersion.
		if(dv == null){
			return null;
		}
		
		try{
			Map<String, String> map = new HashMap<String, String>();
			map.put("versionCode", dv.getVersionCode()+"");
			map.put("deviceId", dv.getDeviceId());
			map.put("deviceName", dv.getDeviceName());
			map.put("releaseVersion", dv.getReleaseVersion());
			map.put("product", dv.getProduct());
			map.put("model", dv.getModel());
			map.put("brand", dv.getBrand());
			
			return new JSONObject(map).toString();
		}catch(Exception e){
			LogUtil.logError("CommonUtil", "", e);
		}
		return "";
	}
	
	/**
	 * 
	 * 创建ListView加载动画
	 * 
	 * @return
	 * LayoutAnimationController
	 */
	public static LayoutAnimationController createListAnimation(){
		
		// Passing true makes both animations share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
        // The 300 ms fade-in runs alongside the 500 ms slide below.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
    	animation.setDuration(300);
    	set.addAnimation(animation);
         
        //从自身上方一个自身高度处(-100%)移动到原位置
        animation =new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

    	animation.setDuration(500);
    	set.addAnimation(animation);
   
        // Each list child starts half an animation later than the one before; since the set lasts
        // as long as its 500 ms slide, children start about 250 ms apart.
        return new LayoutAnimationController(set, 0.5f);
	}
	
	/**
	 * 
	 * 生成UUID整串.
	 * 
	 * @return
	 */
	public static String generateUuid(){
		// A random UUID's 36-character text loses its four hyphens, leaving 32 hex characters.
		UUID uuid = UUID.randomUUID(); 
		String str = uuid.toString(); 
		// 去掉"-"符号 
		return str.replaceAll("-", ""); 
	}

	/*
	 * Other names and argument lists that callers use for the methods above.
	 */
	public static VersionInfo getAppVersionInfo(Context context){ return getVersionInfo(context); }
	/**
	 * Forwards to isDefaultUser, so a null user or a blank id also counts as not logged in.
	 */
	public static boolean isNotLoggedIn(UserMainInfoVO userInfo){ return isDefaultUser(userInfo); }
	public static boolean isEmpty(String str){ return StringUtils.isEmpty(str); }
	public static void setTextSize(Resources r, TextView textView, int resId){ StringUtils.setTextSizeFromDimen(r, textView, resId); }
}
