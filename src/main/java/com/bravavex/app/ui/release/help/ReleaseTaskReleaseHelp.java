/*
 * Runs the paged list of tasks the user published inside an XListView. The constructor binds the
 * empty-state views, sizes their text and records the user id, then initXListView creates
 * ReleaseOrderAdapter4 and shows the last saved refresh time. Each addItemToContainer call
 * launches a LoadPostListTask on the shared executor unless the prior task is still loading. The
 * task's background step sets the paging bound and queries listMyOrders. Its UI step fills or
 * extends the adapter, adjusts pull-to-load via stopLoading and shows or hides the empty-state
 * layout. The task also updates maxValue and userId on this helper.
 */
package com.bravavex.app.ui.release.help;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.chat2.ReleaseOrderAdapter4;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.net.server.releasehelp.ReleaseOrderServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.ui.release.ReleaseDynamicActivity;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;

/**
 * 首页动态-已发布-帮助
 * The "已发布" page of ReleaseDynamicActivity: the tasks the user published, from /task/list/my with
 * type 2; ReleaseDynamicActivity reloads it after a publish (result 3 of ReleaseHelpActivity).
 */
public class ReleaseTaskReleaseHelp extends AbstactXListViewUIHelp {
	
	private static final String TAG = "ReleaseTaskReleaseHelp";
	String userId;


	private AsyncSmallImageLoader asyncSmallImageLoader;
	private AsyncBigImageLoader asyncBigImageLoader;
	private ReleaseOrderServer orderServer;
	private ReleaseDynamicActivity postActivity;
	
	/**
	 * true 从数据库中获取 fale 从网络获取
	 */
	boolean isDBSearch = false;
	int type = 2;
	/**
	 * The boundary passed to the server. It is 0 for a NEW load and the last row's sort value from
	 * mReleaseAdapter when loading older rows.
	 */
	Long maxValue = 0L;
	/**
	 * Page size for each request. An OLD network page returning fewer rows than this ends further
	 * paging in stopLoading.
	 */
	int pageSize = 20;
	
	ReleaseOrderAdapter4 mReleaseAdapter;
	
	/** 没有数据时的文字提示信息 */
	private TextView notDataTv;
	/** 没有数据时的提示布局 显示隐藏 */
	RelativeLayout notDataLayout;
	
