/*
 * Callback run when sharing finishes: it logs completion, recycles the activity's
 * screenCaptureBitmap unless it is absent or already recycled, and then clears the field. The
 * result code and object are ignored, so it behaves the same on every outcome.
 */
package com.bravavex.app.ui.routeset.plan;

import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.util.LogUtil;

/**
 * 分享回调
 */
class RoutePlanDetailActivity1$26 implements ResultCallback<Object> {
	final RoutePlanDetailActivity1 activity;

	RoutePlanDetailActivity1$26(RoutePlanDetailActivity1 activity) {
		this.activity = activity;
	}

	public void onResult(int requestId, int resultCode, Object obj) {
		try {
			LogUtil.log("RoutePlanDetailActivity1", "分享完成...");
			if (activity.screenCaptureBitmap != null && !activity.screenCaptureBitmap.isRecycled()) {
				activity.screenCaptureBitmap.recycle();
			}
			// Clearing the field means later code sees no bitmap instead of a recycled one.
			activity.screenCaptureBitmap = null;
		} catch (Exception e) {
			LogUtil.log("RoutePlanDetailActivity1", "", e);
		}
	}
}
