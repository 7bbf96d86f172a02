/*
 * Callback that resets the activity's other unread count whenever a non-null Integer result
 * arrives; both int codes are ignored, and a null result does nothing.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.callback.ResultCallback;

class RouteSetMapActivity$10
  implements ResultCallback<Integer>
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$10(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onResult(int paramInt1, int paramInt2, Integer paramInteger)
  {
    if (paramInteger != null)
      this.activity.resetOtherUnreadCount();
  }
}
