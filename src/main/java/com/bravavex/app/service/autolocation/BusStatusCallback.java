package com.bravavex.app.service.autolocation;

import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

class BusStatusCallback implements ResultListener {

	private ResultListener callback;
	private double threshold;
	final DynamicLoationService service;

	BusStatusCallback(DynamicLoationService paramDynamicLoationService,
			double paramDouble, ResultListener paramResultListener) {
		this.service = paramDynamicLoationService;
		this.threshold = paramDouble;
		this.callback = paramResultListener;
	}

	/**
	 * Passes the bus status on to the callback, always with request code 0 and data 0.
	 */
	public void onBusStatusResult(int paramInt1, int paramInt2,
			Integer paramInteger) {
		try {
			service.logStatus(" ===>验证到站  验证公交状态返回：" + paramInt2);

			// 无车辆信息时按与提醒距离的比较得出结果
			if (paramInt2 == -2) {
				// Example: threshold 800 with a notify distance of 500 gives 2; threshold 500
				// gives 0. When the two are equal, the result is 0.
				if (threshold > service.getNotifyDistance()) {
					paramInt2 = 2;
				} else {
					paramInt2 = 0;
				}
			}
			// With a null callback, the result is dropped.
			if (this.callback != null) {
				this.callback.onResult(0, paramInt2, 0);
			}

		} catch (Exception localException) {
			LogUtil.logError("DynamicLoationService", "", localException);
		}
	}

	@Override
	public void onResult(int arg0, int arg1, Object arg2) {
		onBusStatusResult(arg0, arg1, (Integer) arg2);
	}
}
