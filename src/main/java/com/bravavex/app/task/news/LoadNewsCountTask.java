/*
 * Sends a news-statistics record for a news type to MainNewsServer on a background thread and
 * returns the Integer reply. The current city code, address and coordinates come from
 * app.userLocation when it is set. Otherwise the task sends null, an empty address and 0, 0.
 */
package com.bravavex.app.task.news;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.g.a.news.MainNewsServer;

public class LoadNewsCountTask extends AsyncTask<Void, Void, Integer> {
	
	private MainNewsServer newsApi;
	private BaseApplication app;
	private Context context;
	private int newsType;
	
	public LoadNewsCountTask(Context context, BaseApplication app, int newsType) {
		this.app = app;
		this.context = context;
		this.newsType = newsType;
	}
	
	private MainNewsServer getNewsApi(){
		if(newsApi == null){
			newsApi = new MainNewsServer(context);
		}
		return newsApi;
	}
	
	/**
	 * Nothing here catches exceptions, so a null user info or a server error propagates out of the
	 * task.
	 */
	protected Integer loadNewsCount(Void... params) {
		String userId = app.getUserInfo().getUserId();
		int userType = app.getUserInfo().getUserType();
		Long cityCode = null;
		String address = "";
		double lat = 0, lng = 0;
		if(app.userLocation != null){
			cityCode = app.userLocation.getCurrCityCode();
			address = app.userLocation.getCurrAddress();
			lat = app.userLocation.getCurrLat();
			lng = app.userLocation.getCurrLng();
		}
		// A null count triggers a retry, for at most three calls in total. For example, null then
		// 3 returns 3 after two calls.
		Integer count = getNewsApi().recordNewsStat(userId, userType, newsType, cityCode, address, lat, lng);
		if(count == null) {
			count = getNewsApi().recordNewsStat(userId, userType, newsType, cityCode, address, lat, lng);
			if(count == null) {
				count = getNewsApi().recordNewsStat(userId, userType, newsType, cityCode, address, lat, lng);
			}
		}
		return count;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return loadNewsCount(params);
	}
	
}
