/*
 * Receives the city chosen through the city picker and passes it to OtherActivity1.setCityInfo
 * only when it is non-null, logging any exception instead of letting it escape.
 */
package com.bravavex.app.ui.setup;

import com.bravavex.app.domain.weather.City;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

class ChangeCityResultListener implements ResultListener<City> {
	final OtherActivity1 activity;
	ChangeCityResultListener(OtherActivity1 activity){
		this.activity = activity;
	}
	@Override
	public void onResult(int type, int result, City currentCity) {
		try {
			if (currentCity != null) {
				activity.setCityInfo(currentCity);
			}
		} catch (Exception e) {
			LogUtil.logError("OtherActivity", "", e);
		}
	}
}
