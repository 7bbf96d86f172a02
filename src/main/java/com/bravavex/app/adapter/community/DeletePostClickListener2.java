/*
 * Confirm button of the topic delete dialog: it starts a DeleteMyCollectPostTask for the captured
 * post id and list position on the shared executor, then closes the dialog.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.community.publish.DeleteMyCollectPostTask;
import com.bravavex.app.util.LogUtil;

/**
 * @description 确认删除监听器
 */
class DeletePostClickListener2 implements View.OnClickListener {

    final TopicPostAdapter adapter;
    final Long topicPostId;
    final int position;

    DeletePostClickListener2(TopicPostAdapter adapter, Long topicPostId, int position) {
        this.adapter = adapter;
        this.topicPostId = topicPostId;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            new DeleteMyCollectPostTask(adapter.activity, adapter.app.getUserInfo().getUserId(), topicPostId, position)
                    .executeOnExecutor(TaskExecutors.EXECUTOR);
            // The dialog closes only after the task has started; if reading the user id or
            // starting the task throws, the error is logged and the dialog stays open.
            if (adapter.confirmDialog != null) {
                adapter.confirmDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.logError("PostPublishAdapter", "", e);
        }
    }

}
