/*
 * Base helper for the related-to-me list of user dynamics, built on an XListView helper. Each load
 * request goes through addItemToContainer, which skips it while a LoadUserDynamicTask is still
 * running. Otherwise reloadContent refreshes the network-error banner and starts a new task on
 * TaskExecutors.EXECUTOR. That task reads and writes isDBSearch and mAdapter, then calls back into
 * stopLoading, showLoadSize, clearNotReadCount and showHideClearBtn. The full constructor
 * registers a connectivity receiver, which onDestroy unregisters.
 */
package com.bravavex.app.ui.release.help;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.friend.CorrelationWithMeAdapter;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.server.user2.UserDynamicServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.util.DataLoadMsgUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.concurrent.Executor;

public abstract class AbstractCorrelationWithMeHelp extends
		AbstactXListViewUIHelp {
	private final static String TAG = "AbstractCorrelationWithMeActivity";
	
	/**
	 * Value that clearNotReadCount sends as Message.what.
	 */
	private static final int UNREADDYNCCOUNTDELETEALL = 0; 
	
	//与我相关界面数据adapter
	public CorrelationWithMeAdapter mAdapter;
	protected UserDynamicServer userDynamicServer;
	protected String userId;
	
	protected int currPage = 0; //默认值 0
	
	/**
	 * Starts true, so the first older-items load tries the local database. The task flips it to
	 * false whenever it asks the server.
	 */
	protected boolean isDBSearch = true;
	
	/**
	 * Holds the latest load task, which addItemToContainer checks to avoid starting overlapping
	 * loads.
	 */
	protected AbstractCorrelationWithMeHelp$LoadUserDynamicTask task;
	
	private Handler handler = new Handler();
	
	public LinearLayout clearLayout;
	public LinearLayout clearLayout2;
	protected AbstractCorrelationWithMeHelp$NetworkChangeReceiver networkChangeReceiver;
	
    // 无联系人提示
    protected RelativeLayout noDataLayout;
    
	protected DataLoadMsgUtil loadMsgUtil;
	
	protected TextView loadSizeMsgTxt;
	
	protected Activity activity;
	
	protected AsyncSmallImageLoader mAsyncSmallImageLoader;
	protected RelativeLayout networkErrorLayout;
	
	@Override
	protected void addItemToContainer(LoadDirection searchType) {
		if (!isLoading(task)) {
			reloadContent(searchType);
		}
	}
	
	/**
	 * 加载列表数据
	 * @param searchType 查询历史记录、还是查询最新记录
	 */
	private void reloadContent(LoadDirection searchType){
		LogUtil.logInfo(TAG, "刷新 ...");
		
		this.showHideNetErrorStyle();
		
		currPage ++;
		task = new AbstractCorrelationWithMeHelp$LoadUserDynamicTask(this, searchType);
		Executor exec = TaskExecutors.EXECUTOR;
		task.executeOnExecutor(exec);
	}
	
    /**
     * Both clear controls appear only when the adapter has rows, and the empty-state layout is
     * shown in exactly the opposite case.
     */
    protected void showHideClearBtn(){
    	try {
    		if(mAdapter != null && mAdapter.getCount() != 0){
    			clearLayout.setVisibility(View.VISIBLE);
    			clearLayout2.setVisibility(View.VISIBLE);
    			noDataLayout.setVisibility(View.GONE);
    		}else{
    			clearLayout.setVisibility(View.GONE);
    			clearLayout2.setVisibility(View.GONE);
    			noDataLayout.setVisibility(View.VISIBLE);
    		}
    	} catch (Exception e) {
    		LogUtil.logError(TAG, "", e);
    	}
    }
    
    protected void showHideNetErrorStyle(){
    	// As a side effect, updates the app-wide static BaseApplication.isNetworkAvailable. It
    	// then toggles the banner only if networkErrorLayout has been set.
    	BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(activity);
    	if(networkErrorLayout != null){
    		if(BaseApplication.isNetworkAvailable){
    			networkErrorLayout.setVisibility(View.GONE);
    		}else{
    			networkErrorLayout.setVisibility(View.VISIBLE);
    		}
    	}
    }
	
	@Override
	public void initXListView(){
	}
	
	/**
	 * 显示刷新/加载的数量
	 * @param size 数据量
	 * @param isDBSearch 是否本地数据库搜索
	 * @param searchType 操作方向(下拉刷新、上拉加载)
	 */
	final void showLoadSize(int size, boolean isDBSearch, LoadDirection searchType){
		// DataLoadMsgUtil is created on first use and reused afterwards.
		if(loadMsgUtil == null){
			loadMsgUtil = new DataLoadMsgUtil(activity, loadSizeMsgTxt);
		}
		loadMsgUtil.showNewHint(size, isDBSearch, searchType, ContentType.POST_REALTIME_TRAFFIC);
	}
	
	/**
	 * 清空用户动态的未读标识
	 */
	 final void clearNotReadCount(){
		 LogUtil.logErrorSimple(TAG,"<<<<<    clearNotReadCount");
		 // The handler was created on the thread that built this object. The message is therefore
		 // queued there, even when this runs from the load task's background thread.
		 Message msg = Message.obtain();
		 msg.what = UNREADDYNCCOUNTDELETEALL;
		 handler.sendMessage(msg);
		 
         // Removing the USER_DYNA code from statusCodeMap drops the stored unread status for user
         // dynamics.
         baseApplication.statusCodeMap.remove(Integer.valueOf(MessageCode.USER_DYNA.getCode()));
		
	 }
	 
    protected void showToast(String content, int type, int gravity, int left, int right) {
    	// Duration is always LENGTH_SHORT whatever type is passed. left and right become the x and
    	// y offsets relative to gravity.
    	Toast toast = Toast.makeText(activity, content, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, left, right);
        toast.show();
    }
    
    public void showTopToast(String content) {
    	this.showToast(content, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
    }
    
	/**
	 * Sets up everything a load needs: userId from the logged-in user (so getUserInfo must not be
	 * null), the server client, the list views and the network receiver. initXListView runs here
	 * and does nothing unless a subclass overrides it.
	 */
	public AbstractCorrelationWithMeHelp(Context context, Activity activity, BaseApplication baseApplication,
			AsyncSmallImageLoader asyncSmallImageLoader,XListView xListView, LinearLayout clearLayout, LinearLayout clearLayout2, RelativeLayout noDataLayout) {
		super(context, activity, baseApplication, asyncSmallImageLoader, xListView);
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.mAsyncSmallImageLoader = asyncSmallImageLoader;
		this.xListView = xListView;
		this.userId = baseApplication.getUserInfo().getUserId();
		this.clearLayout = clearLayout;
		this.clearLayout2 = clearLayout2;
		this.noDataLayout = noDataLayout;
		if(handler == null){
			handler = new Handler();
		}
		if(userDynamicServer == null){
			userDynamicServer = new UserDynamicServer(activity);
		}
		
		initXListView();
		//注册网络变化等广播消息
		registerMyReceiver();
	}
	
	@Override
	public void onDestroy() {
		unregisterMyReceiver();
	}
	
	/**
	 * 注册广播 网络变化等
	 */
	private void registerMyReceiver() {
		// The null check prevents registering a second receiver. unregisterMyReceiver nulls the
		// field, so a later registration can happen again.
		if (this.networkChangeReceiver == null) {
			this.networkChangeReceiver = new AbstractCorrelationWithMeHelp$NetworkChangeReceiver(this);
			IntentFilter networkChangeFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			this.activity.registerReceiver(this.networkChangeReceiver, networkChangeFilter);
		}
	}
	
	/**
	 * 取消广播注册
	 */
	private void unregisterMyReceiver() {
		if (this.networkChangeReceiver != null) {
			this.activity.unregisterReceiver(this.networkChangeReceiver);
			this.networkChangeReceiver = null;
		}
	}
	
	/**
	 * Only the superclass constructor runs here, so userId, userDynamicServer, the clear and
	 * empty-state layouts and the network receiver stay unset.
	 */
	public AbstractCorrelationWithMeHelp(Context context, Activity activity, BaseApplication baseApplication,
			XListView xListView) {
		super(context, activity, baseApplication, xListView);
	}

}
