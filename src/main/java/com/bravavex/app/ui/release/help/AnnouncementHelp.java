/*
 * Runs a pull-to-refresh announcement list. The constructor calls init, which registers this
 * object as the XListView's listener, enables both pull directions, attaches an
 * AnnouncementAdapter, starts an automatic refresh and shows the last saved refresh time. Pull
 * gestures arrive as onRefresh or onLoadMore and become NEW or OLD loads. Each load is a
 * LoadAnnouncementTask1 on the shared executor, started only when no earlier task is running.
 */
package com.bravavex.app.ui.release.help;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;
import com.bravavex.app.adapter.setup.AnnouncementAdapter;
import com.bravavex.app.remote.api.AnnouncementServer;
import com.bravavex.app.task.progress.TaskExecutors;

public class AnnouncementHelp implements XListViewListener {

	public int currPage = 0;

	/* UI相关 */
	private Context context;
	private XListView xListView;
	private Activity activity;

	/* 异步加载相关 */
	private AsyncBigImageLoader asyncBigImageLoader;
	private AsyncSmallImageLoader asyncSmallImageLoader;

	/* 网络加载数据相关 */
	private LoadAnnouncementTask1 loadAnnouncementTask;
	private String userId;

	private BaseApplication baseApplication;

	private AnnouncementServer mAnnouncementServer;

	private AnnouncementAdapter mAnnouncementAdapter;

	/**
	 * 构造方法
	 */
	public AnnouncementHelp(Context context, Activity activity, BaseApplication baseApplication, AsyncSmallImageLoader asyncSmallImageLoader, XListView xListView) {
		this.context = context;
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.asyncSmallImageLoader = asyncSmallImageLoader;
		this.xListView = xListView;

		// init runs from the constructor, so loading begins as soon as the helper is built.
		this.init();
	}

	/** 初始页面 */
	public void init() {
		SmileyParser.init(this.activity,baseApplication);
		// 异步加载器
		asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
		userId = baseApplication.getUserInfo().getUserId();

		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);

		mAnnouncementServer = new AnnouncementServer(context);

		// The adapter is set on the list before autoRefresh is called, so the list already has it
		// when refreshing starts.
		mAnnouncementAdapter = new AnnouncementAdapter(context, activity, asyncBigImageLoader, asyncSmallImageLoader, xListView, null, null);

		xListView.setAdapter(mAnnouncementAdapter);
		xListView.autoRefresh();

		currPage = 0;

		// Shows the last refresh time stored in preferences under this list's own key.
		xListView.setRefreshTime(PreferenceManager.getRawString("_news_notice_refresh_time"));
	}

	/** 加载页面信息 */
	private void loadNewsNoticeInfo(LoadDirection loadDirection) {
		// A load starts only when no task exists yet or the last one is not RUNNING, so gestures
		// made during a load are dropped.
		if (loadAnnouncementTask == null || loadAnnouncementTask.getStatus() != AsyncTask.Status.RUNNING) {
			reloadNoticeList(loadDirection);
		}
	}

	/** 重新加载消息-刷新 */
	public void reloadNoticeList(LoadDirection loadDirection) {
		// Starts a task with no running check; that check is made only in loadNewsNoticeInfo.
		loadAnnouncementTask = new LoadAnnouncementTask1(activity, baseApplication, mAnnouncementServer, mAnnouncementAdapter, null, loadDirection, userId, null, xListView);
		loadAnnouncementTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/** 上滑加载更多 */
	@Override
	public void onLoadMore() {
		// Pulling up asks for older items; pulling down (onRefresh) asks for newer ones.
		loadNewsNoticeInfo(LoadDirection.OLD);
	}

	/** 下滑刷新 */
	@Override
	public void onRefresh() {
		loadNewsNoticeInfo(LoadDirection.NEW);
	}

	/** 刷新列表 */
	public void onResume() {
		if (mAnnouncementAdapter != null) {
			// Redraws from the adapter's current data without fetching anything.
			mAnnouncementAdapter.notifyDataSetChanged();
		}
	}

}
