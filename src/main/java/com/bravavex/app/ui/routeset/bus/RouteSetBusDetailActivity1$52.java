/*
 * Click handler that dismisses the activity's alert dialog helper when it is set; if the helper is
 * null, the click has no effect.
 */
package com.bravavex.app.ui.routeset.bus;

import android.view.View;

class RouteSetBusDetailActivity1$52
    implements android.view.View.OnClickListener
{

    RouteSetBusDetailActivity1$52(RouteSetBusDetailActivity1 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if(activity.mAlertDialogUtil != null)
            activity.mAlertDialogUtil.dismiss();
    }

    final RouteSetBusDetailActivity1 activity;
}
