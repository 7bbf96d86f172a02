/*
 * Runs a dialog that lists, adds and deletes traffic types. openAddPage must run first, because it
 * inflates the dialog, binds the views and fills the adapter from the application's data cache.
 * When that cache is empty, openAddPage starts LoadTrafficTypeTask, and its result reaches
 * refreshDataList through loadListBackListener. Saves and deletions go through a lazily built
 * AsyncTaskManager that calls onTaskComplete, which reads each result as a list holding a result
 * code and then the affected item. After a successful save or delete, and when the dialog closes,
 * the caller's listener receives 1, 1 and null.
 */
package com.bravavex.app.ui.publishmessage;

import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.publish.TrafficTypeAdapter;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.setup.TrafficTypeItem;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.publish.task.DeleteTrafficTypeTask;
import com.bravavex.app.publish.task.LoadTrafficTypeTask;
import com.bravavex.app.publish.task.SaveTrafficTypeTask;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.ui.base.BaseActivity;

import java.util.List;

public class AddTravelTypeHelp implements TaskCompleteListener {
	
	private final static String TAG = "AddTravelTypeHelp" ;
	BaseActivity activity ;
	Button mSaveButton ; 
	
	private AsyncTaskManager mAsyncTaskManager;
	private BaseApplication baseApplication;
	private Dialog dialog;
	private ListView listView;
	private EditText contentTxt ;
	private String userId ;
	
	
	/**
	 * Used for the duplicate-name check; replaced by refreshDataList and cleared before each
	 * reload.
	 */
	private List<TrafficTypeItem> dataList ;
	
	private TrafficTypeAdapter adapter ;
	
	private LinearLayout backLayout ; 
	private RelativeLayout addLayout ;
	private RelativeLayout saveLayout ;
	
	private ResultListener<TrafficTypeItem> backListener ;
	
	public AddTravelTypeHelp(BaseActivity _activity, BaseApplication _baseApplication){
		activity = _activity ;
		baseApplication = _baseApplication ;
		
		// baseApplication must already hold user info; the id is read once here and used for loads
		// and new items.
		userId = baseApplication.getUserInfo().getUserId(); 
	}
	
	
	/**
	 * 获取TravelType 回调
	 */
	ResultListener<List<TrafficTypeItem>> loadListBackListener = new ResultListener<List<TrafficTypeItem>>(){
		
		// Passes the loaded list to refreshDataList, which ignores a null or empty list.
		@Override
		public void onResult(int request, int result, List<TrafficTypeItem> travelTypeList) {
			refreshDataList(travelTypeList);
		}
	};
	
	/**
	 * 保存
	 */
	final void addTravealTypeOnClick(){
		// Checks run in order: blank trimmed input, then the byte-length limit from ConfigCons,
		// then an exact case-sensitive match against names in dataList; any failure shows a top
		// toast and sends nothing to the server.
		boolean isExist = false ;
		
		String content = contentTxt.getText().toString().trim() ;
		if(StringUtils.isBlank(content)){
			showTopToast(R.string.input_content_empty_tips);
			return ;
		}
		
		if(StringUtils.byteLength(content) > ConfigCons.V_TRAFFICE_TYPE_NAME_LEN){
			showTopToast(R.string.trafficType_len_error);
			return ;
		}
		
		//本地是否存在
		for(TrafficTypeItem item : dataList){
			if(item.getName().equals(content)){
				isExist = true ;
				break ;
			}
		}
		
		if(isExist){
			showTopToast(R.string.traveltype_exist);
			return ;
		}
		
		TrafficTypeItem newTrafficTypeItem = new TrafficTypeItem(0, content, 1, userId);
		
		// The outcome comes back through onTaskComplete to saveTrafficTypeBack.
		getAsyncTaskManager().execute(new SaveTrafficTypeTask(activity, baseApplication, newTrafficTypeItem));
	}
	
