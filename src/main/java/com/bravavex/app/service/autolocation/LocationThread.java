/*
 * Worker thread that drives location requests for the arrival service. Its loop wakes every
 * second; when the locating flag is set, it clears the flag and runs one pass. A pass gets a delay
 * from the service, sleeps, waits for network, checks that an open station has coordinates, then
 * asks locationHelp for a fix reported to LocationResultCallback. Another pass runs only after
 * enableLocating or an exception sets the flag again; running false ends the loop.
 */
package com.bravavex.app.service.autolocation;

import com.bravavex.app.domain.stationnotice.StationNotice;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.setting.flag.OpenState;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;

import java.util.List;

class LocationThread extends Thread {
	ResultListener<Object> resultCallback;
	final DynamicLoationService service;
	private boolean locating = true;

	private int delaySeconds = 0;

	private boolean running = true;

	LocationThread(DynamicLoationService service) {

		this.resultCallback = new LocationResultCallback(this);

		this.service = service;
	}

	/** 定位（只需要定位一次） */
	private void locateOnce() {

		boolean isNetWork = false;

		try {
			this.delaySeconds = this.service.getNextLocateInterval();

			service.logStatus("延迟定位时间(秒) :" + delaySeconds);

			// A negative interval stops both the loop and the service; zero locates at once.
			if (delaySeconds < 0) {
				running = false;
				service.stopLocationService();
				return;
			}

			if (delaySeconds > 0) {
				// Example: an interval of 30 sleeps 30000 ms. running is checked again afterwards,
				// since stopLocating may have been called during the sleep.
				Thread.sleep(delaySeconds * 1000);
			}

			if (!running) {
				return;
			}

			// Polls the network every five seconds until it is available, returning early if
			// stopped.
			do {

				// 停止
				if (!running) {
					return;
				}

				// 网络判断,
				if (!NetworkUtil.isNetworkAvailable(service)) {
					service.logStatus("网络异常，重新检查 ");
					try {
						Thread.sleep(5000L);
					} catch (Exception e) {
						LogUtil.logError("DynamicLoationService", "", e);
					}
				} else {
					service.logStatus("网络通畅，可以定位 ");
					isNetWork = true;
				}

			} while (!isNetWork);

			if (running) {
				checkAndLocate();
			}
		} catch (Exception e) {
			this.locating = true;
			service.logStatus("定位操作异常,重新定位。" + e.getMessage());
			LogUtil.logError("DynamicLoationService", "", e);
		}
	}

	private void checkAndLocate() {
		StationNotice notice = service.getStationNotice();

		if (notice == null) {
			running = false;
			service.logStatus("提醒站点为空，停止定位 ");
			service.stopLocationService();
			return;
		}

		List<StationNoticeDetail> stationList = notice.getStationList();
		if (CollectionUtils.isEmpty(stationList)) {
			running = false;
			service.logStatus("没有定位的站点，停止定位 ");
			service.stopLocationService();
			return;
		}

		boolean hasOpenStation = false;
		for (StationNoticeDetail station : stationList) {
			// Only an open station with both coordinates above zero counts; for example, a
			// latitude of 0 excludes it.
			if ((station.getStatus() == OpenState.OPEN.getCode())
					&& (station.getLng() > 0.0D)
					&& (station.getLat() > 0.0D)) {
				hasOpenStation = true;
				break;
			}
		}

		if (!hasOpenStation) {
			running = false;
			service.logStatus("没有定位的站点，停止定位 ");
			service.stopLocationService();
			return;
		}

		requestLocation();
	}

	private void requestLocation() {
		// With no locationHelp the request is skipped and locating stays false, so no new pass
		// runs until enableLocating.
		if (this.service.locationHelp != null) {
			this.service.locationHelp.location(ActionType.NOTICE, 1, 5, true,
					"", false, this.resultCallback);
		}
	}

	/** 停止定位 */
	public void stopLocating() {
		running = false;
		this.locating = false;

		service.logStatus("停止定位线程,定位标志： " + running);
	}

	/** 开始定位 */
	public void enableLocating() {
		this.locating = true;
	}

	/** 线程定位循环 */
	@Override
	public void run() {
		running = true;
		this.locating = true;
		service.logStatus("启动定位线程,定位标志： " + running);
		while (running) {
			if (locating) {
				locating = false;
				locateOnce();
			}
			try {
				Thread.sleep(1000L);
			} catch (Exception e) {
				LogUtil.logError("DynamicLoationService", "", e);
			}
		}
	}
}
