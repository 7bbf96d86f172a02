/*
 * Broadcast receiver that RouteSetBusActivity registers for its auto-down action; it keeps the
 * activity passed at construction, and its onReceive takes no action.
 */
package com.bravavex.app.ui.routeset.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RouteSetBusActivity$UserDownReceiver extends BroadcastReceiver {
	
	final RouteSetBusActivity activity;
	
	public RouteSetBusActivity$UserDownReceiver(RouteSetBusActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
