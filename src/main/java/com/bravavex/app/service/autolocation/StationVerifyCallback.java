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

	StationVerifyCallback(DynamicLoationService paramDynamicLoationService,
			StationNoticeDetail paramStationNoticeDetail,
			StationNotice paramStationNotice) {
		this.service = paramDynamicLoationService;
		this.stationDetail = paramStationNoticeDetail;
		this.notice = paramStationNotice;
	}

	public void onVerifyResult(int paramInt1, int paramInt2,
			Integer paramInteger) {
		try {
			this.service.logStatus("验证到站结果：" + paramInt2);
			// -2 and 2 only pause the timer. 0 and 1 close the station, save it and check arrival.
			// -1 closes and saves it, then pauses. Any other value pauses.
			if ((paramInt2 != -2) && (paramInt2 != 2)) {
				if ((paramInt2 != 0) && (paramInt2 != 1)) {
					if (paramInt2 == -1) {
						this.stationDetail
								.setStatus(OpenState.CLOSE.getCode());
						this.service.noticeService
								.addStation(this.stationDetail);
						this.service.pauseTimer();
					} else {
						this.service.pauseTimer();
					}
				} else {
					// The station is saved as CLOSE before checkArrival runs, so it is not
					// verified again.
					this.stationDetail.setStatus(OpenState.CLOSE.getCode());
					this.service.noticeService.addStation(this.stationDetail);
					this.service.checkArrival(this.stationDetail, this.notice);
				}
			} else {
				this.service.pauseTimer();
			}
		} catch (Exception localException) {
			LogUtil.logError("DynamicLoationService", "站点提醒 验证是否已到站",
					localException);
			this.service.pauseTimer();
		}
	}

	@Override
	public void onResult(int arg0, int arg1, Object arg2) {
		onVerifyResult(arg0, arg1, (Integer) arg2);
	}
}
