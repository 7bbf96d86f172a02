/*
 * Base activity for screens that drive an XListView. The pull-to-refresh and load-more callbacks
 * both call the subclass's addItemToContainer, with NEW or OLD as the direction. Once its data
 * arrives, the subclass calls stopLoading to end the list's indicators and set whether load-more
 * is allowed. onCreate builds the big and small image loaders from the application object, so
 * super.onCreate must run before a subclass uses them. isLoading lets a subclass skip a new
 * request while the previous task is still running.
 */
package com.bravavex.app.ui;

import android.os.AsyncTask;
import android.os.Bundle;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;

import java.util.List;

/**
 * <b>类名称</b> ：AbstactXListViewBaseActivity<br>
 * <b>类描述</b> ：可以使用XListView的activity需要继承该类<br>
 */
public abstract class AbstactXListViewBaseActivity extends BaseActivity implements XListViewListener {
	private static final String TAG = "AbstactXListViewBaseActivity";
	
	/**
	 * 消息管理器（XListView）
	 */
	public XListView xListView;
	
	/**
	 * 异步加载大图片
	 */
	protected AsyncBigImageLoader asyncBigImageLoader;
	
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
	public boolean isLoading(AsyncTask asyncTask){
		// Only the RUNNING status counts as loading; a null, pending or finished task returns
		// false, so a new load may start.
		if(asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING){
			LogUtil.logInfo(TAG, "刷新太过频繁，刷新还未完成，稍后才能再次刷新！");
			return true;
		}
		return false;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		asyncBigImageLoader = new AsyncBigImageLoader(this.baseApplication);
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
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
		// With no list view attached, the method does nothing; otherwise both indicators are
		// stopped whatever the direction.
		if(xListView != null){
			//加载更多期间被忽略的下拉刷新也在此结束
			xListView.stopRefresh();
			xListView.stopLoadMore();
			if(dataList != null){
				// Example: pageSize 20, an OLD load returns 12 items and hideLoadMore is false, so
				// load-more is turned off. A NEW load returning 0 items leaves the setting
				// unchanged, and a null list skips both checks.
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
}
