/*
 * Drives the pull-to-refresh naming list. The constructor registers this object as the XListView
 * listener, creates the adapter and starts an initial NEW load. Refresh and load-more gestures
 * both go through LoadNamingList, which lets only one LoadNamingListTask run at a time on
 * TaskExecutors.EXECUTOR. The task reads this object's package fields and calls stopLoading and
 * showNoData when it finishes. onDestroy only sets a flag that the task checks before it touches
 * any view.
 */
package com.bravavex.app.ui.naming.help;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.cityroute.NamingDetailAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.naming.NamingServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;

import java.util.List;

public class MyNamingListHelp implements XListViewListener {
	
	private final String TAG = "MyNamingListHelp";
	private Activity activity;
	/**
	 * Package-private so LoadNamingListTask can read these fields directly.
	 */
	BaseApplication baseApplication;
	XListView xListView;
	NamingDetailAdapter myNamingListAdapter;
	/**
	 * Set only by onDestroy and checked in the task's onPostExecute.
	 */
	boolean isDestroy;
	/**
	 * Sent to the server as the page size, and also used to detect the last page.
	 */
	int pageSize = 20;
	private LoadNamingListTask task;
	private NamingServer namingServer;
	
	public MyNamingListHelp(Activity activity, BaseApplication baseApplication, XListView xListView){
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.xListView = xListView;
		init();
	}
	
	/**
	 * 拉取数据.
	 */
	private void LoadNamingList(LoadDirection searchType){
		// A new task starts whenever no task exists or the previous one is no longer RUNNING.
		if(task == null || task.getStatus() != AsyncTask.Status.RUNNING){
			task = new LoadNamingListTask(MyNamingListHelp.this, searchType);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		}else if(LoadDirection.NEW.equals(searchType) && !LoadDirection.NEW.equals(task.searchType) && xListView != null){
			xListView.stopRefresh();
		}
	}
	
	/**
	 * 获取Server(懒加载).
	 */
	final NamingServer getNamingServer(){
		// Created on the first call, which normally comes from the task's doInBackground.
		if(namingServer == null)	namingServer = new NamingServer(activity);
		return namingServer;
	}
	
	/**
	 *  列表无数据的展示效果(暂无实现).
	 */
	final void showNoData(){
	}
	
	/**
	 * 停止刷新、加载.
	 *@param d 查询数据方向
	 *@param showFootView
	 *@param pageData 本次加载的数据
	 *@param pageSize 每页条数
	 */
	final void stopLoading(LoadDirection d, boolean showFootView, List<?> pageData,int pageSize){
		if(xListView != null){
			// NEW stops both indicators, while OLD stops only load-more.
			if(LoadDirection.NEW.equals(d)){
				xListView.stopRefresh();
				xListView.stopLoadMore();
			}else{
				xListView.stopLoadMore();
			}
			if(pageData != null){
				// An OLD page shorter than pageSize (12 of 20) means the end was reached, so
				// load-more is turned off; any non-empty NEW page turns it back on; an empty NEW
				// page leaves it as it was.
				if(LoadDirection.OLD.equals(d) && !showFootView && pageData.size() < pageSize){
					xListView.setPullLoadEnable(false);
				}else if(LoadDirection.NEW.equals(d) && pageData.size() > 0){
					xListView.setPullLoadEnable(true);
				}
			}
		}
	}
	
	/**
	 * 初始化.
	 */
	public void init(){
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		// The adapter must exist before the load below, because the task reads its sort values.
		myNamingListAdapter = new NamingDetailAdapter(activity, xListView);
		xListView.setAdapter(myNamingListAdapter);
		xListView.beginRefresh();
		xListView.setRefreshTime(PreferenceManager.getRawString("_naming_list_refresh_time"));
		LoadNamingList(LoadDirection.NEW);
	}
	
	
	public void onDestroy(){
		isDestroy = true;
	}

	@Override
	public void onLoadMore() {
		LoadNamingList(LoadDirection.OLD);
	}

	@Override
	public void onRefresh() {
		LoadNamingList(LoadDirection.NEW);
	}
	
}
