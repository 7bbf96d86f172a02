/*
 * Result callback for a search started from a saved line-search history entry. It passes that
 * LineSearchHis and the returned RouteDetail list to lineSearchHis_routeDetailListBack, ignoring
 * both the operation and result codes.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.stat.RouteDetail;

import java.util.List;

class RouteSetMapActivity$53
  implements ResultCallback<List<RouteDetail>>
{
  final RouteSetMapActivity activity;
  private final LineSearchHis his;

  RouteSetMapActivity$53(RouteSetMapActivity activity, LineSearchHis his)
  {
    this.activity = activity;
    this.his = his;
  }

  @Override
  public void onResult(int operationCode, int resultCode, List<RouteDetail> response)
  {
    this.activity.lineSearchHis_routeDetailListBack(this.his, response);
  }
}
