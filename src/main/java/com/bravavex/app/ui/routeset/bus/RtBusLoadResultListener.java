/*
 * Listener that starts the real-time bus fetch when its own result arrives, ignoring the result
 * value and codes. It holds the search type, route and load index that the follow-up callback
 * needs.
 */
package com.bravavex.app.ui.routeset.bus;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

/**
 * 定位返回后查询实时公交
 */
class RtBusLoadResultListener
    implements ResultListener<Object>
{
    final int searchType;
    final AbstractRouteSetBusDetailActivity1 activity;
    final RouteDetail routeDetail;
    final int loadIndex;

    RtBusLoadResultListener(AbstractRouteSetBusDetailActivity1 activity, int searchType, RouteDetail routeDetail, int loadIndex)
    {
        this.activity = activity;
        this.searchType = searchType;
        this.routeDetail = routeDetail;
        this.loadIndex = loadIndex;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Object result)
    {
        try
        {
            LogUtil.logErrorSimple("AbstractRouteSetBusDetailActivity1", "查询实时公交前，定位返回。。。。。。");
            // Passes itself to RtBusLoadCallback so the callback can read loadIndex and
            // routeDetail. The first two arguments are fixed at 0; the search type comes from this
            // listener and the route service from the activity. A failure to start the fetch is
            // only logged.
            activity.mAsyncRTbusLoad.fetchDetailList(0, 0, searchType, routeDetail, activity.routeService, new RtBusLoadCallback(this));
        }
        catch (Exception e)
        {
            LogUtil.logError("AbstractRouteSetBusDetailActivity1", "", e);
        }
        
    }
}
