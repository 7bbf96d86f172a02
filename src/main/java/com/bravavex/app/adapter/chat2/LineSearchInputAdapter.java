/*
 * Route search adapter for the line search screen. It turns typed text into matching routes
 * through the injected route service and reports the hit count back to the activity. Whether a
 * search runs at all depends on the inherited queryType.
 */
package com.bravavex.app.adapter.chat2;

import com.bravavex.app.adapter.routesearch.RouteSearchAdapter;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.ui.release.ReleaseHelpSearchLineActivity;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路查询输入适配器，根据用户输入的线路名称关键字匹配相应的线路。
 */
public class LineSearchInputAdapter extends RouteSearchAdapter {
	private ReleaseHelpSearchLineActivity activity3;
	private RouteService service;
	public LineSearchInputAdapter(ReleaseHelpSearchLineActivity activity, RouteService service) {
		super(activity);
		this.activity3 = activity;
		this.service = service;
	}

	/**
	 * Hands the base class the service given at construction.
	 */
	@Override
	protected RouteService getQueryService()
	{
		return service;
	}

	@Override
	protected List<RouteDetail> searchRoutes(String src)
	{
		LogUtil.logErrorSimple("RouteSetMapBusLineInputAdapter", "自动查询线路适配器：" + queryType + "  " + src);
		List<RouteDetail> currLines = null;
		// Query type 1 returns null with no search. Type 2 runs one search and then switches to
		// type 1, so the next call is skipped.
		if(queryType == 1)
		{
			currLines = null;
		}
		else
		{
			if(queryType == 2)
			{
				setQueryType(1);
			}
			// Blank text, and text containing " 开往 " as produced for a chosen line, both return an
			// empty list without querying.
			if(!StringUtils.isBlank(src) && src.indexOf(" 开往 ") < 0)
			{
				currLines = new ArrayList<>();
				List<RouteDetail> temp = queryRoutesByName(src);
				// The activity receives -1 when the lookup returned null, and otherwise the hit
				// count, which may be 0.
				activity3.searchLineBack(temp == null ? -1 : temp.size());
				if(temp != null)
				{
					currLines = temp;
				}
			}
			else
			{
				currLines = new ArrayList<>();
			}
		}
		return currLines;
	}
}
