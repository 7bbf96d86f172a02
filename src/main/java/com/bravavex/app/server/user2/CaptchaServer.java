/*
 * Sends a captcha check for a phone or email target to the server's "/captcha/check" endpoint as
 * string form parameters, and hands back the server's ResultVO unchanged.
 */
package com.bravavex.app.server.user2;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class CaptchaServer extends BaseServer{
	
	public CaptchaServer(Context context) {
		super(context);
	}
	
	/**
	 * 校验验证码是否正确
	 * @param userId 用户ID
	 * @param type 验证类型
	 * @param targetType 校验目标类型
	 * @param target 目标手机或者邮箱
	 * @param code 验证码
	 * @param cityCode 城市编码
	 * @return ResultVO<?>
	 */
	public ResultVO<?> checkCaptcha(String userId,int type,int targetType,String target,String code,long cityCode){
		ResultVO<?> resultVO = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("userId", userId);
			// Numeric arguments become decimal strings by concatenation, so a type of 2 is sent as
			// "2".
			params.put("type", type+"");
			params.put("targetType", targetType+"");
			params.put("target", target);	
			params.put("code", code);
			params.put("cityCode", cityCode+"");
			resultVO = sendPostRequest("/captcha/check", params);
			LogUtil.logInfo("UserServer",">>>>>>>>>>>>>>>>>>  checkUserName " + resultVO.toString());
		} catch (Exception e) {
			LogUtil.logError("UserServer", "", e);
		}
		return resultVO;
	}
}
