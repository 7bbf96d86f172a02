/*
 * Manages a friend-message list. On construction it binds a FriendMsgAdapter to the XListView and
 * starts a LoadFriendDynamicTask for the newest entries. That task calls back into stopLoading and
 * showNoData and writes the package-visible fields directly. Two clear buttons share one
 * confirmation dialog. Confirming runs a ReleaseFriendMsgTask through a lazily built
 * AsyncTaskManager, whose completion arrives in onTaskComplete and becomes a toast and, on
 * success, an emptied list. showNoData switches between the list and the empty layout after every
 * load or clear.
 */
package com.bravavex.app.ui.release.help;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.chat.FriendMsgAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.message.server.MessageServer;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.release.ReleaseFriendMsgTask;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.dialog.ConfirmDialog;
import com.bravavex.app.util.image.AsyncImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;

import java.util.List;

public class FriendHelp implements TaskCompleteListener, XListViewListener{
	private final String TAG = "FriendHelp";
	public int currPage = 0;
	/**
	 * This is the page size sent with each load request and passed to stopLoading. showNoData
	 * compares against a literal 5 that matches it.
	 */
	int pageSize = 5;
	private Context context;
	private Activity activity;
	BaseApplication baseApplication;
	private AsyncImageLoader asyncSmallImageLoader;
	XListView xListView;
	private RelativeLayout noDataLayout;
	private ConfirmDialog clearDialog;
	private View clearLayout;
	private View clearLayout2;
	private AsyncTaskManager mAsyncTaskManager;
	
	/**
	 * userId, mFriendAdapter, allCount, xListView, pageSize and baseApplication are
	 * package-visible because LoadFriendDynamicTask reads or writes them directly.
	 */
	String userId;
	FriendMsgAdapter mFriendAdapter;
	/**
	 * Holds the total reported as arg1 by the last successful load, and is shown in the load-more
	 * message.
	 */
	int allCount;
	private LoadFriendDynamicTask loadTask;
	private MessageServer server;
	
	public FriendHelp(Context context,Activity activity, BaseApplication baseApplication, AsyncImageLoader asyncSmallImageLoader, 
			XListView xListView, RelativeLayout noDataLayout,
			View clearLayout,View clearLayout2) {
		this.context = context;
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.asyncSmallImageLoader = asyncSmallImageLoader;
		this.xListView = xListView;
		this.noDataLayout = noDataLayout;
		this.clearLayout = clearLayout;
		this.clearLayout2 = clearLayout2;
		
		init();
		setListener();
	}

