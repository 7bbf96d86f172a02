/*
 * Drives the system customer-message screen. It builds the list adapter and answers the list's
 * refresh and load-more callbacks by starting LoadKeFuTask. It also runs the confirm-then-clear
 * flow through ClearTask. Both tasks share the views and adapter held here and toggle the empty
 * layout and the two clear buttons. One MessageServer, one loading dialog and one confirm dialog
 * are each created on first use and then reused.
 */
package com.bravavex.app.ui.release.help;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.chat2.SystemKeFuAdapter;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.message.server.MessageServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;

/**
 * 客服消息相关帮助类
 * 
 */
public class KeFuHelp implements XListViewListener {
	private final String TAG = "KeFuHelp";
	private Context context;
	private Activity activity;
	private XListView xListView;
	RelativeLayout noDataLayout;
	View clearLayout;
	View clearLayout2;
	private LoadingDialog dialogUtil;    
	BaseApplication baseApplication;
	private AsyncSmallImageLoader asyncSmallImageLoader;
	private AsyncBigImageLoader asyncBigImageLoader;
	public int currPage = 0;
	String userId;
	SystemKeFuAdapter mKeFuAdapter;
	private LoadKeFuTask loadKeFuTask;
	private MessageServer msgServer;
	public KeFuHelp(Context context,Activity activity,BaseApplication baseApplication,AsyncSmallImageLoader asyncSmallImageLoader,
			XListView xListView,RelativeLayout noDataLayout,View clearLayout,View clearLayout2) {
		super();
		this.context = context;
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.asyncSmallImageLoader = asyncSmallImageLoader;
		this.xListView = xListView;
		this.noDataLayout = noDataLayout;
		this.clearLayout = clearLayout;
		this.clearLayout2 = clearLayout2;
		// init reads baseApplication, the image loader and xListView, so it must run after the
		// fields above are assigned.
		init();
		setListener();
	}
	
	/**
	 * 提示对话框
	 */
	MessageDialog clearDialog ;
	
	/**
	 * 清除所有消息
	 */
	final void clearAll(){
		// With nothing to clear, no request is sent: the clear buttons are hidden and the empty
		// layout is shown instead.
		if(mKeFuAdapter == null || mKeFuAdapter.getCount() == 0){
			showTopToast("没有要清除的数据");
			clearLayout.setVisibility(View.GONE);
			clearLayout2.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			return;
		}
		// The confirm dialog is built once and reused. Its confirm listener dismisses it and
		// starts the clear, while cancel only dismisses.
		if(clearDialog == null){
			View.OnClickListener listener1 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(clearDialog != null)
						clearDialog.dismiss();
					execClearAll();
				}
			};
			View.OnClickListener listener2 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(clearDialog != null)
						clearDialog.dismiss();
				}
			};
			clearDialog = new MessageDialog(activity, "确认", "你确定要清除所有系统信息吗", null, null, "取消", listener2, "确定", listener1, null);
		}
		clearDialog.show();
	}
	
	/**
	 * 执行清除所有消息
	 */
	final void execClearAll(){
		// The loading dialog opened here is closed in ClearTask.onPostExecute, whatever the
		// result.
		showHideLoadingDialog(true,"请稍候");
		new ClearTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * Created lazily and kept, so repeated clears through ClearTask reuse the same server.
	 */
	final MessageServer getServer(){
		if(msgServer == null){
			msgServer = new MessageServer(activity);
		}
		return msgServer;
	}
	
	final void showTopToast(String text){
		ToastUtil.showToast(activity, text);
	}
	
	private void setListener(){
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
		SmileyParser.init(activity,baseApplication);
		asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
		// userId is read once here and passed to every load and clear request, so getUserInfo()
		// must return non-null by this point.
		userId = baseApplication.getUserInfo().getUserId();
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		
		mKeFuAdapter = new SystemKeFuAdapter(context, activity,baseApplication,asyncBigImageLoader,asyncSmallImageLoader, xListView, null, null,this);
		xListView.setAdapter(mKeFuAdapter);
		xListView.startRefresh();
		currPage = 0;
		// This label shows the value LoadKeFuTask saved under the same preference key after its
		// last successful load.
		String refreshTime = PreferenceManager.getRawString("_news_system_notice_refresh_time");
		xListView.setRefreshTime(refreshTime);
	}
	
	@Override
	public void onLoadMore() {
		loadNewsNoticeInfo(LoadDirection.OLD);
	}

	@Override
	public void onRefresh() {
		loadNewsNoticeInfo(LoadDirection.NEW);
	}
	
	public void onResume(){
		if(mKeFuAdapter != null){
			mKeFuAdapter.notifyDataSetChanged();
		}
	}
	
	private void loadNewsNoticeInfo(LoadDirection loadDirection){
		// A pull gesture that arrives while a load is still running starts no new task, so this
		// helper never runs two loads at once.
		if(loadKeFuTask == null || loadKeFuTask.getStatus() != AsyncTask.Status.RUNNING){
			reloadNoticeList(loadDirection);
		}
	}
	
	public void reloadNoticeList(LoadDirection searchType) {
		// A new task is created per load because an AsyncTask instance can execute only once. It
		// gets the same adapter and views this helper holds.
		loadKeFuTask = new LoadKeFuTask(activity, baseApplication, mKeFuAdapter, 
				null, searchType, userId, null , xListView, noDataLayout,clearLayout,clearLayout2);
		loadKeFuTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	protected void showHideLoadingDialog(boolean flag,String message) {
		if(flag){
			if(dialogUtil == null){
				dialogUtil = new LoadingDialog(activity, true);
			}
			dialogUtil.showDialog(message);
		}else{
			if(dialogUtil != null)
				dialogUtil.dismissWithMessage("");
		}
	}
	public void showNoData(){
		
		// Keeps the list, the empty layout and both clear buttons in step. A missing or empty
		// adapter hides the list and buttons and shows the empty layout; otherwise it does the
		// reverse.
		if(mKeFuAdapter == null || mKeFuAdapter.getCount() == 0 ){
			xListView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			clearLayout.setVisibility(View.GONE);
			clearLayout2.setVisibility(View.GONE);
		}else{
			noDataLayout.setVisibility(View.GONE);
			xListView.setVisibility(View.VISIBLE);
			clearLayout.setVisibility(View.VISIBLE);
			clearLayout2.setVisibility(View.VISIBLE);
		}
	}
	
}
