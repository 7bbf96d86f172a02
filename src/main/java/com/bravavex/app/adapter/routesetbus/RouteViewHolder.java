/*
 * View holder for RouteSetBusAdapter rows. The tag on its surplusLayout is the key that async
 * real-time replies check before they update the row.
 */
package com.bravavex.app.adapter.routesetbus;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RouteViewHolder{
	LinearLayout cardLayout;
	//路线名称
	TextView routeNameText;
	//终点站
	TextView endStationText;
	//剩余站数
	RelativeLayout surplusLayout;
	TextView surplusCountText;
	TextView detailText;
	//公交信息
	TextView hintText;
	TextView busNoText;
	View colorView;
	
	final RouteSetBusAdapter adapter;
	
	RouteViewHolder(RouteSetBusAdapter adapter){
		this.adapter = adapter;
	}
}
