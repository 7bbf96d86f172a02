/*
 * Sends login, third-party login and logout requests through BaseServer and turns the replies into
 * a UserMainInfoVO or a status code. login and partnerLogin share convertUserInfo, which builds
 * the bean from the reply map and reformats its timestamp fields. Failures are reported through
 * requestStatus, a status code or a null return, not by exceptions.
 */
package com.bravavex.app.server.user;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.common.DeviceInfo;
import com.bravavex.app.domain.user.HZUser;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.server.BaseServer;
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
** 登录、登出服务类
*/
@SuppressLint("DefaultLocale")
public class LoginServer extends BaseServer {

	public LoginServer(Context context) {
		super(context);
	}

	/**
	 * 登出
	 */
	public int logout(String userId, Long cityCode, String address, DeviceInfo deviceInfoVO){
		// Holds the server status, or the ERROR value if building or sending the request throws.
		int result;
		try {
			//登出请求
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("deviceInfo", CommonUtil.getDeviceInfoJson(deviceInfoVO));
			// A null city code is sent as an empty string rather than the text null.
			params.put("cityCode", cityCode==null ? "" : (cityCode + ""));
			params.put("address", address);
			
			ResultVO<?> resultVO = sendPostRequest("/logout", params);
			result = resultVO.getStatus();
		} catch(Exception e) {
			LogUtil.logError("LoginServer", "", e);
			result = ResultCode.ERROR.getValue();
		}
		
		return result;
	}

	/**
	 * 用户登录
	 */
	public UserMainInfoVO login(Context context, String userName, String passWord, ThirdPartyPlatform type, Long cityCode, String address, DeviceInfo deviceInfoVO){
		UserMainInfoVO userMainInfoVO = new UserMainInfoVO();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", userName);
			// Sent as the upper-case md5 digest; a null passWord or type throws here and ends in
			// ERROR.
			params.put("passWord", DesUtil.md5(passWord).toUpperCase());
			params.put("userType", type.getCode()+"");
			params.put("deviceInfo", CommonUtil.getDeviceInfoJson(deviceInfoVO));
			params.put("cityCode", cityCode==null ? "" : (cityCode + ""));
			params.put("address", address);
			ResultVO<?> resultVO = sendPostRequest("/login", params);
			// If convertUserInfo returns null, for example when the reply has no userId, the next
			// call throws and the catch reports ERROR.
			if(resultVO.isSuccess()) {				
				userMainInfoVO = convertUserInfo(resultVO);
				userMainInfoVO.setRequestStatus(ResultCode.SUCCESS.getValue());
			} else {
				// Failure statuses, NETWORK_ERROR included, are passed through as requestStatus.
				userMainInfoVO = new UserMainInfoVO();
				userMainInfoVO.setRequestStatus(resultVO.getStatus());
			}
		} catch(Exception e) {
			userMainInfoVO = new UserMainInfoVO();
			userMainInfoVO.setRequestStatus(ResultCode.ERROR.getValue());
			LogUtil.logError("LoginServer", "", e);
		}
		
		return userMainInfoVO;
	}
	
	/**
	 * 第三方用户登录
	 */
	public UserMainInfoVO partnerLogin(HZUser hzUser, DeviceInfo deviceInfoVO){
		// Stays null unless the reply is a lock or a success, so any other status or an exception
		// gives null.
		UserMainInfoVO userMainInfoVO = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			// A null user id is sent as "".
			params.put("userId", getStringVal(hzUser.getUserId(), ""));
			params.put("userType", hzUser.getUserType() + "");
			params.put("hzUserId", hzUser.getHzUserId());
			params.put("hzNickName", hzUser.getHzNickName());
			params.put("nickName", hzUser.getNickName());
			params.put("headImg", hzUser.getHeadImg());
			params.put("signature", hzUser.getSignature());
			params.put("sex", hzUser.getSex()+"");
			params.put("birthdayView", hzUser.getBirthday());
			params.put("constellation", hzUser.getConstellation()+"");
			params.put("profession", hzUser.getProfession());
			params.put("education", hzUser.getEducation()+"");
			params.put("homeAddress", hzUser.getHomeAddress());
			params.put("companyAddress", hzUser.getCompanyAddress());
			params.put("email", hzUser.getEmail());
			params.put("phone", hzUser.getPhone());
			params.put("area", hzUser.getArea()+"");			
			params.put("deviceInfo", CommonUtil.getDeviceInfoJson(deviceInfoVO));
			// Encrypted with DesUtil's default key; PartnerServer.listPartners decrypts it the
			// same way.
			params.put("extension", DesUtil.encryptWithDefaultKey(hzUser.getExtension()));
			params.put("cityCode", hzUser.getRegCity()==null ? "" : (hzUser.getRegCity() + ""));
			params.put("address", hzUser.getRegAddress());
			params.put("systemType", "1");
			ResultVO<?> resultVO = sendPostRequest("/login/partner", params);
			if(resultVO != null){
				// Lock is checked before success and yields a bean with only requestStatus set.
				if(resultVO.getStatus()==ResultCode.USER_LOCK.getValue()){
					userMainInfoVO = new UserMainInfoVO();
					userMainInfoVO.setRequestStatus(ResultCode.USER_LOCK.getValue());
				}else if(resultVO.isSuccess()) {				
					userMainInfoVO = convertUserInfo(resultVO);
					userMainInfoVO.setRequestStatus(ResultCode.SUCCESS.getValue());
				}
			}
		} catch(Exception e) {
			LogUtil.logError("LoginServer", "", e);
			userMainInfoVO = null;
		} 
		
		return userMainInfoVO;
	}
	
	/**
	 * 数据转换
	 */
	private UserMainInfoVO convertUserInfo(ResultVO<?> resultVO) {
		// The date fields arrive as millisecond counts in text. lastLoginTime and regTime become
		// "yyyy-MM-dd HH:mm:ss" and birthday "yyyy-MM-dd". Non-numeric text throws
		// NumberFormatException. If bean conversion failed, the result is still a map and the cast
		// throws.
		UserMainInfoVO userMainInfoVO = null;
		if(resultVO.isSuccess()) {			
			resultConvertMap2Beam(resultVO, UserMainInfoVO.class, null);
			userMainInfoVO = (UserMainInfoVO)resultVO.getResult();			
			if(userMainInfoVO != null) {			
				if(!StringUtils.isBlank(userMainInfoVO.getLastLoginTime()))
					userMainInfoVO.setLastLoginTime(DateUtil.formatDateWithPattern(new Date(Long.valueOf(userMainInfoVO.getLastLoginTime())), "yyyy-MM-dd HH:mm:ss"));
				
				//生日、注册时间进行转换
				if(!StringUtils.isBlank(userMainInfoVO.getBirthday())) {
					userMainInfoVO.setBirthday(DateUtil.formatDate(Long.valueOf(userMainInfoVO.getBirthday()), "yyyy-MM-dd"));
				}
				
				if(!StringUtils.isBlank(userMainInfoVO.getRegTime())) {
					userMainInfoVO.setRegTime(DateUtil.formatDate(Long.valueOf(userMainInfoVO.getRegTime()), "yyyy-MM-dd HH:mm:ss"));
				}
				
				// A bean without a userId counts as no user, and null is returned.
				if(StringUtils.isBlank(userMainInfoVO.getUserId())) {
					userMainInfoVO = null;
				}
			}
		}
		
		return userMainInfoVO;
	}

}
