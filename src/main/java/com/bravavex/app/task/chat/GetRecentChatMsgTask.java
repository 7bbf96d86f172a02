/*
 * Loads recent chat messages in the background by passing the query map in params[0] straight to
 * RecentChatMessageDao.queryRecentMessages.
 */
package com.bravavex.app.task.chat;

import android.content.Context;
import android.content.res.Resources;

import com.bravavex.app.dao.RecentChatMessageDao;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 从本地数据库加载最近的聊天消息
 * 参数：查询条件Map(channelName、currUserId、firstResult、maxResult)；结果：List<ChatMsg>
 */
public class GetRecentChatMsgTask extends TaskExecutors {

	private Context context;
	private RecentChatMessageDao messageDao;

	public GetRecentChatMsgTask(Context context, RecentChatMessageDao messageDao, Resources resources) {
		super(resources);
		this.context = context;
		this.messageDao = messageDao;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Object doInBackground(Object... params) {
		try {
			return messageDao.queryRecentMessages((Map<String, Object>) params[0]);
		} catch (Exception e) {
			LogUtil.logError("GetRecentChatMsgTask", "", e);
		}
		// Any exception, including a ClassCastException from a param that is not a Map, yields an
		// empty list rather than null.
		return new ArrayList<Object>();
	}
}
