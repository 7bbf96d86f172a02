/*
 * Forwards a Baidu map marker click to the activity. It passes the marker's extra Bundle and
 * returns the activity's answer on whether the click was consumed.
 */
package com.bravavex.app.ui.release;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

/**
 * 地图Marker点击事件监听
 */
class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
	
	final ReleaseDynamicMsgChatRoomActivity activity;
	
	MarkerClickListener(ReleaseDynamicMsgChatRoomActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		Bundle extraInfo = marker.getExtraInfo();
		return activity.onMarkerClickListener(extraInfo);
	}
}
