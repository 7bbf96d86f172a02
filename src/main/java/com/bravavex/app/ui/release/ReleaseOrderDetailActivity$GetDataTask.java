/*
 * Loads older chat messages for pull-to-refresh. It first queries the local recent-message store
 * with the given parameter map, and asks the server only when that returns nothing. On the UI
 * thread, the results are prepended to the application's chat message list, the adapter is
 * notified, and the refresh indicator is stopped.
 */
package com.bravavex.app.ui.release;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ReleaseOrderDetailActivity$GetDataTask extends AsyncTask<Map<String, Object>, Integer, List<ChatMsg>> {
	
	final ReleaseOrderDetailActivity activity; 
	
	public ReleaseOrderDetailActivity$GetDataTask(ReleaseOrderDetailActivity releaseorderdetailactivity, Context context1) {
		this.activity = releaseorderdetailactivity;
	}
	
	protected List<ChatMsg> doInBackground(Map<String, Object>... params) {
		List<ChatMsg> chatMsgList = new ArrayList<ChatMsg>();
		try {
			chatMsgList = activity.mRecentChatMessageDAO.queryRecentMessages(params[0]);
			if (CollectionUtils.isEmpty(chatMsgList)) {
				// firstResult becomes the chat number of the oldest message held, or 0 when
				// getFirst returns null. The server query then starts from it.
				if(activity.baseApplication.chatMessages.getFirst() != null) activity.firstResult = activity.baseApplication.chatMessages.getFirst().getChatNo();
				else activity.firstResult = 0;
				List<ChatMsg> serverMsgList = activity.getServer().getRecentMessages(activity.getApplicationContext(),activity.myUdid, activity.withUdid, activity.friendName, activity.channelName, activity.firstResult, activity.maxResult, 0);
				if (serverMsgList != null) {
					activity.newRecentChatMsgs(serverMsgList);
					return serverMsgList;
				}
			}
		} catch (Exception e) {
			LogUtil.logError("ReleaseOrderDetailActivity", "", e);
		}
		
		// The list starts out empty, so a failure before any assignment still hands onPostExecute
		// an empty list.
		return chatMsgList; 
	}

	protected void onPostExecute(List<ChatMsg> result) {
		// Calling addFirst in forward order reverses the batch: for results [a, b, c], the front
		// of the list becomes c, b, a.
		for (ChatMsg chatMsg : result) {
			activity.baseApplication.chatMessages.addFirst(chatMsg);
		}
		activity.mChatMsgViewAdapter.notifyDataSetChanged();
		activity.dataListView.onRefreshComplete();
		super.onPostExecute(result);
	}
	
}
