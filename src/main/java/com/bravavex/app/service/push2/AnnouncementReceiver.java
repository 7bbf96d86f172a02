/*
 * Turns an announcement push message into a system notification in two stages.
 * onAnnouncementReceived parses the JSON, skips announcements already marked read locally, fills
 * in a default title, and starts a read-status task on the shared executor. That task's
 * AnnouncementCheckCallback calls showNotification back on this object once the lookup reports the
 * announcement unread. The NotificationManager is fetched lazily on the first notification and
 * reused afterwards.
 */
package com.bravavex.app.service.push2;

import android.app.NotificationManager;
import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.service.notification.NotificationHelper;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.setup.task.LoadAnnouncementReadStatusTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import org.json.JSONObject;
import com.bravavex.app.R;

public class AnnouncementReceiver {

	/**
	 * Null until the first showNotification call, then cached.
	 */
	private NotificationManager notificationManager;
	private BaseApplication application;

	public AnnouncementReceiver(BaseApplication application) {
		this.application = application;
	}

	final void showNotification(Context context, String title, String content, Long createTime, Long netUnique) {
		try {
			if (notificationManager == null) {
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			String timeAgo = null;
			// optLong yields 0 for a missing time, so such messages show the current HH:mm clock
			// time instead of a relative age.
			if (createTime != null && createTime > 0) {
				timeAgo = DateUtil.formatTimeAgo(createTime);
			} else {
				timeAgo = DateUtil.getNowFormatted("HH:mm");
			}
			NotificationHelper.showNotificationWithIntent(context, notificationManager, title, content, timeAgo, 7, netUnique, createTime);
		} catch (Exception e) {
			LogUtil.logError("AnnouncementPushMsgService", "", e);
		}
	}

	public void onAnnouncementReceived(Context context, String message) {
		try {
			LogUtil.logDebug("AnnouncementPushMsgService", "公告 => " + message);
			if (StringUtils.isBlank(message)) {
				return;
			}
			JSONObject json = new JSONObject(message);
			String title = json.optString("title");
			String content = json.optString("content");
			// optLong returns 0 when the key is absent or not numeric, so createTime and netUnique
			// are never null here.
			Long createTime = json.optLong("time");
			Long netUnique = json.optLong("id");

			// The local read check runs first, so announcements already read never start the
			// status task.
			if (CollectionUtils.isAnnouncementRead(content, netUnique)) {
				return;
			}

			if (StringUtils.isBlank(title)) {
				// 默认通知标题
				title = context.getString(R.string.title_0193);
			}

			// The defaulted title is the one captured by the callback, which holds this receiver
			// so the task result can reach showNotification.
			new LoadAnnouncementReadStatusTask(context, application, netUnique, new AnnouncementCheckCallback(this, context, title, content, createTime, netUnique)).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
		} catch (Exception e) {
			LogUtil.logError("AnnouncementPushMsgService", "", e);
		}
	}
}
