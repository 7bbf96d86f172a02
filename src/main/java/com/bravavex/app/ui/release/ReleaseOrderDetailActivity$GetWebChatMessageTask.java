/*
 * Fetches chat messages newer than the last one held and appends them to the application's chat
 * message list. lastResult is the chat number of the newest held message, or 0 when the list is
 * empty. Whenever lastResult is nonzero, setOrderChat is called after the fetch, whether the
 * server returned null, nothing, or new messages.
 */
package com.bravavex.app.ui.release;

import android.os.AsyncTask;
import android.widget.ListView;

import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

 class ReleaseOrderDetailActivity$GetWebChatMessageTask extends AsyncTask<Void, Integer, List<ChatMsg>> {
	
	final ReleaseOrderDetailActivity activity; 
	private int lastResult = 0;
	
	 ReleaseOrderDetailActivity$GetWebChatMessageTask(ReleaseOrderDetailActivity releaseorderdetailactivity) {
		this.activity = releaseorderdetailactivity;
	}
	
	protected List<ChatMsg> doInBackground(Void... params) {
		 try {
			// If reading the last message fails, the error is logged and lastResult stays 0, which
			// is then passed to the server call.
			if(!CollectionUtils.isEmpty(activity.baseApplication.chatMessages))
				this.lastResult = activity.baseApplication.chatMessages.getLast().getChatNo();
		} catch (Exception e) {
			LogUtil.logError("ReleaseOrderDetailActivity", "", e);
		}
		return activity.getServer().getRecentMessages(activity.getApplicationContext() ,activity.userId, activity.withUdid, activity.friendName, activity.channelName, activity.firstResult, activity.maxResult, this.lastResult);
	}
	
	protected void onPostExecute(List<ChatMsg> result) {
		super.onPostExecute(result);
		
		try {
			if(result == null) {
				if(lastResult != 0) activity.setOrderChat(activity.orderDetail);
			}else if(CollectionUtils.isEmpty(result)) {
				if(lastResult != 0) activity.setOrderChat(activity.orderDetail);
			} else {
				// A full batch (size of at least maxResult) clears both the in-memory list and the
				// recent-chat store before the new messages are added.
				if (result.size() >= activity.maxResult) {
					activity.baseApplication.chatMessages.clear();
	                activity.clearRecentChatMsgs();
	            }
				// Results are walked from the end, so a server list ordered [c, b, a] is appended
				// as a, b, c.
				for (int i = result.size() - 1; i >= 0; i--) {
					activity.baseApplication.chatMessages.add(result.get(i));
	            }
				activity.newRecentChatMsgs(result);
				activity.mChatMsgViewAdapter.notifyDataSetChanged();
				ListView listView = activity.dataListView.getRefreshableView();
				// Selecting the last row scrolls the list to the newest message.
				listView.setSelection(listView.getCount()-1);
				if(lastResult != 0) activity.setOrderChat(activity.orderDetail);
			}
		} catch (Exception e) {
			LogUtil.logError("ReleaseOrderDetailActivity", "", e);
		}
	}
}
