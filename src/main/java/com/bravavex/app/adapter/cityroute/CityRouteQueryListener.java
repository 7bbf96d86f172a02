/*
 * Handles a tap on a city row. The first tap fetches the city's routes in the background; later
 * taps only toggle the routes' status from the adapter's cache.
 */
package com.bravavex.app.adapter.cityroute;

import android.view.View;

import com.bravavex.app.domain.naming.NamingCityRoute;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;

class CityRouteQueryListener implements View.OnClickListener {
    final NamingCityTreeAdapter adapter;
    final NamingCityRoute route;

    CityRouteQueryListener(NamingCityTreeAdapter adapter1, NamingCityRoute route1) {
        adapter = adapter1;
        route = route1;
    }

    @Override
    public void onClick(View view) {
        // RouteQueryTask in mode 2 stores the fetched list in routesByCity and then calls
        // toggleCityRoutesStatus itself. Both branches therefore end in the same toggle, and only
        // the first one waits on a request.
        if (CollectionUtils.isEmptyMap(adapter.routesByCity)
                || CollectionUtils.isNull(new Object[]{adapter.routesByCity.get(route.getCityCode())}))
            (new RouteQueryTask(adapter, 2, route)).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
        else
            adapter.toggleCityRoutesStatus(route);
    }
}
