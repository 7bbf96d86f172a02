/*
 * Relays a home-page announcement push to the rest of the app. The message's data field, itself a
 * JSON string, is parsed into a NotifyInfo and sent with the city code in a broadcast. Nothing is
 * shown directly; receivers registered for the broadcast action handle it. Any parse failure is
 * logged and no broadcast is sent.
 */
package com.bravavex.app.service.push2;

import android.content.Context;
import android.content.Intent;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.notify.NotifyInfo;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import org.json.JSONObject;

public class MainAnnouncementReceiver {
	
	private BaseApplication application;

	public MainAnnouncementReceiver(BaseApplication application) {
		this.application = application;
	}
	
	public void onMainAnnouncementReceived(Context context, String message) {
		try {
			LogUtil.logDebug("AnnouncementMainPushMsgService", " ====================   接收到首页底部公告    " + message);
			if (StringUtils.isBlank(message)) {
				return;
			}
			// The payload is nested: data holds a second JSON document as a string, so it is
			// parsed again; an absent data key gives an empty string, the second parse throws, and
			// the catch below ends the call.
			String data = (new JSONObject(message)).optString("data");
			JSONObject jsonObj = new JSONObject(data);
			NotifyInfo info = new NotifyInfo();
			info.setId(jsonObj.optLong("id"));
			info.setType(jsonObj.optInt("type"));
			info.setTitle(jsonObj.optString("title"));
			info.setSourceId(jsonObj.optString("sourceId"));
			info.setContent(jsonObj.optString("content"));
			info.setUrl(jsonObj.optString("url"));
			info.setWebTitle(jsonObj.optString("webTitle"));
			info.setDataType(jsonObj.optInt("dataType"));
			info.setContentType(jsonObj.optInt("contentType"));
			info.setImages(jsonObj.optString("images"));
			info.setCreateTime(jsonObj.optLong("createTime"));
			// A missing cityCode becomes 0.
			Long cityCode = jsonObj.optLong("cityCode");
			Intent intent = new Intent("com.bravavex.app.ANNOUNCEMENT_MAIN_MESSAGE_RECEIVED_ACTION");
			intent.putExtra("NotifyInfo", info);
			intent.putExtra("cityCode", cityCode);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			LogUtil.logError("AnnouncementMainPushMsgService", "", e);
		}
	}

}
