/*
 * Click listener on a dialog button that shuts the whole app down. It dismisses the dialog,
 * cancels all notifications, stops the dynamic-location service, the track service and push,
 * finishes every activity, and then ends the process.
 */
package com.bravavex.app.ui.routeset;

import android.os.Process;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.service.autolocation.ShareTrackHelper;
import com.bravavex.app.service.notification.NotificationUtil;

class RouteSetMapActivity$54
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$54(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    if (this.activity.mAlertDialog != null) this.activity.mAlertDialog.dismiss();
    new NotificationUtil(this.activity).cancelAll();
    com.d.a.b_2.d(this.activity);
    new DynamicLocationHelper(this.activity, this.activity.baseApplication).stopService();
    new ShareTrackHelper(this.activity, this.activity.baseApplication).stopTrackService();
    JPushInterface.stopPush(this.activity.getApplicationContext());
    this.activity.baseApplication.finishAllActivities();
    this.activity.finish();
    // The teardown calls must come first, because killProcess and System.exit end the process and
    // nothing after them runs.
    Process.killProcess(Process.myPid());
    System.exit(0);
  }
}
