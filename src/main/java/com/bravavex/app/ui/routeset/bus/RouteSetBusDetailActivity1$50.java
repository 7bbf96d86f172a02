/*
 * Click handler whose only effect is to dismiss the activity's alert dialog; it does nothing when
 * that dialog reference is null.
 */
package com.bravavex.app.ui.routeset.bus;

import android.view.View;

class RouteSetBusDetailActivity1$50
    implements android.view.View.OnClickListener
{

    RouteSetBusDetailActivity1$50(RouteSetBusDetailActivity1 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        if(activity.mAlertDialog != null)
            activity.mAlertDialog.dismiss();
    }

    final RouteSetBusDetailActivity1 activity;
}
