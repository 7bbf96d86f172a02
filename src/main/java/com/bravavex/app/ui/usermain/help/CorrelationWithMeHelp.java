/*
 * Shows the current user's dynamic items in a pull-to-refresh XListView and lets the user clear
 * them. init binds a DynamicAdapter, starts a refresh and asks the parent class to load older
 * items. The clear row opens a confirm dialog whose confirm button runs a DynamicHasreadTask
 * through an AsyncTaskManager. The manager reports to onTaskComplete, which passes the task's
 * integer result to clearAllDataBack to pick a toast and reset the list and unread counts.
 */
package com.bravavex.app.ui.usermain.help;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.friend.DynamicAdapter;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.userstat.DynamicHasreadTask;
import com.bravavex.app.ui.usermain.CorrelationWithMeActivity1;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceUtil;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

public class CorrelationWithMeHelp extends AbstractCorrelationWithMeHelp implements TaskCompleteListener{

	private static final String TAG = "CorrelationWithMeActivity";

	private BaseApplication baseApplication;
	private AsyncSmallImageLoader asyncSmallImageLoader;
	private XListView xListview;
	
	public CorrelationWithMeHelp(Context parent,CorrelationWithMeActivity1 activity,BaseApplication baseApplication,
			AsyncSmallImageLoader asyncSmallImageLoader,XListView xListView,LinearLayout clearLayout){
		
		super(parent,activity,baseApplication,asyncSmallImageLoader,xListView,clearLayout);
		
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.asyncSmallImageLoader = asyncSmallImageLoader;
		this.xListView = xListView;
		
		// init runs before setListener; both use fields set by the parent constructor and the
		// lines above.
		init();
		setListener();
	}

	private MessageDialog clearDialog;
	
	/**
	 * 清空列表
	 */
	final void clearAll(){
		// Clearing is offered when the adapter has rows or currPageType is not 0; otherwise a
		// toast says there is nothing to clear and the clear row is hidden.
		if((mAdapter!=null&&mAdapter.getCount()!=0)||currPageType!=0){
			// The dialog is built once and reused on later taps.
			if(clearDialog==null){
				String content = activity.getString(R.string.ask_clear_user_infos);
				clearDialog = new MessageDialog(activity,"确认",content,null,null,"取消",new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						closeClearDialog();
					}},"确定",new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
						closeClearDialog();
						//清空列表
						execClearAll();
					}},null);
			}
			clearDialog.show();
		}else{
			showTopToast("没有要清除的数据");
			clearLayout.setVisibility(View.GONE);
		}
	}
	
	private void clearAllDataBack(Integer result){
		// A null result shows the server-connect message. Success empties the adapter and resets
		// the chat count; on page 0 it also hides the clear row and resets the dynamic count. The
		// two other known codes and any other value each show their own failure toast.
		if(result==null){
			showTopToast(activity.getString(R.string.server_connect_fail));
		}else if(result==ResultCode.SUCCESS.getValue()){
			showTopToast("清除成功!");
			
			if(mAdapter!=null){
				mAdapter.clear();
				mAdapter.notifyDataSetChanged();
				//更新底部信息未读总数
				activity.resetUnreadChatCount();
			}
			if (activity.currPage == 0) {
				clearLayout.setVisibility(View.GONE);
				activity.resetUnreadDyncCount_delAll();
			}
		}else if(result==ResultCode.NETWORK_ERROR.getValue()){
			showTopToast(activity.getString(R.string.cannot_connect_internet));
		}else if(result==ResultCode.SERVER_CONNECT_TIMOUT.getValue()){
			showTopToast(activity.getString(R.string.external_exception));
		}else{
			showTopToast("清除失败!");
		}
	}
	
	/**
	 * 关闭清空提示框
	 */
	final void closeClearDialog(){
		if(clearDialog!=null){
			clearDialog.dismiss();
		}
	}
	
	protected AsyncTaskManager mAsyncTaskManager;
	/**
	 * 清空操作
	 */
	final void execClearAll(){
        // The manager is created once with this helper as listener and is handed whatever the
        // activity retained across its last configuration change; later clears reuse it.
        if (mAsyncTaskManager == null) {
            mAsyncTaskManager = new AsyncTaskManager(activity, this,activity.getString(R.string.loading), false);
            mAsyncTaskManager.setProgressMessage(activity.getString(R.string.loading));
            mAsyncTaskManager.handleRetainedTask(activity.getLastNonConfigurationInstance());
        }
        // Each confirmed clear gives the manager a new DynamicHasreadTask.
        mAsyncTaskManager.setupTask(new DynamicHasreadTask(activity,activity.getResources(),baseApplication));
	}
	
	private void setListener(){
		//清空
		clearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				//清空列表
				clearAll();
			}});
	}
	
    public void init() {
        // 解析表情
        SmileyParser.init(activity,baseApplication);
    	xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        
		// 设置ListView的动画效果
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		mAdapter = new DynamicAdapter(activity, baseApplication,mAsyncSmallImageLoader, xListView,null);
        xListView.setAdapter(mAdapter);
        // The refresh time shown comes from a stored preference; page and search state are reset
        // before the first load, which asks for older items.
        xListView.setRefreshTime(PreferenceUtil.getRawString("_route_user_dync_refresh_time"));
        xListView.startRefresh();
        currPage = 0;
        isDBSearch = true;
        addItemToContainer(LoadDirection.OLD);
    }

	@Override
	public void onBack() {
	}

	public void onResume(){
		//刷新列表视图
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onTaskComplete(TaskExecutors task) {
		try {  
			if(task!=null){
				// Only DynamicHasreadTask results are handled; a failed get or a non-Integer
				// result is caught and logged.
				if(task instanceof DynamicHasreadTask){
					clearAllDataBack((Integer) task.get());
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
}
