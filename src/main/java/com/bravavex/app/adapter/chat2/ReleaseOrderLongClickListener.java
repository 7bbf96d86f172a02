package com.bravavex.app.adapter.chat2;

import android.view.View;

class ReleaseOrderLongClickListener  implements View.OnLongClickListener
{
	final TaskMsgAdapter adapter;
	final int position;
	
	ReleaseOrderLongClickListener(TaskMsgAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}
	
	public boolean onLongClick(View v)
	{
		//确认是否删除
		this.adapter.confirmDelete(this.position);
		// Returning true consumes the long click, so the row's click listener does not also run.
		return true;
	}
}
