/*
 * Sends an SMS status update to /sms/updateStatus and returns the server's status code, or ERROR
 * on any failure.
 */
package com.bravavex.app.server2;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信服务
 */
public class SmsServer extends BaseServer {

	public SmsServer(Context context) {
		super(context);
	}
	
	/**
	 * 更新短信状态
	 * @param brdId 标识码
	 * @param status 状态值
	 * @param type 类型
	 * @return 结果状态码
	 */
	public int updateSmsStatus(String userId, String brdId, int status, int type) {
		// Starts as ERROR so that any exception before the reply leaves a failure code.
		int resultStatus = ResultCode.ERROR.getValue();
		try {
			Map<String, String> params = new HashMap<String, String>();
	    	params.put("type", type + "");
	    	params.put("userId", userId);
	    	params.put("id", brdId);
	    	params.put("status", status + "");
	    	ResultVO<?> resultVO = sendPostRequest("/sms/updateStatus", params);
	    	// A null reply throws NullPointerException here and is caught, so the method returns
	    	// ERROR instead of throwing.
	    	resultStatus = resultVO.getStatus();
		} catch (Exception e) {
			LogUtil.logError("SmsServer", "", e);
			resultStatus = ResultCode.ERROR.getValue();
		}
		return resultStatus;
	}
	
}
