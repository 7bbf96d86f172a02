/*
 * Acts on the arrival-verification status. Statuses 0 and 1 close the station, save it through
 * noticeService and call checkArrival. -1 closes and saves the station, then pauses the timer. -2,
 * 2, any other value and an exception only pause the timer.
 */
package com.bravavex.app.service.autolocation;

import com.bravavex.app.domain.stationnotice.StationNotice;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.setting.flag.OpenState;
import com.bravavex.app.util.LogUtil;

/** 验证是否是到了目的地的结果处理 */
class StationVerifyCallback implements ResultListener {
	private StationNoticeDetail stationDetail;
	private StationNotice notice;
	final DynamicLoationService service;

	StationVerifyCallback(DynamicLoationService service,
			StationNoticeDetail stationDetail,
			StationNotice notice) {
		this.service = service;
		this.stationDetail = stationDetail;
		this.notice = notice;
	}

	public void onVerifyResult(int requestCode, int status,
			Integer data) {
		try {
			this.service.logStatus("验证到站结果：" + status);
			// Because of the nested checks, status 1 reaches the arrival branch, while 3 falls to
			// the final else and only pauses.
			if ((status != -2) && (status != 2)) {
				if ((status != 0) && (status != 1)) {
					if (status == -1) {
						this.stationDetail
								.setStatus(OpenState.CLOSE.getCode());
						this.service.noticeService
								.addStation(this.stationDetail);
						this.service.pauseTimer();
					} else {
						this.service.pauseTimer();
					}
				} else {
					// The station is set to closed and handed to addStation before checkArrival
					// runs.
					this.stationDetail.setStatus(OpenState.CLOSE.getCode());
					this.service.noticeService.addStation(this.stationDetail);
					this.service.checkArrival(this.stationDetail, this.notice);
				}
			} else {
				this.service.pauseTimer();
			}
		} catch (Exception e) {
			LogUtil.logError("DynamicLoationService", "站点提醒 验证是否已到站",
					e);
			this.service.pauseTimer();
		}
	}

	@Override
	public void onResult(int arg0, int arg1, Object arg2) {
		onVerifyResult(arg0, arg1, (Integer) arg2);
	}
}
