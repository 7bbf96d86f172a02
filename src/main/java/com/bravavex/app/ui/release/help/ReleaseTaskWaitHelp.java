/*
 * Drives the waiting-orders list screen for a ReleaseDynamicActivity by wiring an XListView to a
 * ReleaseOrderAdapter5 and starting LoadPostListTask runs. The constructor finds the empty-state
 * views and sizes their text, then initXListView creates the adapter and starts the first NEW
 * load. Refresh and load-more requests arrive through addItemToContainer, which starts a new task
 * only when the previous one has finished, and the task calls back into stopLoading with its
 * result. Several fields are package-private because LoadPostListTask reads and writes them
 * directly.
 */
package com.bravavex.app.ui.release.help;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.chat2.ReleaseOrderAdapter5;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.net.server.releasehelp.ReleaseOrderServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.ui.release.ReleaseDynamicActivity;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

import java.util.List;

/**
 * 等待中任务列表帮助类
 */
public class ReleaseTaskWaitHelp extends AbstactXListViewUIHelp {

    private static final String    TAG                 = "CommunityPostReplyHelp1";

    ReleaseDynamicActivity             postActivity;
    String                         userId;
    /**
     * Paging cursor written by LoadPostListTask: 0 for a fresh load, else the last sort value
     * shown.
     */
    Long                           maxValue      = 0l;
    /**
     * Page size sent to the server; an OLD page shorter than this turns load-more off in
     * stopLoading.
     */
    int                            pageSize            = 20;
    /**
     * Passed to stopLoading as isDbData; while false, a short OLD page disables load-more.
     */
    boolean                        isDBSearch          = false;

    private ReleaseOrderServer          orderServer;
    private AsyncSmallImageLoader  asyncSmallImageLoader;
    private AsyncBigImageLoader    asyncBigImageLoader;
    /**
     * The last task started; isLoading checks it so two loads never overlap.
     */
    private LoadPostListTask    task;

    ReleaseOrderAdapter5           mWaitAdapter;

    RelativeLayout                 notDataLayout;
    TextView                       notDataTv;

    /**
     * 等待中任务列表帮助类
     * @param context
     * @param postActivity
     * @param mApp
     * @param asyncImageLoader
     * @param xListView
     * @param linearLayout
     */
    public ReleaseTaskWaitHelp(Context context, ReleaseDynamicActivity postActivity, BaseApplication mApp, AsyncSmallImageLoader asyncImageLoader, XListView xListView, View linearLayout) {
        // The activity, baseApplication and xListView fields used below come from the superclass
        // set up here.
        super(context, postActivity, mApp, asyncImageLoader, xListView);
        this.postActivity = postActivity;
        // This helper builds its own image loaders for the adapter; the asyncImageLoader argument
        // only goes to the superclass.
        asyncSmallImageLoader = new AsyncSmallImageLoader(mApp);
        asyncBigImageLoader = new AsyncBigImageLoader(mApp);

        notDataLayout = (RelativeLayout) linearLayout.findViewById(R.id.not_data_layout);
        notDataTv = (TextView) linearLayout.findViewById(R.id.not_data_tv_id);
        notDataTv.setText(context.getResources().getString(R.string.not_complete_data));
        userId = mApp.getUserInfo().getUserId();

        // A show type of 1 selects the larger text dimension; any other value selects the smaller
        // one.
        int showType = DataCacheUtil.getTxtShowType(activity);
        if (showType == 1) {
            StringUtils.setTextSizeFromDimen(activity.getResources(), notDataTv, R.dimen.not_data_tv_15);
        } else {
            StringUtils.setTextSizeFromDimen(activity.getResources(), notDataTv, R.dimen.not_data_tv_13);
        }

        // Must run after the empty-state views are found, because it starts the first load, whose
        // task writes to them.
        initXListView();
        setListener();
    }
    
    /**
     * Created lazily on first use and then reused for every later load.
     */
    final ReleaseOrderServer getReleaseOrderServer() {
        if (orderServer == null) {
            orderServer = new ReleaseOrderServer(activity);
        }
        return orderServer;
    }

    /**
    * 重新加载未完成数据
    * @param loadDirection
    */
    private void reloadContent(final LoadDirection loadDirection) {

        //加载未完成数据
        LogUtil.logErrorSimple(TAG, "刷新 ...");
        // A fresh task is needed each time because an AsyncTask can run only once; it runs on the
        // shared TaskExecutors.EXECUTOR.
        task = new LoadPostListTask(this, loadDirection);
        task.executeOnExecutor(TaskExecutors.EXECUTOR);
    }

    /**
    * 设置监听器
    */
    private void setListener() {
        xListView.setOnScrollListener(new WaterfallScrollListener() {

            @Override
            public void onScrollStateChanged(final WF_AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final WF_AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            }
        });
    }

    @Override
    public void addItemToContainer(LoadDirection loadDirection) {
        // A request that arrives while a load is still running is dropped, not queued.
        if (!super.isLoading(task)) {
            reloadContent(loadDirection);
        }
    }

    /**
     * 外部调用增加任务到完成列表
     * @param order
     */
    public void addToComplete(ReleaseOrder order) {
        // Completed orders are held by the activity, so this only passes the order on.
        postActivity.addToComplete(order);
    }

    @Override
    public void onBack() {
    }

    /**
     * 获取订单列表
     * @return
     */
    public List<ReleaseOrder> getData() {
        // Returns the adapter's own list, not a copy made here.
        return mWaitAdapter.getOrders();
    }
    
    /**
     * 获取订单数量
     * @return
     */
    public int getOrderCount(){
        return mWaitAdapter.getCount();
    }

    @Override
    public void initXListView() {
        // Pull-refresh and load-more gestures are reported to this helper.
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setLayoutAnimation(CommonUtil.createListAnimation());
        xListView.setRefreshTime(PreferenceManager.getRawString("release_task_dynamic_help_refresh_time"));
        mWaitAdapter = new ReleaseOrderAdapter5(postActivity, baseApplication, this, asyncBigImageLoader, asyncSmallImageLoader, xListView);
        xListView.setAdapter(mWaitAdapter);
        // Shows the refresh indicator that the following NEW load ends through stopLoading.
        xListView.startRefresh();
        addItemToContainer(LoadDirection.NEW);
    }

    public void notifyDataSetChanged() {
        mWaitAdapter.notifyDataSetChanged();
    }

    @Override
    public void stopLoading(LoadDirection loadDirection, boolean isDbData, List<?> resultList, int pageSize) {
        if (xListView != null) {
            // A NEW load ends both the pull-refresh and load-more indicators. An OLD load ends
            // load-more and a pull-refresh dropped while it ran.
            if (LoadDirection.NEW.equals(loadDirection)) {
                xListView.stopRefresh();
                xListView.stopLoadMore();
            } else {
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
            // A null result (failure or failed city check) leaves the load-more setting as it was.
            if (resultList != null) {
                // Example: an OLD load returning 12 orders with a page size of 20 disables
                // load-more; a later NEW load with any orders enables it again.
                if (LoadDirection.OLD.equals(loadDirection) && !isDbData && resultList.size() < pageSize) {
                    xListView.setPullLoadEnable(false);
                } else if (LoadDirection.NEW.equals(loadDirection) && resultList.size() > 0) {
                    xListView.setPullLoadEnable(true);
                }
            }
        }
    }
    
    /**
     * 活动回调结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void qiangDangOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the adapter handle results of screens it opened.
        if (mWaitAdapter != null) {
            mWaitAdapter.forwardActivityResult(requestCode, resultCode, data);
        }
    }
}
