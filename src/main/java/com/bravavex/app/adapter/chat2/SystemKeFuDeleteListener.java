/*
 * Confirm button of the delete dialog. It closes the dialog and shows the loading dialog, then
 * runs DeleteSystemMessageTask on TaskExecutors.EXECUTOR for the message at the position captured
 * at long-press time.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.setup.SystemKeFuVO;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;

class SystemKeFuDeleteListener implements View.OnClickListener {

	final SystemKeFuAdapter adapter;
	final int position;

	SystemKeFuDeleteListener(SystemKeFuAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// If the captured position is outside the list, get throws; the exception is only logged
		// and no task starts.
		try {
			if (adapter.confirmDialog != null) {
				adapter.confirmDialog.dismiss();
			}
			adapter.showLoading(true,"正在操作，请稍候");
			// The task gets the item: the server call and the later removal of its row both use it.
			SystemKeFuVO keFl = adapter.messages.get(this.position);
			DeleteSystemMessageTask deleteTask = new DeleteSystemMessageTask(this.adapter, keFl,this.position);
			deleteTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logError("KeFuAdapter", "", e);
		}
	}

}
