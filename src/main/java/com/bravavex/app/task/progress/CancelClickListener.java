/*
 * Turns a click on the loading dialog's cancel area into the same onCancel path the back key uses,
 * which dismisses the dialog and cancels the task.
 */
package com.bravavex.app.task.progress;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 异步任务执行时的监听器
 * 
 * 职责：用户点击取消区域时取消异步任务
 * 
 */
class CancelClickListener implements OnClickListener {

    final AsyncTaskManager taskDialog;

    CancelClickListener(AsyncTaskManager taskDialog) {
        this.taskDialog = taskDialog;
    }

    @Override
    public void onClick(View view) {
        taskDialog.onCancel(taskDialog.dialog);
    }
}
