/*
 * Connectivity checks built on ConnectivityManager. getNetworkType inspects the Wi-Fi and then the
 * mobile network and returns a numeric code. isNetworkAvailable looks only at the active network,
 * and the two aliases at the end simply call it.
 */
package com.bravavex.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetworkUtil {
	
	private static String TAG = "NetworkUtil";
	
	/**
	 * 判断当前网络类型<br>
	 * 使用当前网络
	 * @param context
	 * @return Gprs:2 Wifi:1 null:0
	 */
	public static int getNetworkType(Context context) {
		int networkType = 0;
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 检测wifi
		NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		// Wi-Fi wins: connected or still connecting gives 1 without checking mobile. Example:
		// Wi-Fi connecting and mobile connected returns 1; Wi-Fi disconnected and mobile
		// connecting returns 2; neither returns 0.
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			networkType = 1;
		} else {
			// 检测gprs
			NetworkInfo mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State gprs = mobile == null ? null : mobile.getState();
			if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
			networkType=2;
			}
		}
		return networkType;
	}
	/**
	 * 检测网络是否连接  
	 * @param context
	 * @return 网络是否连接 true 已连接，false 未连接
	 */
	public static boolean isNetworkAvailable(Context context){
		boolean available = false;
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
      	//判断网络连接是否存在？
        if(networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()){
        	String name = networkInfo.getTypeName() ; //获取网络连接的名称：WIFI ，MOBILE,WIMAX，ETHERNET
	        LogUtil.logDebug(TAG,"当前网络名称："+name);
	        available = (networkInfo.getState() == NetworkInfo.State.CONNECTED);
        }else{
        	LogUtil.logDebug(TAG,"没有可用的网络");
        }
		return available ;
	}
	

	/*
	 * Other names and argument lists that callers use for the methods above.
	 */
	public static boolean isConnected(Context context){ return isNetworkAvailable(context); }
	public static boolean isNetworkConnected(Context context){ return isNetworkAvailable(context); }
}
