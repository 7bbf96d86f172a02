/*
 * Forwards a tap on a row's action area to the adapter's help object, with the route and list
 * position captured when the row was bound.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;

import com.bravavex.app.domain.stat.RouteDetail;

class UpDialogClickListener implements View.OnClickListener {
	final RouteLineListAdapter adapter;
	final RouteDetail routeDetail;
	final int position;
	UpDialogClickListener(final RouteLineListAdapter adapter,final RouteDetail routeDetail,final int position) {
		this.adapter = adapter;
		this.routeDetail = routeDetail;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.routeLineListHelp.upDialogClick(routeDetail, position);
	}
	
}