	/**
	 * 返回
	 */
	final void back(){
		// Notifies the listener even when nothing changed, so the caller can refresh after the
		// dialog closes.
		dialog.dismiss();
		if(backListener != null){
			backListener.onResult(1, 1, null);
		}
	}
	
	/**
	 * 删除TrafficType回调
	 */
	private void deleteTrafficTypeBack(List<Object> result){
		// The item's index was set by deleteTravelType to its adapter position, so the matching
		// row is the one removed.
		int resultCode = (Integer)result.get(0);
		TrafficTypeItem traffictypeItem = (TrafficTypeItem)result.get(1);
		
		if(resultCode == ResultCode.SUCCESS.getValue()){
			adapter.removeItem(traffictypeItem.getIndex());
			adapter.notifyDataSetChanged();
			
			if(backListener != null){
				backListener.onResult(1, 1, null);
			}
			
		}else if(resultCode == ResultCode.TRAVELTYPE_NOT_EXIST.getValue()){
			// The type was already gone on the server, so the local list is cleared and reloaded.
			showTopToast(R.string.traveltype_not_exist_del);
			dataList.clear();
			loadTrafficTypeList();
		}else if(resultCode == ResultCode.TRAVELTYPE_SYSTEM.getValue()){
			// The list is left unchanged for this result.
			showTopToast(R.string.traveltype_system_del);
		}else{
			showTopToast(R.string.to_server_fail);
		}
		
	}
	
