/*
 * Runnable that clears the Baidu map and redraws the line's station markers, passing true as the
 * third flag.
 */
package com.bravavex.app.ui.routeset.bus;

/**
 * drawLineStationListMarker
 */
class ClearAndDrawMarkersRunnable implements Runnable
{
    final AbstractRouteSetBusDetailActivity1 activity;

    ClearAndDrawMarkersRunnable(AbstractRouteSetBusDetailActivity1 activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Clearing first stops markers from an earlier draw from stacking under the new ones.
        activity.mBaiduMap.clear();
        activity.mapBaiDuHelp.drawLineStationListMarker(activity.lineStationList, activity.currCKRoute, true, activity.isShowBGMark);
    }
}
