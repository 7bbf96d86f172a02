/*
 * Drives a feedback message list with a clear-all action, on top of the inherited list helper. The
 * constructor fills the adapter, starts the first load of the newest items, and then wires the
 * clear button to clearAll. clearAll confirms through a reused dialog. execClearAll runs a
 * ReleaseFeedBackMsgTask through a lazily built AsyncTaskManager. The manager reports back to
 * onTaskComplete, which turns the Integer result code into a toast and, on success, empties the
 * list.
 */
package com.bravavex.app.ui.release.help;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.chat2.FeedbackAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.release.ReleaseFeedBackMsgTask;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.dialog.ConfirmDialog;
import com.bravavex.app.util.image.AsyncImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

public class FeedBackMsgHelp extends AbstractFeedBackHelp implements TaskCompleteListener {
	private static final String TAG = "FeedBackMsgHelp";
	private ConfirmDialog clearDialog;
	
	protected AsyncTaskManager mAsyncTaskManager;
	
	private BaseApplication baseApplication;
	
	public FeedBackMsgHelp(Context context,Activity activity, 
			BaseApplication baseApplication, AsyncImageLoader asyncSmallImageLoader, XListView xListView,
			LinearLayout clearLayout) {
		
		super(context, activity, baseApplication, asyncSmallImageLoader, xListView,
				clearLayout);
		this.activity = activity;
		this.baseApplication = baseApplication;
		
		// init and setListener rely on the inherited xListView and clearLayout being non-null
		// after the super call, because this constructor assigns neither of them.
		init();
		setListener();
	}

	final void clearAll(){
		// The empty-list shortcut applies only when currPageType is 0. With any other page type,
		// an empty or missing adapter still falls through to the confirmation dialog.
		if(mAdapter == null || mAdapter.getCount() == 0){
			if(currPageType == 0){
				showTopToast("没有要清除的数据");
				clearLayout.setVisibility(View.GONE);
				return;
			}
		}
		// The dialog is built on the first request and then kept. Cancel only dismisses it, while
		// confirm dismisses it and starts the clear.
		if(clearDialog == null){
			String content = activity.getString(R.string.remind_clear_task_feedback);
			clearDialog = new ConfirmDialog(activity, "确认", content, null, null, "取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeClearDialog();
				}
			}, "确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeClearDialog();
					execClearAll();
				}
			}, null);
		}
		
		clearDialog.show();
	}
	
	
	/**
	 * A null result means the server gave no response. SUCCESS empties the adapter and hides the
	 * clear button. NETWORK_ERROR and SERVER_CONNECT_TIMOUT get their own messages, and any other
	 * code gets a generic failure toast, leaving the list unchanged.
	 */
	private void clearAllDataBack(Integer result){
		if(result == null){
			showTopToast(activity.getString(R.string.server_no_response));
		}else{
			if(result.intValue() == ResultCode.SUCCESS.getValue()){
				showTopToast("清除成功!");
				if(mAdapter != null){
					mAdapter.clearFeedbacks();
					mAdapter.notifyDataSetChanged();
				}
				if(clearLayout != null)
					clearLayout.setVisibility(View.GONE);
			}else{
				if(result.intValue() == ResultCode.NETWORK_ERROR.getValue()){
					showTopToast(activity.getString(R.string.network_error));
				}else if(result.intValue() == ResultCode.SERVER_CONNECT_TIMOUT.getValue()){
					showTopToast(activity.getString(R.string.connect_timeout));
				}else {
					showTopToast("清除失败!");
				}
			}
		}
	}
	
	final void closeClearDialog(){
		if(clearDialog != null){
			clearDialog.dismiss();
		}
	}
	
	final void execClearAll(){
		// The manager is created once and reused for every clear. Only at creation is it handed
		// the activity's last non-configuration instance.
		if (mAsyncTaskManager == null) {
			mAsyncTaskManager = new AsyncTaskManager(activity, this, activity.getString(R.string.clearing_data),false);
			mAsyncTaskManager.setProgressMessage(activity.getString(R.string.clearing_data));
			mAsyncTaskManager.handleRetainedTask(activity.getLastNonConfigurationInstance());
		}
		// This helper was passed as the manager's listener, so each new task's completion arrives
		// in onTaskComplete.
		mAsyncTaskManager.setupTask(new ReleaseFeedBackMsgTask(activity, activity.getResources() , baseApplication));
	}
	
	private void setListener() {
		clearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAll();
			}
		});
	}
	
	
	public void init() {
		SmileyParser.init(activity, baseApplication);
		
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		
		LayoutAnimationController controller = CommonUtil.createListAnimation();
		xListView.setLayoutAnimation(controller);

		mAdapter = new FeedbackAdapter(activity, baseApplication, mAsyncSmallImageLoader, xListView,null);
		xListView.setAdapter(mAdapter);
		xListView.setRefreshTime(PreferenceManager.getRawString("release_task_msg_refresh_time"));
		
		xListView.startRefresh();
		
		// currPage is reset before the initial newest-first load through the inherited
		// addItemToContainer.
		currPage = 0;
		
		addItemToContainer(LoadDirection.NEW);
	}

	@Override
	public void onBack() {
		
	}
	
	public void onResume() {
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTaskComplete(TaskExecutors task) {
		try {
			// Only ReleaseFeedBackMsgTask results are handled. If get() or the Integer cast
			// throws, the error is only logged and no toast is shown.
			if (task != null && task instanceof ReleaseFeedBackMsgTask) {
				clearAllDataBack((Integer)task.get());
			}
		} catch (Exception ex) {
			LogUtil.logError(TAG, "", ex);
		}
	}
}
