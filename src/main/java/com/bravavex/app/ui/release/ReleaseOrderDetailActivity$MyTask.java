/*
 * Waits about 200 ms on a background thread, then calls the activity's init and then setListener
 * on the UI thread. An interruption only prints the stack trace, and both calls still run.
 */
package com.bravavex.app.ui.release;

import android.os.AsyncTask;

class ReleaseOrderDetailActivity$MyTask extends
		AsyncTask<Void, Integer, Integer> {

	@Override
	protected Integer doInBackground(Void... params) {
		
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;

	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		activity.init();
		activity.setListener();

	}
	
	ReleaseOrderDetailActivity$MyTask(ReleaseOrderDetailActivity activity) {
		super();
		this.activity = activity;
	}
	final ReleaseOrderDetailActivity activity;
}
