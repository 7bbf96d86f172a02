/*
 * Drives a waterfall XListView of user dynamics for the correlation screen. A pull in either
 * direction goes through addItemToContainer to reloadContent, which starts a LoadUserDynamicTask
 * on the shared executor. The task takes an anchor timestamp from the adapter and reads from the
 * local store or the server. On the UI thread it merges the rows into mAdapter, updates the load
 * hint and the clear button, and may chain a NEW load. The isDBSearch flag and the currPage
 * counter are shared by the helper and the task, and they decide where the next read comes from. A
 * connectivity receiver registered at construction keeps the network-error layout in step and is
 * released through onDestroy.
 */
package com.bravavex.app.ui.usermain.help;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.friend.DynamicAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.user.UserDynamic;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.server.user2.UserDynamicServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.ui.usermain.CorrelationWithMeActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DataLoadMsgUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

import java.util.List;

public abstract class AbstractCorrelationWithMeHelp extends AbstactXListViewUIHelp {

    // 唯一识别符
    private static final String TAG = "AbstractCorrelationWithMeActivity";

    /**
     * Shared with LoadUserDynamicTask, which reads its first and last create times as paging
     * anchors and merges results into it, so it must be set before a load starts.
     */
    public DynamicAdapter mAdapter;
    protected CorrelationWithMeActivity1 activity;
    protected UserDynamicServer userDynamicServer;

    protected String userId;

    // 滚动到当前位置的x,y坐标
    protected int scrolledX = 0;
    protected int scrolledY = 0;

    /**
     * Counts started loads, not pages shown: reloadContent adds one before every task. The first
     * load makes it 1, which is the only value at which autoLoadNewList chains a refresh.
     */
    protected int currPage = 0;
    /**
     * True while the list is treated as filled from the local store. getDyncList4DB sets it and
     * getDyncList4Server clears it. It chooses the read source for OLD loads and decides whether
     * fetched rows go to SaveDyncList2DBTask.
     */
    protected boolean isDBSearch = true;

    protected DataLoadMsgUtil loadMsgUtil;

    protected TextView loadSizeMsgTxt;
    protected AsyncSmallImageLoader mAsyncSmallImageLoader;
    protected LoadUserDynamicTask task;
    public LinearLayout clearLayout;
    // 无网络layout
    protected RelativeLayout networkErrorLayout;
    protected NetworkChangeReceiver networkChangeReceiver;

