/*
 * Click handler that opens the activity's route advert and picks the target screen from the
 * advert's data type. Any exception is logged and not thrown.
 */
package com.bravavex.app.ui.routeset.bus;

import android.view.View;

import com.bravavex.app.util.LogUtil;

/**
 * 展示
 */
class AdvertClickListener implements android.view.View.OnClickListener
{
    final AbstractRouteSetBusDetailActivity1 activity;

    AdvertClickListener(AbstractRouteSetBusDetailActivity1 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            if (activity.routeAdvert.getDataType() == 1)
            {
                activity.startAdvertActivity(activity.routeAdvert);
            } else
            if (activity.routeAdvert.getDataType() == 2)
            {
                activity.startAdvertActivity(activity.routeAdvert);
                // Only type 2 also records an advert time, with saveAdvertTime(1, 0, advert, 1).
                // Types 1 and 2 open the advert screen, types 3 and 4 open the announcement
                // screen, and any other value does nothing.
                activity.saveAdvertTime(1, 0, activity.routeAdvert, 1);
            } else
            if (activity.routeAdvert.getDataType() == 3)
            {
                activity.startAnnouncementRouteActivity(activity.routeAdvert);
            } else
            if (activity.routeAdvert.getDataType() == 4)
            {
                activity.startAnnouncementRouteActivity(activity.routeAdvert);
            }
        }
        catch (Exception e)
        {
            LogUtil.logError("AbstractRouteSetBusDetailActivity1", "", e);
        }
    }
}
