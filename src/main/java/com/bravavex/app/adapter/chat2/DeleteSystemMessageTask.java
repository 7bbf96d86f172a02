/*
 * Deletes one system message on a background thread, then hands the outcome to SystemKeFuAdapter
 * on the main thread. doInBackground sends the user id, the city code and the message id through
 * the adapter's MessageServer. onPostExecute then reports the result code to the adapter.
 */
package com.bravavex.app.adapter.chat2;

import android.os.AsyncTask;

import com.bravavex.app.domain.setup.SystemKeFuVO;

/** 删除系统消息 */
class DeleteSystemMessageTask extends AsyncTask<Void, Void, Integer> {
	final SystemKeFuAdapter adapter;
	private SystemKeFuVO message;
	private int position;

	public DeleteSystemMessageTask(SystemKeFuAdapter adapter, SystemKeFuVO message,int position) {
		this.adapter = adapter;
		this.message = message;
		this.position = position;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// The result stays null when the message is null or when any exception is thrown;
		// handleDeleteResult reports null as an operation error.
		Integer result = null;
		try {
			Long cityCode = null;
			// The city code is sent as null when no current city is set.
			if (adapter.application.currentCity != null) {
				cityCode = adapter.application.currentCity.getCode();
			}
			if (message != null) {
				Long systemId = message.getId();
				String  userId = adapter.application.getUserInfo().getUserId();
				result = adapter.getLoader().deleteSystemMsg(userId,cityCode, systemId);
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Loading is hidden first, then the result and the deleted message go to the adapter.
		adapter.showLoading(false,null);
		adapter.handleDeleteResult(result, this.message);
	}

}
