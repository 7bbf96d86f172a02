/*
 * Callback for another line's vehicle result. It finds the step view tagged with the key the
 * activity derives from the result's name, then lets the activity refresh that view with the
 * result. Null results are ignored.
 */
package com.bravavex.app.ui.routeset.plan;

import android.view.View;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

/**
 * 其它线路车辆信息回调
 */
class OtherVehicleResultListener implements ResultListener<RouteDetail> {

	final RoutePlanDetailActivity1 activity;

	OtherVehicleResultListener(final RoutePlanDetailActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultType, int code, RouteDetail result) {
		if (result != null) {
			try {
				View step = activity.stepLayout.findViewWithTag(activity.getOtherVehicleTagKey(result.getName()));

				LogUtil.info("RoutePlanDetailActivity1", "其它线路返回：" + activity.getOtherVehicleTagKey(result.getName()) + "   " + (step == null));

				// The step is passed as found, even if no view carries the tag; any exception is
				// only logged.
				activity.resetOtherVehicleInfo(step, result);
			} catch (Exception e) {
				LogUtil.info("RoutePlanDetailActivity1", "", e);
			}
		}
	}
}
