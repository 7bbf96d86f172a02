/*
 * Observer that passes a route detail result and its code unchanged to the activity's route
 * condition callback, searchRouteConditionBack.
 */
package com.bravavex.app.ui.routeset.bus;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.offline.RouteDetailObserver;

class RouteDetailResultListener
    implements RouteDetailObserver
{
    final AbstractRouteSetBusDetailActivity1 activity;

    RouteDetailResultListener(AbstractRouteSetBusDetailActivity1 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(Integer resultCode, RouteDetail routeDetail)
    {
        activity.searchRouteConditionBack(resultCode, routeDetail);
    }
}
