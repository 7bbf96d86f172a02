/*
 * Drives a paged, pull-to-refresh list of task messages (ReleaseOrder items) in an XListView.
 * addItemToContainer starts a background LoadUserDynamicTask unless the last one is still loading,
 * and the task fetches one page from a lazily built MessageServer using the user id, current city
 * code and a sort-value cursor. On the UI thread the result stops the list's spinners, sets
 * whether more pages may be pulled, replaces or appends the adapter's orders and saves a refresh
 * time. Two clear panels and a no-data panel then follow the adapter's item count. Connectivity
 * checks write a shared static flag and toggle an optional error layout.
 */
package com.bravavex.app.ui.release.help;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.chat2.TaskMsgAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.message.server.MessageServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.DataLoadMsgUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;

/** 任务消息基类 */
public abstract class AbstractTaskMsgHelp extends AbstactXListViewUIHelp {
	
	/** TAG */
	private static final String TAG = "AbstractTaskMsgHelp";
	
	/** 适配器 */
	public TaskMsgAdapter mAdapter;

	/** 当前页-默认为0 */
	protected int currPage = 0;

	/** 是否加载数据库 */
	protected boolean isDBSearch = false;

	/** 异步加载任务 */
	protected LoadUserDynamicTask task;
	
	/** 分页大小 */
	int pageSize = 20;

	/** 当前页面类型 */
	public int currPageType = 0;

	/** 上下文对象 */
	protected Activity activity;

	/** 异步图片加载器 */
	protected AsyncSmallImageLoader mAsyncSmallImageLoader;

	/**
	 * Read from the application's user info in the full constructor and sent with every
	 * task-message request.
	 */
	protected String userId;
	
	/** 清除按钮面板 */
	protected RelativeLayout clearLayout;
	/**
	 * Shown and hidden together with clearLayout.
	 */
	protected RelativeLayout clearLayout2;
	/**
	 * Shown when the adapter is null or empty after a load, hidden otherwise.
	 */
	protected RelativeLayout noDataLayout;
	
	/** 网络异常界面布局 */
	protected RelativeLayout networkErrorLayout;

	protected TextView loadSizeMsgTxt;

	protected DataLoadMsgUtil loadMsgUtil;
	
	private MessageServer msgServer;
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param mAsyncSmallImageLoader
	 */
	public AbstractTaskMsgHelp(Context context, Activity activity, BaseApplication baseApplication, AsyncSmallImageLoader mAsyncSmallImageLoader, XListView xListView, RelativeLayout clearLayout,RelativeLayout clearLayout2,RelativeLayout noDataLayout) {
		super(context, activity, baseApplication, mAsyncSmallImageLoader, xListView);
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.mAsyncSmallImageLoader = mAsyncSmallImageLoader;
		this.xListView = xListView;
		this.userId = baseApplication.getUserInfo().getUserId();
		
		this.clearLayout = clearLayout;
		this.clearLayout2 = clearLayout2;
		this.noDataLayout = noDataLayout;
		
		// Called last, so an initXListView override in a subclass sees activity, userId and the
		// three panels already set.
		this.initXListView();
	}

	/**
	 * Only forwards to the base constructor; activity, userId and the panels stay unset here, and
	 * initXListView is not called.
	 */
	public AbstractTaskMsgHelp(Context context, Activity activity, BaseApplication baseApplication, XListView xListView) {
		super(context, activity, baseApplication, xListView);
	}

	/**
	 * Creates the MessageServer from activity on first use and reuses it for later loads; it is
	 * reached from the task's background thread.
	 */
	final MessageServer getServer() {
		if(msgServer == null)
			msgServer = new MessageServer(activity);
		
		return msgServer;
	}
	
