/*
 * Loads pages of real-time entries into an XListView through background tasks and reacts to
 * pull-to-refresh and pull-to-load-more. The constructor wires the list and adapter, starts a
 * first load of older entries, and then starts the refresh animation. Only the latest task is
 * tracked, and a pull that arrives while it is running just stops the pull indicator. A route
 * makes the query route-based, while null makes it city-based.
 */
package com.bravavex.app.ui.realtime.help;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.realtime.RealTimeAdapter;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.route.realtime.RealTimeDetail;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.server3.RealTimeServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;

import java.util.List;

public class RealTimeRoomListHelp implements XListViewListener{
	
	private final String TAG = "RealTimeRoomListHelp";
	private Activity activity;
	BaseApplication baseApplication;
	XListView xListView;
	RealTimeAdapter mAdapter;
	/**
	 * Page size requested from the server. When a load-more returns fewer items, further load-more
	 * is switched off.
	 */
	int pageSize = 20;
	boolean isDestroy;
	private RealTimeListTask task;
	private RealTimeServer realTimeServer;
	RouteDetail routeDetail;
	
	public RealTimeRoomListHelp(Activity activity, BaseApplication baseApplication,XListView xListView,RouteDetail routeDetail) {
		super();
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.xListView = xListView;
		this.routeDetail = routeDetail;
		init();
	}
	
	/**
	 * Created on first use and reused by every later task.
	 */
	final RealTimeServer getRealTimeServer(){
		if(realTimeServer == null){
			realTimeServer = new RealTimeServer(activity);
		}
		return realTimeServer;
	}
	
	
	/**
	 * Replaces the tracked task, so onLoadMore and onRefresh always see the most recent one.
	 */
	private void loadNewsNoticeInfo(LoadDirection direction) {
		task = new RealTimeListTask(direction);
		task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[] {});
	}
	
	public void init() {
		SmileyParser.init(activity, baseApplication);
		// 初始化刷新控件,listview 
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		mAdapter = new RealTimeAdapter(activity, baseApplication,xListView,null);
		xListView.setAdapter(mAdapter);
		
		// 加载数据（先于自动刷新：XListView.startRefresh 回调 onRefresh，它要看已有的任务）
		loadNewsNoticeInfo(LoadDirection.OLD);
		// 开始自动刷新
		xListView.startRefresh();
		// 刷新时间
		xListView.setRefreshTime(PreferenceManager.getRawString("_news_system_notice_refresh_time"));
	}

	/**
	 * 销毁
	 */
	public void onDestroy() {
		isDestroy = true;
	}
	
	@Override
	public void onLoadMore() {
		// task is set in init before any pull can arrive, so it is never null here.
		if(task.getStatus() == AsyncTask.Status.RUNNING){
			xListView.stopLoadMore();
		}else {
			loadNewsNoticeInfo(LoadDirection.OLD); // 拉加载更多
		}
	}

	@Override
	public void onRefresh() {
		if(task.getStatus() == AsyncTask.Status.RUNNING){
			xListView.stopRefresh();
		}else {
			loadNewsNoticeInfo(LoadDirection.NEW); // 拉刷新
		}
	}


	
	/*
	 * 定义加载异步任务
	 * */
	class RealTimeListTask extends AsyncTask<Void, Integer, ResultVO<List<RealTimeDetail>>> {
		
		private LoadDirection searchType;
		
		public RealTimeListTask(LoadDirection searchType) {
			super();
			this.searchType = searchType;
		}

		@Override
		protected ResultVO<List<RealTimeDetail>> doInBackground(Void... param) {
			try {
				// A NEW load starts from the first item's sort value and an OLD load from the
				// last, so new entries arrive above the list and older ones below it. With a route
				// the query becomes type 2 with the route code and go/back direction.
				String userId =  baseApplication.getUserInfo().getUserId();//用户ID
				int type = 1;//查询查询类型 1:按城市 2：按线路
				Long sortValue = mAdapter.getFirstSortVal();//第一条的排序值
				Long routeCode = null;//线路代码,查询类型为2时必填
				int direction = 0;//方向,查询类型为2时必填
				
				if(LoadDirection.OLD.equals(searchType)){
					sortValue = mAdapter.getLastSortVal();//加载更多时取最后一条的排序值
				}
				if(routeDetail != null){
					type = 2;
					routeCode = routeDetail.getCode();
					direction = routeDetail.getGoBackType();
				}
				Long cityCode = baseApplication.currentCity != null ?  baseApplication.currentCity.getCode() : null;

				return getRealTimeServer().getRealTimeList(userId, type, cityCode, routeCode, direction, sortValue, pageSize, searchType.getValue());
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultVO<List<RealTimeDetail>> result) {
			super.onPostExecute(result);
			// Results that arrive after onDestroy are dropped without touching the list.
			if(isDestroy) return;
			
			// Both indicators are stopped whichever pull started the task.
			xListView.stopLoadMore();
			xListView.stopRefresh();
			if(result != null){
				
				if(LoadDirection.NEW.equals(searchType)){//拉刷新
					mAdapter.prependDetails(result.getResult());
				}else{
					// An empty or short page means no older entries remain: 12 items with pageSize
					// 20 disables load-more.
					if(CollectionUtils.isEmpty(result.getResult()) || result.getResult().size() < pageSize){
						xListView.setPullLoadEnable(false);
					}
					mAdapter.appendDetails(result.getResult());
				}
				
				//刷新列表
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
}
