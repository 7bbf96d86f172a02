/*
 * Redraws the activity's Baidu map off the UI thread: it clears the map, draws the line's station
 * markers, then draws the live bus markers for the given route detail, and logs how many
 * milliseconds this took.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.util.Logger;

/**
 * 重设地图加载线路信息
 * @ClassName: ResetDrawLineAllInfo2MapThread 
 *
 */
class ResetDrawLineAllInfo2MapThread extends Thread{
	final AbstactRouteSetMapActivity activity;
	
	private RouteDetail routeDetail;
	
	public ResetDrawLineAllInfo2MapThread(AbstactRouteSetMapActivity activity,RouteDetail routeDetail){
		this.activity=activity;
		this.routeDetail=routeDetail;
	}
	
	@Override
	public void run() {
		long starT=System.currentTimeMillis();
		try{
			// With no map there is nothing to draw; returning here also skips the timing log
			// below.
			if (activity.mBaiduMap == null){
				return;
			}
			// Cleared first so the markers drawn next replace the earlier ones instead of adding
			// to them.
			activity.mBaiduMap.clear();
			// 画站点标记
			activity.mapBaiDuHelp.drawLineStationListMarker(activity.lineStationList,activity. currCKRoute,
					false, activity.isShowBGMark, activity.mapStationAdapter);
			// 画在线车辆
			activity.mapBaiDuHelp.drawLineRTBusMarker(routeDetail, activity.lineStationList,
					activity.getRTBusHelp());
		}catch (Exception e) {
			Logger.debug("AbstactRouteSetMapActivity", "", e);
		}
		Logger.debug("AbstactRouteSetMapActivity","重绘地图线线程  "+(System.currentTimeMillis()-starT));
	}
	
}
