/*
 * Receives a list of route details for one route and decides whether to use that list or ask the
 * server again. It stops asking again once the activity's load counter reaches 2.
 */
package com.bravavex.app.ui.routeset.bus;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

class RouteSetBusDetailActivity1$47
    implements ResultListener<List<RouteDetail>>
{

    RouteSetBusDetailActivity1$47(RouteSetBusDetailActivity1 activity, RouteDetail route)
    {
        super();
        this.activity = activity;
        this.route = route;
    }

    @Override
    public void onResult(int statusCode, int type, List<RouteDetail> ret)
    {
        try
        {
            // Example: with an empty list and loadBusDetailInfoCount at 1, the route is reloaded
            // from the server. With the counter at 2, the empty list is passed on as it is.
            // Exceptions from either branch are logged and swallowed.
            if(!CollectionUtils.isEmpty(ret) || activity.loadBusDetailInfoCount >= 2)
                activity.searchUpRoute_routeDetailListBack(route, ret);
            else
                activity.loadBusDetailInfo_server(route);
        }
        catch(Exception e)
        {
            LogUtil.logError("RouteSetBusDetailActivity1", "", e);
        }
    }

    final RouteSetBusDetailActivity1 activity;
    final RouteDetail route;
}
