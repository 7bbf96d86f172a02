/*
 * Click handler that closes its dialog and opens the camera screen, tagging the launch with a
 * FROM_CODE extra.
 */
package com.bravavex.app.ui.routeset.bus;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.bravavex.app.ui.photo.CameraActivity;

class RouteSetBusDetailActivity1$54
    implements android.view.View.OnClickListener
{

    RouteSetBusDetailActivity1$54(RouteSetBusDetailActivity1 activity, Dialog dialog)
    {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_BUS_DETAIL3);
        // Request code 1021 lets the activity's onActivityResult tell this camera result apart
        // from other results.
        activity.startActivityForResult(intent, 1021);
    }

    final RouteSetBusDetailActivity1 activity;
    final Dialog dialog;
}
