/*
 * Builds, signs, encrypts and posts API requests, then turns the JSON reply into maps and beans
 * for subclasses. A sender checks the network flag, passes the caller's parameters to
 * setSignParams, and posts the single encrypted "p" parameter through HttpUtil to one of three
 * base URLs. It then runs resultConvertJson2Map on the reply. Subclasses finish with
 * resultConvertMap2Beam, resultConvertMapList2BeanList or getBeanList4Result. Each step rewrites
 * the same ResultVO in place, so status, message and result must be read after the conversions the
 * caller wants.
 */
package com.bravavex.app.server;

import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.HttpUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.crypto.AesUtil;
import com.bravavex.app.crypto.DesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 请求URL重组织类
 */
public class BaseServer {
	private String TAG = "BaseServer";
	/**
	 * Used only by isWifiProxy.
	 */
	private Context context = null;

	public BaseServer(Context context) {
		this.context = context;
	}

	/**
	 * The method name is not part of the URL: every request goes to the same "/api" path, and the
	 * method travels as the "m" field inside the encrypted payload built by setSignParams.
	 */
	private String getURL(String method){
		return AppConfig.apiSite + "/api";
	}
	
	/**
	 * Same "/api" path as getURL, but on the chat host.
	 */
	private String getChatUrl(String method) {
		return AppConfig.chatSite+"/api";
	}

	private String getTtUrl(String method){
		return AppConfig.apiOnlineSite + "/api";
	}


	/**
	 * Returns false for any context, so the proxy branch in the three senders never runs.
	 */
	private boolean isWifiProxy(final Context context) {
		return false;
	}

	/**
	 * Returns null when the result map is null, when it has no entry under resultParamName, or
	 * when BeanUtil fails. The casts sit outside the try, so a result that is not a map, or an
	 * entry that is not a list, throws to the caller. Unlike resultConvertMapList2BeanList, it
	 * leaves resultVO unchanged.
	 */
	protected <T> List<T> getBeanList4Result(String resultParamName, ResultVO<?> resultVO, Class clazz, String[] ignoreAttributes) {
		List<T> resultList = null;
		Map<String, Object> result = (Map<String, Object>)resultVO.getResult();
		if(result != null) {
			List<Map<String, Object>> valueList = (List<Map<String, Object>>)result.get(resultParamName);
			if(valueList != null) {
				resultList = new ArrayList<T>();
				try {
					BeanUtil.toBeans(valueList, resultList, clazz, ignoreAttributes);
				} catch(Exception e) {
					LogUtil.logError(TAG, "", e);
					return null;
				}
			}
		}
		return resultList;
	}

	/**
	 * Null or blank gives false; Boolean.valueOf yields true only for "true" in any letter case,
	 * so "1" gives false.
	 */
	protected boolean getBooleanResultVal(Object obj) {
		if(obj == null || StringUtils.isBlank(obj.toString()))
			return false;

		return Boolean.valueOf(obj.toString());
	}

	protected double getDoubleResultVal(Object obj) {
		if(obj == null || StringUtils.isBlank(obj.toString()))
			return 0;

		return Double.valueOf(obj.toString());
	}

	/**
	 * Null or blank gives 0; text such as "1.5" or a value past the int range makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	protected int getIntegerResultVal(Object obj) {
		if(obj == null || StringUtils.isBlank(obj.toString())){
			return 0;
		}
		return Integer.valueOf(obj.toString());
	}

	/**
	 * Recursively copies a JSONObject into a HashMap: nested objects become maps, arrays become
	 * lists, and anything else, including the JSONObject.NULL sentinel, is stored as is.
	 */
	protected Map<String, Object> getJsonObjectValues(JSONObject jsonObj) throws JSONException {
		@SuppressWarnings("unchecked")
		Iterator<String> iterator = jsonObj.keys();
		Map<String, Object> result = new HashMap<String, Object>();

		while(iterator.hasNext()) {
			String key = iterator.next();
			Object val = jsonObj.get(key);
			if(val instanceof JSONObject) {
				result.put(key, getJsonObjectValues((JSONObject)val));
			} else if(val instanceof JSONArray) {
				result.put(key, getJsonArrayValues((JSONArray)val));
			} else {
				result.put(key, val);
			}
		}
		return result;
	}

	protected long getLongResultVal(Object obj) {
		if(obj == null || StringUtils.isBlank(obj.toString()))
			return 0;

		return Long.valueOf(obj.toString());
	}

	/**
	 * Unlike getStringVal, null always becomes the empty string.
	 */
	protected String getStringResultVal(Object obj) {
		if(obj == null)
			return "";

		return obj.toString();
	}

	protected static String getStringVal(Object obj, String defaultStr) {
		if(obj == null) {
			return defaultStr;
		}
		return obj.toString();
	}

