/*
 * Runnable that clears the map and redraws the station markers, but only when the map, the helper
 * and the activity are all still usable.
 */
package com.bravavex.app.ui.routeset.bus;

/**
 * drawLineStationListMarker
 */
class MapRefreshRunnable implements Runnable
{
    final AbstractRouteSetBusDetailActivity1 activity;

    MapRefreshRunnable(AbstractRouteSetBusDetailActivity1 activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Returns without drawing if the map or helper is null or the activity has been destroyed.
        if (activity.mBaiduMap == null || activity.mapBaiDuHelp == null || activity.isDestroy)
            return;
        activity.mBaiduMap.clear();
        activity.mapBaiDuHelp.drawLineStationListMarker(activity.lineStationList, activity.currCKRoute, true, activity.isShowBGMark);
    }
}
