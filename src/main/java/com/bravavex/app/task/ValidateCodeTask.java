/*
 * Checks a phone verification code against the server and returns an Integer status. validateCode
 * rejects a blank code or key with PARAMS_NULL and a missing network with NETWORK_ERROR. It then
 * calls CaptchaServer.checkCaptcha with the current city code, or 0. On a successful response it
 * reads the status from the result map and passes the returned key to the RegisterActivity2 that
 * must be the task's context. Any exception yields ERROR.
 */
package com.bravavex.app.task;

import android.content.Context;
import android.content.res.Resources;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.server.user2.CaptchaServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.login.RegisterActivity2;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;

import java.util.Map;

public class ValidateCodeTask extends TaskExecutors {
	private Context context;
	private String phone;
	private int countryType;
	private int codeType;
	private String code;
	private String key;
	private long timestamp;
	

	public ValidateCodeTask(Context context, Resources resources, String phone, int countryType, int codeType, String code, String key, long timestamp) {
		super(resources);
		this.context = context;
		this.phone = phone;
		this.countryType = countryType;
		this.codeType = codeType;
		this.code = code;
		this.key = key;
		this.timestamp = timestamp;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return validateCode(params);
	}

	protected Integer validateCode(Object... params) {
		// ERROR is the value returned when no later step sets the status.
		Integer status = ResultCode.ERROR.getValue();
		try{
			LogUtil.logInfo("ValidateCodeTask", ">>>>>>>>>>>>>   doInBackground  111");
			if(StringUtils.isBlank(this.code)){
				status = ResultCode.PARAMS_NULL.getValue();
				return status;
			}
			
			if(StringUtils.isBlank(this.key)){
				status = ResultCode.PARAMS_NULL.getValue();
				return status;
			}
			
			if(!NetworkUtil.isNetworkAvailable(this.context)){
				status = ResultCode.NETWORK_ERROR.getValue();
				return status;
			}
			
			CaptchaServer validateCodeApi = new CaptchaServer(context);
			// 校验本机未登录用户发到手机(目标类型2)的验证码，城市取当前城市
			BaseApplication app = (BaseApplication) context.getApplicationContext();
			// An unknown current city is sent as 0, and the first argument is an empty string.
			ResultVO result = validateCodeApi.checkCaptcha("", this.codeType, 2, this.phone, this.code, app.currentCity == null ? 0 : app.currentCity.getCode());
			
			// A failed response passes its own status straight back.
			if(!result.isSuccess()){
				status = result.getStatus();
				return status;
			}	
			if(result.getResult() ==  null){
				status = ResultCode.ERROR.getValue();
				return status;
			}
			LogUtil.logInfo("ValidateCodeTask", ">>>>>>>>>>>>>>   doInBackground   "+ result.toString());
			@SuppressWarnings("unchecked")
			Map<String, Object> dataMap=(Map<String, Object>)result.getResult();
			// The result must be a map whose status is an Integer and whose data is a map; any
			// other shape throws and is reported as ERROR.
			int resultStatus = (Integer) dataMap.get("status");
			
			//把返回的key交给注册页面保存
			@SuppressWarnings("unchecked")
			Map<String, Object> resultMap=(Map<String, Object>)dataMap.get("data");
			LogUtil.logInfo("ValidateCodeTask", ">>>>>>>>>>>>>>>   dataMap  =  "+resultMap);
			((RegisterActivity2)this.context).setCaptchaKey((String) resultMap.get("key"));
			LogUtil.logInfo("ValidateCodeTask", ">>>>>>>>>>>>>>   doInBackground  status  "+resultStatus);
			// The task returns the status from inside the result map, not the outer response
			// status.
			status = resultStatus;
		
		}catch(Exception e){
			LogUtil.logError("ValidateCodeTask", "", e);
			status = ResultCode.ERROR.getValue();
			return status;
		}
		return status;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// Adds nothing beyond the superclass handling.
		super.onPostExecute(result);
	}
}
