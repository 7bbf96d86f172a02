/*
 * Fetches and closes "important" notifications through BaseServer's sendPostRequest, turning the
 * raw maps into NotifyInfo objects. While parsing, the "images" JSON string is scanned for the
 * entry whose type matches RouteType.ROUTE_BOTTOM, and that entry's id is copied onto the
 * notification.
 */
package com.bravavex.app.server3;

import android.content.Context;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.constant.route.RouteType;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.notify.NotifyInfo;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyServer extends BaseServer {

	/**
	 * Passes the context straight to BaseServer.
	 */
	public NotifyServer(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Copies the notification fields from the map, then derives imageId from the raw images
	 * string. So fillImageId must run after setImages.
	 */
	private NotifyInfo parseNotifyInfo(Map<String, Object> notifyMap) {
		NotifyInfo info = new NotifyInfo();
		info.setId(getLongResultVal(notifyMap.get("id")));
		info.setCreateTime(getLongResultVal(notifyMap.get("createTime")));
		info.setType(getIntegerResultVal(notifyMap.get("type")));
		info.setTitle(getStringResultVal(notifyMap.get("title")));
		info.setSourceId(getStringResultVal(notifyMap.get("sourceId")));
		info.setContent(getStringResultVal(notifyMap.get("content")));
		info.setUrl(getStringResultVal(notifyMap.get("url")));
		info.setWebTitle(getStringResultVal(notifyMap.get("webTitle")));
		info.setDataType(getIntegerResultVal(notifyMap.get("dataType")));
		info.setContentType(getIntegerResultVal(notifyMap.get("contentType")));
		info.setImages(getStringResultVal(notifyMap.get("images")));
		fillImageId(info);
		return info;
	}
	
	/**
	 * Expects images to be a JSON array of objects with an int "t" and a string "m". When several
	 * entries match ROUTE_BOTTOM, the last one's "m" wins. A missing "t" throws JSONException; the
	 * catch keeps any imageId already set by earlier entries.
	 */
	private void fillImageId(NotifyInfo info) {
		String images = info.getImages();
		if (StringUtils.isBlank(images)) {
			return;
		}
		
		try {
			JSONArray imageArray = new JSONArray(images);
			for (int i = 0; i < imageArray.length(); i++) {
				JSONObject jsonObject = imageArray.getJSONObject(i);
				int type = jsonObject.getInt("t");
				String imageId = jsonObject.optString("m");
				if (type == RouteType.ROUTE_BOTTOM.getValue()) {
					info.setImageId(imageId);
				}
				
			}
		} catch (JSONException e) {
			LogUtil.logError("NotifyServer", "", e);
		}
		
	}
	
	/**
	 * 取消通知
	 * 
	 * @param userId
	 * @param id
	 * @param cityCode
	 * @return
	 */
	public int cancelNotify(String userId, long id, long cityCode) {
		// Every path overwrites -1: with the server status, or with ERROR's value on a null
		// response or an exception.
		int status = -1;
		try {
			LogUtil.logInfo("NotifyServer", ">>>>>>>>>>>>>>>  canceNotifyInfo ");
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", userId);
			param.put("id", id + "");
			param.put("cityCode", cityCode + "");
			
			ResultVO<?> result = sendPostRequest("/notify/important/close", param);
			LogUtil.logInfo("NotifyServer", ">>>>>>>>>>>>>>>  result  " + result);
			status = result == null ? ResultCode.ERROR.getValue() : result.getStatus();
		} catch (Exception e) {
			LogUtil.logError("NotifyServer", "", e);
			status = ResultCode.ERROR.getValue();
		}
		return status;
	}
	
	/**
	 * 重要通知
	 */
	public NotifyInfo getImportantNotify(String userid, long cityCode) {
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", userid);
			param.put("cityCode", cityCode + "");
			param.put("loadAd", "1");
			LogUtil.logErrorSimple("NotifyServer", "获取用户数据 " + param);
			ResultVO<?> result = sendPostRequest("/notify/important/list", param);
			LogUtil.logErrorSimple("NotifyServer", "获取用户数据 " + result);
			// A null response throws a NullPointerException here, which the catch turns into null.
			if (!result.isSuccess()) {
				return null;
			}
			Map<String, Object> resultMap = (Map<String, Object>) result.getResult();
			List<Map<String,Object>> dataListMap = (List<Map<String, Object>>) resultMap.get("data");
			if (CollectionUtils.isEmpty(dataListMap)) {
				return null;
			}
			List<NotifyInfo> dataList = new ArrayList<NotifyInfo>();
			// Every entry is parsed, but only the first notification is returned; the rest are
			// used only for the size log.
			for (Map<String, Object> dataMap : dataListMap) {
				dataList.add(parseNotifyInfo(dataMap));
			}
			LogUtil.logErrorSimple("NotifyServer", "<<<<<<<<<<< dataList大小:= " + dataListMap.size());
			LogUtil.logErrorSimple("NotifyServer", "<<<< notifyInfo " + dataList.get(0).toString());
			return dataList.get(0);
		} catch (Exception e) {
			LogUtil.logError("NotifyServer", "", e);
		}
		return null;
	}
	
}
