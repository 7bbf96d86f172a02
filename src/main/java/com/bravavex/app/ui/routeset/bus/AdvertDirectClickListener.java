/*
 * Click handler that opens the activity's route advert and then records an advert time every time,
 * the same steps as the type-2 branch of the advert click listener.
 */
package com.bravavex.app.ui.routeset.bus;

import android.view.View;

class AdvertDirectClickListener
    implements android.view.View.OnClickListener
{
    final AbstractRouteSetBusDetailActivity1 activity;

    AdvertDirectClickListener(AbstractRouteSetBusDetailActivity1 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.startAdvertActivity(activity.routeAdvert);
        activity.saveAdvertTime(1, 0, activity.routeAdvert, 1);
    }
}
