/*
 * Base activity for station-notice screens, built around the route in
 * baseApplication.currentRouteDetail, which onCreate copies into currRoute. It finds which
 * stations on that route and direction have open notices, either from the application's notice
 * cache or from a background load. It locates the user and then looks up the nearest station on
 * the route. It also asks the user to confirm resetting the destination station. Results go back
 * through ResultCallback, with status 1 for success and 0 for failure or decline.
 */
package com.bravavex.app.ui.routeset.metro;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.setting.flag.OpenState;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.stationalert.StationAlertLoadTask;
import com.bravavex.app.route.task.LoadNearestStationTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.dialog.ConfirmDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class StationNoticeBaseActivity extends BaseActivity {

	private static String TAG=StationNoticeBaseActivity.class.getSimpleName();
	
	/**
	 * Built lazily from currRoute's city code and traffic way; once created it is kept even if
	 * currRoute changes.
	 */
	private RouteService routeService;
	protected LocationHelp locationHelp;
	private UserUpDownHelp upDownHelp;
	protected RouteDetail currRoute;
	ConfirmDialog resetDesConfirmDialog;
	
	/**
	 * Needs currRoute, so it must not be called before onCreate has run.
	 */
	public RouteService getRouteService(){
		if(this.routeService==null){
			this.routeService = RouteServiceFactory.createService(this, baseApplication, this.currRoute.getCityCode(),this.currRoute.getTrafficWay());
		}
		return routeService;
	}
	
	public UserUpDownHelp getUserUpDownHelp(){
		if(upDownHelp==null){
			upDownHelp = new UserUpDownHelp(this, baseApplication);
		}
		return upDownHelp;
	}
	
	/**
	 * When the application cache is empty, the result arrives later from StationAlertLoadTask on
	 * the shared executor; otherwise the callback runs at once. Either way it gets requestCode 0
	 * and status 1, with a null list when no notices exist.
	 */
	public void getExistNoticeStationList(final ResultCallback<List<String>> callback){
		final List<StationNoticeDetail> sndList = baseApplication.stationNotices;
		if(ListUtil.isEmpty(sndList)){
			new StationAlertLoadTask(this, baseApplication, new ResultCallback<List<StationNoticeDetail>>() {
				@Override
				public void onResult(int requestCode,int status,List<StationNoticeDetail> baseData) {
					if(ListUtil.isEmpty(baseData)){
						callback.onResult(0, 1, null);
					}else{
						List<String> stationNameStr = getCurrRouteNoticeStationList(baseData);
						callback.onResult(0, 1, stationNameStr);
					}
				}
			}).executeOnExecutor(TaskExecutors.EXECUTOR);
		}else{
			List<String> stationNameStr = getCurrRouteNoticeStationList(sndList);
			callback.onResult(0, 1, stationNameStr);
		}
	}
	
	/**
	 * Cache-only, synchronous variant: returns null when nothing is cached and never starts a
	 * load.
	 */
	public List<String> getExistNoticeStationList4Cache(){
		final List<StationNoticeDetail> sndList = baseApplication.stationNotices;
		if(ListUtil.isEmpty(sndList)){
			return null;
		}else{
			List<String> stationNameStr = getCurrRouteNoticeStationList(sndList);
			return stationNameStr;
		}
	}
	
	/**
	 * Keeps the input order and selects notices whose route code equals currRoute's code, whose
	 * go/back type matches and whose status is OPEN. For example, with the current route code 12
	 * and type 1, a notice for route 12 with type 2 is skipped. Returns null for empty input and
	 * an empty list when nothing matches.
	 */
	final List<String> getCurrRouteNoticeStationList(List<StationNoticeDetail> sndList){
		if(!ListUtil.isEmpty(sndList)){
			Long currRouteCode = currRoute.getCode();
			int currRouteGoBackType = currRoute.getGoBackType();
			List<String> stationNameStr = new ArrayList<String>();
			for (StationNoticeDetail snd : sndList) {
				if(snd.getRouteCode().equals(currRouteCode)
						&&snd.getGobackType()==currRouteGoBackType
							&&snd.getStatus()==OpenState.OPEN.getValue()){
					stationNameStr.add(snd.getStationName());
				}
			}
			return stationNameStr;
		}
		return null;
	}
	
	/**
	 * A null callback means nothing is done. Without a network it reports requestCode 1 and status
	 * 0 with no station. Otherwise the location result is handed to locationCallBack.
	 */
	protected void locCurrStation(final ResultCallback<BaseStation> callback){
		if(callback==null){
			return;
		}
		if(!NetworkUtil.isNetworkAvailable(this)){
			showTopToast(getString(R.color.holo_red_light));
			callback.onResult(1, 0, null);
		}else{
			ResultCallback<Object> locationListener = new ResultCallback<Object>() {
				@Override
				public void onResult(int location_requestCode,int location_status,Object object) {
					// The location listener's object argument is ignored; locationCallBack reads
					// the position from baseApplication.userLocation instead.
					locationCallBack(location_requestCode, location_status, callback);
				}
			};
			locationHelp.location(ActionType.SET_STATION_NOTICE, 1,
					ConfigCons.MAIN_LOCATION_TIME_STATION, true, "", true, locationListener);
		}
	}
	
	/**
	 * City error, failure, cancel, network error and a missing position all report status 0 with a
	 * null station; only a usable position starts LoadNearestStationTask. Exceptions are only
	 * logged, so the callback may then never run.
	 */
	final void locationCallBack(final int location_requestCode,final int location_status,final ResultCallback<BaseStation> callback){
		try{
			if(location_status==LocationHelp.RESULT_CITYERROR){
				callback.onResult(location_requestCode, 0, null);
			}else if(location_status==LocationHelp.RESULT_FAIL){
				callback.onResult(location_requestCode, 0, null);
			}else{
				UserLocation userLocation = baseApplication.userLocation;
				if(location_status==LocationHelp.RESULT_CANCEL){
					callback.onResult(location_requestCode, 0, null);
					return;
				}else if(location_status==LocationHelp.RESULT_NETWORK_ERROR){
					callback.onResult(location_requestCode, 0, null);
					showTopToast(getString(R.color.holo_red_light));
				}else if(userLocation==null||userLocation.getCurrLng()==0||userLocation.getCurrLat()==0){
					callback.onResult(location_requestCode, 0, null);
				}else{
					ResultCallback<BaseStation> nearestStationTaskcallback = new ResultCallback<BaseStation> (){
						@Override
						public void onResult(int requestCode,int status,BaseStation nearestStation) {
							// Always reports status 1 with the original location request code,
							// whatever status the nearest-station task gave; nearestStation itself
							// may be null.
							callback.onResult(location_requestCode, 1, nearestStation);
						}
					};
					//请求最近站点
					LoadNearestStationTask task = new LoadNearestStationTask(this, baseApplication, getRouteService(),
							currRoute, userLocation.getCurrLng(), userLocation.getCurrLat(), nearestStationTaskcallback);
					task.executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		}catch(Exception e){
			Logger.error(TAG, "", e);
		}
	}
	
	
	/**
	 * The dialog is kept in a field so its own button listeners can dismiss it. Confirm gives
	 * status 1 and true; the cancel button and a dialog cancel both give status 0 and false.
	 */
	protected void openResetDesConfirmPage(final int requestCode,String stationName,final ResultCallback<Boolean> callback){
		String title=getString(R.string.activity_stationnotice_des_reset_title);
		String confirmTxt=getString(R.string.activity_stationnotice_des_reset_confirm);
		String cancleTxt=getString(R.string.activity_stationnotice_des_reset_cancle);
		
		// stationName fills the message's first MessageFormat argument.
		String message=MessageFormat.format(getString(R.string.activity_stationnotice_des_reset_message), stationName);
		resetDesConfirmDialog=new ConfirmDialog(
				this, title, message, confirmTxt,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						resetDesConfirmDialog.dismissDialog();
						callback.onResult(requestCode, 1, true);
					}
				}, cancleTxt, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						resetDesConfirmDialog.dismissDialog();
						callback.onResult(requestCode, 0, false);
					}
				},
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// The dialog is already closing on cancel, so no dismissDialog call is
						// made here.
						callback.onResult(requestCode, 0, false);
					}
				});
		resetDesConfirmDialog.showDialog();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields are set after super.onCreate, and the notice filtering, location and route
		// service all depend on them.
		locationHelp=new LocationHelp(this, baseApplication);
		this.currRoute = baseApplication.currentRouteDetail;
	}
}
