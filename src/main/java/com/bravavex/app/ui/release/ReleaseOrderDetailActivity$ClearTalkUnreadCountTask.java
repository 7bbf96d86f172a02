/*
 * Background task that clears the unread count for the conversation between userId and withUdid in
 * the local recent-chat store. There is no progress or post-execute handling, so the caller learns
 * nothing of the outcome.
 */
package com.bravavex.app.ui.release;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.util.LogUtil;

class ReleaseOrderDetailActivity$ClearTalkUnreadCountTask extends AsyncTask<Void, Integer, Void> {

    final ReleaseOrderDetailActivity activity; 
	private Context context;
	private String userId;
	private String withUdid;

	public ReleaseOrderDetailActivity$ClearTalkUnreadCountTask(ReleaseOrderDetailActivity releaseorderdetailactivity, Context context1, String s, String s1) {
		this.activity = releaseorderdetailactivity;
		this.context = context1;
		this.userId = s;
		this.withUdid = s1;
	}
	
	protected Void doInBackground(Void... params) {
		try {
			// A new DAO is built on each run from the database helper instance. Any exception is
			// logged and swallowed, leaving the count unchanged.
			RecentChatDao recentChatMessageDAO = new RecentChatDao(AppDatabaseHelper.getInstance(context));
			recentChatMessageDAO.clearUnread(userId, withUdid);
		} catch (Exception e) {
			LogUtil.logError("ReleaseOrderDetailActivity", "", e);
		}
		return null;
	}
	
}
