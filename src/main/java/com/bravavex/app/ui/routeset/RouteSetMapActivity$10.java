package com.bravavex.app.ui.routeset;

import com.bravavex.app.callback.ResultCallback;

class RouteSetMapActivity$10
  implements ResultCallback<Integer>
{
  final RouteSetMapActivity this$0;

  RouteSetMapActivity$10(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.this$0 = paramRouteSetMapActivity;
  }

  /**
   * A null count leaves the other unread counts untouched; any non-null value triggers their
   * reset.
   */
  public void onResult(int paramInt1, int paramInt2, Integer paramInteger)
  {
    if (paramInteger != null)
      this.this$0.resetOtherUnreadCount();
  }
}
