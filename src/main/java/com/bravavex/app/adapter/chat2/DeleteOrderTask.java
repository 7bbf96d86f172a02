/*
 * Deletes one task reminder away from the UI thread. doInBackground sends the user id, city code
 * and order id to the message service. onPostExecute then hides the loading dialog and passes the
 * returned code to the adapter.
 */
package com.bravavex.app.adapter.chat2;

import android.os.AsyncTask;

import com.bravavex.app.domain.releasehelp.ReleaseOrder;

class DeleteOrderTask extends AsyncTask<Void, Void, Integer>
{
	final TaskMsgAdapter adapter;
	private ReleaseOrder order;
	private int position;
	
	public DeleteOrderTask(TaskMsgAdapter adapter,ReleaseOrder order,int pos)
	{
		this.adapter = adapter;
		this.order = order;
		this.position = pos;
	}
	
	
	protected Integer runDelete(Void... params)
	{
		// Stays null when the order is null or anything throws; handleDeleteResult shows its own
		// resource-string toast for a null code.
		Integer code = null;
		try{
			// Sent as null when the application has no current city.
			Long city = this.adapter.app.currentCity != null?this.adapter.app.currentCity.getCode():null;
			if(this.order != null){
				Long id = this.order.getId();
				String userId = this.adapter.app.getUserInfo().getUserId();
				code = this.adapter.getService().deleteTaskMsg(userId,city,id);
			}
		}catch(Exception e){}
		
		return code;
	}
	
	/**
	 * Runs on the UI thread. The loading dialog is hidden before the result removes the stored
	 * order from the list.
	 */
	protected void onDeleteDone(Integer code){
		super.onPostExecute(code);
		this.adapter.showLoading(false,null);
		this.adapter.handleDeleteResult(code,this.order);
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		return runDelete(params);
	}


	@Override
	protected void onPostExecute(Integer code) {
		onDeleteDone(code);
	}
}
