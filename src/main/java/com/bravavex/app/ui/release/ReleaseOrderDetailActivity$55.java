/*
 * Receives the list of base stations for a route. It hands that list, along with the RouteDetail
 * captured at construction, to the activity's searchRouteStationListBack. The request and result
 * type codes are ignored.
 */
package com.bravavex.app.ui.release;

import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;

import java.util.List;

class ReleaseOrderDetailActivity$55 implements ResultListener<List<BaseStation>> {
	
	final ReleaseOrderDetailActivity activity; 
	final RouteDetail routeDetail;

	ReleaseOrderDetailActivity$55(ReleaseOrderDetailActivity releaseorderdetailactivity, RouteDetail routedetail) {
		this.activity = releaseorderdetailactivity;
		this.routeDetail = routedetail;
	}
	
	@Override
	public void onResult(int requestType, int resultType, List<BaseStation> result) {
		activity.searchRouteStationListBack(routeDetail, result);
	}
	
}
