/*
 * Callback for a route-detail lookup that passes the result unchanged to searchStationListBack to
 * fill the station list. Any exception thrown there is logged under the RoutePlanDetailHelp1 tag
 * and does not reach the caller.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

/**
 * 站点列表对话框打开时没有线路数据，查询线路详情后填入列表
 */
class RoutePlanDetailHelp1_5 implements ResultListener<RouteDetail> {

	final RoutePlanDetailHelp1 help;

	RoutePlanDetailHelp1_5(RoutePlanDetailHelp1 help) {
		this.help = help;
	}

	@Override
	public void onResult(int requestCode, int resultCode, RouteDetail route) {
		try {
			help.searchStationListBack(route);
		} catch (Exception e) {
			LogUtil.logError("RoutePlanDetailHelp1", "", e);
		}
	}
}
