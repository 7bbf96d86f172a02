/*
 * Result callback for an up-route search. It passes the route it was built with and the returned
 * RouteDetail list to searchUpRoute_routeDetailListBack, then calls showHideLineOptStyle(true).
 * The operation and result codes are ignored.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.domain.stat.RouteDetail;

import java.util.List;

class RouteSetMapActivity$45
  implements ResultCallback<List<RouteDetail>>
{
  final RouteSetMapActivity activity;
  private final RouteDetail route;

  RouteSetMapActivity$45(RouteSetMapActivity activity, RouteDetail route)
  {
    this.activity = activity;
    this.route = route;
  }

  @Override
  public void onResult(int operationCode, int resultCode, List<RouteDetail> response)
  {
    this.activity.searchUpRoute_routeDetailListBack(this.route, response);
    this.activity.showHideLineOptStyle(true);
  }
}
