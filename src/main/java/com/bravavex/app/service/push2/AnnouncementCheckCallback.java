/*
 * Receives the outcome of an announcement read-status lookup and, only when the lookup succeeded
 * with a result of 0, asks the owning AnnouncementReceiver to show the notification built from the
 * values captured at construction.
 */
package com.bravavex.app.service.push2;

import android.content.Context;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

class AnnouncementCheckCallback implements ResultListener {

	/**
	 * Receiver whose showNotification is called back; the other fields are carried unchanged from
	 * the parsed push message.
	 */
	final AnnouncementReceiver owner;
	final Context context;
	final String title;
	final String content;
	final Long createTime;
	final Long netUnique;

	AnnouncementCheckCallback(AnnouncementReceiver owner, Context context, String title, String content, Long createTime, Long netUnique) {
		this.owner = owner;
		this.context = context;
		this.title = title;
		this.content = content;
		this.createTime = createTime;
		this.netUnique = netUnique;
	}

	public void onReadStatusChecked(int requestCode, int resultCode, Integer result) {
		try {
			LogUtil.logDebug("AnnouncementPushMsgService", "###### 验证公告读取状态返回：" + resultCode + "   " + result);
			// Any other result code, or a null or non-zero result, means no notification is shown.
			if (resultCode == ResultCode.SUCCESS.getValue() && result != null && result == 0) {
				this.owner.showNotification(this.context, this.title, this.content, this.createTime, this.netUnique);
			}
		} catch (Exception e) {
			LogUtil.logError("AnnouncementPushMsgService", "", e);
		}
	}

	@Override
	public void onResult(int requestCode, int resultCode, Object result) {
		// Bridges the generic listener to the typed method by casting the result to Integer.
		onReadStatusChecked(requestCode, resultCode, (Integer) result);
	}

}
