/*
 * Click handler for a single route row that hands the route it was built with to the adapter's
 * toggleRouteStatus.
 */
package com.bravavex.app.adapter.cityroute;

import android.view.View;

import com.bravavex.app.domain.naming.NamingCityRoute;

class CityRouteSelectListener implements View.OnClickListener {

    final NamingCityRoute route;

    final NamingCityTreeAdapter adapter;

    CityRouteSelectListener(NamingCityTreeAdapter adapter1, NamingCityRoute route1) {
        adapter = adapter1;
        route = route1;
    }

    @Override
    public void onClick(View view) {
        adapter.toggleRouteStatus(route);
    }
}
