/*
 * Click listener that closes the search-type dialog and moves to another screen. It opens the
 * route-set main screen when the application holds no route details, and otherwise the bus detail
 * screen. This activity is finished after the new one is started.
 */
package com.bravavex.app.ui.routeset;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.util.ListUtil;

class RouteSetMapActivity$51
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$51(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.closeChangeSearchTypeDialog();
    Intent intent = null;
    // The main screen receives searchType. The detail screen receives waitStationSeq only when
    // currCKRoute has a current station; a null station sends no extra.
    if (ListUtil.isEmpty(this.activity.baseApplication.routeDetailList))
    {
      intent = new Intent(this.activity, RouteSetMainActivity.class);
      intent.putExtra("searchType", this.activity.searchType);
    }
    else
    {
      intent = new Intent(this.activity, RouteSetBusDetailActivity1.class);
      BaseStation cs = this.activity.currCKRoute.getCurrStation();
      if (cs != null)
        intent.putExtra("waitStationSeq", cs.getSeq());
    }
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
