/*
 * Background task that asks the notify server to close the pending notification for the current
 * user and city. It calls a second time when the first call does not return SUCCESS. The final
 * code is returned, but onPostExecute does nothing with it.
 */
package com.bravavex.app.ui.routeset;

import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;

class RouteSetMapActivity$CloseNotifity extends AsyncTask<Void, Integer, Integer>
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$CloseNotifity(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected Integer doInBackground(Void[] params)
  {
    // This reads the current user, BaseApplication.pendingNotify and cityCode on the worker
    // thread, and each must be non-null or the task throws.
    int resultCode = this.activity.getNotifyServer().closeNotify(this.activity.baseApplication.getCurrentUser().getUserId(), BaseApplication.pendingNotify.getId(), this.activity.cityCode.longValue());
    // retry once if the first attempt failed
    if (resultCode != ResultCode.SUCCESS.getCode())
      resultCode = this.activity.getNotifyServer().closeNotify(this.activity.baseApplication.getCurrentUser().getUserId(), BaseApplication.pendingNotify.getId(), this.activity.cityCode.longValue());
    return Integer.valueOf(resultCode);
  }

  @Override
  protected void onPostExecute(Integer result)
  {
  }
}
