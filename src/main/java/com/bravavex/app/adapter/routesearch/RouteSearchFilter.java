/*
 * Runs a route search for the typed text and moves the results into the adapter's parallel lists.
 * performFiltering calls searchRoutes and sorts hits with a RouteDetailNameComparator built from
 * the query; publishResults rebuilds names, colors and details together and then notifies the
 * adapter.
 */
package com.bravavex.app.adapter.routesearch;

import android.widget.Filter;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.image.sort.RouteDetailNameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RouteSearchFilter extends Filter {
	final RouteSearchAdapter adapter;

	RouteSearchFilter(RouteSearchAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		// Null becomes an empty string and surrounding spaces are trimmed before both searching
		// and sorting.
		final String name = constraint == null ? "" : constraint.toString().trim();
		final List<RouteDetail> result = adapter.searchRoutes(name);
		//排序
		if (result != null) {
			Collections.sort(result, new RouteDetailNameComparator(name));
		}
		FilterResults fr = new FilterResults();
		fr.values = result;
		fr.count = (result == null ? 0 : result.size());
		return fr;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		final List<RouteDetail> routes = (List<RouteDetail>) results.values;
		LogUtil.logErrorSimple(adapter.tag,"查询线路返回数量：" + (routes == null ? "NULL" : routes.size()));
		// A null result keeps the current rows, while an empty list clears them.
		if (routes == null) {
			return;
		}

		if (adapter.names == null) {
			adapter.names = new ArrayList<String>();
		}
		if (adapter.colors == null) {
			adapter.colors = new ArrayList<Integer>();
		}
		if (adapter.details == null) {
			adapter.details = new ArrayList<RouteDetail>();
		}
		adapter.names.clear();
		adapter.colors.clear();
		adapter.details.clear();
		if (!CollectionUtils.isEmpty(routes)) {
			String name;
			Long code = 0L;
			int index = -1;
			adapter.details.addAll(routes);
			for (RouteDetail detail : routes) {
				// 线路名称 + 开往终点站
				name = adapter.formatRouteName(detail.getName()) + "  开往 " + detail.getEndStation();
				adapter.names.add(name);
				// The color index steps only when the code changes, so adjacent entries of one
				// route share a color: codes A, A, B give indexes 0, 0, 1.
				if(!detail.getCode().equals(code)){
					code = detail.getCode();
					index ++;
				}
				// Reaching routeTypeCount wraps the index to 0: with 3 colors the fourth distinct
				// route gets index 0.
				if(index >= adapter.routeTypeCount){
					index = 0;
				}
				List<Integer> list = DataCacheUtil.getIntegerList();
				adapter.colors.add(list.get(index));
			}
		}
		adapter.notifyDataSetChanged();
	}
}
