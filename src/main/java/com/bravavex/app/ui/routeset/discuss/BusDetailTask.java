/*
 * Fetches the vehicle detail for the helper's user, city, route and direction in the background,
 * then stores it on the helper and fills the detail panel on the UI thread. A null detail from the
 * server makes the logging call throw, so that case also ends as a null result.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.os.AsyncTask;

import com.bravavex.app.domain.post.BusDetail;
import com.bravavex.app.util.LogUtil;

class BusDetailTask extends AsyncTask<Void, Integer, BusDetail> {
	
	private static final String TAG = "EvaluateListHelp2";
	final EvaluateListHelp2 helper;
	
	BusDetailTask(EvaluateListHelp2 evaluateListHelp2){
		this.helper = evaluateListHelp2;
	}

	@Override
	protected BusDetail doInBackground(Void... params) {
		BusDetail busDetail = null;
		try {
			// This reads helper.routeCode and goBackType, so setCurrRoute must have run before
			// showList starts this task.
			busDetail = helper.getVehicleEvaluateServer().getBusDetail(helper.userId, helper.cityCode, helper.routeCode, helper.goBackType);
			LogUtil.logInfo(TAG, "<<<<<<<<<<<<<  doInBackground" + busDetail.toString());
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			busDetail = null;
		}
		return busDetail;
	}
	
	
	@Override
	protected void onPostExecute(BusDetail result) {
		super.onPostExecute(result);
		try {
			LogUtil.logInfo(TAG, "<<<<<<<<<<<<<  onPostExecute");
			// The field is assigned before setBusDetail because photoOnClick and
			// BusDetailImageTask read helper.busDetail. setBusDetail ignores null, so a failed
			// load clears the field but leaves the views as they were.
			helper.busDetail = result;
			helper.setBusDetail(result);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

}
