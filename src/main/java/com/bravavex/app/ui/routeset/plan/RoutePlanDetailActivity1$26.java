package com.bravavex.app.ui.routeset.plan;

import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.util.LogUtil;

/**
 * 分享回调
 */
class RoutePlanDetailActivity1$26 implements ResultCallback<Object> {
	final RoutePlanDetailActivity1 this$0;

	RoutePlanDetailActivity1$26(RoutePlanDetailActivity1 this$0) {
		this.this$0 = this$0;
	}

	public void onResult(int requestId, int resultCode, Object obj) {
		try {
			LogUtil.log("RoutePlanDetailActivity1", "分享完成...");
			// Recycling frees the captured bitmap once sharing ends. The field is cleared even if
			// the bitmap was already recycled, so later checks see null.
			if (this$0.screenCaptureBitmap != null && !this$0.screenCaptureBitmap.isRecycled()) {
				this$0.screenCaptureBitmap.recycle();
			}
			this$0.screenCaptureBitmap = null;
		} catch (Exception e) {
			LogUtil.log("RoutePlanDetailActivity1", "", e);
		}
	}
}
