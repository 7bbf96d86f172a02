/*
 * Click handler that first collapses the up/down bus detail panel and then flips the map hint,
 * passing the inverse of the activity's showMap flag.
 */
package com.bravavex.app.ui.routeset.bus;

import android.view.View;

class RouteSetBusDetailActivity1$5
    implements android.view.View.OnClickListener
{

    RouteSetBusDetailActivity1$5(RouteSetBusDetailActivity1 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        activity.closeUpDownBusDetail();
        activity.showHintMap(!activity.showMap);
    }

    final RouteSetBusDetailActivity1 activity;
}
