/*
 * Opens RouteSetBusDetailActivity1 for rows of type 1 or 2. Rather than the whole order, it builds
 * a RouteDetail from the order's route code and go-back type plus the app's current city code,
 * then sends it with fromType 12.
 */
package com.bravavex.app.adapter.chat2;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.R;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;

class RouteDetailClickListener implements View.OnClickListener{
	final ReleaseOrderAdapter5 adapter;
	final ReleaseOrder order;

	RouteDetailClickListener(ReleaseOrderAdapter5 adapter, ReleaseOrder order){
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick(View v){
		Intent intent = new Intent(adapter.activity, RouteSetBusDetailActivity1.class);
		RouteDetail detail = new RouteDetail();
		detail.setCode(order.getRouteCode());
		// The city is read at tap time, so it is the city current when the row is tapped, not when
		// it was bound.
		detail.setCityCode(adapter.app.currentCity.getCode());
		detail.setGoBackType(order.getGoBackType());
		intent.putExtra("fromType", 12);
		intent.putExtra("routeDetail", detail);
		adapter.activity.startActivity(intent);
		adapter.activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
}
