/*
 * Click handler bound to one dialog given at construction. Clicking dismisses that dialog and
 * touches nothing else in the activity, which is held only as a reference.
 */
package com.bravavex.app.ui.routeset.bus;

import android.app.Dialog;
import android.view.View;

class RouteSetBusDetailActivity1$53
    implements android.view.View.OnClickListener
{

    RouteSetBusDetailActivity1$53(RouteSetBusDetailActivity1 activity, Dialog dialog)
    {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }

    final RouteSetBusDetailActivity1 activity;
    final Dialog dialog;
}
