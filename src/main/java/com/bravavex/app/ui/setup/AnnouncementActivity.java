/*
 * Shows a pull-to-refresh list of announcements. After the views are looked up and the back button
 * is wired, init builds the image loaders, the adapter and the server client, and then starts the
 * first load. Pull-down and pull-up gestures both go through loadNewsNoticeInfo, which starts a
 * new LoadNewsNoticeTask only when no earlier task is still running; that task is given the
 * adapter and the list view to fill. A connectivity receiver is registered in init and
 * unregistered in onDestroy. It keeps the network-error banner in step with the connection and
 * writes the state into a static flag on BaseApplication.
 */
package com.bravavex.app.ui.setup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.setup.AnnouncementAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.remote.api.AnnouncementServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.setup.task.LoadNewsNoticeTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;

/**
 * 新闻公告
 */
public class AnnouncementActivity extends BaseActivity implements View.OnClickListener, XListViewListener{
	
	private LoadingDialog loadDialog;
	
	/**
	 * Page counter. It is reset to 0 in init and raised by one before every load request, whatever
	 * the direction.
	 */
	public int currPage = 0;
	
	/** 服务器端调用类 */
	private AnnouncementServer mAnnouncementServer;
	/** 新闻公告任务类 */
	private LoadNewsNoticeTask loadAnnouncementTask;
	
	/**
	 * Id of the current user, read once in init and passed to every load task.
	 */
	private String userId;
	
	/** 引用异步加载大图片工具类 */
	private AsyncBigImageLoader asyncBigImageLoader;
	private AsyncSmallImageLoader asyncSmallImageLoader;
	
	private LinearLayout backLayout;
	
	private XListView mListView;
	private AnnouncementAdapter announcementAdapter;
	
