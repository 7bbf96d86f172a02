/*
 * Relays a route-page advert push as a broadcast. onRouteAdvertReceived parses the nested data
 * JSON into a RouteAdvert, then parseAdvertImages splits its images array into two image ids by
 * type, and the advert goes out with the city code and the raw routes string. Image parsing errors
 * are logged inside parseAdvertImages and do not stop the broadcast, while errors in the outer
 * payload abort it.
 */
package com.bravavex.app.service.push2;

import android.content.Context;
import android.content.Intent;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.constant.route.RouteType;
import com.bravavex.app.domain.advert.RouteAdvert;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteAdvertReceiver {

	private BaseApplication application;

	public RouteAdvertReceiver(BaseApplication application) {
		this.application = application;
	}

	/**
	 * Expects images as a JSON array of objects, each with an int t and a string m; t equal to
	 * ROUTE_TOP sets imageId, ROUTE_BUS sets imageId2, other types are ignored. If two entries
	 * share a type the later one wins, and an entry without t throws, keeping whatever was set
	 * before it.
	 */
	private void parseAdvertImages(RouteAdvert advert) {
		String advertImages = advert.getImages();
		if (!StringUtils.isBlank(advertImages)) {
			try {
				JSONArray jsonArray = new JSONArray(advertImages);
				// 遍历广告图片
				for (int i = 0; i < jsonArray.length(); i++) {
					// 获取单个图片信息
					JSONObject obj = jsonArray.getJSONObject(i);
					// 获取图片类型
					int rtId = obj.getInt("t");
					// 获取图片标识
					String media = obj.optString("m");
					if (rtId == RouteType.ROUTE_TOP.getValue()) {
						advert.setImageId(media);
					} else if (rtId == RouteType.ROUTE_BUS.getValue()) {
						advert.setImageId2(media);
					}
				}
			} catch (JSONException e) {
				LogUtil.logError("AnnouncementMainPushMsgService", "", e);
			}
		}
	}

	public void onRouteAdvertReceived(Context context, String message) {
		try {
			LogUtil.logDebug("AnnouncementMainPushMsgService", " ====================  接收到线路底部公告   " + message);
			if (StringUtils.isBlank(message)) {
				return;
			}
			String data = (new JSONObject(message)).optString("data");
			JSONObject jsonObj = new JSONObject(data);
			RouteAdvert advert = new RouteAdvert();
			advert.setId(jsonObj.optLong("id"));
			advert.setContent(jsonObj.optString("content"));
			advert.setUrl(jsonObj.optString("url"));
			advert.setType(jsonObj.optInt("type"));
			advert.setWebTitle(jsonObj.optString("webTitle"));
			advert.setDataType(jsonObj.optInt("dataType"));
			advert.setContentType(jsonObj.optInt("contentType"));
			advert.setImages(jsonObj.optString("images"));
			// Must run after setImages, because it reads the images string back from the advert.
			parseAdvertImages(advert);

			Long cityCode = jsonObj.optLong("cityCode");
			// Passed on unparsed; the broadcast's receivers interpret it.
			String routes = jsonObj.optString("routes");
			Intent intent = new Intent("com.bravavex.app.ANNOUNCEMENT_ROUTE_MESSAGE_RECEIVED_ACTION");
			intent.putExtra("RouteAdvert", advert);
			intent.putExtra("cityCode", cityCode);
			intent.putExtra("routes", routes);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			LogUtil.logError("AnnouncementMainPushMsgService", "", e);
		}
	}

}
