/*
 * Holds the views of one inflated list row so the adapter can rebind them without looking them up
 * again. The adapter fills these fields when it inflates the row and keeps the holder in the row's
 * tag.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 线路列表项视图持有者
 */
class RouteLineViewHolder {
	
	final RouteLineListAdapter2 owner;

	RouteLineViewHolder(RouteLineListAdapter2 owner) {
		super();
		this.owner = owner;
	}

	LinearLayout rootLayout;
	// 线路名称
    TextView nameView;
	//终点站
    TextView endView;
	//实时位置信息
    RelativeLayout rtBusLayout;
    RelativeLayout imageLayout;
	//实时公交状态信息
    TextView statusView;
	//实时公交提示信息
    TextView hintView;
	//实时公交详细信息
    TextView detailView;
	//实时公交车辆牌照信息
    TextView busNoView;
	//实时公交语句信息
    TextView htmlView;
    View colorBar;
	
}
