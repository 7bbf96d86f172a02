/*
 * Click handler that asks the detail station adapter to refresh its advert; the clicked view is
 * ignored.
 */
package com.bravavex.app.adapter.routesetbus;

import android.view.View;

class ListButtonClickListener implements View.OnClickListener {
    final RouteSetBusDetailStationAdapter2 outerAdapter;

    ListButtonClickListener(RouteSetBusDetailStationAdapter2 routeSetBusDetailStationAdapter2) {
        this.outerAdapter = routeSetBusDetailStationAdapter2;
    }

    @Override
    public void onClick(View view) {
        outerAdapter.refreshAdvert();
    }
}
