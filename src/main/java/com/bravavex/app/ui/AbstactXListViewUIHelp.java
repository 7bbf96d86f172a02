/*
 * Helper object, not an activity, with the same refresh and load-more flow as the activity base.
 * The XListView callbacks call addItemToContainer with NEW or OLD. stopLoading ends the indicators
 * and sets load-more from the size of the returned page. The helper holds the context, activity,
 * application and list view given to its constructor, and onDestroy drops them. After onDestroy,
 * stopLoading does nothing because xListView is null. Subclasses supply initXListView, onBack and
 * the item loading.
 */
package com.bravavex.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;

import java.util.List;

/**
 * <b>类名称</b> ：AbstactXListViewUIHelp<br>
 * <b>类描述</b> ：使用XListView的界面辅助类需要继承该类<br>
 */
public abstract class AbstactXListViewUIHelp implements XListViewListener {
	private static final String TAG = "AbstactXListViewUIHelp";
	public Context context;
	public Activity activity;
	public BaseApplication baseApplication;
	
	/**
	 * 消息管理器（XListView）
	 */
	public XListView xListView;
	
	/**
	 * 异步加载小图片
	 */
	protected AsyncSmallImageLoader asyncSmallImageLoader;
	
	/**
	 * 添加列表项
	 */
	protected abstract void addItemToContainer(LoadDirection loadDirection);
	
	/**
	 * 判断是否加载中
	 */
	protected boolean isLoading(AsyncTask asyncTask){
		// Only a RUNNING task counts; null, pending or finished tasks return false.
		if(asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING){
			LogUtil.logInfo(TAG, "刷新太过频繁，刷新还未完成，稍后才能再次刷新！");
			return true;
		}
		return false;
	}
	
	/**
	 * 加载更多列表项
	 */
	@Override
	public void onLoadMore() {
		//加载更多列表项
		addItemToContainer(LoadDirection.OLD);
	}

	/**
	 * 刷新更新列表项
	 */
	@Override
	public void onRefresh() {
		//刷新更新列表项
		addItemToContainer(LoadDirection.NEW);
	}
	
	/**
	 * 停止加载数据
	 * @param loadDirection
	 * @param hideLoadMore
	 * @param dataList
	 * @param pageSize
	 */
	public void stopLoading(LoadDirection loadDirection, boolean hideLoadMore, List<?> dataList, int pageSize){
		if(xListView != null){
			// Both branches stop refresh and load-more together; they differ only in the text they
			// log.
			if(LoadDirection.NEW.equals(loadDirection)){
				xListView.stopRefresh();
				xListView.stopLoadMore();
				LogUtil.logErrorSimple(TAG, "#####   stopRefresh ");
			}else{
				//加载更多期间被忽略的下拉刷新也在此结束
				xListView.stopRefresh();
				xListView.stopLoadMore();
				LogUtil.logErrorSimple(TAG, "#####   stopLoadMore ");
			}
			if(dataList != null){
				// An OLD page shorter than pageSize marks the end: for example, 5 items against a
				// pageSize of 10 turns load-more off. A NEW page with at least one item turns it
				// back on.
				if(LoadDirection.OLD.equals(loadDirection) && !hideLoadMore && dataList.size() < pageSize){
					//加载更多时，当无更多数据且每次新读取数据数目小于请求数据数目时，则设置不能加载更多
					xListView.setPullLoadEnable(false);
				}else if(LoadDirection.NEW.equals(loadDirection) && dataList.size() > 0){
					//获取最新数据时，当新读取数据时，则设置能够加载更多
					xListView.setPullLoadEnable(true);
				}
			}
		}
	}
	
	public AbstactXListViewUIHelp(Context context, Activity activity, BaseApplication baseApplication, AsyncSmallImageLoader asyncSmallImageLoader, XListView xListView){
		this.context = context;
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.asyncSmallImageLoader = asyncSmallImageLoader;
		this.xListView = xListView;
	}
	
	/**
	 * This constructor leaves asyncSmallImageLoader null, so onDestroy skips the detach step.
	 */
	public AbstactXListViewUIHelp(Context context, Activity activity, BaseApplication baseApplication, XListView xListView){
		this.context = context;
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.xListView = xListView;
	}
	
	public abstract void initXListView();
	
	public abstract void onBack();
	
	/**
	 * Empty hook that subclasses may override.
	 */
	public void noticeDataChanged(){};
	
	/**
	 * Clears every held reference and calls detach on the small-image loader before dropping it.
	 * Any exception raised along the way is logged, not rethrown.
	 */
	public void onDestroy(){
		try {
			context = null;
			activity = null;
			baseApplication = null;
			xListView = null;
			if(asyncSmallImageLoader != null){
				asyncSmallImageLoader.detach();
				asyncSmallImageLoader = null;
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
}
