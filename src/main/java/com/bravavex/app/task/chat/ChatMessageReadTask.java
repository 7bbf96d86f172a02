/*
 * Sends the given message ids for a room, the signed-in user's id and the current city code to
 * ChatRoomServer.updateChatStats on a background thread, then hands the returned list to the
 * callback on the main thread.
 */
package com.bravavex.app.task.chat;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.chat.room.ChatRoomServer;
import com.bravavex.app.domain.chat.ChatUpDataMessage;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

import java.util.List;

/*
 * 聊天室消息加载完成后，按消息ID查询发送者的最新状态（昵称、头像、乘车状态）
 */
public class ChatMessageReadTask extends AsyncTask<Void, Integer, List<ChatUpDataMessage>> {

	private Context context;
	private BaseApplication app;
	private String roomId;
	private List<String> messageIds;
	private ResultListener<List<ChatUpDataMessage>> callback;

	public ChatMessageReadTask(Context context, BaseApplication app, String roomId,
							   List<String> messageIds, ResultListener<List<ChatUpDataMessage>> callback) {
		this.context = context;
		this.app = app;
		this.roomId = roomId;
		this.messageIds = messageIds;
		this.callback = callback;
	}

	/**
	 * Null when no user is signed in, when the id list is empty or when the request fails.
	 */
	@Override
	protected List<ChatUpDataMessage> doInBackground(Void... params) {
		try {
			if (app.getUserInfo() != null) {
				// The city code is null when no current city is set.
				Long cityCode = app.currentCity != null ? app.currentCity.getCode() : null;
				return new ChatRoomServer(context).updateChatStats(app.getUserInfo().getUserId(), roomId, cityCode, messageIds);
			}
		} catch (Exception e) {
			LogUtil.logError("ChatMessageReadTask", "", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<ChatUpDataMessage> result) {
		super.onPostExecute(result);
		// A null result, from no signed-in user or a caught exception, never reaches the callback,
		// so the caller gets no call at all.
		if (callback != null && result != null) {
			// The second argument is the list size, e.g. three updated messages give onResult(0,
			// 3, list).
			callback.onResult(0, result.size(), result);
		}
	}
}
