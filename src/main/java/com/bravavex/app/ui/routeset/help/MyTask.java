/*
 * Runs the order-grab request off the main thread for ReleaseOrderQDHelp, reading and updating the
 * helper's package-level fields. doInBackground builds a ReleaseHelpTopicPost from the user's last
 * known location, the nearest station on the report list's line and the photo id, then sends it
 * through the helper's order server. onPostExecute hides the loading dialog and copies the
 * returned order status onto the helper's order. On success it also updates the coin balance and
 * starts location sharing. It then picks the follow-up screen, broadcast and toast by the helper's
 * fromType.
 */
package com.bravavex.app.ui.routeset.help;

import android.os.AsyncTask;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.releasehelp.ReleaseHelpTopicPost;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;

/** 抢单任务 */
class MyTask extends AsyncTask<Void, Integer, ResultVO<ReleaseOrder>> {

	final ReleaseOrderQDHelp helper;
	
	MyTask(ReleaseOrderQDHelp helper) {
		this.helper = helper;
	}
	
	@Override
	protected ResultVO<ReleaseOrder> doInBackground(Void... params) {
		// Stays null if any step throws, and onPostExecute treats null as a failed grab.
		ResultVO<ReleaseOrder> ret = null;
		try {
			double longitude = 0d;
			double latitude = 0d;
			String currAddress = "";
			BaseStation nearStation = null;
			if (helper.baseApplication.userLocation != null) {
				longitude = helper.baseApplication.userLocation.getCurrLng();
				latitude = helper.baseApplication.userLocation.getCurrLat();
				currAddress = helper.baseApplication.userLocation.getCurrAddress();
				if (helper.reportHelp != null) {
					for (BaseStation bs : helper.reportHelp.lineStationList) {
						// Each station's distance is recomputed from the current position before
						// the search, so the values compared below all belong to this position.
						bs.setDistance(LocationUtil.calculateDistance(longitude, latitude, bs.getLongitude(), bs.getLatitude()));
					}
					
					// 找出距离最近的站点
					double distance = 0d;
					for (BaseStation bs : helper.reportHelp.lineStationList) {
						double stationDistance = bs.getDistance();
						// The first station is taken as the starting pick, and a later station
						// replaces it only if it is closer and its distance is above zero. With
						// distances 0, 5, 3 the pick goes to 0, then to 5 because the running
						// value is still 0, then to 3.
						if (distance == 0 || (distance > stationDistance && stationDistance > 0)) {
							distance = bs.getDistance();
							nearStation = bs;
						}
					}
				}
			}
			// Falls back to the report list's current station when there is no location or no
			// station was chosen.
			if (nearStation == null && helper.reportHelp != null) {
				nearStation = helper.reportHelp.currStation;
			}
			ReleaseHelpTopicPost post = new ReleaseHelpTopicPost();
			post.setUserId(helper.userId);
			post.setOrderNo(helper.order.getOrderNo());
			if (nearStation != null) {
				post.setCurrStationCode(nearStation.getCode());
			}
			post.setAddress(currAddress);
			post.setLng(longitude);
			post.setLat(latitude);
			post.setCityCode(helper.baseApplication.currentCity.getCode());
			post.setImageId(helper.imageId);
			ret = helper.getOrderServer().receiveOrder(post);
		} catch (Exception e) {
			LogUtil.logError("ReleaseOrderQDHelp", "", e);
		}
		return ret;
	}

	@Override
	protected void onPostExecute(ResultVO<ReleaseOrder> result) {
		super.onPostExecute(result);
		helper.showHideQiangDanDialog(false);
		// Null covers both a request that threw and one that returned nothing; either case ends
		// here with the generic failure toast.
		if (result == null || result.getStatus() == ResultCode.ERROR.getValue()) {
			helper.showCenterToast("抢单失败 ");
			return;
		}
		if (result.getResult() != null) {
			ReleaseOrder order = result.getResult();
			LogUtil.logErrorSimple("ReleaseOrderQDHelp", "resultOrderStatus : " + order.getOrderStatus());
			helper.order.setOrderStatus(order.getOrderStatus());
			if (helper.fromType == 1 && helper.reportHelp != null) {
				helper.reportHelp.notifyDataSetChanged();
			} else if (helper.fromType == 2) {
			}
		}
		// 31 goes out with the order-number broadcast unless a successful grab with fromType 2
		// changes it to 32.
		int type = 31;
		if (result.isSuccess()) {
			helper.baseApplication.getUserInfo().setCoin(result.getResult().getCoinBalance());
			if (helper.fromType == 1 || helper.fromType == 3 || helper.fromType==4) {
				helper.openOrderDetailActivity(helper.order);
			} else if (helper.fromType == 2) {
				type = 32;
			}
			helper.getAutoReleaseLoationServiceHelp().startSharing();
		}
		if (helper.fromType == 2) {
			helper.sendBroadcast(helper.order.getOrderNo(), type);
		} else if (helper.fromType == 3 || helper.fromType == 4) {
			helper.sendBroadcast(helper.order.getOrderStatus());
		}
		// Failures that were not the ERROR status reach here after the status copy and broadcasts;
		// only status 7101 gets its own toast text.
		if (!result.isSuccess()) {
			if (result.getStatus() == 7101) {
				helper.showCenterToast("订单已经被抢完 ");
			} else {
				helper.showCenterToast("抢单失败 ");
			}
		}
	}
}
