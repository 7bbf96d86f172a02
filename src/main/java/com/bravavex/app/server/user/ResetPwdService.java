/*
 * Sends password-change and password-recovery requests to the server as POST calls and returns the
 * response status as text. Both methods work the same way: an empty parameter map skips the call,
 * otherwise the map is posted to a fixed path and a non-null response's status is converted to a
 * string.
 */
package com.bravavex.app.server.user;

import android.content.Context;

import com.androidquery.AQuery;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.Map;

public class ResetPwdService extends BaseServer {
	
	@SuppressWarnings("unused")
	private Context context;
	@SuppressWarnings("unused")
	private AQuery aQuery;

	public ResetPwdService(Context context) {
		super(context);
		this.context = context;
		aQuery = new AQuery(context);
	}

	/**
	 * 重置密码
	 * @param params
	 * @return
	 */
	public String updatePassWord(Map<String, String> params) {
		// Stays null when params is empty, when the response is null or when the request throws,
		// so callers must treat null as having no status.
		String statusCode = null;
		if(!CollectionUtils.isEmpty(params)) {
			try {
				ResultVO resultVO = sendPostRequest("/user/updatePassWord", params);
				if(resultVO != null) {
					statusCode = resultVO.getStatus() + "";
				}
			} catch (Exception e) {
				LogUtil.logError("ResetPwdService", "", e);
			}
		}
		return statusCode;
	}
	
	/**
	 * 找回密码
	 * @param params
	 * @return
	 */
	public String findPassWord(Map<String, String> params) {
		String statusCode = null;
		if(!CollectionUtils.isEmpty(params)) {
			try {
				ResultVO resultVO = sendPostRequest("/user/findPassWord", params);
				if(resultVO != null) {
					statusCode = resultVO.getStatus() + "";
				}
			} catch (Exception e) {
				LogUtil.logError("ResetPwdService", "", e);
			}
		}
		return statusCode;
	}
}
