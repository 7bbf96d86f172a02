package com.bravavex.app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON文本转为HashMap (嵌套的对象为HashMap，数组为ArrayList)
 */
public class JsonParser {

	/**
	 * @param json JSON对象文本
	 * @return 解析结果，文本为空或不是JSON对象时为空Map
	 */
	public HashMap<String, Object> parse(String json) {
		if (StringUtils.isBlank(json)) {
			return new HashMap<String, Object>();
		}
		try {
			return toMap(new JSONObject(json));
		} catch (JSONException e) {
			LogUtil.logError("JsonParser", "", e);
			return new HashMap<String, Object>();
		}
	}

	private HashMap<String, Object> toMap(JSONObject object) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(object.get(key)));
		}
		return map;
	}

	private Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