	/**
	 * Expects the result to be the raw reply text and runs only when isSuccess is already true. A
	 * JSON object sets status from "status" and msg from "message", and the whole object becomes
	 * the result map, those two keys included. Any other top-level value leaves the text in place.
	 * A missing field or unparsable text marks the result ERROR.
	 */
	protected void resultConvertJson2Map(ResultVO resultVO) {
		if(resultVO.isSuccess()) {
			//将json数据转换为map对象
			JSONTokener tokener = new JSONTokener(resultVO.getResult().toString());
			try {
				Object value = tokener.nextValue();
				if(value instanceof JSONObject) {
					JSONObject obj = (JSONObject)value;
					resultVO.setStatus(obj.getInt("status"));
					resultVO.setMsg(obj.getString("message"));
					resultVO.setResult(getJsonObjectValues(obj));
				}
			} catch(JSONException e) {
				resultVO.setStatus(ResultCode.ERROR.getValue());
				resultVO.setMsg("解析返回值异常." + e.getMessage());
				LogUtil.logError(TAG, "", e);
			}
		}
	}

	/**
	 * clazz needs an accessible no-argument constructor. On failure the status becomes ERROR but
	 * the result stays the map, so callers casting to clazz must check status first.
	 */
	protected void resultConvertMap2Beam(ResultVO resultVO, Class clazz, String[] ignoreAttributes) {
		Map<String, Object> result = (Map<String, Object>)resultVO.getResult();
		try {
			Object bean = clazz.newInstance();
			BeanUtil.fillBean(result, bean, ignoreAttributes);
			resultVO.setResult(bean);
		} catch(Exception e) {
			LogUtil.logError(TAG, "", e);
			resultVO.setStatus(ResultCode.ERROR.getValue());
			resultVO.setMsg(e.getMessage());
		}
	}

	/**
	 * A null result map leaves resultVO untouched. A missing or empty list replaces the result
	 * with a new empty list rather than null. On conversion failure the status is ERROR and the
	 * map stays.
	 */
	protected void resultConvertMapList2BeanList(String resultParamName, ResultVO resultVO, Class clazz, String[] ignoreAttributes) {
		Map<String, Object> result = (Map<String, Object>)resultVO.getResult();
		if(result != null) {
			Object valueList = result.get(resultParamName);
			if(valueList == null) {
				resultVO.setResult(new ArrayList<Object>());
				return;
			} else {
				if(((List<Map<String, Object>>)valueList) == null || ((List<Map<String, Object>>)valueList).size() == 0) {
					resultVO.setResult(new ArrayList<Object>());
					return;
				}

				List<Object> resultList = new ArrayList<Object>();
				try {
					BeanUtil.toBeans((List<Map<String, Object>>)valueList, resultList, clazz, ignoreAttributes);
					resultVO.setResult(resultList);
				} catch(Exception e) {
					LogUtil.logError(TAG, "", e);
					resultVO.setStatus(ResultCode.ERROR);
					resultVO.setMsg(e.getMessage());
				}
			}
		}
	}

	/**
	 * Nested arrays are flattened into the outer list: [1, [2, 3], {"a":4}] becomes [1, 2, 3,
	 * {a=4}].
	 */
	private List<Object> getJsonArrayValues(JSONArray array) throws JSONException {
		int length = array.length();
		List<Object> result = new ArrayList<Object>();
		for(int i = 0; i < length; i++) {
			Object obj = array.get(i);
			if(obj instanceof JSONArray) {
				result.addAll(getJsonArrayValues((JSONArray)obj));
			} else if(obj instanceof JSONObject) {
				result.add(getJsonObjectValues((JSONObject)obj));
			} else {
				result.add(obj);
			}
		}
		return result;
	}

	protected ResultVO sendPostRequest(String method) {
		ResultVO<?> resultVO = null;
		if(!BaseApplication.isNetworkAvailable) {
			LogUtil.logErrorSimple(TAG, "网络异常，未发送请求：" + method);
			resultVO = new ResultVO<Object>(ResultCode.NETWORK_ERROR, null);
		} else {
			resultVO = sendPostRequest(method, null);
		}

		return resultVO;
	}

	/**
	 * No network gives NETWORK_ERROR and no request. A failure while signing or encrypting returns
	 * ERROR without sending. Otherwise the reply is parsed in place before return.
	 */
	protected ResultVO sendPostRequest(String method, Map<String, ?> params) {
		ResultVO<?> resultVO = null;
		if(!BaseApplication.isNetworkAvailable) {
			LogUtil.logErrorSimple(TAG, "网络异常，未发送请求：" + method);
			resultVO = new ResultVO<Object>(ResultCode.NETWORK_ERROR, null);
		} else if(isWifiProxy(context)) {
			LogUtil.logErrorSimple(TAG, "使用了代理：" + method);
			resultVO = new ResultVO<Object>(ResultCode.ERROR, null);
		} else {
			Map<String, String> signedParams;
			try {
				signedParams = setSignParams(params, method);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
				return new ResultVO<Object>(ResultCode.ERROR, null);
			}
			String url = getURL(method);
			resultVO = HttpUtil.postAndDecode(url, signedParams, null);
			resultConvertJson2Map(resultVO);
		}

		return resultVO;
	}

