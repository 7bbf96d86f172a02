/*
 * Broadcast receiver that RouteSetBusActivity registers for connectivity changes; each broadcast
 * makes that activity re-check the network and show or hide its error banner.
 */
package com.bravavex.app.ui.routeset.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RouteSetBusActivity$NetworkChangeReceiver extends BroadcastReceiver {
	
	final RouteSetBusActivity activity;
	
	public RouteSetBusActivity$NetworkChangeReceiver(RouteSetBusActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.showHideNetErrorStyle();
	}

}
