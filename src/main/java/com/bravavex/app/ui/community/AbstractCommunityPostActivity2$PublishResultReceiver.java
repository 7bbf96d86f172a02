/*
 * Handles the publish-result broadcast for a destroyed-aware activity. A non-success status shows
 * a "publish failed" toast, while success reloads the newest topic posts if the topic helper
 * exists.
 */
package com.bravavex.app.ui.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.LogUtil;

// 帖子发布通知结果
public class AbstractCommunityPostActivity2$PublishResultReceiver extends BroadcastReceiver {
	final AbstractCommunityPostActivity2 activity;

	public AbstractCommunityPostActivity2$PublishResultReceiver(
			AbstractCommunityPostActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (!this.activity.isDestroy) {
				// Without a "status" extra, the ERROR code is used. A broadcast that carries no
				// status is therefore treated as a failure and shows the toast.
				int status = intent.getIntExtra("status",
						ResultCode.ERROR.getValue());
				LogUtil.logError("AbstractCommunityPostActivity2", "收到发贴完成通知"
						+ status);
				if (status != ResultCode.SUCCESS.getValue()) {
					this.activity.showTopToast("发布失败");
				} else if (this.activity.topicHelp != null) {
					this.activity.topicHelp.reloadContent(LoadDirection.NEW);
				}
			}
		} catch (Exception e) {
			// Exceptions are logged and swallowed.
			LogUtil.logError("AbstractCommunityPostActivity2", "", e);
		}
	}
}
