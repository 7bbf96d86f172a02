/*
 * Posts a notification for an incoming shared location that opens the friend view of
 * ShareLocationMainActivity1. The push title and content are used when present, otherwise resource
 * texts. The notification goes through showNotificationFull as type 2 with the default sound and
 * no delayed cancel. Since type 2 is not among 11 to 14, it shares id 0 and replaces the previous
 * one.
 */
package com.bravavex.app.service.notification;

import android.content.Context;
import android.content.Intent;

import com.bravavex.app.R;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.ui.share.ShareLocationMainActivity1;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.text.MessageFormat;

public class ShareLocationNotifier {		
	private static String tag = null;
		
	public static void showShareLocationNotification(Context context, ShareLocation shareLoc){
		try {
			// A null shareLoc posts nothing.
			if (shareLoc != null) {
				String title = shareLoc.getPushTitle();
				String content = shareLoc.getPushContent();
				
				if (StringUtils.isBlank(title)) {
					title = context.getString(R.string.sharelocation_receive_title);
				}
				if (StringUtils.isBlank(content)) {
					content = context.getString(R.string.sharelocation_receive_remind);
					String nickName = shareLoc.getNickName();
					// Nicknames longer than 6 characters are cut before they fill placeholder {0}
					// of the reminder text. For example, "Alexander" becomes "Alexan".
					int maxlen = 6;
					if (StringUtils.isBlank(nickName)) {
						nickName = "好友";
					} else if (nickName.length() > maxlen) {
						nickName = nickName.substring(0, maxlen);
					}
					content = MessageFormat.format(content, nickName);
				}
				
		    	Intent intent = new Intent(context, ShareLocationMainActivity1.class);
		    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    	intent.putExtra("type", ShareLocationMainActivity1.SHOW_TYPE_FRIEND);
	    		NotificationUtil notiUtils = new NotificationUtil(context);
				notiUtils.showNotificationFull(title, content, intent, 1, 0, 2,null);
			}
		} catch (Exception e) {
			LogUtil.logError("ShareLocNotificationUtil", "", e);
		}
	}
}
