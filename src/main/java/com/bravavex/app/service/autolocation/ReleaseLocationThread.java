/*
 * Runs the background loop that tracks location for releases. run polls the locationPending flag
 * once a second. When the flag is set, run clears it and calls waitAndLocate, which waits out the
 * refresh interval and then waits for the network. If GPS is enabled, waitAndLocate starts the GPS
 * locator, whose fixes reach ReleaseLocationCallback; that callback re-arms the flag through
 * requestLocate or stops tracking. Accepted fixes are uploaded through sendLocation, and
 * ReleaseResultCallback handles the upload replies. stopLocating ends both the loop and the GPS
 * updates.
 */
package com.bravavex.app.service.autolocation;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.net.server.releasehelp.ReleaseOrderServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.share.task.SaveLocationInfoTask;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;

public class ReleaseLocationThread extends Thread {

	static String LOG_TAG = "ShareLocationThread";
	
	/**
	 * Number of consecutive rejected fixes after which ReleaseLocationCallback resets its counter.
	 */
	static int MAX_RETRY_COUNT = 3;
	
	static String LOG_PREFIX = "GPS定位返回-";
	
	private boolean running = true;
	
	/**
	 * Set to request one more locate round. run clears it before each round, so a round happens
	 * only when something sets it again.
	 */
	private boolean locationPending = true;
	
	private boolean firstRun = true;
	
	private int locationType = 1;
	
	/**
	 * Sent with every upload.
	 */
	long serviceReqCode = 0;

	private ResultListener<ResultVO<Integer>> releaseCallback = new ReleaseResultCallback(this);
	
	/**
	 * Time of the last open-order check. ReleaseResultCallback also refreshes it after each
	 * upload, which pushes back the next check.
	 */
	long lastCheckTime;
	
	long counter = 0;
	
	/**
	 * Consecutive rejected fixes, counted and reset by ReleaseLocationCallback.
	 */
	int failCount = 0;
	
	/**
	 * Starts at 0, so the first upload always passes the 10 s gap check.
	 */
	private long lastSendTime;
	
	private ResultListener<UserLocation> locationCallback = new ReleaseLocationCallback(this);
	
	BaseApplication app;

	
	private GpsLocator locationHelper;

	private ReleaseOrderServer queryHelper;

	@SuppressLint("HandlerLeak")
	private Handler toastHandler = new ToastHandler(this);
	
	public ReleaseLocationThread(BaseApplication app, AutoReleaseLoationService service){
		this.app = app;
		this.service = service;
		locationHelper = new GpsLocator(service, app, locationCallback);
	}
	
	AutoReleaseLoationService service;
	
	/**
	 * 发送位置信息
	 * @param location
	 */
	void sendLocation(UserLocation location) {
		sendLocation(location, 1);
	}
	
