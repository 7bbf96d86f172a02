/*
 * Plans a walking route between two Location points with the AMap navigation SDK and opens
 * GaodeNavigatorActivity once the route is ready. The host activity calls the public
 * startNavigator, which shows a confirmation dialog. Confirming checks GPS, takes the current
 * position through LocationHelp when no start point is given, then validates the points and starts
 * route calculation. Two listeners share the AMapNavi singleton: the GaodeTTSController registered
 * in initMapAndNavi speaks events, and the listener added in onResume closes the progress dialog
 * and launches the navigation screen. onResume, onPause and onDestroy must follow the host
 * activity's lifecycle.
 */
package com.bravavex.app.ui.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.location.Location;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.plan.LocInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.dialog.MessageDialog;

import java.text.MessageFormat;

public class GaodeNavigatorHelp{
	static String TAG = "GaodeNavigatorHelp";
	
	/**
	 * Return values of calculateWalkRoute; start only tests for CALCULATE_ERROR, so any other
	 * value counts as success.
	 */
	private static final int CALCULATE_ERROR = 1;
	private static final int CALCULATE_SUCCESS = 2;
	
	/**
	 * Request code used to start GaodeNavigatorActivity from onCalculateRouteSuccess.
	 */
	public static int NAVI_REQ_CODE = 1000;
	
	private LocationHelp locationHelp;
	private MessageDialog confirmDialog;
	private ProgressDialog mProgressDialog;
	
	BaseApplication baseApplication;
	Activity activity;
	/**
	 * Location request counter; loc raises it before each request and again on a matching reply,
	 * so only one reply per request is handled.
	 */
	int reqCode = 0;
	
	private AMapNaviListener mAmapNaviListener;
	private AMapNavi mAmapNavi; 
	
	/**
	 * Set by the three-argument startNavigator; loc may replace startLoc with the current
	 * position.
	 */
	Location startLoc,endLoc;
	
	public GaodeNavigatorHelp(Activity activity,BaseApplication baseApplication){
		this.activity = activity;
		this.baseApplication = baseApplication;
		// Registers the TTS controller before LocationHelp exists, so spoken feedback is ready
		// before any route request.
		initMapAndNavi();
		locationHelp = new LocationHelp(activity,baseApplication);
	}
	
