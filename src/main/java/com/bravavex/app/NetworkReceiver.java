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
			// If either lookup returns null, the exception is caught and logged, and
			// isNetworkAvailable keeps its previous value.
			NetworkInfo mobNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
			NetworkInfo wifiNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
			connMgr.getActiveNetworkInfo(); 
			LogUtil.logDebug("NetworkReceiver", " <<<<<<< .0网络变化 MOBILE: "+mobNetInfo.isConnected()+"   WIFI: "+wifiNetInfo.isConnected());
			// The app counts as online if mobile or Wi-Fi is connected; other network types are
			// ignored.
			if(mobNetInfo.isConnected() || wifiNetInfo.isConnected()){
				BaseApplication.isNetworkAvailable = true;
			} else {
				BaseApplication.isNetworkAvailable = false;
			}
		} catch (Exception e) {
			LogUtil.logError("NetworkReceiver", "", e);
		}
	}
	
}
