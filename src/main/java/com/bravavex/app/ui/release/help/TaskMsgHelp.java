/*
 * Runs the task-message list screen and its "clear all" action. init wires the XListView to a
 * TaskMsgAdapter and starts the first NEW load, and setListener makes both clear layouts open a
 * confirmation dialog. Confirming runs a ReleaseTaskMsgTask through an AsyncTaskManager that
 * reports back to onTaskComplete, which passes the result to clearAllDataBack. That method shows
 * the outcome and trims the adapter to the order ids the server returns. The dialog and the task
 * manager are each created on first use and reused.
 */
package com.bravavex.app.ui.release.help;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.chat2.TaskMsgAdapter;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.release.ReleaseTaskMsgTask;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务消息帮助类
 */
public class TaskMsgHelp extends AbstractTaskMsgHelp implements TaskCompleteListener {

    private static final String      TAG               = "CorrelationWithMeActivity";


    private MessageDialog      clearDialog;
    protected AsyncTaskManager mAsyncTaskManager;
    private BaseApplication    baseApplication;

    public TaskMsgHelp(Context context, Activity activity, BaseApplication baseApplication, AsyncSmallImageLoader smallImageLoader, XListView xListView,
            RelativeLayout noDataLayout, RelativeLayout clearLayout, RelativeLayout clearLayout2) {
        super(context, activity, baseApplication, smallImageLoader, xListView, noDataLayout, clearLayout, clearLayout2);
        this.activity = activity;
        this.baseApplication = baseApplication;
        // init starts the first load before the clear buttons receive their listeners.
        init();
        setListener();
    }

    /**
     * 全部清除
     */
    final void clearAll() {
        // With nothing in the list and currPageType 0, no dialog is shown; a toast appears and the
        // clear button and empty layout are refreshed.
        if ((mAdapter == null || mAdapter.getCount() == 0) && currPageType == 0) {
            this.showTopToast("没有要清除的数据");
            showHideClearBtn();
            showHideNoDataLayout();
            return;
        }

        // The dialog is built once and reused on later taps.
        if (clearDialog == null) {
            OnClickListener btnOk = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog before starting the clear so it is not left on screen
                    // while the task runs.
                    closeClearDialog();
                    execClearAll();
                }
            };

            OnClickListener btnCancle = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeClearDialog();
                }
            };

            String msg = activity.getString(R.string.task_msg_clear_alert_msg);
            clearDialog = new MessageDialog(this.activity, "确认", msg, null, null, "取消", btnCancle, "确定", btnOk, null);
        }
        clearDialog.show();
    }

    private void clearAllDataBack(ResultVO<ReleaseOrder> asyncResult) {
        try {
            // A null result shows a failure toast and leaves the list untouched.
            if (asyncResult == null) {
                this.showTopToast("清除失败");
                return;
            }

            ReleaseOrder order = asyncResult.getResult();
            if (order == null) {
                this.showTopToast("清除失败");
            } else {
                // A positive count still reaches the trimming below, so cleared items are removed
                // even when some remain.
                if (order.getFcount() > 0) {
                    this.showTopToast("正在进行中的任务提醒不能清除哦！");
                } else {
                    this.showTopToast("清除成功");
                }

                //消息清空
                List<Long> taskIdList = new ArrayList<Long>();
                // fids is a comma-separated id list; for example " 12, 34,," gives [12, 34], since
                // blank parts are skipped and the rest trimmed. A non-numeric part throws in
                // Long.valueOf, which the outer catch logs, leaving the list unchanged.
                String fidStr = order.getFids();
                if (!StringUtils.isBlank(fidStr)) {
                    String[] fidArr = fidStr.split(",");
                    if (fidArr != null && fidArr.length > 0) {
                        for (String taskId : fidArr) {
                            if (!StringUtils.isBlank(taskId)) {
                                taskIdList.add(Long.valueOf(taskId.trim()));
                            }
                        }
                    }
                }
                // Only orders whose ids appear in the list are kept; a blank fids passes an empty
                // list.
                mAdapter.retainOrdersByIds(taskIdList);

                mAdapter.notifyDataSetChanged();
                showHideClearBtn();
                showHideNoDataLayout();
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    final void closeClearDialog() {
        if (clearDialog != null) {
            clearDialog.dismiss();
        }
    }

    final void execClearAll() {
        // The manager is created once and restoreState is given the activity's last
        // non-configuration instance.
        if (mAsyncTaskManager == null) {
            String fetchingDataString = activity.getString(R.string.loading_more_data);

            mAsyncTaskManager = new AsyncTaskManager(activity, this, fetchingDataString, false);
            mAsyncTaskManager.setMessage(fetchingDataString);
            mAsyncTaskManager.restoreState(activity.getLastNonConfigurationInstance());
        }
        // Each clear runs a new task instance.
        ReleaseTaskMsgTask task = new ReleaseTaskMsgTask(activity, activity.getResources(), baseApplication);
        // 执行后台任务
        mAsyncTaskManager.execute(task);
    }

    private void setListener() {
        // Both clear layouts lead to the same clearAll check.
        clearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAll();
            }
        });
        clearLayout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAll();
            }
        });
    }

    public void init() {
        // The smiley parser is set up before the adapter is created.
        SmileyParser.init(activity, baseApplication);

        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setLayoutAnimation(CommonUtil.createListAnimation());
        mAdapter = new TaskMsgAdapter(activity, baseApplication, this, mAsyncSmallImageLoader, xListView, null);
        xListView.setAdapter(mAdapter);
        xListView.setRefreshTime(PreferenceManager.getRawString("release_task_msg_refresh_time"));
        xListView.startRefresh();
        // The page counter is reset before the first NEW load.
        currPage = 0;
        addItemToContainer(LoadDirection.NEW);
    }

    @Override
    public void onBack() {
    }

    public void onResume() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTaskComplete(TaskExecutors mAsync) {
        try {
            // Results from any task other than a ReleaseTaskMsgTask are ignored.
            if (mAsync == null || !(mAsync instanceof ReleaseTaskMsgTask)) {
                return;
            }

            // The task has finished here, so get returns its result; a failed cast or fetch is
            // caught and logged below.
            ResultVO<ReleaseOrder> asyncResult = (ResultVO<ReleaseOrder>) mAsync.get();
            clearAllDataBack(asyncResult);
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

}
