/*
 * Runs an "about me" pull-to-refresh list and its clear-all action on top of
 * AbstractCorrelationWithMeHelp. The constructor calls init, which sets up the XListView, builds
 * and attaches the adapter, and starts a first load with page 0 from the database; it then wires
 * both clear layouts to clearAll. clearAll confirms with a reused dialog, and confirming runs a
 * DynamicHasreadTask through an AsyncTaskManager that is created the first time. When the task
 * finishes, onTaskComplete reads its Integer result, and clearAllDataBack turns it into a toast
 * and, on success, empties the adapter and shows the no-data layout.
 */
package com.bravavex.app.ui.release.help;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.friend.CorrelationWithMeAdapter;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.userstat.DynamicHasreadTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

/**
 * <p>
 * 与我相关
 * </p>
 * 
 */
public class CorrelationWithMeHelp extends AbstractCorrelationWithMeHelp implements TaskCompleteListener {

	private static final String TAG = "CorrelationWithMeActivity";
	protected AsyncTaskManager mAsyncTaskManager;
    private MessageDialog clearDialog;
    private BaseApplication baseApplication;
    
    public CorrelationWithMeHelp(Context context,BaseActivity activity, BaseApplication baseApplication,
			AsyncSmallImageLoader asyncSmallImageLoader,
			XListView mListView, LinearLayout clearLayout,
			LinearLayout clearLayout2,RelativeLayout noDataLayout){
    	super(context,activity, baseApplication, asyncSmallImageLoader, mListView,
    			clearLayout, clearLayout2,noDataLayout);
    	this.activity = activity;
    	// Must be set before init, which passes baseApplication to SmileyParser and to the
    	// adapter.
    	this.baseApplication = baseApplication;
    	init();
    	setListener();
    }
    
	final void clearAll() {
		// With rows present, the confirmation dialog is built once and reused; with a null or
		// empty adapter the user gets a toast, and both clear layouts are hidden in favour of the
		// no-data layout.
		if ((this.mAdapter != null) && (this.mAdapter.getCount() != 0)) {
			if (this.clearDialog == null) {
		    this.clearDialog = new MessageDialog(this.activity, "确认", this.activity.getString(R.string.str_correlationwithme_clear_msg), null,null, "取消", new View.OnClickListener() {
						public void onClick(View v){
							 closeClearDialog();
						}
					}, "确定", new View.OnClickListener(){
						public void onClick(View v){
							closeClearDialog();
							execClearAll();
						}
					},null);
			}
			this.clearDialog.show();
		} else {
			showTopToast("没有要清除的数据");
			this.clearLayout.setVisibility(View.GONE);
			this.clearLayout2.setVisibility(View.GONE);
			this.noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	private void clearAllDataBack(Integer code) {
		try {
			// A null code shows the refresh-failure text; SUCCESS, NETWORK_ERROR and
			// SERVER_CONNECT_TIMOUT each get their own message, and any other code shows the
			// generic failure toast.
			if (code == null) {
				showTopToast(this.activity.getString(R.string.dync_refresh_fail));
			} else if (code.intValue() == ResultCode.SUCCESS.getValue()) {
				showTopToast("清除成功!");
				// With a null adapter the no-data layout is still shown, but the clear layouts
				// keep their current visibility.
				if (this.mAdapter != null) {
					this.mAdapter.clear();
					this.mAdapter.notifyDataSetChanged();
					this.clearLayout.setVisibility(View.GONE);
					this.clearLayout2.setVisibility(View.GONE);
				}
				this.noDataLayout.setVisibility(View.VISIBLE);
			} else if (code.intValue() == ResultCode.NETWORK_ERROR.getValue()) {
				showTopToast(this.activity.getString(R.string.network_error));
			} else if (code.intValue() == ResultCode.SERVER_CONNECT_TIMOUT.getValue()) {
				showTopToast(this.activity.getString(R.string.server_connect_timeout));
			} else {
				showTopToast("清除失败!");
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	 final void closeClearDialog(){
		if(clearDialog!=null){
			clearDialog.dismiss();
		}}
		 
	 final void execClearAll(){
		// The manager is created on the first clear only, and it receives any task the activity
		// retained across a configuration change; each confirm sets up a new DynamicHasreadTask on
		// it.
		if (mAsyncTaskManager == null) {
			this.mAsyncTaskManager = new AsyncTaskManager(this.activity, this,this.activity.getString(R.string.progress_dialog_dealing_version_text), false);
			this.mAsyncTaskManager.setMessage(this.activity.getString(R.string.progress_dialog_dealing_version_text));
			this.mAsyncTaskManager.handleRetainedTask(this.activity.getLastNonConfigurationInstance());
		}
		this.mAsyncTaskManager.setupTask(new DynamicHasreadTask(this.activity, this.activity.getResources(), this.baseApplication));
	 }
	 
	 private void setListener(){
		 this.clearLayout.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){
				 clearAll();
			 }
		 });
		 this.clearLayout2.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){
				 clearAll();
			 }
		 });}
		 
		 public void init(){
			 SmileyParser.init(this.activity, this.baseApplication);
			 this.xListView.setXListViewListener(this);
			 this.xListView.setPullLoadEnable(true);
			 this.xListView.setPullRefreshEnable(true);
			 this.xListView.setLayoutAnimation(CommonUtil.createListAnimation());
			 this.mAdapter = new CorrelationWithMeAdapter(this.activity, this.baseApplication,this.mAsyncSmallImageLoader, this.xListView, null,this.clearLayout, this.noDataLayout);
			 this.xListView.setAdapter(this.mAdapter);
			 // The last refresh time is read from the "_route_user_dync_refresh_time" preference.
			 this.xListView.setRefreshTime(PreferenceManager.getRawString("_route_user_dync_refresh_time"));
			 this.xListView.startRefresh();
			 // Page 0 and the database flag are set before addItemToContainer(NEW), which starts
			 // the first load.
			 this.currPage = 0;
			 this.isDBSearch = true;
			 this.addItemToContainer(LoadDirection.NEW);
		 }
		 
		 /**清除所有与我相关的动态*/
		 @Override
		 public void onTaskComplete(TaskExecutors task) {
			 try {
				 // Only a DynamicHasreadTask is handled; its get() result is cast to Integer, and
				 // any exception, including a failed cast, is logged with no toast.
				 if ((task != null)&& ((task instanceof DynamicHasreadTask))){
					 Integer 	code = (Integer) ((DynamicHasreadTask) task).get();
					 clearAllDataBack(code);
				 }
			 }catch (Exception e) {
				 LogUtil.logError(TAG, "", e);
		 }}
		 
		 @Override
		 public void onBack(){}
		 
		 public void onResume(){
			 // Redraws the rows on return, in case data changed while the screen was hidden.
			 if(mAdapter != null){
				 mAdapter.notifyDataSetChanged();
}}}
