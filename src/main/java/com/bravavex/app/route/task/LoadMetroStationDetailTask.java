/*
 * Looks up the full details of a metro station from a supplied MetroDataSource in the background,
 * using the station object given to the constructor as the query. The found station goes to the
 * listener with codes 1, 1, and a failed lookup is logged and reported as null.
 */
package com.bravavex.app.route.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.route.metro.MetroStation;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.MetroDataSource;
import com.bravavex.app.util.LogUtil;

/*
 * 加载地铁站点详情
 */
public class LoadMetroStationDetailTask extends AsyncTask<Void, Integer, MetroStation> {

	private Context context;
	private BaseApplication app;
	private MetroDataSource service;
	private ResultListener<MetroStation> callback;
	private MetroStation station;

	public LoadMetroStationDetailTask(Context context, BaseApplication app, MetroStation station,
									  MetroDataSource service, ResultListener<MetroStation> callback) {
		this.context = context;
		this.app = app;
		this.station = station;
		this.callback = callback;
		this.service = service;
	}

	protected MetroStation loadStationDetail(Void... params) {
		// This local shadows the field: the field is what is passed to findStation, and the local
		// receives the service's answer.
		MetroStation station = null;
		try {
			station = service.findStation(this.station);
		} catch (Exception e) {
			LogUtil.logError("LoadMetroStationDetailTask", "", e);
			station = null;
		}
		return station;
	}

	protected void onResultReceived(MetroStation result) {
		super.onPostExecute(result);
		if(callback != null) {
			callback.onResult(1, 1, result);
		}
	}

	@Override
	protected MetroStation doInBackground(Void... params) {
		return loadStationDetail(params);
	}

	@Override
	protected void onPostExecute(MetroStation result) {
		onResultReceived(result);
	}
}
