/*
 * Route suggestion adapter that looks routes up by name through the supplied route service and
 * reports each hit count to the route-map helper.
 */
package com.bravavex.app.adapter.routesetbus;

import android.app.Activity;

import com.bravavex.app.adapter.routesearch.RouteSearchAdapter;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.ui.routeset.help.RouteSetMainRouteMapHelp;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteSetRouteMapInputAdapter extends RouteSearchAdapter {
	
	private Activity activity5;
	private RouteService routeService;
	private RouteSetMainRouteMapHelp helper;
	
	public RouteSetRouteMapInputAdapter(Activity activity, RouteService routeService, RouteSetMainRouteMapHelp helper) {
		super(activity);
		this.activity5 = activity;
		this.routeService = routeService;
		this.helper = helper;
	}

	@Override
	protected RouteService getQueryService() {
		return routeService;
	}

	@Override
	protected List<RouteDetail> searchRoutes(String text) {
		List<RouteDetail> detailList = null;
		
		// A queryType of 1 returns null without searching; 2 allows one search and then sets the
		// type to 1.
		if(queryType != 1){
			if(queryType == 2){
				this.setQueryType(1);
			}
			
			// Blank text, or text containing the fixed marker, yields an empty list without a
			// query, so the helper is not called.
			if(!StringUtils.isBlank(text) && text.indexOf(" 开往 ") < 0){
				detailList = new ArrayList<RouteDetail>();
				//查询相应的记录
				detailList = queryRoutesByName(text);
				// The helper gets -1 when the query returned null and the list size otherwise.
				int count = (detailList == null ? -1 : detailList.size());
				helper.searchLineBack(count);
				if(detailList == null){
					detailList = new ArrayList<RouteDetail>();
				}
			}else{
				detailList = new ArrayList<RouteDetail>();
			}
		}
		
		return detailList;
	}
}