	public RelativeLayout notDataLayout;
	/** 网络连接状态广播接收 */
	private NetworkChangeReceiver networkChangeReceiver;
	private RelativeLayout networkErrorLayout;
	@SuppressWarnings("unused")
	private TextView loadSizeMsgTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announ);
		// Views must be looked up first, because setListener and init both dereference the fields
		// that findViewById fills.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mListView = (XListView) this.findViewById(R.id.newnotice_list_1);
		// Turns on pull-up paging, which reaches this activity through onLoadMore.
		mListView.setPullLoadEnable(true);
		mListView.setLayoutAnimation(SdCardUtils.createListAnimation());
		
		backLayout = (LinearLayout) findViewById(R.id.linearLayout_posi_1);
		
		networkErrorLayout = (RelativeLayout)findViewById(R.id.news_notice_network_error);
		notDataLayout = (RelativeLayout)findViewById(R.id.news_notice_not_data_Layout);
	}

	@Override
	protected void init() {
		asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		userId = baseApplication.getUserInfo().getUserId();
		mAnnouncementServer = new AnnouncementServer(this);
		mListView.setXListViewListener(this);
		mListView.setLayoutAnimation(SdCardUtils.createListAnimation());
		announcementAdapter = new AnnouncementAdapter(this, this, asyncBigImageLoader,asyncSmallImageLoader, mListView, null, null);
		mListView.setAdapter(announcementAdapter);
		// Paging starts from zero, so the first reloadNoticeList call raises it to 1.
		currPage = 0;
		mListView.resetState();
		// Shows the last refresh time saved under this preference key.
		mListView.setRefreshTime(PreferenceManager.getRawString("_news_notice_refresh_time"));
		// Registered before the first load so connectivity changes are tracked from the start;
		// onDestroy undoes it.
		registerMyReceiver();
		// Sets the banner right away instead of waiting for the first connectivity broadcast.
		showHideNetErrorStyle();
		
		// 首次加载公告列表
		loadNewsNoticeInfo(LoadDirection.OLD);
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_posi_1:
			backOnClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * <p>
	 * Description: 返回事件处理<br>
	 * </p>
	 * 
	 */
	private void backOnClick(){
		this.finish();
	}
	
	/**
	 * <p>
	 * Description: 加载消息信息信息<br>
	 * </p>
	 * 
	 * @param direction
	 */
	private void loadNewsNoticeInfo(LoadDirection direction) {
		
		// Prevents overlapping loads. A task that is PENDING or FINISHED lets a new one start, but
		// while one is RUNNING the request is dropped, so a pull gesture during a load has no
		// effect.
		if(loadAnnouncementTask == null || loadAnnouncementTask.getStatus() != AsyncTask.Status.RUNNING){
			reloadNoticeList(direction);
		}
	}
	
	/**
	 * 下拉加载
	 */
	@Override
	public void onRefresh() {
		loadNewsNoticeInfo(LoadDirection.NEW);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		loadNewsNoticeInfo(LoadDirection.OLD);
	}
	
	/**
	 * <p>
	 * Description: 重载消息列表数据<br>
	 * </p>
	 * 
	 * @param direction
	 */
	public void reloadNoticeList(LoadDirection direction) {
		
		// Raised for every request, whatever the direction: the first load makes it 1, and a later
		// pull-down makes it 2.
		this.currPage++;
		
		// Refreshes the banner on each request, so a lost connection is shown before the task
		// runs.
		this.showHideNetErrorStyle();
		
		// The dialog stays up until closeLoadDialog is called; this class does not call it itself.
		this.showLoadDialog();
		
		// 启动加载公告任务
		loadAnnouncementTask = new LoadNewsNoticeTask(this, baseApplication,
				mAnnouncementServer, announcementAdapter, null, direction, userId, null, mListView);
		
		// Runs on the shared TaskExecutors pool instead of AsyncTask's default executor.
		loadAnnouncementTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		
	}
	
	public void showLoadDialog() {
		// Created lazily on the first load and reused for every later one.
		if (loadDialog == null) {
			loadDialog = new LoadingDialog(this, true);
		}
		loadDialog.showDialog("正在加载...");
	}

	/**
	 * <p>
	 * Description:关闭提示框 <br>
	 * </p>
	 * 
	 */
	public void closeLoadDialog() {
		if (loadDialog != null) {
			loadDialog.dismissWithMessage("");
		}
	}

	/**
	 * 注册网络状态监听广播
	 */
	private void registerMyReceiver(){
		// The null check makes registration idempotent, so calling this again does not register a
		// second receiver.
		if(networkChangeReceiver == null){
			networkChangeReceiver = new NetworkChangeReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			this.registerReceiver(networkChangeReceiver, intentFilter);
		}
	}
	
	/**
	 * 取消注册网络状态监听广播
	 */
	private void unregisterMyReceiver(){
		// The null check stops a second unregister, and clearing the field afterwards lets
		// registerMyReceiver register again.
		if(networkChangeReceiver != null)
			this.unregisterReceiver(networkChangeReceiver);
		networkChangeReceiver = null;
	}
	
	/**
	 * 显示或隐藏网络故障样式布局
	 */
	protected void showHideNetErrorStyle(){
		// Stores the fresh state in a static field on BaseApplication, so any other code reading
		// that field sees the latest value.
		BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
		
		// The null check covers calls that arrive before findViewById has assigned the layout.
		if(networkErrorLayout != null){
			if(BaseApplication.isNetworkAvailable)
				networkErrorLayout.setVisibility(View.GONE);
			else
				networkErrorLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterMyReceiver();
	}

	/**
	 * <p>
	 * Description:网络连接状态根据监听事件处理动作
	 * </p>
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {
		
		/**
		 * 关联当前类 AnnouncementActivity
		 */
		private final AnnouncementActivity activity;
		
		/**
		 * Keeps the activity explicitly. onReceive ignores the intent and forwards to
		 * showHideNetErrorStyle, which queries connectivity itself.
		 */
		public NetworkChangeReceiver(AnnouncementActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.showHideNetErrorStyle();
		}

	}

}
