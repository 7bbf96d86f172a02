/*
 * Runs the background loop that tracks location for sharing. run polls locationPending once a
 * second and calls locateLoop, which waits out the refresh interval and then the network. If GPS
 * is enabled, locateLoop starts the GPS locator. Otherwise it asks LocationHelper for a fix, whose
 * reply goes to BaiduLocationCallback. That callback uploads a usable fix through sendLocationOnce
 * and re-arms the loop with requestLocate. ShareResultCallback reads the upload replies and can
 * stop tracking.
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
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.share.task.SaveShareLocationInfoTask;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;

public class ShareLocationThread extends Thread {

	static String LOG_TAG = "ShareLocationThread";
	
	static int MAX_RETRY_COUNT = 3;
	
	static String LOG_PREFIX = "GPS定位返回-";
	
	private boolean running = true;
	
	private boolean locationPending = true;
	
	private boolean firstRun = true;
	
	private int locationType = 1;
	
	long serviceReqCode = 0;

	/**
	 * Receives the replies to uploads and may stop the thread.
	 */
	private ResultListener<ResultVO<Integer>> releaseCallback = new ShareResultCallback(this);
	
	/**
	 * Shared with BaiduLocationCallback, which uses it to count consecutive empty replies.
	 */
	long failCount = 0;
	
	private ResultListener<Object> shareCallback = new BaiduLocationCallback(this);
	
	int retryCount = 0;
	
	private ResultListener<UserLocation> locationCallback = new LocationResultListener(this);
	
	BaseApplication app;

	
	private GpsLocator locationHelper;

	private LocationHelper shareHelper;
	
	@SuppressLint("HandlerLeak")
	private Handler toastHandler = new ToastHandler2(this);
	
	public ShareLocationThread(BaseApplication app, AutoShareLoationService service){
		this.app = app;
		this.service = service;
		locationHelper = new GpsLocator(service, app, locationCallback);
		shareHelper = new LocationHelper(service, app);
	}
	
	AutoShareLoationService service;
	
	/**
	 * 发送位置信息
	 * @param location
	 */
	void sendLocation(UserLocation location) {
		sendLocation(location, 1);
	}
	
	/**
	 * 
	 * @param location
	 * @param locType 信息类型
	 */
	private void sendLocation(UserLocation location, int locType) {
		if(!isRunning()){
			return;
		}
		
		// Unlike the release thread, this path has no minimum gap between uploads.
		SaveShareLocationInfoTask task = new SaveShareLocationInfoTask(service, app, serviceReqCode, locType, location, ActionType.SHARE_LOC, 0, releaseCallback);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	void log(String msg){
		try{
			
			LogUtil.logErrorSimple(LOG_TAG, msg);
		}catch(Exception e){
			LogUtil.logError(LOG_TAG, "", e);
		}
	}
	
	final void sendLocationOnce(UserLocation location){
		// Sends with info type 0, while the one-argument sendLocation sends type 1.
		sendLocation(location, 0);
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
	private void locateLoop(){
		try{
			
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

				// With GPS enabled, this starts the GPS locator and returns without using
				// LocationHelper.
				if(locationHelper != null && locationHelper.isGpsEnabled()){
					stopLocationHelper();
					return;
				}
				
				// Here the loop stays idle until BaiduLocationCallback re-arms it.
				startShare();
			}
			
		}catch(Exception e ){
			// Re-arms the loop after an error so that the next poll retries.
			locationPending = true;
			LogUtil.logError(LOG_TAG, "", e);
		}
	}
	
	final void requestLocate(){
		locationPending = true;
	}
	
	final void stopIfRunning(){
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

	final void startShare(){
		if(shareHelper != null){
			shareHelper.requestLocation(0, 5, shareCallback);
		}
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

	@Override
	public void run() {
		
		this.running = true;
		this.locationPending = true;
		
		log("启动定位线程,定位标志： " + this.running);
		
		while(this.running){
			try{
				if(this.locationPending){
					this.locationPending = false;
					this.locateLoop();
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
