/*
 * Receives each location attempt made by LocationThread and copies the fix into the service's
 * current StationNotice. A failed or empty fix clears the notice's current position and pauses the
 * timer. A valid fix shifts the current values into the before fields and hands the notice to
 * onLocationResult.
 */
package com.bravavex.app.service.autolocation;

import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.stationnotice.StationNotice;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.util.LogUtil;

class LocationResultCallback implements ResultListener<Object> {
	final LocationThread thread;

	LocationResultCallback(LocationThread thread) {
		this.thread = thread;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Object date) {
		try {
			StationNotice notice = this.thread.service.getStationNotice();

			// With no notice, the timer is resumed and then the location service is stopped,
			// instead of retrying.
			if (notice == null) {
				this.thread.service.resumeTimer();
				thread.service.logStatus("定位返回，但通知站点信息为空，停止定位.");
				this.thread.service.stopLocationService();
				return;
			}

			UserLocation userLocation = this.thread.service.app.userLocation;

			// A latitude or longitude of exactly 0.0 counts as no fix, as does a missing user
			// location or either failure code.
			if ((resultCode == LocationHelp.RESULT_FAIL) || (resultCode == LocationHelp.RESULT_NETWORK_ERROR) || (userLocation == null)
					|| (userLocation.getCurrLng() == 0.0D)
					|| (userLocation.getCurrLat() == 0.0D)) {

				this.thread.service.logStatus("定位返回，定位结果为空，再次进行定位. "
						+ resultCode);
				notice.setCurrAddress(null);
				notice.setCurrCityName(null);
				notice.setCurrLng(0.0D);
				notice.setCurrLat(0.0D);
				notice.setCurrLocTime(0L);
				try {
					// Waits one second on the calling thread before pausing the timer.
					Thread.sleep(1000L);
				} catch (Exception e) {
					LogUtil.logError("DynamicLoationService", "",
							e);
				}
				this.thread.service.pauseTimer();
				return;
			}

			// 保存上次定位的坐标和时间
			notice.setBfCityName(notice.getCurrCityName());
			notice.setBfLat(notice.getCurrLat());
			notice.setBfLng(notice.getCurrLng());
			notice.setBfLocTime(notice.getCurrLocTime());

			// 设置最新定位的坐标和时间
			notice.setCurrCityName(userLocation.getCurrCityName());
			notice.setCurrLng(userLocation.getCurrLng());
			notice.setCurrLat(userLocation.getCurrLat());
			notice.setCurrLocTime(userLocation.getCurrLocTime());

			// 处理新的坐标
			this.thread.service.onLocationResult(notice);

		} catch (Exception e) {
			LogUtil.logError("DynamicLoationService", "", e);
			this.thread.service.pauseTimer();
		}
	}
}
