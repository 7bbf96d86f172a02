/*
 * Registers a new platform user, sending the profile, hashed password, device data, invite code
 * and captcha key. It then builds a UserMainInfoVO from the reply. Any failure comes back as a
 * fresh bean whose requestStatus holds the server status or ERROR.
 */
package com.bravavex.app.server.user;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.common.DeviceInfo;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
** 平台注册服务类
*/
@SuppressLint("DefaultLocale")
public class PlatformRegisterServer extends UserServer {

	public PlatformRegisterServer(Context context) {
		super(context);
	}

	/**
	 * 用户注册
	 */
	public UserMainInfoVO register(UserMainInfoVO userMainInfoVO, DeviceInfo deviceInfoVO){
		UserMainInfoVO resultUserMainInfoVO = new UserMainInfoVO();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", getStringVal(userMainInfoVO.getUserId(), ""));
			params.put("nickName", userMainInfoVO.getNickName());
			params.put("userName", userMainInfoVO.getUserName());
			params.put("birthdayView", userMainInfoVO.getBirthday());
			params.put("constellation", userMainInfoVO.getConstellation()+"");
			params.put("sex", userMainInfoVO.getSex()+"");
			params.put("profession", userMainInfoVO.getProfession());			
			// Hashed as in LoginServer.login: the upper-case md5 of the password.
			params.put("passWord", DesUtil.md5(userMainInfoVO.getPassWord()).toUpperCase());
			params.put("userType", userMainInfoVO.getUserType() + "");
			params.put("headImg", userMainInfoVO.getHeadImg());
			params.put("deviceInfo", CommonUtil.getDeviceInfoJson(deviceInfoVO));
			params.put("cityCode", userMainInfoVO.getRegCity()==null ? "" : (userMainInfoVO.getRegCity() + ""));
			params.put("address", userMainInfoVO.getRegAddress());
			params.put("systemType", "1");
			params.put("inviteCode", userMainInfoVO.getInviteCode());
			params.put("flag", "1");
			params.put("captchaKey",userMainInfoVO.getCaptchaKey());
			// Logs parameter names only, not values.
			LogUtil.logErrorSimple("PlatformRegisterServer", params.keySet().toString());
			
			ResultVO<?> resultVO = sendPostRequest("/register",params);
			if(!resultVO.isSuccess()) {				
				resultUserMainInfoVO.setRequestStatus(resultVO.getStatus());
			} else {				
				Map<String, Object> resultMap = (Map<String, Object>)resultVO.getResult();
				// The timestamps are read from the raw map first, because resultConvertMap2Beam
				// replaces the result with the bean.
				Long lastLoginTime = (Long)resultMap.get("lastLoginTime");
				Long regTime = (Long)resultMap.get("regTime");
				
				resultConvertMap2Beam(resultVO, UserMainInfoVO.class, null);
				resultUserMainInfoVO = (UserMainInfoVO)resultVO.getResult();			
				// Success needs a non-null bean with a userId; anything else is reported as ERROR.
				if(resultUserMainInfoVO != null && !StringUtils.isBlank(resultUserMainInfoVO.getUserId())) {			
					// A missing or zero timestamp keeps whatever bean conversion put in the field.
					if(lastLoginTime != null && !lastLoginTime.equals(0L))
						resultUserMainInfoVO.setLastLoginTime(DateUtil.formatDateWithPattern(new Date(lastLoginTime), "yyyy-MM-dd HH:mm:ss"));
					if(regTime != null && !regTime.equals(0L))
						resultUserMainInfoVO.setRegTime(DateUtil.formatDateWithPattern(new Date(regTime), "yyyy-MM-dd HH:mm:ss"));
					//生日、注册时间进行转换
					resultUserMainInfoVO.setBirthday(userMainInfoVO.getBirthday());
					// The birthday from the request has just replaced the server's value before
					// success is recorded.
					resultUserMainInfoVO.setRequestStatus(ResultCode.SUCCESS.getValue());
				} else {
					// Reached when conversion failed or no userId came back; only requestStatus is
					// set.
					resultUserMainInfoVO = new UserMainInfoVO();
					resultUserMainInfoVO.setRequestStatus(ResultCode.ERROR.getValue());
				}
			}			
		} catch (Exception e) {	
			resultUserMainInfoVO = new UserMainInfoVO();
			resultUserMainInfoVO.setRequestStatus(ResultCode.ERROR.getValue());
			LogUtil.logError("PlatformRegisterServer", "", e);
		}
		return resultUserMainInfoVO;
		
	}
	
}
