/*
 * Binds, lists and unbinds third-party accounts for a user through BaseServer's signed POST. Bind
 * and unbind map the reply status to a ResultCode. The list call builds HZUser objects by hand
 * from the "data" list and decrypts each extension with DesUtil's default key, the reverse of the
 * encryption used when binding.
 */
package com.bravavex.app.server.user;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.user.HZUser;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
** 用户伙伴服务器类
*/
public class PartnerServer extends BaseServer {

	public PartnerServer(Context context) {
		super(context);
	}

	/**
	 * 绑定合作伙伴
	 */
	public ResultCode bindPartner(HZUser hzUser){
		// Set from the server status through ResultCode.fromValue, or ERROR when anything throws.
		ResultCode resultCode;
		
		//绑定合作伙伴
		try {
			Map<String, String> params = new HashMap<String, String>();
			// String.valueOf sends a null user id as the text "null", unlike the "" that
			// partnerLogin sends.
			params.put("userId", String.valueOf(hzUser.getUserId()));
			params.put("hzUserId", hzUser.getHzUserId());
			params.put("hzNickName", hzUser.getHzNickName());
			params.put("nickName", hzUser.getNickName());
			params.put("userType", String.valueOf(hzUser.getUserType()));
			params.put("extension", DesUtil.encryptWithDefaultKey(hzUser.getExtension()));
			
			ResultVO<?> resultVO = sendPostRequest("/user/partner/bind", params);
			resultCode = ResultCode.fromValue(resultVO.getStatus());
		} catch(Exception e) {
			LogUtil.logError("PartnerServer", "", e);
			// 请求异常
			resultCode = ResultCode.ERROR;
		}

		return resultCode;
	}
	
	/**
	 * 绑定合作伙伴列表
	 */
	public List<HZUser> listPartners(String userId){
		// Null for a failed request, a missing "data" entry or any exception; an empty list when
		// "data" is empty.
		List<HZUser> hzUserList = null;
		
		//绑定合作伙伴列表
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			
			ResultVO<?> resultVO = sendPostRequest("/user/partner/bindList", params);
			if(resultVO.isSuccess() && resultVO.getResult()!=null){
				Map<String, Object> resultMap = (Map<String, Object>)resultVO.getResult();
				List<Map<String, Object>> resultList = (List<Map<String, Object>>)resultMap.get("data");
				if(resultList != null) {								
					hzUserList = new ArrayList<HZUser>();
					for (Map<String, Object> hzUserMap : resultList) {								
						HZUser hzUser = new HZUser();
						// Fields are cast directly, so a value of another JSON type throws and the
						// whole list becomes null.
						hzUser.setUserId((String)hzUserMap.get("userId"));
						hzUser.setUserType((Integer)hzUserMap.get("userType"));
						hzUser.setHzUserId((String)hzUserMap.get("hzUserId"));
						hzUser.setHzNickName((String)hzUserMap.get("hzNickName"));
						hzUser.setBindType((Integer)hzUserMap.get("bindType"));
						hzUser.setExtension((String)hzUserMap.get("extension"));
						// A blank extension is stored as "" rather than decrypted.
						if(StringUtils.isBlank(hzUser.getExtension())){
							hzUser.setExtension("");
						}else{
							LogUtil.logErrorSimple("PartnerServer", "######## hzUser.Extension => " + hzUser.getExtension());
							hzUser.setExtension(DesUtil.decryptWithDefaultKey(hzUser.getExtension()));
						}
						hzUserList.add(hzUser);
					}
				}
			}
		} catch(Exception e) {
			LogUtil.logError("PartnerServer", "", e);
			hzUserList = null;
		}

		return hzUserList;
	}
	
	/**
	 * 取消绑定
	 */
	public ResultCode unbindPartner(HZUser hzUser){
		ResultCode resultCode;
		
		//解除绑定合作伙伴
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(hzUser.getUserId()));
			params.put("hzUserId", hzUser.getHzUserId());
			params.put("userType", String.valueOf(hzUser.getUserType()));
			
			ResultVO<?> resultVO = sendPostRequest("/user/partner/unbind", params);
			// Mapped the same way as in bindPartner.
			resultCode = ResultCode.fromValue(resultVO.getStatus());
		} catch(Exception e) {
			LogUtil.logError("PartnerServer", "", e);
			// 请求异常
			resultCode = ResultCode.ERROR;
		}

		return resultCode;
	}

}
