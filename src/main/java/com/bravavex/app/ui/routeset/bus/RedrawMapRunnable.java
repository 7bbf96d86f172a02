/*
 * Runnable that rebuilds the real-time map. It clears both the map and the helper, draws station
 * markers with the third flag false, and then draws real-time bus markers. Exceptions are logged
 * at info level.
 */
package com.bravavex.app.ui.routeset.bus;

import android.view.View;

import com.bravavex.app.util.LogUtil;

/**
 * drawLineRTBusMarker
 */
class RedrawMapRunnable implements Runnable
{
    final AbstractRouteSetBusDetailActivity1 activity;

    RedrawMapRunnable(AbstractRouteSetBusDetailActivity1 activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        try
        {
            // Redraws only while the real-time map layout is visible and the map, helper and
            // activity are still usable.
            if (activity.rtDiscussMapLayout.getVisibility() == View.VISIBLE && activity.mBaiduMap != null && activity.mapBaiDuHelp != null && !activity.isDestroy)
            {
                activity.mBaiduMap.clear();
                activity.mapBaiDuHelp.clear();
                activity.mapBaiDuHelp.drawLineStationListMarker(activity.lineStationList, activity.currCKRoute, false, activity.isShowBGMark);
                // Bus markers are drawn after the station markers, using the activity's real-time
                // bus helper.
                activity.mapBaiDuHelp.drawLineRTBusMarker(activity.currCKRoute, activity.lineStationList, activity.getRTBusHelp());
            }
        }
        catch (Exception e)
        {
            LogUtil.logInfoWithThrowable("AbstractRouteSetBusDetailActivity1", "", e);
        }
    }
}
