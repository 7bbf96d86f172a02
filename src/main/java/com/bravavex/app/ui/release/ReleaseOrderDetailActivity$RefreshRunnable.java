/*
 * Each run builds a new location-loading task, because an AsyncTask instance can execute only
 * once. Building it also raises the activity's tag, and the task runs on TaskExecutors.EXECUTOR.
 */
package com.bravavex.app.ui.release;

import com.bravavex.app.task.progress.TaskExecutors;

/**
 * 刷新任务
 * 
 * 
 */
class ReleaseOrderDetailActivity$RefreshRunnable implements Runnable {
	@Override
	public void run() {
		new ReleaseOrderDetailActivity$MyReleaseTask(activity).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	ReleaseOrderDetailActivity$RefreshRunnable(ReleaseOrderDetailActivity activity) {
		super();
		this.activity = activity;
	}
	final ReleaseOrderDetailActivity activity;
}
