/*
 * Opens the route detail screen when a list row is tapped, using the adapter's activity as context
 * and sending the clicked route together with a fromType of 13.
 */
package com.bravavex.app.adapter.routeline;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;

/**
 * 线路项点击事件监听者
 */
class RouteDetailClickListener2 implements View.OnClickListener{

	RouteLineListAdapter2 owner;
	RouteDetail item;
	
	RouteDetailClickListener2(RouteLineListAdapter2 owner, RouteDetail item) {
		super();
		this.owner = owner;
		this.item = item;
	}


	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.activity, RouteSetBusDetailActivity1.class);
		intent.putExtra("fromType", 13);
		intent.putExtra("routeDetail", this.item);
		owner.activity.startActivity(intent);
	}

}
