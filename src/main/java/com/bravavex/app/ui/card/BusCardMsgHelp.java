/*
 * Turns a pushed bus card balance notice string into a system notification.
 * execBusCardBalanceNoticeMessage parses the string into a BusCard and passes it to the sender.
 * The sender fills in a default title and text when the push leaves them out. Every exception is
 * logged and swallowed.
 */
package com.bravavex.app.ui.card;

import android.app.NotificationManager;
import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.service.notification.NotificationHelper;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.buscard.BusCardUtil;
import com.bravavex.app.dialog.MessageDialog;

/**
 * 公交卡余额提醒消息处理
 */
public class BusCardMsgHelp {
	private static String TAG = "BusCardMsgHelp";
	private MessageDialog balanceNoticeDialog = null;
	/**
	 * Fetched from the context on the first notification and reused after that.
	 */
	private NotificationManager nm;
	private BaseApplication baseApplication;

	public BusCardMsgHelp(BaseApplication baseApplication){
		this.baseApplication = baseApplication;
	}
	
	/**
	 * 发送公交卡余额提醒通知
	 * @param context
	 * @param msgInfo
	 */
	private void sendBusCardBalanceNoticeNotification(Context context, BusCard msgInfo) {
		try {
			String title = msgInfo.getPushTitle();
			if (StringUtils.isBlank(title)) {
				title = context.getString(R.string.buscard_str3);
			}
			
			String content = msgInfo.getPushContent();
			if (StringUtils.isBlank(content)) {
				// Without pushed text, the card's own formatted text is used; if that is blank
				// too, no notification is posted.
				content = BusCardUtil.formatCardText(baseApplication, msgInfo,0);
			}
			
			if (StringUtils.isBlank(content) == false) {
				if (nm == null) {
					nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				}
				// The time shown is the current time in hours and minutes.
				NotificationHelper.showNotificationWithIntent(context, nm, title, content, DateUtils.getNowFormatted("HH:mm"), 4, null, null);
        	}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 执行公交卡余额提醒通知
	 * @param context
	 * @param result
	 */
	public void execBusCardBalanceNoticeMessage(Context context, String result) {
		try {
			LogUtil.logErrorSimple(TAG,"公交卡余额通知消息-结果 => " + result);
			// Blank results, and strings that parse to null, are dropped without any notice.
			if (StringUtils.isBlank(result) == false) {
				BusCard msgInfo = BusCardUtil.parseBusCard(result);
				if (msgInfo != null) {
					sendBusCardBalanceNoticeNotification(context, msgInfo);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
}
