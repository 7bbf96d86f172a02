/*
 * Handles a warning broadcast that carries a "busid" extra. It marks the matching bus in the map
 * station adapter's list as warned. It then hands the list back to that adapter and, if one
 * exists, to the portrait station adapter, so both views show the flag.
 */
package com.bravavex.app.ui.routeset.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

/**
 * 接收预警广播
 */
public class RouteSetBusDetailActivity1$ReportYuJingReceiver extends BroadcastReceiver {
	public RouteSetBusDetailActivity1$ReportYuJingReceiver(RouteSetBusDetailActivity1 activity1){
		activity=activity1;
	}
	final RouteSetBusDetailActivity1 activity;
	
  @Override  
  public void onReceive(Context context, Intent intent) { 
	  LogUtil.logInfo("RouteSetBusDetailActivity1", "收到预警广播...");
	  try {
		  String busId = intent.getStringExtra("busid");
		  // Nothing happens when CollectionUtils judges the extra empty.
		  if(!CollectionUtils.isEmpty(new Object[]{busId})){
			  if(activity.mapStationAdapter!=null){
				  List<RTBusBaseInfo> rtBusBaseInfoList = activity.mapStationAdapter.getBusInfos();
				  for (RTBusBaseInfo rtBusBaseInfo : rtBusBaseInfoList) {
					  String busIdLocal = rtBusBaseInfo.getBusId();
					  // Only the first bus with a matching id gets warn set to 1. The list is
					  // handed back to the adapters even when no bus matched.
					  if(busId.equals(busIdLocal)){
						  LogUtil.logErrorSimple("RouteSetBusDetailActivity1", "设置预警车辆");
						  rtBusBaseInfo.setWarn(1);
						  break;
					  }
				  }
				  activity.mapStationAdapter.setBusInfos(rtBusBaseInfoList);
				  if(activity.stationProtaitAdapter!=null){
					  activity.stationProtaitAdapter.resetBusInfos(rtBusBaseInfoList);
				  }
			  }
		  }
	} catch (Exception e) {
		LogUtil.logError("RouteSetBusDetailActivity1", "", e);
	}
  }  
}
