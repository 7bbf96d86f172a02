/*
 * Listens for connectivity broadcasts and sets the static flag BaseApplication.isNetworkAvailable
 * from whether a mobile or Wi-Fi network is connected at that moment.
 */
package com.bravavex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bravavex.app.util.LogUtil;

public class NetworkReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);  
			// If either lookup returns null, that network type counts as not connected.
			NetworkInfo mobNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
			NetworkInfo wifiNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
			connMgr.getActiveNetworkInfo(); 
			boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
			boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
			LogUtil.logDebug("NetworkReceiver", " <<<<<<< .0网络变化 MOBILE: "+mobConnected+"   WIFI: "+wifiConnected);
			// Either network alone is enough: mobile off and Wi-Fi connected yields true; both off
			// yields false.
			if(mobConnected || wifiConnected){
				BaseApplication.isNetworkAvailable = true;
			} else {
				BaseApplication.isNetworkAvailable = false;
			}
		} catch (Exception e) {
			// On any failure, such as a null connectivity service, the flag keeps its previous
			// value.
			LogUtil.logError("NetworkReceiver", "", e);
		}
	}
	
}
