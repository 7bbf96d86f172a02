/*
 * Callback for a real-time bus load. It passes the load index, the requested route and the
 * returned result to searchRTBusListBack, then turns on auto refresh if isUp() returns true.
 */
package com.bravavex.app.ui.routeset.bus;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.offline.RouteDetailCallback;
import com.bravavex.app.service.offline.RouteDetailObserver;

class RtBusDetailCallback
        implements RouteDetailCallback, RouteDetailObserver
{
    final int loadIndex;
    final AbstractRouteSetBusDetailActivity1 activity;
    final RouteDetail routeDetail;

    RtBusDetailCallback(AbstractRouteSetBusDetailActivity1 activity, int loadIndex, RouteDetail routeDetail)
    {
        this.activity = activity;
        this.loadIndex = loadIndex;
        this.routeDetail = routeDetail;
    }

    @Override
    public void onResult(Integer resultCode, RouteDetail routeDetail)
    {
        // this.routeDetail is the route captured at construction; the parameter is the route that
        // came back with the result.
        activity.searchRTBusListBack(loadIndex, this.routeDetail, resultCode, routeDetail);
        if (activity.isUp())
            activity.isAutoRefresh = true;
    }
}
