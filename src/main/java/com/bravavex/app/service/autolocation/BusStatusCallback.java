/*
 * Turns a bus-status result into a plain status for a wrapped listener. A status of -2 becomes 2
 * when the stored threshold exceeds the service's notify distance, and 0 otherwise. Every other
 * status passes through unchanged.
 */
package com.bravavex.app.service.autolocation;

import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

class BusStatusCallback implements ResultListener {

	private ResultListener callback;
	private double threshold;
	final DynamicLoationService service;

	BusStatusCallback(DynamicLoationService service,
			double threshold, ResultListener callback) {
		this.service = service;
		this.threshold = threshold;
		this.callback = callback;
	}

	public void onBusStatusResult(int requestCode, int status,
			Integer data) {
		try {
			service.logStatus(" ===>验证到站  验证公交状态返回：" + status);

			// 无车辆信息时按与提醒距离的比较得出结果
			if (status == -2) {
				// Example: a threshold of 800 with a notify distance of 500 gives 2. A threshold
				// of 500 with 500 gives 0, because equality falls to the else branch.
				if (threshold > service.getNotifyDistance()) {
					status = 2;
				} else {
					status = 0;
				}
			}
			if (this.callback != null) {
				this.callback.onResult(0, status, 0);
			}

		} catch (Exception e) {
			LogUtil.logError("DynamicLoationService", "", e);
		}
	}

	@Override
	public void onResult(int arg0, int arg1, Object arg2) {
		onBusStatusResult(arg0, arg1, (Integer) arg2);
	}
}