	/**
	 * 得到异步任务管理
	 */
	private AsyncTaskManager getAsyncTaskManager() {
		if (mAsyncTaskManager == null) {
			// This helper is the completion listener; the manager is also given whatever object
			// the activity retained across a configuration change.
			mAsyncTaskManager = new AsyncTaskManager(activity,this, activity.getResources().getString(R.string.process_default), false);
			mAsyncTaskManager.setMessage(activity.getResources().getString(R.string.process_text));
			mAsyncTaskManager.setInstance(activity.getLastNonConfigurationInstance());
		}
		return mAsyncTaskManager;
	}
	
	
	/**
	 * 获取TrafficTypeList
	 */
	private void loadTrafficTypeList(){
		// The cached list is preferred; only a null or empty cache starts a server load, which
		// answers through loadListBackListener.
		List<TrafficTypeItem> list = DataCacheUtil.getTrafficTypes(baseApplication);
		
		if(CollectionUtils.isEmpty(list)){
			new LoadTrafficTypeTask(activity, baseApplication, userId, loadListBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
		}else
		{
			refreshDataList(list);
		}
		
	}
	
	
	/**
	 * 刷新DataList数据
	 */
	final void refreshDataList(List<TrafficTypeItem> travelTypeList){
		// A failed or empty load therefore keeps the current list and leaves the add layout as it
		// was.
		if(CollectionUtils.isEmpty(travelTypeList)){return;}
		
		this.dataList = travelTypeList ;
		
		if(!CollectionUtils.isEmpty(this.dataList)){
			addLayout.setVisibility(View.VISIBLE);
		}
		
		if(adapter != null){
			// The adapter exists only after openAddPage; before that the list is stored but
			// nothing is displayed.
			adapter.replaceItems(travelTypeList);
			adapter.notifyDataSetChanged();
		}
	}
	
	
	/** 保存TrafficType回调 */
	private void saveTrafficTypeBack(List<Object> result){
		int resultCode = (Integer)result.get(0);
		TrafficTypeItem traffictypeItem = (TrafficTypeItem)result.get(1);
		
		if(resultCode == ResultCode.SUCCESS.getValue()){
			// On success the input is cleared and the saved item is appended to the adapter.
			contentTxt.setText("");
			
			adapter.addItem(traffictypeItem);
			adapter.notifyDataSetChanged();
			
			if(backListener != null){
				backListener.onResult(1, 1, null);
			}
			
		}else if(resultCode == ResultCode.TRAVELTYPE_EXIST.getValue()){
			// The server already has this name, so the local list is dropped and reloaded to show
			// it.
			showTopToast(R.string.traveltype_exist);
			
			dataList.clear();
			loadTrafficTypeList();
			
		}else{
			showTopToast(R.string.to_server_fail);
		}
		
	}
	
	/** 事件*/
	private void setListener(){
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addTravealTypeOnClick();
			}
		});
		
		mSaveButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						mSaveButton.setBackgroundResource(R.drawable.com_topbar_button_cancel_pressed);
						mSaveButton.setTextColor(ContextCompat.getColor(activity,R.color.white));
						break;
					case MotionEvent.ACTION_UP :
						mSaveButton.setBackgroundResource(R.drawable.com_topbar_button_cancel_normal);
						mSaveButton.setTextColor(ContextCompat.getColor(activity,R.color.darkslategray));
						break;
					default:
						break;
				}
				
				// Returning false leaves the event unconsumed, so the click listener above still
				// fires; this listener only swaps the pressed and normal looks.
				return false;
			}
		}) ;
		
	}
	
	/** 顶部Toast */
	private void showTopToast(int id){
		activity.showTopToast(activity.getString(id));
	}
	
	
	/**
	 * Delete TrafficType
	 */
	public void deleteTravelType(int position, TrafficTypeItem trafficTypeItem){
		// The position is stored on the item so deleteTrafficTypeBack can remove the right row
		// when the result returns.
		trafficTypeItem.setIndex(position);
		getAsyncTaskManager().execute(new DeleteTrafficTypeTask(activity, baseApplication, trafficTypeItem));
	}
	
	
	/**
	 * 返回
	 */
	@Override
	public void onTaskComplete(TaskExecutors task) {
		// Cancelled tasks are ignored; any exception from get() or the casts is only logged and
		// the UI is left as it was.
		if (task.isCancelled()) {
			return;
		}
		
		try {
			if(task instanceof SaveTrafficTypeTask){ //保存
				List<Object> result = (List<Object>)task.get();
				saveTrafficTypeBack(result);
			}else if (task instanceof DeleteTrafficTypeTask) { //删除
				List<Object> result = (List<Object>)task.get();
				deleteTrafficTypeBack(result);
			}

		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 打开编辑页面
	 * @param _backListener 返回回调
	 */
	public void openAddPage(ResultListener<TrafficTypeItem> _backListener){
		backListener = _backListener ;
		
		// The dialog object is reused between calls, but its content view is set again each time,
		// so the views are looked up and the listeners registered afresh.
		if (dialog == null) {
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		}
		dialog.setContentView(R.layout.add_travel_type);

		//findViewById
		listView = (ListView) dialog.findViewById(R.id.listview_type);
		backLayout = (LinearLayout) dialog.findViewById(R.id.layout_back); 
		addLayout = (RelativeLayout) dialog.findViewById(R.id.add_traffictype_layout) ;
		saveLayout = (RelativeLayout) dialog.findViewById(R.id.layout_save) ;
		
		mSaveButton = (Button) dialog.findViewById(R.id.addbtn) ;
		contentTxt = (EditText) dialog.findViewById(R.id.input_layout);
		
		//初始化Data
		dataList = DataCacheUtil.getTrafficTypes(baseApplication);
		adapter = new TrafficTypeAdapter(activity, baseApplication, AddTravelTypeHelp.this, dataList);
		listView.setAdapter(adapter);
		
		// refreshDataList makes this layout visible again once data arrives.
		if(CollectionUtils.isEmpty(dataList)){
			addLayout.setVisibility(View.GONE);
		}
		
		setListener();
		dialog.show();
		
		// The load starts after show(), so the dialog is already visible while the server
		// responds.
		if (CollectionUtils.isEmpty(dataList)) {
			new LoadTrafficTypeTask(activity, baseApplication, userId, loadListBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
}
