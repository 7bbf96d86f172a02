/*
 * Restyles the activity's button for currCKRoute on each broadcast this receiver gets. It then
 * calls downCar on buttomHelp, when that helper exists.
 */
package com.bravavex.app.ui.routeset.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.util.LogUtil;

public class RouteSetBusDetailActivity1$UserDownReceiver extends BroadcastReceiver {
	public RouteSetBusDetailActivity1$UserDownReceiver(RouteSetBusDetailActivity1 activity1){
		activity=activity1;
	}
	final RouteSetBusDetailActivity1 activity;
  @Override  
  public void onReceive(Context context, Intent intent) {  
	  try {
		  // Restyling runs first, so it still happens when buttomHelp is null.
		  activity.setUpBtnStyle(activity.currCKRoute);
		  if(activity.buttomHelp!=null){
			  activity.buttomHelp.downCar();
		  }
	} catch (Exception e) {
		LogUtil.logError("RouteSetBusDetailActivity1", "", e);
	}
  }  
}