    private ContentType pageCodeEnum = ContentType.USER_DYNAMIC_MAIN;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the helper. The load task uses it to move UI work off the background thread, and it turns
     * the clear-unread message into a call on the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UNREADDYNCCOUNTDELETEALL:
                LogUtil.logErrorSimple(TAG, "<<<<<  delllll");
                activity.resetUnreadDyncCount_delAll();
                break;
            default:
                break;
            }
        }
    };

    /** ------------------------------messageWhat---------------------------------- */
    private static final int UNREADDYNCCOUNTDELETEALL = 0x00; // 未读动态全部清除

    /**
     * userId is read from the current user info, so that info must be present. The scroll listener
     * and the connectivity receiver are attached last, after activity is assigned, because
     * registerMyReceiver registers through it.
     */
    public AbstractCorrelationWithMeHelp(Context context, CorrelationWithMeActivity1 activity,
            BaseApplication baseApplication, AsyncSmallImageLoader aysncSmallImageLoader, XListView xListView,
            LinearLayout clearLayout) {
        super(context, activity, baseApplication, aysncSmallImageLoader, xListView);

        this.activity = activity;
        this.baseApplication = baseApplication;
        this.mAsyncSmallImageLoader = aysncSmallImageLoader;
        this.xListView = xListView;
        this.userId = baseApplication.getUserInfo().getUserId();
        this.clearLayout = clearLayout;

        if (handler == null) {
            handler = new Handler();
        }
        if (userDynamicServer == null) {
            userDynamicServer = new UserDynamicServer(activity);
        }

        this.initXListView();

        this.registerMyReceiver();
    }

    /**
     * Only forwards to the superclass; none of the fields the other constructor assigns, and not
     * the receiver, are set here.
     */
    public AbstractCorrelationWithMeHelp(Context context, Activity activity, BaseApplication baseApplication,
            XListView xListView) {
        super(context, activity, baseApplication, xListView);
    }

    /**
     * 自动加载新帖子
     */
    final void autoLoadNewList() {
        // Example: the first reload raises currPage from 0 to 1. If that load was answered from
        // the local store, isDBSearch is still true and a NEW load follows. That load raises
        // currPage to 2, so nothing more is chained.
        if (isDBSearch && currPage == 1) {
            LogUtil.logInfo(TAG, "自动加载新帖子...");
            reloadContent(LoadDirection.NEW);
        }
    }

    /**
     * 清空未读数
     */
    private void clearNotReadCount() {
        LogUtil.logErrorSimple(TAG, "<<<<<    clearNotReadCount");
        // The activity reset is queued through handler, so it runs on the handler's thread; the
        // status-code entry is removed at once on the calling thread.
        Message msg = Message.obtain();
        msg.what = UNREADDYNCCOUNTDELETEALL;
        handler.sendMessage(msg);

        baseApplication.statusCodeMap.remove(MessageCode.USER_DYNA.getCode());
    }

    private void registerMyReceiver() {
        // The null check makes a second call do nothing, so the receiver is registered at most
        // once until unregisterMyReceiver clears the field.
        if (networkChangeReceiver == null) {
            networkChangeReceiver = new NetworkChangeReceiver(this);
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION); // 添加广播的频道，以便接收
            activity.registerReceiver(networkChangeReceiver, intentFilter); // 注册广播的接受器
        }
    }

    private void reloadContent(LoadDirection pullType) {
        LogUtil.logInfo(TAG, "刷新 ...");
        // Refreshes the network flag and error layout before each load, so the offline state
        // matches the moment of the pull.
        showHideNetErrorStyle();

        // Incremented before the task runs, even if the load later fails.
        currPage = currPage + 1;
        task = new LoadUserDynamicTask(this, pullType);
        task.executeOnExecutor(TaskExecutors.EXECUTOR);
    }

    final void showLoadSize(int loadSize, boolean isDBSearch, LoadDirection pullType) {
        // The hint helper is created on first use, so loadSizeMsgTxt must be set before the first
        // call.
        if (loadMsgUtil == null) {
            loadMsgUtil = new DataLoadMsgUtil(activity, loadSizeMsgTxt);
        }
        loadMsgUtil.showNewHint(loadSize, isDBSearch, pullType, ContentType.POST_REALTIME_TRAFFIC);
    }

    private void unregisterMyReceiver() {
        if (networkChangeReceiver != null) {
            activity.unregisterReceiver(networkChangeReceiver);
            // Nulling the field lets a repeated onDestroy skip the call, since unregistering a
            // receiver that is not registered throws IllegalArgumentException.
            networkChangeReceiver = null;
        }
    }

    @Override
    protected void addItemToContainer(LoadDirection pullType) {
        // Drops the request while isLoading reports the current task busy, which keeps loads from
        // overlapping on the adapter.
        if (isLoading(task)) {
            return;
        }
        reloadContent(pullType);
    }

    @Override
    public void initXListView() {
        xListView.setOnScrollListener(new WaterfallScrollListener() {

            @Override
            public void onScroll(WF_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(WF_AbsListView view, int scrollState) {
                // 滚动停止时记录当前位置
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Saved only when the list comes to rest, so the fields hold the last settled
                    // offset rather than positions mid-fling.
                    scrolledX = xListView.getScrollX();
                    scrolledY = xListView.getScrollY();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        unregisterMyReceiver();
    }

    /**
     * 当前页
     */
    public int currPageType = 0;

    /**
     * Stores the value in currPageType, which gates the clear button; the load counter currPage is
     * left as it is.
     */
    public void setCurrPage(int currPage) {
        this.currPageType = currPage;

    }

    protected void showHideClearBtn() {
        try {
            // A missing or empty adapter always hides the button. A non-empty one shows it only
            // when currPageType is 0 and otherwise leaves its visibility unchanged.
            if (mAdapter == null || mAdapter.getCount() == 0) {
                clearLayout.setVisibility(View.GONE);
            } else {
                if (currPageType == 0) {
                    clearLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    /**
     * 网络状态变化
     * 
     */
    protected void showHideNetErrorStyle() {
        // Written into the static flag on BaseApplication, so other readers of that flag see the
        // status found here. The layout is touched only once it has been set.
        BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(activity);
        if (networkErrorLayout != null) {
            if (BaseApplication.isNetworkAvailable) {
                networkErrorLayout.setVisibility(View.GONE);
            } else {
                networkErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void showToast(String text, int duration, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public void showTopToast(String text) {
        showToast(text, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
    }

    /** ---------------------------------------------------------------------- */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        final AbstractCorrelationWithMeHelp help;

        public NetworkChangeReceiver(
                AbstractCorrelationWithMeHelp abstractCorrelationWithMeHelp) {
            super();
            this.help = abstractCorrelationWithMeHelp;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-checks connectivity on every CONNECTIVITY_ACTION broadcast and shows or hides the
            // error layout.
            help.showHideNetErrorStyle();
        }
    }

    /** ---------------------------------异步加载动态-------------------------------------------------- */
    class LoadUserDynamicTask extends AsyncTask<Void, Integer, List<UserDynamic>> {
        final AbstractCorrelationWithMeHelp help;
        private LoadDirection searchType;

        public LoadUserDynamicTask(AbstractCorrelationWithMeHelp help, LoadDirection searchType) {
            super();
            this.help = help;
            this.searchType = searchType;
        }

        @Override
        protected List<UserDynamic> doInBackground(Void... params) {
            List<UserDynamic> l = null;
            try {
                Long lastCreateTime = null;
                // NEW anchors on the adapter's first create time and OLD on its last, so the
                // server is asked for rows beyond what is already shown.
                if (LoadDirection.NEW.equals(searchType)) {
                    lastCreateTime = help.mAdapter.getFirstCreateTime();
                } else {
                    lastCreateTime = help.mAdapter.getLastCreateTime();
                }
                // Only OLD loads still in local-store mode try the store first, falling back to
                // the server when it yields nothing. Every NEW load, and every load after a server
                // read, goes straight to the server.
                if (help.isDBSearch && LoadDirection.OLD.equals(searchType)) {
                    l = getDyncList4DB(lastCreateTime);
                    if (CollectionUtils.isEmpty(l)) {
                        l = getDyncList4Server(lastCreateTime);
                    }
                } else {
                    l = getDyncList4Server(lastCreateTime);
                }

                if (l != null && l.size() > 0) {
                    // The refresh time and the clear-button update happen only for a non-empty
                    // batch. The button change is posted through handler because this code runs on
                    // a background thread.
                    PreferenceManager.saveRawString("_route_user_dync_refresh_time", DateUtil.nowDateTime());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (help.currPageType == 0) {
                                help.clearLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    /** 从网络返回列表，保存到db */
                    if (!help.isDBSearch) {
                        new SaveDyncList2DBTask(this, l, searchType).executeOnExecutor(TaskExecutors.EXECUTOR);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as an unset adapter or a server error, ends in a null result,
                // which onPostExecute treats like an empty batch.
                l = null;
                LogUtil.logError(TAG, "", e);
            }
            return l;
        }

        private List<UserDynamic> getDyncList4DB(Long lastCreateId) {
            List<UserDynamic> dyncList = null;
            help.isDBSearch = true;
            return dyncList;
        }

        private List<UserDynamic> getDyncList4Server(Long lastCreateId) {
            List<UserDynamic> dyncList = null;
            // Once cleared, later OLD loads go to the server, since the store branch is taken only
            // while this flag is true.
            help.isDBSearch = false;
            dyncList = help.userDynamicServer.getDynamicList(help.userId, lastCreateId, searchType, ConfigCons.POST_LOAD_SIZE);
            LogUtil.logErrorSimple(TAG, "<<<<<  52555  " + dyncList.size());
            if (dyncList != null && dyncList.size() == 0
                    && (LoadDirection.NEW.equals(searchType) || (LoadDirection.OLD.equals(searchType) && (lastCreateId == null || lastCreateId
                            .equals(0L))))) {
                LogUtil.logErrorSimple(TAG, "<<<<<  44444444  " + dyncList.size());
            }
            return dyncList;
        }

        @Override
        protected void onPostExecute(List<UserDynamic> result) {
            super.onPostExecute(result);
            // stopLoading and the hint get the flag as it stands after this load, so they reflect
            // the source that answered; the hint count is 0 for a null result.
            help.stopLoading(searchType, help.isDBSearch, result, ConfigCons.POST_LOAD_SIZE);
            help.showLoadSize(result == null ? 0 : result.size(), help.isDBSearch, searchType);
            // An empty or null batch leaves the adapter untouched but may still chain a NEW load.
            if (CollectionUtils.isEmpty(result)) {
                help.autoLoadNewList();
            } else {
                if (LoadDirection.NEW.equals(searchType)) {
                    // A full page of newer rows may leave a gap to the rows already shown, so the
                    // list is replaced instead of joined. A shorter page is put on top. For
                    // example, with a page size of 20, 20 new rows replace the list and 7 are
                    // prepended. Prepend and append both cap the adapter at POST_CACHE_SIZE.
                    if (result.size() == ConfigCons.POST_LOAD_SIZE)
                        // 本次获取的新帖子数量等于页大小；则先清空列表，再添加新帖子到列表中
                        help.mAdapter.replaceAll(result);
                    else
                        // 本次获取的新帖子数量不等于页大小；则添加新帖子到列表顶部
                        help.mAdapter.prependAndTrim(result, ConfigCons.POST_CACHE_SIZE);
                } else {
                    help.mAdapter.appendAndTrim(result, ConfigCons.POST_CACHE_SIZE);
                }
                // Runs after the merge and before showHideClearBtn, which reads the adapter's new
                // count.
                help.mAdapter.notifyDataSetChanged();
                help.showHideClearBtn();
                help.autoLoadNewList();
            }
        }

        /** ---------------------------------保存列表-------------------------------------------------- */
        class SaveDyncList2DBTask extends AsyncTask<Void, Integer, Void> {
            final LoadUserDynamicTask owner;
            private LoadDirection searchType;
            private List<UserDynamic> l;

            public SaveDyncList2DBTask(LoadUserDynamicTask owner, List<UserDynamic> l, LoadDirection searchType) {
                super();
                this.owner = owner;
                this.l = l;
                this.searchType = searchType;
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (!CollectionUtils.isEmpty(l)) {
                        LogUtil.logInfo(TAG, "保存上报列表");
                    }
                } catch (Exception e) {
                    LogUtil.logError(TAG, "", e);
                }
                return null;
            }
        }
    }
}
