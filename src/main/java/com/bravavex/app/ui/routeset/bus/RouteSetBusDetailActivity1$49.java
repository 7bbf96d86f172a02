/*
 * Click handler that closes the activity's alert dialog if one exists, and then opens the app
 * settings screen through the activity.
 */
package com.bravavex.app.ui.routeset.bus;

import android.view.View;

class RouteSetBusDetailActivity1$49
    implements android.view.View.OnClickListener
{

    RouteSetBusDetailActivity1$49(RouteSetBusDetailActivity1 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if(activity.mAlertDialog != null)
            activity.mAlertDialog.dismiss();
        activity.startAppSettings();
    }

    final RouteSetBusDetailActivity1 activity;
}
