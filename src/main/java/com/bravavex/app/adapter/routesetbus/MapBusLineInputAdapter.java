/*
 * Route search adapter for bus line input. It queries through the RouteService it is given and
 * reports each query's match count to the route help object. searchRoutes depends on the inherited
 * queryType: a value of 1 returns null without querying.
 */
package com.bravavex.app.adapter.routesetbus;

import android.app.Activity;

import com.bravavex.app.adapter.routesearch.RouteSearchAdapter;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.ui.routeset.help.RouteSetMainRouteHelp;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MapBusLineInputAdapter extends RouteSearchAdapter{
	
	private Activity activity3;
	private RouteSetMainRouteHelp routeHelp;
	private RouteService lineService;
	
	public MapBusLineInputAdapter(Activity activity3, RouteSetMainRouteHelp help, RouteService lineService) {
		super(activity3);
		this.activity3 = activity3;
		this.lineService = lineService;
		this.routeHelp = help;
	}

	@Override
	protected RouteService getQueryService() {
		return lineService;
	}
	
	@Override
	protected List<RouteDetail> searchRoutes(String keyword) {
		LogUtil.logErrorSimple("RouteSetMapBusLineInputAdapter","自动查询线路适配器："+queryType+"  "+keyword);
		List<RouteDetail> result = null;
		if(queryType == 1){
			result = null;
		}else {
			if(queryType == 2){
				// Type 2 allows this one search and then switches to 1, so the next call returns
				// null until the type is changed again.
				setQueryType(1);
			}
			// Blank input, or input containing " 开往 ", gives an empty list and makes no query or
			// callback.
			if(StringUtils.isBlank(keyword) || keyword.indexOf(" 开往 ") >= 0){
				result = new ArrayList<RouteDetail>();
			} else {
				result = new ArrayList<RouteDetail>();
				result = queryRoutesByName(keyword);
				// The helper receives -1 when the query returned null, otherwise the result count
				// (for example 0 for no match). The caller still gets an empty list in place of
				// null.
				routeHelp.searchLineBack(result == null ? -1 : result.size());
				if(result == null) {
					result = new ArrayList<RouteDetail>();
				}
				return result;
			}
		}
		
		return result;
	}
}
