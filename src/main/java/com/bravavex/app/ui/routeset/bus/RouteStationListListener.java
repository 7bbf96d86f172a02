/*
 * Result listener that passes the loaded station list to searchRouteStationListBack, together with
 * the route detail captured when the request was made. The request and result codes are ignored.
 */
package com.bravavex.app.ui.routeset.bus;

import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;

import java.util.List;

class RouteStationListListener
    implements ResultListener<List<BaseStation>>
{
    final AbstractRouteSetBusDetailActivity1 activity;
    final RouteDetail routeDetail;

    RouteStationListListener(AbstractRouteSetBusDetailActivity1 activity, RouteDetail routeDetail)
    {
        this.activity = activity;
        // The callback reports the route captured here, not whichever route is current when the
        // result arrives.
        this.routeDetail = routeDetail;
    }

    @Override
    public void onResult(int requestCode, int resultCode, List<BaseStation> lineStationList)
    {
        activity.searchRouteStationListBack(routeDetail, lineStationList);
    }
}