	/**
	 * 距上次发送不足10秒时不发送
	 * @param location
	 * @param type 信息类型
	 */
	private void sendLocation(UserLocation location, int type) {
		if(!isRunning()){
			return;
		}
		
		// For example, after an upload at t = 0 s, a fix at t = 7 s is dropped, and a fix at t =
		// 12 s is sent and moves the window to start at 12 s.
		long currSendTime = System.currentTimeMillis();
		long interval = currSendTime - lastSendTime;
		log("发送时间间隔：" + interval/1000);
		
		// The timestamp is refreshed only when an upload is made, so the 10 s window counts
		// from the last upload.
		
		if(interval >= 10 * 1000){
			lastSendTime = currSendTime;
			SaveLocationInfoTask task = new SaveLocationInfoTask(service, app, serviceReqCode, type, location, ActionType.RELEASE_LOC, 0, releaseCallback);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	void log(String msg){
		try{
			
			LogUtil.logErrorSimple(LOG_TAG, msg);
		}catch(Exception e){
			LogUtil.logError(LOG_TAG, "", e);
		}
	}
	
	
	/**
	 * 获取 刷新间隔时间
	 * @return
	 */
	private int getRefreshInterval(){
		// A configured value of 0 falls back to 30 seconds.
		int interval = ConfigCons.REFRESH_AUTO_SHARE_LOC_TIME==0? 30: ConfigCons.REFRESH_AUTO_SHARE_LOC_TIME;
		return interval;
	}
	
	/**
	 * 等待并开始定位
	 */
	private void waitAndLocate(){
		try{
			
			// Only the first round starts without the refresh delay.
			if(firstRun){
				firstRun = false;
			}else{
				int interval = getRefreshInterval();
				LogUtil.logErrorSimple(LOG_TAG, "延迟定位时间(秒) :"+interval);
				Thread.sleep(interval * 1000);
			}
			
			if(!running){
				return;
			}
			
			//检查网络状况
			boolean networkEnable = false;
			// Rechecks connectivity every 5 s until it is available or the thread is stopped.
			do{
				if(!running){
					break;
				}
				if(!NetworkUtil.isNetworkAvailable(service)){
					LogUtil.logErrorSimple(LOG_TAG, "网络异常，重新检查 ");
					try{
						Thread.sleep(5 * 1000);
					}catch(Exception e){
						LogUtil.logError(LOG_TAG, "", e);
					}
				}else{
					networkEnable = true;
				}
			}while(!networkEnable);	
			
			if(!running){
				return;
			}
			
			{
				LogUtil.logErrorSimple(LOG_TAG, "分享轨迹=> 开始定位 : " + locationType+ "  ................");

				// With GPS enabled, this starts the GPS locator and returns. The loop is then
				// re-armed only by the location callback.
				if(locationHelper != null && locationHelper.isGpsEnabled()){
					stopLocationHelper();
					return;
				}
				
				// Without GPS, nothing is located. The round only sleeps 5 s and re-arms itself,
				// so the loop keeps checking until GPS is turned on.
				Thread.sleep(5 * 1000);
				this.requestLocate();
				
			}
			
		}catch(Exception e ){
			// Re-arms the loop after an error, such as an interrupted sleep, so that locating
			// resumes on the next poll.
			locationPending = true;
			LogUtil.logError(LOG_TAG, "", e);
		}
	}
	
	final void requestLocate(){
		locationPending = true;
	}
	
	final void stopIfRunning(){
		// The running check keeps the service from being told to stop tracking more than once.
		if(isRunning()){
			this.stopLocating();
			service.stopTracking();
		}
	}
	
	private void stopLocationHelper(){
		if(locationHelper != null){
			locationHelper.locate();
		}
	}

	/**
	 * 是否继续上报，30秒内不重复查询
	 * @return
	 */
	final boolean isShareValid(){
		boolean ret = true;
		long currTime = System.currentTimeMillis();
		// Queries the server at most once per 30 s. Between queries it returns true.
		if((currTime - lastCheckTime) > 30 * 1000){ 
			lastCheckTime = currTime;
			String userId = app.getUserInfo().getUserId();
			Long cityCode = null;
			if(app.currentCity != null){
				cityCode = app.currentCity.getCode();
			}
			ResultVO<Integer> vo = getQueryHelper().countValidOrders(userId, cityCode);
			// A null reply is retried once. If both replies are null, sharing is treated as still
			// valid, and only a count of 0 or less stops it.
			if(vo == null){
				vo = getQueryHelper().countValidOrders(userId, cityCode);
			}
			if(vo == null){
				ret = true;
			}else{
				int count = vo.getArg1();
				ret = count > 0;
			}
		}
		return ret;
	}

	public void setServiceReqCode(long serviceReqCode) {
		this.serviceReqCode = serviceReqCode;
		LogUtil.logErrorSimple(LOG_TAG, "==> serviceReqCode："+serviceReqCode);
	}

	public boolean isRunning() {
		return running;
	}

	public void stopLocating() {
		// Clearing locationPending as well keeps run from starting another round before it sees
		// running is false.
		this.running = false;
		this.locationPending = false;
		if(locationHelper != null){
			locationHelper.stopUpdates();
			locationHelper = null;
		}
		log("停止定位线程,定位标志： " + this.running);
	}

	protected ReleaseOrderServer getQueryHelper(){
		if(queryHelper == null){
			queryHelper = new ReleaseOrderServer(service);
		}
		return queryHelper;
	}
	
	@Override
	public void run() {
		
		this.running = true;
		// Both flags are reset here, so the first round starts as soon as the thread does.
		this.locationPending = true;
		
		log("启动定位线程,定位标志： " + this.running);
		
		while(this.running){
			try{
				if(this.locationPending){
					this.locationPending = false;
					this.waitAndLocate();
				}
			}catch(Exception e) {
				LogUtil.logError(LOG_TAG, "", e);
			}
			try{
				// Sets the one-second polling rate for locationPending.
				Thread.sleep(1 * 1000);
			}catch(Exception e){
				LogUtil.logError(LOG_TAG, "", e);
			}
		}
		log("停止 定位线程,定位标志： " + this.running);
	}
	
}
