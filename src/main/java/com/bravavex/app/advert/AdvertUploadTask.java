/*
 * Reports one advert display or click statistic to the backend in the background, along with the
 * user, the current city and the last known location. The request is retried a fixed number of
 * times, and the task result is true only once a call succeeds. The API client is built lazily on
 * the worker thread and reused across retries.
 */
package com.bravavex.app.advert;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.advert.Advert;
import com.bravavex.app.service.advert.AdvertServer;
import com.bravavex.app.util.LogUtil;

public class AdvertUploadTask extends AsyncTask<Void, Integer, Boolean> {

	private AdvertServer api;
	private Context context;
	private BaseApplication app;
	private long timestamp;
	private Advert advert;
	private String tag = "AdvertTask";

	public AdvertUploadTask(Context context, BaseApplication app, long timestamp, Advert advert) {
		super();
		this.timestamp = timestamp;
		this.advert = advert;
		this.context = context;
		this.app = app;
	}

	private AdvertServer getApi() {
		if (api == null) {
			api = new AdvertServer(context);
		}
		return api;
	}

	protected Boolean sendAdvert(Void... params) {
		// Nothing is sent without an advert, a logged-in user and a nonzero advert type; each of
		// these cases yields false.
		if (advert == null || app == null || app.getUserInfo() == null || advert.getType() == 0) {
			return false;
		}
		String userId = app.getUserInfo().getUserId();
		int userType = app.getUserInfo().getUserType();
		
		// These defaults (null codes, empty address, 0,0 coordinates) are sent when the app has no
		// current city or user location.
		Long currCityCode = null;
		Long uploadCityCode = null;
		String address = "";
		double lat = 0;
		double lng = 0;
		
		if(app.currentCity!=null){
			currCityCode = app.currentCity.getCode();
		}
		
		if(app.userLocation!=null){
		    uploadCityCode = app.userLocation.getCurrCityCode();
		    address = app.userLocation.getCurrAddress();
			lat = app.userLocation.getCurrLat();
			lng = app.userLocation.getCurrLng();
		}
		
		// There are up to five attempts. Each failed one, including the last, is followed by a
		// 5-second sleep, so a fully failing upload spends about 25 seconds sleeping.
		for (int i = 0; i < 5; i++) {
			ResultVO result = getApi().saveAdvertStat(userId, userType, advert.getType(), advert.getId(), advert.getShowType(), advert.getContentType(), timestamp,
					advert.getShowStatus(), advert.getClick(), advert.getClickTag(), advert.getClose(), currCityCode, advert.getRouteCode(), 
					advert.getGoBackType(), advert.getRemark(), uploadCityCode, address, lat, lng);
			if (result != null && result.isSuccess()) {
				return true;
			}
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				// An interrupt is only logged, and the loop goes on to the next attempt.
				LogUtil.logError(tag, "", e);
			}
		}
		return false;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return sendAdvert(params);
	}
}
