/*
 * Sends a news-read record for a given city and news type to MainNewsServer on a background thread
 * and returns the Integer it replies with. The user's current location is sent along when
 * app.userLocation is set. Otherwise the task sends a null current city, an empty address and 0, 0
 * coordinates.
 */
package com.bravavex.app.task.news;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.g.a.news.MainNewsServer;

public class LoadNewsCountByCityTask extends AsyncTask<Void, Void, Integer> {
	
	private MainNewsServer newsApi;
	private BaseApplication app;
	private Context context;
	private int newsType;
	private String cityCode;
	
	public LoadNewsCountByCityTask(Context context, BaseApplication app, String cityCode, int newsType) {
		this.app = app;
		this.context = context;
		this.cityCode = cityCode;
		this.newsType = newsType;
	}
	
	private MainNewsServer getNewsApi(){
		if(newsApi == null){
			newsApi = new MainNewsServer(context);
		}
		return newsApi;
	}
	
	/**
	 * There is no try/catch here, so an exception from getUserInfo() or the server propagates out
	 * of doInBackground.
	 */
	protected Integer loadNewsCountByCity(Void... params) {
		String userId = app.getUserInfo().getUserId();
		int userType = app.getUserInfo().getUserType();
		Long cityCodeCurr = null;
		String address = "";
		double lat = 0, lng = 0;
		if(app.userLocation != null){
			cityCodeCurr = app.userLocation.getCurrCityCode();
			address = app.userLocation.getCurrAddress();
			lat = app.userLocation.getCurrLat();
			lng = app.userLocation.getCurrLng();
		}
		// A null reply counts as a failed call, and at most three identical calls are made. For
		// example, replies of null, null, 5 return 5, while three nulls return null.
		Integer count = getNewsApi().recordNewsRead(userId, userType, cityCode, newsType, cityCodeCurr, address, lat, lng);
		if(count == null) {
			count = getNewsApi().recordNewsRead(userId, userType, cityCode, newsType, cityCodeCurr, address, lat, lng);
			if(count == null) {
				count = getNewsApi().recordNewsRead(userId, userType, cityCode, newsType, cityCodeCurr, address, lat, lng);
			}
		}
		return count;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return loadNewsCountByCity(params);
	}
	
}
