/*
 * OK button of the delete-confirmation dialog. It closes the dialog, shows a loading message and
 * starts a DeleteOrderTask on the shared executor for the chosen order.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;

class DeleteConfirmListener implements View.OnClickListener
{
	final TaskMsgAdapter adapter;
	final int position;
	
	DeleteConfirmListener(TaskMsgAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}
	
	public void onClick(View v)
	{
		try {
			if (this.adapter.confirmDialog != null) {
				this.adapter.confirmDialog.dismiss();
			}
			
			this.adapter.showLoading(true,"正在操作，请稍候");
			// The order is looked up at click time using the position captured when confirmDelete
			// built the dialog; any failure here is only logged.
			ReleaseOrder order = this.adapter.orders.get(this.position);
			new DeleteOrderTask(this.adapter,order,this.position).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
		catch (Exception e)
		{
			LogUtil.logError("TaskMsgAdapter", "", e);
		}
	}
}
