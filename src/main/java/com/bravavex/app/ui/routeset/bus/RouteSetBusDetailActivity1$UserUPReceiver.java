/*
 * Works like the down receiver but calls upCar: each broadcast restyles the button for currCKRoute
 * and then notifies buttomHelp if it is set.
 */
package com.bravavex.app.ui.routeset.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.util.LogUtil;

//接收广播
public class RouteSetBusDetailActivity1$UserUPReceiver extends BroadcastReceiver {
	public RouteSetBusDetailActivity1$UserUPReceiver(RouteSetBusDetailActivity1 activity1){
		activity=activity1;
	}
	final RouteSetBusDetailActivity1 activity;
  @Override  
  public void onReceive(Context context, Intent intent) {  
	  try {
		  // If setUpBtnStyle throws, upCar is skipped and the exception is only logged.
		  activity.setUpBtnStyle(activity.currCKRoute);
		  if(activity.buttomHelp!=null){
			  activity.buttomHelp.upCar();
		  }
		  
	} catch (Exception e) {
		LogUtil.logError("RouteSetBusDetailActivity1", "", e);
	}
  }  
}
