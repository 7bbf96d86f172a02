package com.bravavex.app.ui.routeset;

import android.os.Process;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.bravavex.app.service.autolocation.AutoLocationStopper;
import com.bravavex.app.service.autolocation.AutoLocator;
import com.bravavex.app.service.cleanup.ActivityExitCleaner;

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
    // The cleanup steps must all run before killProcess, because nothing after that call is
    // certain to run in this process.
    if (this.activity.mAlertDialog != null) this.activity.mAlertDialog.dismiss();
    new ActivityExitCleaner(this.activity).clean();
    com.d.a.b_2.d(this.activity);
    new AutoLocator(this.activity, this.activity.baseApplication).stop();
    new AutoLocationStopper(this.activity, this.activity.baseApplication).stop();
    // The push service and the application resources are released before finishing, while the
    // context is still valid.
    JPushInterface.stopPush(this.activity.getApplicationContext());
    this.activity.baseApplication.release();
    this.activity.finish();
    // Ends the whole app process, not just this activity.
    Process.killProcess(Process.myPid());
    System.exit(0);
  }
}
