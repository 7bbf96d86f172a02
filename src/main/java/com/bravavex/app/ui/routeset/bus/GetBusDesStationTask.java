/*
 * Loads the destination-station search history off the main thread and hands it to
 * RouteSetBusDestinationActivity. doInBackground reads the list through the activity's DAO and
 * also stores it in the recent-station cache. onPostExecute then runs on the main thread: it makes
 * the list the activity's dataList, appends the current bottom destination station if it is set,
 * and refreshes the history adapter when one exists.
 */
package com.bravavex.app.ui.routeset.bus;

import android.os.AsyncTask;

import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

/**
 * 获取公交车站 任务类
 */
class GetBusDesStationTask extends AsyncTask<Void, Void, List<BusStation>>{

	final RouteSetBusDestinationActivity activity;
	GetBusDesStationTask(RouteSetBusDestinationActivity activity){
		this.activity = activity;
		
	}
	
	@Override
	protected List<BusStation> doInBackground(Void ... p) {
		
		List<BusStation> list = null;
		
		if (CollectionUtils.isNotEmpty(new Object[]{null})){
			list = activity.getBusDao().getHistory();
			DataCacheUtil.setRecentBusStations(activity.baseApplication, list);
		}
		return list;
	}
	
	@Override
	protected void onPostExecute(List<BusStation> result) {
		super.onPostExecute(result);
		activity.dataList = result;
		
		// contains uses BusStation equality, so a station equal to one already in the history is
		// not added a second time.
		if (activity.bottomDesStation != null && !activity.dataList.contains(activity.bottomDesStation)) {
			activity.dataList.add(activity.bottomDesStation);
		}
		
		if (activity.hisAdapter != null){	// 更新数据
			
			LogUtil.logErrorSimple("RouteSetBusDestinationActivity", "############ ccccc ");
			
			activity.hisAdapter.setStations(activity.dataList);
			activity.hisAdapter.notifyDataSetChanged();
		}
		
	}
	
}
