/*
 * Saves an announcement as the given city's chat-room announcement through DataCacheUtil, then
 * shows the same text as a long toast on the activity.
 */
package com.bravavex.app.util.ui;

import android.app.Activity;
import android.widget.Toast;

import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 线路(聊天室)公告
 */
public class AnnouncementUtil {

	/** 显示公告，并存为该城市聊天室的公告信息 */
	public static void show(Activity activity, String announcement, Long cityCode) {
		// The cache write runs first, on the calling thread, before the toast is queued.
		DataCacheUtil.saveAdvertChatRoomInfo(activity, announcement, cityCode);
		Toast.makeText(activity, announcement, Toast.LENGTH_LONG).show();
	}
}