	final void dissmissProgressDialog(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Created once and cached, so onPause removes the same object that onResume added.
	 */
	private AMapNaviListener getAMapNaviListener(){
		if(mAmapNaviListener == null){
			mAmapNaviListener = new AMapNaviListener() {
				
				@Override
				public void updateAimlessModeStatistics(AimLessModeStat arg0) {}
				
				@Override
				public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo arg0) {}
				
				@Override
				public void showLaneInfo(AMapLaneInfo[] arg0, byte[] arg1, byte[] arg2) {}
				
				@Override
				public void showCross(AMapNaviCross arg0) {}
				
				@Override
				public void onTrafficStatusUpdate() {}
				
				@Override
				public void onStartNavi(int arg0) {}
				
				@Override
				public void onReCalculateRouteForYaw() {}
				
				@Override
				public void onReCalculateRouteForTrafficJam() {}
				
				@Override
				public void onNaviInfoUpdated(AMapNaviInfo arg0) {}
				
				@Override
				public void onNaviInfoUpdate(NaviInfo arg0) {}
				
				@Override
				public void onLocationChange(AMapNaviLocation arg0) {}
				
				@Override
				public void onInitNaviSuccess() {}
				
				@Override
				public void onInitNaviFailure() {}
				
				@Override
				public void onGpsOpenStatus(boolean arg0) {}
				
				@Override
				public void onGetNavigationText(int arg0, String arg1) {}
				
				@Override
				public void onEndEmulatorNavi() {}
				
				// Runs after start has shown the progress dialog; this passes the display
				// addresses of both points as extras. It reads startLoc and endLoc, so those
				// fields must not change while a calculation is running.
				@Override
				public void onCalculateRouteSuccess() {
					dissmissProgressDialog();
					Intent intent = new Intent(activity,GaodeNavigatorActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("startName", startLoc.getAddress());
					intent.putExtra("endName", endLoc.getAddress());
					activity.startActivityForResult(intent, NAVI_REQ_CODE);
				}
				
				@Override
				public void onCalculateRouteFailure(int arg0) {
					dissmissProgressDialog();
					ToastUtil.showToast(activity, "路径计算失败，请检查网络!");
				}
				
				@Override
				public void onCalculateMultipleRoutesSuccess(int[] arg0) {}
				
				@Override
				public void onArrivedWayPoint(int arg0) {}
				
				@Override
				public void onArriveDestination() {}
				
				public void OnUpdateTrafficFacility(TrafficFacilityInfo arg0) {}
				
				public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo arg0){}
				
				public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
					
				}
				
				public void notifyParallelRoad(int arg0) {}
				
				@Override
				public void hideLaneInfo() {}
				
				@Override
				public void hideCross() {}
			};
		}
		return mAmapNaviListener;
	}
	
	/**
	 * Sends volume keys to the music stream, which carries the speech. It also makes sure the TTS
	 * singleton is initialised and registered on the AMapNavi singleton. Calling this again after
	 * onDestroy builds a fresh TTS instance.
	 */
	private void initMapAndNavi(){
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		GaodeTTSController instance = GaodeTTSController.getInstance(activity);
		instance.init();
		mAmapNavi = AMapNavi.getInstance(activity);
		mAmapNavi.setAMapNaviListener(instance);
	}
	
	/**
	 * Example: reqCode 0 becomes 1 and the request uses 1; a reply with action 1 matches and
	 * raises reqCode to 2, so a repeated reply with 1 is ignored.
	 */
	private void loc(){
		reqCode ++;
		locationHelp.location(ActionType.NAVIGATOR, reqCode, ConfigCons.ROUTESET_LOCATION_TIME, false, activity.getString(R.string.operation_loading), true,new ResultListener<Object>() {
			
			@Override
			public void onResult(int action, int result, Object obj) {
				try {
					LogUtil.logInfo(TAG, "定位返回：reqCode:" + action + ", resultCode:" + result);
					if(action == reqCode) {
						reqCode ++;
						// Error results only show a toast; RESULT_CANCEL does nothing; any other
						// code builds startLoc and continues.
						if(result == LocationHelp.RESULT_CITYERROR) {
							ToastUtil.showToast(activity, activity.getString(R.string.location_no_location_info_available));
						} else if(result == LocationHelp.RESULT_FAIL) {
							ToastUtil.showToast(activity, activity.getString(R.string.location_tmp));
						} else if(result == LocationHelp.RESULT_NETWORK_ERROR) {
							ToastUtil.showToast(activity, activity.getString(R.string.location_sms_disabled));
						} else if(result != LocationHelp.RESULT_CANCEL) {
							// any other result code means the current location is available
							UserLocation userLocation = baseApplication.userLocation;
							String address = userLocation.getCurrAddress();
							address = LocationUtil.stripCityPrefix(address);
							startLoc = new Location(userLocation.getCurrLng(), userLocation.getCurrLat(), address);
							start();	
						}
					}
				} catch (Exception e) {
					// Catches exceptions so a failed callback only logs and does not crash the UI.
					LogUtil.logError(TAG, "", e);
				}
			}
		});
	}
	
	
	/**
	 * Returns CALCULATE_SUCCESS only when both points pass validation and the SDK accepts the
	 * request; the route itself arrives later through the listener callbacks.
	 */
	private int calculateWalkRoute() {
		int result = CALCULATE_ERROR;
		
		if(validateLocation()){
			// Each point goes through LocationUtil.baiduToGcj before it is given to AMap. LocInfo
			// is built as (lng, lat), while NaviLatLng takes (lat, lng).
			LocInfo toGcj = LocationUtil.baiduToGcj(new LocInfo(startLoc.getLng(), startLoc.getLat())); 
			
			LocInfo toGcj1 = LocationUtil.baiduToGcj(new LocInfo(endLoc.getLng(), endLoc.getLat())); 
			
			NaviLatLng sNaviLatLng = new NaviLatLng(toGcj.getLat(), toGcj.getLng());
			NaviLatLng eNaviLatLng = new NaviLatLng(toGcj1.getLat(), toGcj1.getLng());
			
			if(mAmapNavi.calculateWalkRoute(sNaviLatLng, eNaviLatLng)){
				result = CALCULATE_SUCCESS;
			}
		}
		return result;
	}
	
	/**
	 * Reuses one dialog instance; it is cancelable, so the user can close it while the calculation
	 * keeps running.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null){
			mProgressDialog = new ProgressDialog(activity);
		}
		 
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setMessage("线路规划中");
		mProgressDialog.show();
	}

	 
	
	/**
	 * Reached either directly or after a location reply. Invalid points end silently, with only a
	 * log line from validateLocation.
	 */
	final void start(){
		if(validateLocation()){
			if(calculateWalkRoute() == CALCULATE_ERROR){
				ToastUtil.showToast(activity, "路线计算失败!");
			}else{
				showProgressDialog();
			}
		}
	}
	
	final void closeChangeSearchTypeDialog(){
		if(confirmDialog != null) confirmDialog.dismiss();
	}
	
	/**
	 * Without GPS this only opens the location settings screen and returns; the caller has to call
	 * again after GPS is on.
	 */
	final void startNavigator(Location startLoc, Location endLoc, boolean needLocation){
		if(!AndroidUtil.isGpsEnabled(activity)) {
			ToastUtil.showToast(activity, "GPS未开启,请先打开GPS!");
			
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try{
				activity.startActivity(intent);
			}catch(Exception te){
				// Falls back to the general settings screen if the location settings intent cannot
				// be started.
				intent.setAction(Settings.ACTION_SETTINGS);
				try{
					activity.startActivity(intent);
				}catch(Exception e){
					LogUtil.logError(TAG, "startNavigator", e);
				}
				
			}
		} else {
			this.startLoc = startLoc;
			this.endLoc = endLoc;
			// A null startLoc is looked up only when needLocation is true; otherwise start runs
			// and validation rejects it.
			if(startLoc == null && needLocation){
				loc();
			}else{
				start();
			}
		}
	}
	
	/**
	 * Only positive longitude and latitude pass, so a zero coordinate, or any value at or below
	 * zero, blocks the start.
	 */
	private boolean validateLocation(){
		boolean flag = true;
		if(startLoc == null || endLoc == null || startLoc.getLng() <= 0 || startLoc.getLat() <= 0
				|| endLoc.getLng() <= 0 || endLoc.getLat() <= 0){
			LogUtil.logInfo(TAG, "参数错误，不能启动");
			flag = false;
		}
		return flag;
	}

	
	/**
	 * Stops any speech still playing when the navigation screen returns.
	 */
	public void onActivityResult() {
		GaodeTTSController instance = GaodeTTSController.getInstance(activity);
		instance.stopSpeaking();
	}

	/**
	 * Destroys the AMapNavi singleton and the TTS singleton; initMapAndNavi has to run before this
	 * helper is used again.
	 */
	public void onDestroy() {
		AMapNavi.getInstance(activity).destroy();
		GaodeTTSController instance = GaodeTTSController.getInstance(activity);
		instance.stopSpeaking();
		instance.destroy();
	}

	public void onPause() {
		
		AMapNavi.getInstance(activity).removeAMapNaviListener(getAMapNaviListener());
	
	}

	public void onResume() {
		AMapNavi.getInstance(activity).setAMapNaviListener(getAMapNaviListener());
	}

	/**
	 * Builds a confirmation message from endLoc, so endLoc must not be null here. Confirm runs the
	 * three-argument overload with the same arguments.
	 */
	public void startNavigator(final Location startLoc, final Location endLoc,final boolean needLocation, boolean isFromMap) {
		
			OnClickListener confirm = new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					closeChangeSearchTypeDialog();
					startNavigator(startLoc, endLoc, needLocation);
				}
			};
			
			OnClickListener cancel = new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					closeChangeSearchTypeDialog();
					// Order matters: the listener is removed from the old AMapNavi instance, both
					// singletons are destroyed, new ones are built, and the listener is added to
					// the new instance.
					GaodeNavigatorHelp.this.onPause();
					onDestroy();
					initMapAndNavi();
					GaodeNavigatorHelp.this.onResume();
				}
			};
			
			String placeInfo = "";
			
			// Bus and subway destinations show the station name with a mode label; any other
			// travel way shows the address.
			if(endLoc.getTravelWay() == TravelWay.BUS.getCode()){
				placeInfo = MessageFormat.format(activity.getString(R.string.navigator_place_info_format), endLoc.getStationName(), "公交");
			}else if(endLoc.getTravelWay() == TravelWay.SUBWAY.getCode()){
				placeInfo = MessageFormat.format(activity.getString(R.string.navigator_place_info_format), endLoc.getStationName(), "地铁");
			}else{
				placeInfo = MessageFormat.format(activity.getString(R.string.navigator_place_info_search_place_format),endLoc.getAddress());
			}
		
			
			confirmDialog = new MessageDialog(activity , "确认", placeInfo, "确定", confirm, "取消", cancel);
			confirmDialog.show();
		
	}
}
