/*
 * Callback for the screenshot step of sharing. It first closes the loading dialog, then shows a
 * failure toast when the result code is 0 or the map is empty by CollectionUtil.isEmpty. Otherwise
 * it hands the map to the activity's share method.
 */
package com.bravavex.app.ui.routeset.plan;

import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.LogUtil;

import java.util.Map;

/**
 * 截图分享
 */
class RoutePlanDetailActivity1$25 implements ResultCallback<Map<String, Object>> {
	final RoutePlanDetailActivity1 activity;

	RoutePlanDetailActivity1$25(RoutePlanDetailActivity1 activity) {
		this.activity = activity;
	}

	public void onResult(int requestId, int resultCode, Map<String, Object> resultMap) {
		try {
			activity.getDialogUtil().closeLoadingDialog("");

			if (resultCode == 0 || CollectionUtil.isEmpty(resultMap)) {
				activity.showTopToast("截图失败!");
				return;
			}
			activity.share(resultMap);
		} catch (Exception e) {
			LogUtil.log("RoutePlanDetailActivity1", "", e);
		}
	}
}