	/**
	 * 重新加载内容-刷新
	 */
	private void reloadContent(LoadDirection loadDirection) {
		LogUtil.logInfo(TAG, "刷新 ...");
		
		//更新网络连接状态
		this.showHideNetErrorStyle();

		// Counts loads started; refresh and load-more both raise it.
		currPage++;

		// A new task per load, since an AsyncTask instance can execute only once; the field holds
		// the latest task for the isLoading check in addItemToContainer.
		task = new LoadUserDynamicTask(loadDirection);
		
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/** 添加列表项 */
	@Override
	protected void addItemToContainer(LoadDirection loadDirection) {
		//当前有正在执行的任务，不允许重复执行
		if (!isLoading(task))
			reloadContent(loadDirection);
	}

	/** 初始化XListView */
	@Override
	public void initXListView() {
	}

	/**
	 * Sets the page type, not currPage.
	 */
	public void setCurrPage(int currPageType) {
		this.currPageType = currPageType;
	}

	/** 显示或隐藏一键清除布局 */
	public void showHideClearBtn() {
		try {
			// Both clear panels switch together and appear only when the adapter holds at least
			// one order; any exception is logged, not thrown.
			if (mAdapter != null && mAdapter.getCount() != 0) {
				clearLayout.setVisibility(View.VISIBLE);
				clearLayout2.setVisibility(View.VISIBLE);
			} else {
				clearLayout.setVisibility(View.GONE);
				clearLayout2.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/** 更新网络状态 */
	protected void showHideNetErrorStyle() {
		// Stores the result in a static field of BaseApplication, so any code reading it sees this
		// latest check.
		BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(activity);

		if(networkErrorLayout != null) {
			if (BaseApplication.isNetworkAvailable)
				networkErrorLayout.setVisibility(View.GONE);
			else
				networkErrorLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/** 显示或隐藏无数据提示 */
	public void showHideNoDataLayout(){
		try {
			// Uses the same test as showHideClearBtn with the opposite outcome: the no-data panel
			// is visible when the clear panels are hidden.
			if (mAdapter != null && mAdapter.getCount() != 0) {
				noDataLayout.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/** 显示通用提示信息 */
	protected void showToast(String msg, int icon, int gravity, int xOffset, int yOffset) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);

		toast.show();
	}

	/** 通用提示信息-居中显示 */
	public void showTopToast(String msg) {
		// Short centered toast with zero offsets; the icon argument is passed as 0.
		showToast(msg, 0, Gravity.CENTER, 0, 0);
	}

	/** 停止加载 */
	@Override
	public void stopLoading(LoadDirection loadDirection, boolean isDBSearch, List<?> claimList, int pageSize) {
		// Stops both spinners, then compares the page size with the row count. With pageSize 20:
		// an OLD load of 12 rows, not from the database, turns pull-to-load off; a NEW load of 5
		// rows turns it on; a NEW load of 0 rows fails the second test and turns it off in the
		// third. A null list only stops the spinners.
		if (xListView != null) {
			xListView.stopRefresh();
			xListView.stopLoadMore();

			if (claimList != null) {
				if (LoadDirection.OLD.equals(loadDirection) && !isDBSearch
						&& claimList.size() < pageSize)
					xListView.setPullLoadEnable(false);
				else if (LoadDirection.NEW.equals(loadDirection)
						&& claimList.size() > 0)
					xListView.setPullLoadEnable(true);
				else if (LoadDirection.NEW.equals(loadDirection)
						&& claimList.size() < pageSize)
					xListView.setPullLoadEnable(false);
			}
		}
	}

	/** 加载任务消息异步任务 */
	class LoadUserDynamicTask extends AsyncTask<Void, Integer, List<ReleaseOrder>> {

		/**
		 * NEW fetches the newest page; any other direction fetches the page after the current last
		 * order.
		 */
		private LoadDirection searchType;

		public LoadUserDynamicTask(LoadDirection searchType) {
			this.searchType = searchType;
		}

		@Override
		protected List<ReleaseOrder> doInBackground(Void... params) {
			try {
				List<ReleaseOrder> orderList = null;

				Long locCityCode = baseApplication.currentCity.getCode();
				// NEW starts from cursor 0; otherwise the cursor is the adapter's
				// getLastSortValue, so the next page continues from what is already listed.
				Long currSortVal = 0L;
				if (LoadDirection.NEW.equals(searchType)) {
					currSortVal = 0L;
				} else {
					currSortVal = mAdapter.getLastSortValue();
				}
				
				// Any exception here is logged and the task yields null.
				orderList = getServer().getTaskMsgList(userId, locCityCode, currSortVal, pageSize, searchType.getValue());
				return orderList;
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ReleaseOrder> results) {
			super.onPostExecute(results);
			
			// Runs before the adapter changes, so the spinners stop even when the fetch failed.
			stopLoading(searchType, isDBSearch, results, pageSize);

			// 更新刷新时间
			if (results != null && results.size() > 0) {
				// The refresh time is saved only when at least one order came back.
				PreferenceManager.saveRawString("release_task_msg_refresh_time", DateUtils.nowDateTime());
			}

			// NEW replaces the orders with the fetched page; OLD appends it after the current
			// ones.
			if (LoadDirection.NEW.equals(searchType)) {
				mAdapter.replaceOrders(results);
			} else {
				mAdapter.addOrders(results);
			}
			mAdapter.notifyDataSetChanged();
			// Both panel updates follow notifyDataSetChanged so they reflect the new item count.
			showHideClearBtn();
			showHideNoDataLayout();
		}
	}

	/**
	 * 网络广播接收者
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rechecks connectivity on every broadcast this receiver gets.
			showHideNetErrorStyle();
		}

	}
}
