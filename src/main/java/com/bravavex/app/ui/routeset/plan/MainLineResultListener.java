/*
 * Callback for a main-line route detail result that updates the confirm-boarding and alert text
 * views inside the activity's step layout. Views are looked up by tag, built from the result's
 * line uid plus a fixed suffix, so the step layout must already hold views tagged that way. The
 * boarding text is shown only when the data type is 0. Both alert views are hidden first, then
 * handed to the activity's styling method for data type 0.
 */
package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.widget.TextView;

import com.bravavex.app.domain.route.plan.VehicleInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

/**
 * 主线路回调
 */
class MainLineResultListener implements ResultListener<RouteDetail> {

	final RoutePlanDetailActivity1 activity;

	private VehicleInfo vehicleInfo;

	MainLineResultListener(final RoutePlanDetailActivity1 activity, final VehicleInfo vehicleInfo) {
		this.activity = activity;
		this.vehicleInfo = vehicleInfo;
	}

	@Override
	public void onResult(int resultType, int code, RouteDetail result) {
		// Results that CollectionUtils judges empty leave the views untouched and skip setValue.
		if (CollectionUtils.isEmpty(result)) {
			return;
		}
		
		activity.setValue();
		
		try {
			// A missing tag yields null, and each view is null-checked on its own before use.
			TextView upTxtView = (TextView) activity.stepLayout.findViewWithTag(result.getHzLineUid() + "_main_up_txt");
			TextView alertTxtView = (TextView) activity.stepLayout.findViewWithTag(result.getHzLineUid() + "_main_alert_txt");
			TextView alertTxtExistView = (TextView) activity.stepLayout.findViewWithTag(result.getHzLineUid() + "_main_alert_exist_txt");
			
			LogUtil.info("RoutePlanDetailActivity1", "主线路返回：" + result.getHzLineUid() + "_main_up_txt" + "   " + (upTxtView == null) + "   " + vehicleInfo.getHzLineUid());
			
			if (upTxtView != null) {
				if (result.getDataType() == 0) {
					// 确认用户上车站点的文本显示
					upTxtView.setVisibility(View.VISIBLE);
				} else {
					upTxtView.setVisibility(View.GONE);
				}
			}
			
			if (alertTxtExistView != null) {
				alertTxtExistView.setVisibility(View.GONE);
			}
			
			// Both alert views start hidden so that only setStationNoticeBtnStyle can make them
			// visible again.
			if (alertTxtView != null) {
				alertTxtView.setVisibility(View.GONE);
			}

			if (alertTxtView != null) {
				if (result.getDataType() == 0) {
					activity.setStationNoticeBtnStyle(alertTxtView, alertTxtExistView, vehicleInfo);
				} else {
					alertTxtView.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// Any exception from lookup or styling is logged and swallowed, so this callback never
			// throws.
			LogUtil.info("RoutePlanDetailActivity1", "", e);
		}
	}
}
