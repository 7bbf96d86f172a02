/*
 * Click handler that places a phone call to the number captured at construction. When the call
 * permission is missing, it opens the activity's permission dialog instead.
 */
package com.bravavex.app.ui.routeset.bus;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;

class RouteSetBusDetailActivity1$51
    implements android.view.View.OnClickListener
{

    RouteSetBusDetailActivity1$51(RouteSetBusDetailActivity1 activity, String phone)
    {
        super();
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onClick(View v)
    {
        // checkSelfPermission returns 0 for a granted permission, so any other value routes to the
        // permission dialog and leaves the alert open.
        if(ContextCompat.checkSelfPermission(activity, "android.permission.CALL_PHONE") != 0)
        {
            activity.startPermissionsDialog();
        } else
        {
            // ACTION_CALL dials straight away, which is why it is used only after the permission
            // check passes.
            Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse((new StringBuilder("tel:")).append(phone).toString()));
            activity.startActivity(phoneIntent);
            if(activity.mAlertDialogUtil != null)
                activity.mAlertDialogUtil.dismiss();
        }
    }

    final RouteSetBusDetailActivity1 activity;
    final String phone;
}
