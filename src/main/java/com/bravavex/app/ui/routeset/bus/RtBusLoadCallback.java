/*
 * Callback for the load that starts after location returns. It reads the load index and the
 * requested route from the listener that created it and forwards them with the result, in the same
 * way as the detail callback.
 */
package com.bravavex.app.ui.routeset.bus;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.offline.RouteDetailCallback;

class RtBusLoadCallback
        implements RouteDetailCallback
{
    final RtBusLoadResultListener listener;

    RtBusLoadCallback(RtBusLoadResultListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onResult(Integer resultCode, RouteDetail routeDetail)
    {
        listener.activity.searchRTBusListBack(listener.loadIndex, listener.routeDetail, resultCode, routeDetail);
        // Auto refresh is switched on only when isUp() returns true.
        if (listener.activity.isUp())
            listener.activity.isAutoRefresh = true;
    }
}
