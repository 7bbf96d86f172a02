/*
 * Binds an XListView to an AnnouncementAdapter and loads notices into it. init wires the list and
 * services. Pull-to-refresh and load-more arrive as onRefresh and onLoadMore, and each starts a
 * NewsNoticeLoadTask on the shared executor with direction NEW or OLD. A pull is ignored while the
 * previous task is still running.
 */
package com.bravavex.app.ui.usermain.help;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.setup.AnnouncementAdapter;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.remote.api.AnnouncementServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.setup.task.NewsNoticeLoadTask;
import com.bravavex.app.ui.usermain.CorrelationWithMeActivity1;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;

public class AnnouncementHelp implements XListViewListener {

    private AnnouncementAdapter mAnnouncementAdapter;

    /**
     * Reset to 0 by init; no method here advances it.
     */
    public int currPage = 0;

    // 网络和本地交互服务
    private AnnouncementServer mAnnouncementServer;
    private String  userId; // 用户id
    private AsyncBigImageLoader asyncBigImageLoader;

    private CorrelationWithMeActivity1 activity;
    private XListView xListView;
    private Context context;
    // 异步加载
    private NewsNoticeLoadTask loadAnnouncementTask;
    private BaseApplication baseApplication;
    private AsyncSmallImageLoader asyncSmallImageLoader;

    /**
     * 公告相关的帮助类
     */
    public AnnouncementHelp(Context context, CorrelationWithMeActivity1 activity, BaseApplication baseApplication, AsyncSmallImageLoader asyncSmallImageLoader, XListView xListView, LinearLayout clearLayout){
        this.context = context;
        this.activity = activity;
        this.baseApplication = baseApplication;
        this.asyncSmallImageLoader = asyncSmallImageLoader;
        this.xListView = xListView;

        init();
    }

    /**
     * 加载新闻公告
     * 
     * @param searchType
     */
    private void loadNewsNoticeInfo(LoadDirection searchType) {
        // Only a RUNNING task blocks a pull; a PENDING or FINISHED one is replaced by a new task.
        if (loadAnnouncementTask != null && loadAnnouncementTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        reloadNoticeList(searchType);
    }

    public void init() {
        // Depends on the constructor having assigned activity, baseApplication and xListView, and
        // needs the current user info to be present for userId.
        SmileyParser.init(activity, baseApplication);
        asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
        userId = baseApplication.getUserInfo().getUserId();
        // This helper is registered as the pull listener before both pulls are enabled, so either
        // gesture reaches onRefresh or onLoadMore.
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        mAnnouncementServer = new AnnouncementServer(activity);

        // 初始化适配器
        mAnnouncementAdapter = new AnnouncementAdapter(context, activity, asyncBigImageLoader, asyncSmallImageLoader, xListView, null, null);
        // The adapter is attached before initView, and the last refresh time saved in preferences
        // is shown in the list header.
        xListView.setAdapter(mAnnouncementAdapter);
        xListView.initView();
        currPage = 0;
        xListView.setRefreshTime(PreferenceManager.getRawString("_news_notice_refresh_time"));
    }

    @Override
    public void onLoadMore() {
        loadNewsNoticeInfo(LoadDirection.OLD);
    }

    @Override
    public void onRefresh() {
        loadNewsNoticeInfo(LoadDirection.NEW);
    }

    public void onResume() {
        // Only redraws the rows already held; no load is started here.
        if (mAnnouncementAdapter != null) {
            mAnnouncementAdapter.notifyDataSetChanged();
        }
    }

    public void reloadNoticeList(LoadDirection searchType) {
        // Public and without the running check, so a direct call starts a task even while another
        // is running, unlike the onRefresh and onLoadMore path.
        loadAnnouncementTask = new NewsNoticeLoadTask(activity, baseApplication, mAnnouncementServer, mAnnouncementAdapter, null, searchType, userId, null, xListView);
        loadAnnouncementTask.executeOnExecutor(TaskExecutors.EXECUTOR);
    }
    
    
}