	final void clearAll(){
		// With no adapter or no rows there is nothing to clear. A toast is shown, and showNoData
		// hides the list and both clear buttons before the method returns.
		if(mFriendAdapter == null || mFriendAdapter.getCount() == 0){
			showTopToast("没有要清除的数据");
			showNoData();
			return;
		}
		// The dialog is built once and reused for both clear buttons. Confirm dismisses it before
		// starting the clear.
		if(clearDialog == null){
			String content = activity.getString(R.string.remind_clear_friend_remind);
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
	 * The server is created on first use and reused afterwards. LoadFriendDynamicTask calls this
	 * method from its background thread.
	 */
	final MessageServer getServer() {
		if (this.server == null) {
			this.server = new MessageServer(activity);
		}
		
		return this.server;
	}
	
	/**
	 * A null result means the server gave no response. On SUCCESS the adapter is emptied and
	 * showNoData shows the empty layout and hides both clear buttons. Failure codes only show a
	 * toast and leave the list as it was.
	 */
	private void clearAllDataBack(Integer result){
		if(result == null){
			showTopToast(activity.getString(R.string.server_no_response));
		}else{
			if(result.intValue() == ResultCode.SUCCESS.getValue()){
				showTopToast("清除成功!");
				if(mFriendAdapter != null){
					mFriendAdapter.clear();
					mFriendAdapter.notifyDataSetChanged();
				}
				showNoData();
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
		// The manager is created once and reused. Only then does it receive the activity's last
		// non-configuration instance.
		if (mAsyncTaskManager == null) {
			mAsyncTaskManager = new AsyncTaskManager(activity, this, activity.getString(R.string.clearing_data),false);
			mAsyncTaskManager.setProgressMessage(activity.getString(R.string.clearing_data));
			mAsyncTaskManager.handleRetainedTask(activity.getLastNonConfigurationInstance());
		}
		mAsyncTaskManager.setupTask(new ReleaseFriendMsgTask(activity, activity.getResources() , baseApplication));
	}
	
	private void loadNewsNoticeInfo(LoadDirection loadDriection) {
		// A new load is skipped only while the previous task is RUNNING, so a pending or finished
		// task does not block it. reloadNoticeList itself has no such check.
		if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING){
			return;
		}
		reloadNoticeList(loadDriection);
	}
	
	private void setListener() {
		clearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAll();
			}
		});
		clearLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAll();
			}
		});
	}
	
	
	public void init() {
		SmileyParser.init(activity, baseApplication);
		userId = baseApplication.getUserInfo().getUserId();
		
		xListView.setXListViewListener(this);
		// Load-more starts disabled. onRefresh and onLoadMore only stop the list's indicator and
		// fetch nothing, so data arrives only through loadNewsNoticeInfo or reloadNoticeList.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);

		mFriendAdapter = new FriendMsgAdapter(baseApplication, activity, asyncSmallImageLoader, xListView);
		xListView.setAdapter(mFriendAdapter);
		
		xListView.startRefresh();
		
		currPage = 0;  
		xListView.setRefreshTime(PreferenceManager.getRawString("_msg_friend_refresh_time"));
		loadNewsNoticeInfo(LoadDirection.NEW);
	}

	public void onDestroy() {
	}
	
	public void onResume() {
		if(mFriendAdapter != null){
			mFriendAdapter.notifyDataSetChanged();
		}
		
	}
	
	
	@Override
	public void onLoadMore() {
		xListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		xListView.stopRefresh();
	}
	public void onRestart() {
		
	}

	@Override
	public void onTaskComplete(TaskExecutors task) {
		try {
			// Only ReleaseFriendMsgTask results are handled. If get() or the Integer cast throws,
			// the error is only logged and no toast is shown.
			if (task != null && task instanceof ReleaseFriendMsgTask) {
				clearAllDataBack((Integer)task.get());
			}
		} catch (Exception ex) {
			LogUtil.logError(TAG, "", ex);
		}
	}

	public void reloadNoticeList(LoadDirection loadDriection){
		loadTask = new LoadFriendDynamicTask(this, loadDriection);
		// The task runs on TaskExecutors.EXECUTOR. loadTask keeps the reference that
		// loadNewsNoticeInfo checks.
		loadTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	public void showNoData() {
		if(mFriendAdapter == null || mFriendAdapter.getCount() == 0){
			xListView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			clearLayout.setVisibility(View.GONE);
			clearLayout2.setVisibility(View.GONE);
		}else{
			noDataLayout.setVisibility(View.GONE);
			xListView.setVisibility(View.VISIBLE);
			clearLayout.setVisibility(View.VISIBLE);
			clearLayout2.setVisibility(View.VISIBLE);
			String loadMsg = "最近 "+mFriendAdapter.getCount()+" 条记录";
			// The total is appended only when the list holds exactly 5 rows and allCount is at
			// least 5. For example, 5 rows with allCount 12 adds the total of 12, while 3 rows
			// gives only the recent-3 text.
			if(mFriendAdapter.getCount() == 5){
				if(allCount >= 5){
					loadMsg += ",共"+allCount+"个人查阅过你的资料";
				}
			}
			xListView.setLoadMoreMsg(loadMsg);
		}
	}
	
	protected void showToast(String msg, int duration, int gravity, int xOffset, int yOffset) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
	
	public void showTopToast(String msg) {
		showToast(msg, 0, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * NEW stops both the refresh and load-more indicators, while OLD stops only load-more. With
	 * non-null data, an OLD page shorter than pagesize disables load-more. A NEW result disables
	 * load-more whether it has items or is empty, since 0 is below pagesize. Null data leaves the
	 * setting untouched.
	 */
	protected void stopLoading(LoadDirection direction, boolean isNodata,List<?> resultData,int pagesize) {
		if(xListView != null){
			if (LoadDirection.NEW.equals(direction)) {
				xListView.stopRefresh();
				xListView.stopLoadMore();
			} else {
				xListView.stopLoadMore();
			}
			if(resultData != null){
				if(LoadDirection.OLD.equals(direction) && !isNodata && resultData.size() < pagesize){
					xListView.setPullLoadEnable(false);
				}else if(LoadDirection.NEW.equals(direction) && resultData.size() > 0){
					xListView.setPullLoadEnable(false);
				}else if(LoadDirection.NEW.equals(direction) && resultData.size() < pagesize){
					xListView.setPullLoadEnable(false);
				}
			}
		}
	}
}
