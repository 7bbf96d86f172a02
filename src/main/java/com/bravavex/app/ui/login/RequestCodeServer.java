/*
 * Sends a captcha request and phone bind, unbind and replace requests as POST form parameters
 * through the inherited sendPostRequest, with one endpoint per method. Each method builds a new
 * string map, turns numbers into decimal text, logs the parameters and the response, and returns
 * the ResultVO. Every exception is caught and printed, so the result is null whenever building,
 * logging or sending fails.
 */
package com.bravavex.app.ui.login;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 *  验证码及绑定、解绑手机号接口服务方法
 * </p>
 * 
 */
public class RequestCodeServer extends BaseServer {

	public static final String TAG = "RequestCodeService";
	
	public RequestCodeServer(Context context) {
		super(context);
	}
	
	/**
	 * <pre>
	 *  描述：申请验证码
	 * </pre>
	 * 
	 * @param userId
	 * @param type
	 * @param targetType
	 * @param target
	 * @param cityCode
	 * @return
	 */
	public ResultVO<?> requestCode(String userId,int type,int targetType,String target,long cityCode){
		// Stays null if anything below throws, so callers must check for null before reading the
		// result.
		ResultVO<?> vo=null;
		try {
			Map<String,String> params=new HashMap<String,String>();
			
			params.put("userId", userId);
			// Numbers are sent as decimal text; for example type 3 becomes "3" and cityCode 110000
			// becomes "110000".
			params.put("type", ""+type);
			params.put("targetType", ""+targetType);
			params.put("target", target);
			params.put("cityCode", ""+cityCode);
			
			LogUtil.logInfo(TAG, ">>>>>>>>>>>>>   requestCode  "+params);
			
			vo=this.sendPostRequest("/captcha/send", params);
			
			LogUtil.logInfo(TAG, ">>>>>>>>>>>>>   requestCode  "+vo);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}
	
	/**
	 * <pre>
	 *  描述：绑定手机号
	 * </pre>
	 * 
	 * @param phone
	 * @param inviteCode
	 * @param passWord
	 * @param cityCode
	 * @param address
	 * @param lng
	 * @param lat
	 * @return
	 */
	public ResultVO<?> bindPhone(String userId,String phone,String captcha,String inviteCode,String passWord,
			                     Long cityCode,String address,double lng,double lat){
		ResultVO<?> vo=null;
		try {
			Map<String,String> params=new HashMap<String,String>();
			
			params.put("userId", userId);
			params.put("phone", phone);
			params.put("captcha", captcha);
			// A null inviteCode, passWord or cityCode is sent as an empty string rather than left
			// out; the other values go in exactly as given.
			params.put("inviteCode", inviteCode==null?"":inviteCode);
			params.put("passWord", passWord==null?"":passWord);
			params.put("address", address);
			params.put("cityCode", cityCode==null?"":cityCode.toString());
			// Doubles use Java's default conversion, so 116.4 becomes "116.4", while very small
			// values such as 0.00001 come out in exponent form as "1.0E-5".
			params.put("lng", lng+"");
			params.put("lat", lat+"");
			
			// 日志中不输出密码
			Map<String,String> logParams=new HashMap<String,String>(params);
			// The password is removed only from this copy, so it stays out of the log while the
			// original params still carry it to the server.
			logParams.remove("passWord");
			LogUtil.logErrorSimple(TAG, "绑定号码  "+logParams);
			
			vo=this.sendPostRequest("/user/bind/phone", params);
			
			LogUtil.logErrorSimple(TAG, "绑定号码  "+vo);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}
	
	/**
	 * <pre>
	 *  描述：解绑号码
	 * </pre>
	 * 
	 * @param userId
	 * @param captcha
	 * @param cityCode
	 * @param address
	 * @param lng
	 * @param lat
	 * @return
	 */
	public ResultVO<?> unBindPhone(String userId,String captcha,long cityCode,String address,double lng,double lat){
		ResultVO<?> vo=null;
		try {
			Map<String,String> params=new HashMap<String,String>();
			
			params.put("userId", userId);
			params.put("captcha", captcha);
			params.put("address", address);
			params.put("cityCode", cityCode+"");
			params.put("lng", lng+"");
			params.put("lat", lat+"");
			
			// Unlike bindPhone, the whole map is logged here because it holds no password.
			LogUtil.logErrorSimple(TAG, "解绑号码  "+params);
			
			vo=this.sendPostRequest("/user/unbind/phone", params);
			
			LogUtil.logErrorSimple(TAG, "解绑号码  "+vo);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * <pre>
	 *  描述：重新绑定手机
	 * </pre>
	 * 
	 * @param userId
	 * @param phone
	 * @param oldCaptcha
	 * @param captcha
	 * @param cityCode
	 * @param address
	 * @param lng
	 * @param lat
	 * @return
	 */
	public ResultVO<?> reBindPhone(String userId,String phone,String oldCaptcha,String captcha,long cityCode,String address,double lng,double lat){
		ResultVO<?> vo=null;
		try {
			Map<String,String> params=new HashMap<String,String>();
			
			params.put("userId", userId);
			params.put("phone", phone);
			// Both the captcha for the old phone and the captcha for the new phone are sent
			// together with the new number.
			params.put("oldCaptcha", oldCaptcha);
			params.put("captcha", captcha);
			params.put("address", address);
			params.put("cityCode", ""+cityCode);
			params.put("lng", lng+"");
			params.put("lat", lat+"");
			
			LogUtil.logErrorSimple(TAG, "更换手机号码  "+params);
			
			vo=this.sendPostRequest("/user/replace/phone", params);
			
			LogUtil.logErrorSimple(TAG, "更换手机号码  "+vo);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}
}
