/*
 * Loads recent chat partners in the background through RecentChatDao.listByUser, with params[0] as
 * the user key.
 */
package com.bravavex.app.task.chat;

import android.content.res.Resources;

import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;

/**
 * 从本地数据库加载最近聊天的用户
 * 参数：当前用户的udid；结果：List<RecentChat>
 */
public class GetRecentChatUserTask extends TaskExecutors {

	private RecentChatDao chatDao;

	public GetRecentChatUserTask(Resources resources, RecentChatDao chatDao) {
		super(resources);
		this.chatDao = chatDao;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			return chatDao.listByUser((String) params[0]);
		} catch (Exception e) {
			LogUtil.logError("GetRecentChatUserTask", "", e);
		}
		// Failures are logged and yield an empty list rather than null.
		return new ArrayList<Object>();
	}
}
