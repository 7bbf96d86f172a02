/*
 * Handles a tap on a city row of NamingCityTreeAdapter. If the adapter holds no routes for the
 * route's city code in routesByCity, it starts a RouteQueryTask on the shared executor. Otherwise
 * it toggles the city open or closed in place.
 */
package com.bravavex.app.adapter.cityroute;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravavex.app.domain.naming.NamingCityRoute;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;

class NamingCityClickListener implements OnClickListener {
	final NamingCityTreeAdapter adapter;
	final NamingCityRoute route;
	
	NamingCityClickListener(NamingCityTreeAdapter adapter, NamingCityRoute route) {
		this.adapter = adapter;
		this.route = route;
	}
	@Override
	public void onClick(View v) {
		if (CollectionUtils.isEmpty(this.adapter.routesByCity) ||
				CollectionUtils.isEmpty(new Object[]{this.adapter.routesByCity.get(this.route.getCityCode())})) {// 线路为空，查询
			new RouteQueryTask(this.adapter, 1, this.route).executeOnExecutor(TaskExecutors.EXECUTOR);
		} else {// 线路不为空，展开
			this.adapter.toggleCityOpen(this.route);
		}
	}

}
