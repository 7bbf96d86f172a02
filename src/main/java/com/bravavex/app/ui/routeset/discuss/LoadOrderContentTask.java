/*
 * Loads release orders for the route station nearest the user's current position. It queries only
 * when the user's located city matches the selected city. It works out each station's distance,
 * stores the nearest one in helper.currStation, and then pages from the adapter's first or last
 * order id. onPostExecute passes the orders to the adapter and shares the empty-list logic with
 * ContentTask through isLoadRelease and isLoadReport.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.os.AsyncTask;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;

import java.util.List;

class LoadOrderContentTask extends AsyncTask<Void, Integer, List<ReleaseOrder>> {
	
	private static final String TAG = "EvaluateListHelp2";
	final EvaluateListHelp2 helper;
	/**
	 * Paging cursor, replaced in doInBackground with the adapter's first or last order id.
	 */
	private Long maxId = 0L;//0较小的一个数
	private LoadDirection searchType;
	
	public LoadOrderContentTask(EvaluateListHelp2 posterListHelp, LoadDirection searchType){
		this.helper = posterListHelp;
		this.searchType = searchType;
	}

	@Override
	protected List<ReleaseOrder> doInBackground(Void... params) {
		try {
			List<ReleaseOrder> orders = null;
			// When the location is missing or the cities differ, no request is made and null is
			// returned, so currStation keeps its previous value.
			if(helper.baseApplication.userLocation!=null && helper.baseApplication.currentCity!=null && helper.baseApplication.currentCity.getCode().equals(helper.baseApplication.userLocation.getCurrCityCode())){//经纬度与当前城市保持一致
				double currLocLng = helper.baseApplication.userLocation.getCurrLng();
				double currLocLat = helper.baseApplication.userLocation.getCurrLat();
				// Distances are written onto the shared station objects before the nearest one is
				// chosen.
				for(BaseStation line : helper.lineStationList){
					line.setDistance(LocationUtil.calculateDistance(currLocLng, currLocLat, line.getLongitude(), line.getLatitude()));
				}
				
				//获取离当前坐标最近的站点
				double shortDistance=0;
				for(BaseStation newStation1 : helper.lineStationList){
					// A station is skipped when a shorter distance is already known or its own
					// distance is 0 or less; for example, distances 500, 300 and 800 pick the 300
					// station.
					if(shortDistance !=0 && (shortDistance<=newStation1.getDistance() || newStation1.getDistance()<=0))continue;
					shortDistance=newStation1.getDistance();
					helper.currStation = newStation1;
				}
				// A direction value of 1 pages from the first order id; any other value pages from
				// the last.
				if(searchType.getValue()==1){
					maxId = helper.adapter.getFirstOrderId();
				}else{
					maxId = helper.adapter.getLastOrderId();
				}
				orders = helper.getOrderList4Server(maxId, searchType);	
			}
			return orders;
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(List<ReleaseOrder> result) {
		super.onPostExecute(result);
		try {
			if(helper.adapter!=null){
				if(helper.adapter.getCount()==0 && CollectionUtils.isEmpty(result)){
					// This mirrors ContentTask: when both lists are empty, the task that finishes
					// second expands the detail panel.
					if(helper.isLoadReport && !helper.isLoadRelease){
						helper.showBusDetailMessage(true);
					}
					helper.showHideXListView(false);
				}else{
					helper.showHideXListView(true);
				}
				
				// The result is passed on even when it is null or empty.
				helper.adapter.setReleaseOrders(result, searchType);
				helper.adapter.notifyDataSetChanged();
				// Set after the adapter update so ContentTask's empty check sees that the order
				// list has already finished.
				helper.isLoadRelease = true;
			}
			
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
}