	/**
	 * The empty-state views and userId are ready before initXListView runs, since the adapter and
	 * later loads use this helper.
	 */
	public ReleaseTaskReleaseHelp(Context context, final ReleaseDynamicActivity activity, BaseApplication baseApplication,
			AsyncSmallImageLoader smallImageLoader, XListView xListView, View parentLayout) {
		super(context, activity, baseApplication, smallImageLoader, xListView);
		postActivity = activity;
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
		
		notDataLayout = (RelativeLayout) parentLayout
				.findViewById(R.id.not_data_layout);
		notDataTv = (TextView) parentLayout.findViewById(R.id.content_not_data_tv);
		notDataTv.setText(context.getResources().getString(R.string.release_task_release_not_data));
		// With a show type of 1 the "_hide" dimension is used; every other value gets the normal
		// size.
		int showType = DataCacheUtil.getTxtShowType(activity);
		if(showType==1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), notDataTv, R.dimen.text_title_lower_size_hide);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), notDataTv, R.dimen.text_title_lower_size);
		}
		this.userId = baseApplication.getUserInfo().getUserId();
		initXListView();
		setListener();
	}
	
	/**
	 * Built once on first call and kept for later requests.
	 */
	final ReleaseOrderServer getReleaseOrderServer(){
		if(orderServer == null){
			orderServer = new ReleaseOrderServer(activity);
		}
		return orderServer;
	}
	
	private LoadPostListTask task;
	/**
	 * 刷新 获取最新数据
	 * 
	 * @param d
	 */
	private void reloadContent(LoadDirection d) {
			LogUtil.logDebug(TAG, "刷新 ...");
			// Stored so addItemToContainer can check through isLoading whether it has finished.
			task = new LoadPostListTask(this, d);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	@Override
	public void stopLoading(LoadDirection searchType,boolean isDb, List<?> result, int pageSize) {
		if (xListView != null) {
			if (LoadDirection.NEW.equals(searchType)) {
				xListView.stopRefresh();
				xListView.stopLoadMore();
			} else {
				xListView.stopRefresh();
				xListView.stopLoadMore();
			}

			if (result != null) {
				if (LoadDirection.OLD.equals(searchType) && !isDb && result.size() < pageSize) {
						xListView.setPullLoadEnable(false);
				} else {
					if (LoadDirection.NEW.equals(searchType)  && result.size() > 0) {
							xListView.setPullLoadEnable(true);
					}
				}
			}
		}		
	}
	
	/**
	 * Static nested task that holds the helper in its help field and updates help.maxValue and
	 * help.userId off the UI thread.
	 */
	static class LoadPostListTask extends AsyncTask<Void, Integer, List<ReleaseOrder>> {
		private final ReleaseTaskReleaseHelp help;
		private LoadDirection searchType;
		public LoadPostListTask(ReleaseTaskReleaseHelp help, LoadDirection searchType) {
			this.help = help;
			this.searchType = searchType;
		}

		@Override
		protected List<ReleaseOrder> doInBackground(Void... params) {
			List<ReleaseOrder> orderList = null;
			try {
				// A null currentCity or user info throws here. The catch below logs it and the
				// task returns null.
				Long cityCode = help.baseApplication.currentCity.getCode();
				
				if (LoadDirection.NEW.equals(searchType)) {
					help.maxValue = 0L;
				} else {
					// Continues after the last row the adapter already holds.
					help.maxValue = help.mReleaseAdapter.getLastSortValue();
				}
				
				help.userId = help.baseApplication.getUserInfo().getUserId();
				
				orderList=help.getReleaseOrderServer().listMyOrders(help.userId,cityCode,help.type,help.maxValue, help.pageSize, searchType);
				
			} catch (Exception e) {
				// Any failure returns null, so no refresh time is saved and pull-to-load stays as
				// it was.
				LogUtil.logError(TAG, "",e);
			}
			return orderList;
		}
		
		@Override
		protected void onPostExecute(List<ReleaseOrder> orderList) {
			super.onPostExecute(orderList);
			if(orderList!= null && orderList.size()>0){
				// Saved only for a non-empty result, under the key that initXListView reads.
				PreferenceManager.saveRawString("release_task_release_help_refresh_time", DateUtils.nowDateTime());
			}
			help.stopLoading(searchType, help.isDBSearch, orderList, help.pageSize);
			
			if(LoadDirection.NEW.equals(searchType)) {
				// NEW results replace the list; other directions add to the end.
				help.mReleaseAdapter.setOrders(orderList);
			}else{
				help.mReleaseAdapter.appendOrders(orderList);
			}
			
			// Decided from the adapter's count after the update, so a failed first load also shows
			// the empty-state layout.
			if(help.mReleaseAdapter.getCount() == 0) {
				help.notDataLayout.setVisibility(View.VISIBLE);
			} else {
				help.notDataLayout.setVisibility(View.GONE);
			}

		}
	}

	private void setListener() {
	}
	
	@Override
	public void initXListView() {
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setLayoutAnimation(SdCardUtils.createListAnimation());
		
		// This page's own preference key, separate from the dynamic page's key.
		String t = PreferenceManager.getRawString("release_task_release_help_refresh_time");
		xListView.setRefreshTime(t);
		
		mReleaseAdapter=new ReleaseOrderAdapter4(postActivity, baseApplication, this, asyncBigImageLoader, asyncSmallImageLoader, xListView);
		
		xListView.setAdapter(mReleaseAdapter);
		
		xListView.startRefresh();
	}
	
	
	@Override
	public void addItemToContainer(LoadDirection d) {
		// Does nothing while the current task is still loading.
		if (!super.isLoading(task)) {
			reloadContent(d);
		}
	}
	
	@Override
	public void onBack() {
	}
	
	public List<ReleaseOrder> getData() {
		return mReleaseAdapter.getOrders();
	}

	public int getOrderCount() {
		return mReleaseAdapter.getCount();
	}
	
	public void notifyDataSetChanged() {
		mReleaseAdapter.notifyDataSetChanged();
	}

}
