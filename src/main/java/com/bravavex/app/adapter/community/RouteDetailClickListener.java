/*
 * Opens RouteSetBusDetailActivity1 for the order's route: it builds a RouteDetail from the order's
 * route code and go-back type plus the app's current city code, and sends it with fromType 12.
 */
package com.bravavex.app.adapter.community;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.R;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;

/**
 * @description 线路详情点击监听器
 */
class RouteDetailClickListener implements View.OnClickListener {

	final CommunityPostAdapter adapter;
	final ReleaseOrder order;

	RouteDetailClickListener( CommunityPostAdapter adapter, ReleaseOrder order ) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick( View v ) {
		Intent intent = new Intent( adapter.activity, RouteSetBusDetailActivity1.class );
		RouteDetail routeDetail = new RouteDetail();
		routeDetail.setCode( order.getRouteCode() );
		// The city comes from the app's current city at click time, not from the order.
		routeDetail.setCityCode( adapter.app.currentCity.getCode() );
		routeDetail.setGoBackType( order.getGoBackType() );
		intent.putExtra( "fromType", 12 );
		intent.putExtra( "routeDetail", routeDetail );
		adapter.activity.startActivity( intent );
		adapter.activity.overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
	}
}
