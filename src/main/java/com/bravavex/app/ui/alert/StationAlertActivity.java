/*
 * Shows the user's station reminders in a list and keeps them in step with storage and location.
 * The list is filled from the cache or, when the cache is empty, by a background load task, and a
 * location request then redraws it. When the activity is destroyed, the adapter's current
 * reminders are written back by an update task, and a successful update starts the service through
 * DynamicLocationHelper. Deleting a reminder goes through a separate remove task.
 */
package com.bravavex.app.ui.alert;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.station.StationAlertAdapter;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.stationalert.StationAlertLoadTask;
import com.bravavex.app.stationalert.StationAlertRemoveTask;
import com.bravavex.app.stationalert.StationAlertUpdateTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.routeset.help.LocationHelp;

import java.util.List;

public class StationAlertActivity extends BaseActivity {

	private static final String TAG = "StationAlertActivity";
	
	/**返回**/
	private LinearLayout backLayout;
	/**保存**/
	private LinearLayout saveLayout;
	
	private ListView listView;
	
	/**
	 * Holds the reminder list that the load, location, save and delete paths read or refresh; it
	 * is created in init, so each callback checks it for null first.
	 */
	StationAlertAdapter alertAdapter;
	
	private LocationHelp		    locationHelp;
	
	/**
	 * 功能：页面返回
	 */
	final void back(){
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stationalert);

		/* 初始化组件 **/
		findViewById();

		/* 设置监听 **/
		setListener();

		/* 初始化数据 **/
		init();
	}
	
	@Override
	public void onDestroy(){
		LogUtil.logInfo(TAG, "onDestroy........");
		// Saving happens before super.onDestroy, so changes made in the list are sent whether the
		// activity closes through back() or is destroyed by the system.
		saveNoticeData();
		super.onDestroy();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		saveLayout = (LinearLayout) findViewById(R.id.save_layout);
	    listView   = (ListView)findViewById(R.id.station_alert_listview);
	}

	/**
	 * 功能：初始化数据
	 */
	@Override
	protected void init() {
		// The adapter starts with no notices; rows appear only once loadStationAlertList or the
		// load task sets them, and location() is requested after the adapter exists.
		alertAdapter = new StationAlertAdapter(this, baseApplication, null);
		listView.setAdapter(alertAdapter);
	    
	    //加载站点
	    loadStationAlertList();
	    
	    //实例化位置帮助类
	    locationHelp = new LocationHelp(this, baseApplication);
	    
	    //定位当前位置
	    location();
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}
	
	/**
	 * 加载站点
	 */
	private void loadStationAlertList(){
		
		List<StationNoticeDetail> sndlist = DataCacheUtil.getStationNotices(baseApplication);
		// A non-empty cached list is shown at once; a null or empty cache falls back to the load
		// task, whose result reaches loadBackListener asynchronously.
		if(!CollectionUtils.isEmpty(sndlist)){
			alertAdapter.setNotices(sndlist);
			alertAdapter.notifyDataSetChanged();
		}else{
			new StationAlertLoadTask(this, baseApplication, loadBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	/**
     * 功能：定位当前位置
     */
	private void location(){
		// The outcome is delivered to locBackListener, which only redraws the current rows and
		// does not replace the notice list.
		locationHelp.location(ActionType.STATION_NOTICE_DETAIL, 0, 10, true, "", true, locBackListener);
	}
	
    ResultListener<List<StationNoticeDetail>> loadBackListener = new ResultListener<List<StationNoticeDetail>>() {
        @Override
        public void onResult(int requestType, int resultCode, List<StationNoticeDetail> result) {
            if(alertAdapter != null){
            	// Replaces the adapter's list with whatever the task returned, even an empty one,
            	// then redraws.
            	alertAdapter.setNotices(result);
        		alertAdapter.notifyDataSetChanged();
            }
        }
    };
    
    /**
     * 功能：保存修改的站点提醒详情
     */
    private void saveNoticeData(){
    	
    	LogUtil.logInfo(TAG, "保存修改的站点状态....");
    	if(alertAdapter != null){
    		List<StationNoticeDetail> notices = alertAdapter.getNotices();
    		// Nothing is sent when the list is null or empty, for example when neither the cache
    		// nor the load task supplied notices.
    		if(!CollectionUtils.isEmpty(notices)){
    			
    			new StationAlertUpdateTask(this, baseApplication, true, notices, updateBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
    		}
    	}
    }
    
    /**
     * 修改站点提醒详情之后返回
     */
    ResultListener<Boolean> updateBackListener = new ResultListener<Boolean>(){

		@Override
		public void onResult(int requestType, int resultCode, Boolean result) {
			LogUtil.logInfo(TAG, "更新状态返回..... " + result);
			if(result){
				// Only a true result starts the service, so it is not started when the update
				// reports failure.
				new DynamicLocationHelper(StationAlertActivity.this, baseApplication).startService();
			}
		}
    };
    
    /**
     * 定位后返回
     */
    ResultListener<Object> locBackListener = new ResultListener<Object>(){

		@Override
		public void onResult(int requestType, int resultCode, Object result) {
			if(alertAdapter != null){
				alertAdapter.notifyDataSetChanged();
			}
		}
    };
    
    /**
     * 删除提醒站点
     * @param snd
     */
    public void deleteStation(StationNoticeDetail snd){
    	// Only the detail id of snd is sent; the adapter's list is not changed here, and
    	// deleteBackListener just logs the result.
    	new StationAlertRemoveTask(this, baseApplication, snd.getDetailId(), deleteBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
    }
    
    /**
     * 删除站点之后返回
     */
    ResultListener<Boolean> deleteBackListener = new ResultListener<Boolean>(){

		@Override
		public void onResult(int requestType, int resultCode, Boolean result) {
			LogUtil.logInfo(TAG, "更新状态返回..... " + result);
			if(result){
			}
		}
    };
    

}