	/**
	 * 发送聊天服务器请求
	 */
	protected ResultVO sendPostRequest4Chat(String method, Map<String, ?> params) {
		// Same flow as sendPostRequest, but the base URL comes from getChatUrl.
		ResultVO<?> resultVO = null;
		if(!BaseApplication.isNetworkAvailable) {
			LogUtil.logErrorSimple(TAG, "网络异常，未发送请求：" + method);
			resultVO = new ResultVO<Object>(ResultCode.NETWORK_ERROR, null);
		} else if(isWifiProxy(context)) {
			LogUtil.logErrorSimple(TAG, "使用了代理：" + method);
			resultVO = new ResultVO<Object>(ResultCode.ERROR, null);
		} else {
			Map<String, String> signedParams;
			try {
				signedParams = setSignParams(params, method);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
				return new ResultVO<Object>(ResultCode.ERROR, null);
			}
			String url = getChatUrl(method);
			resultVO = HttpUtil.postAndDecode(url, signedParams, null);
			resultConvertJson2Map(resultVO);
		}
		return resultVO;
	}

	/**
	 * 发送tt系统的接口请求
	 */
	protected ResultVO sendPostRequest4RT(String method, Map<String, ?> params) {
		// Same flow again, with the base URL from getTtUrl.
		ResultVO<?> resultVO = null;
		if(!BaseApplication.isNetworkAvailable) {
			LogUtil.logErrorSimple(TAG, "网络异常，未发送请求：" + method);
			resultVO = new ResultVO<Object>(ResultCode.NETWORK_ERROR, null);
		} else if(isWifiProxy(context)) {
			LogUtil.logErrorSimple(TAG, "使用了代理：" + method);
			resultVO = new ResultVO<Object>(ResultCode.ERROR, null);
		} else {
			Map<String, String> signedParams;
			try {
				signedParams = setSignParams(params, method);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
				return new ResultVO<Object>(ResultCode.ERROR, null);
			}
			String url = getTtUrl(method);
			resultVO = HttpUtil.postAndDecode(url, signedParams, null);
			resultConvertJson2Map(resultVO);
		}
		return resultVO;
	}

	/**
	 * 生成加密参数
	 * 所有请求的参数中都包括m（method）、version、sign三个参数
	 */
	protected Map<String, String> setSignParams(Map<String, ?> values, String method) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		//参数值统一转换为字符串
		Map<String, String> params = new HashMap<String, String>();
		// A null value stays null, so it is skipped in the signature and left out of the JSON.
		if(values != null) {
			for(Map.Entry<String, ?> entry : values.entrySet()) {
				params.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
			}
		}

		//设置method
		params.put("m", method);

		//设置请求来源
		if(params.get("systemType") == null)
			params.put("systemType", "1");

		//设置设备信息
		if(CollectionUtils.isEmpty(new Object[]{params.get("deviceInfo")})) {
			// Added only when CollectionUtils.isEmpty judges the array holding the caller's
			// deviceInfo empty, so a supplied value is kept.
			params.put("deviceInfo", AppConfig.deviceInfoStr);
		}

		// Sorting keys makes the signature independent of HashMap iteration order.
		Map<String, String> sortedParams = new TreeMap<String, String>();
		sortedParams.putAll(params);

		// Only values are joined, in key order, with nulls skipped. For example, {deviceInfo=D,
		// m=/logout, systemType=1, userId=7} gives "D/logout17".
		StringBuffer paramsStr = new StringBuffer();
		Set<String> paramsKeys = sortedParams.keySet();		
		for(String key : paramsKeys) {
			if(sortedParams.get(key) != null){
				paramsStr.append(sortedParams.get(key));
			}			
		}

		// Version and sign are added after signing, so they are not part of their own input.
		String sign = DesUtil.md5(paramsStr.toString() + AppConfig.apiVersion + AppConfig.apiSecret);
		params.put("version", AppConfig.apiVersion+"");
		params.put("sign", sign);

		//转换成JSONObject
		JSONObject obj = new JSONObject();
		// Built from params, not the sorted map; org.json drops a key whose value is null.
		Set<String> keys = params.keySet();
		for(String key : keys) {
			obj.put(key, params.get(key));
		}

		String SJSON = obj.toString();
		LogUtil.logErrorSimple(TAG, "sendPostRequest  @@@@@@  "+"加密前参数："+params.keySet());

		// The key is characters 13 to 28 of apiSecret, so apiSecret must be at least 29 characters
		// or substring throws.
		String encryStr = AesUtil.encrypt(AppConfig.apiSecret.substring(13, 29), SJSON);
		encryStr = URLEncoder.encode(encryStr, "UTF-8");
		// Only the encrypted "p" entry is posted.
		params.clear();
		params.put("p", encryStr);

		return params;
	}

}
