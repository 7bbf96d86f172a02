/*
 * Turns ShareSDK callback results into HZUser objects and log text. buildHzUser, also reached
 * through convertToHZUser, copies the platform's stored auth data into a new user. parseUserInfo
 * also reads the profile map returned by Sina Weibo, QZone or WeChat. Both share fillUserFromDb
 * for the token fields and return null unless the result code is SUCCESS. mapGender and
 * getActionName turn platform values into app codes and readable labels, the latter for
 * logShareResult.
 */
package com.bravavex.app.util;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.model.user.ShareSource;
import com.bravavex.app.model.user.Gender;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.domain.post.ShareResult;
import com.bravavex.app.domain.user.HZUser;

import java.util.HashMap;
import java.util.Set;

/**
 * 分享接口用到的工具方法类
 */
public class ShareUtil {

	/**
	 * 构造用户信息
	 * @param result
	 * @return
	 */
	public static HZUser buildHzUser(ShareResult result) {
		// Stays null for a non-success result, because the new user is assigned only after every
		// setter below has run.
		HZUser hzUser = null;
		if (ResultCode2.SUCCESS.equals(result.getResult())) { // 成功
			try {
				PlatformDb db = result.getPlatform().getDb(); // 获取数据
				String nickName = db.get("nickname");
				
				// Any exception from this lookup or the setters below is caught and logged, so
				// callers get null rather than a half-built user.
				ThirdPartyPlatform thirdPartyPlatform = ThirdPartyPlatform.getByDescription(result.getPlatform().getName()); // 分享来源的第三方
				HZUser newUser = new HZUser();
				fillUserFromDb(newUser, db); 
				newUser.setUserType(thirdPartyPlatform.getCode()); // 用户类型
				newUser.setHzNickName(nickName); // 昵称
				newUser.setNickName(nickName); // 用户昵称
				newUser.setBindType(ShareSource.SHARE.getCode()); // 来源为分享
				hzUser = newUser;
			} catch (Exception e) {
				LogUtil.logError("ShareUtil", "", e);
			}
		}
		return hzUser;
	}
	
	/**
	 * 通过平台数据更新用户数据
	 * @param hzUser
	 * @param db
	 */
	private static void fillUserFromDb(HZUser hzUser, PlatformDb db) {
		// Returns without doing anything when either argument is null, leaving the user's token
		// fields unset.
		if (CollectionUtils.isAnyNull(hzUser, db)) {
			return;
		}
		hzUser.setExpiresIn(db.getExpiresIn());
		hzUser.setExpiresTime(db.getExpiresTime());
		hzUser.setPlatformName(db.getPlatformNname());
		hzUser.setPlatformVersion(db.getPlatformVersion());
		hzUser.setToken(db.getToken());
		hzUser.setTokenSecret(db.getTokenSecret());
		// Sets the id from the platform db; parseUserInfo overwrites it for Sina Weibo with the
		// profile's id field.
		hzUser.setHzUserId(db.getUserId());
		hzUser.setExtension(db.exportData());
	}

	/**
	 * 解析用户信息
	 * @param result
	 * @return
	 */
	public static HZUser parseUserInfo(ShareResult result) {
		HZUser hzUser = null;
		if (ResultCode2.SUCCESS.equals(result.getResult())) { // 成功
			String shareType = result.getPlatform().getName(); // 分享的类型
			@SuppressWarnings("unchecked")
			HashMap<String, Object> userInfo = result.getRes(); // 用户信息
			try {
				PlatformDb db = result.getPlatform().getDb(); // 获取数据
				String userId = db.getUserId(); // 用户ID
				// Only these three platform names produce a user; any other name leaves hzUser
				// null.
				if (SinaWeibo.NAME.equals(shareType)) { // 新浪微博
					hzUser = new HZUser();
					fillUserFromDb(hzUser, db);
					hzUser.setUserType(ThirdPartyPlatform.SINAWEIBO.getCode());
					// A missing id throws NullPointerException, which the catch below turns into a
					// null result.
					hzUser.setHzUserId(userInfo.get("id").toString()); // 微博ID
					hzUser.setNickName((String) userInfo.get("screen_name")); // 用户昵称
					hzUser.setHzNickName(hzUser.getNickName()); // 昵称
					hzUser.setSignature((String) userInfo.get("description")); // 个人描述
					hzUser.setHeadImg((String) userInfo.get("avatar_large")); // 大头像
					// Weibo sends gender as m or f, which mapGender turns into a Gender code.
					hzUser.setSex(mapGender(shareType, (String)userInfo.get("gender"))); // 性别，m，f
					
				} else if (QZone.NAME.equals(shareType)) { // QQ空间
					hzUser = new HZUser();
					fillUserFromDb(hzUser, db);
					hzUser.setUserType(ThirdPartyPlatform.QZONE.getCode());
					hzUser.setHzUserId(userId); // ID
					hzUser.setNickName((String) userInfo.get("nickname")); // 用户昵称
					hzUser.setHzNickName(hzUser.getNickName()); // 昵称
					String avatar = (String) userInfo.get("figureurl_qq_2"); // 大头像
					// Falls back to the smaller QQ avatar when the large one is blank, including
					// the literal text null.
					if (StringUtils.isBlank(avatar)) {
						avatar = (String) userInfo.get("figureurl_qq_1"); // 小头像
					}
					hzUser.setHeadImg(avatar);
					hzUser.setSex(mapGender(shareType, (String)userInfo.get("gender"))); // 性别，男，女
					
				} else if (Wechat.NAME.equals(shareType)) { // 微信
					hzUser = new HZUser();
					fillUserFromDb(hzUser, db);
					hzUser.setUserType(ThirdPartyPlatform.WECHATMOMENTS.getCode());
					hzUser.setHzUserId(userId); // ID
					hzUser.setNickName((String) userInfo.get("nickname")); // 用户昵称
					hzUser.setHzNickName(hzUser.getNickName()); // 昵称
					hzUser.setHeadImg((String) userInfo.get("headimgurl")); // 微信头像
					// WeChat sends sex as a number, so it is cast directly instead of going
					// through mapGender; a non-Integer value throws ClassCastException and yields
					// null.
					hzUser.setSex((Integer) userInfo.get("sex")); // 性别
				}
			} catch (Exception e) {
				LogUtil.logError("ShareUtil", "", e);
				// Discards any partly filled user so callers get null rather than a half-populated
				// result.
				hzUser = null;
			}
		}
		return hzUser;
	}
	
	/**
	 * 映射性别，将第三方平台的性别转换为对应系统的编码
	 * @param platformName 第三方平台
	 * @param gender 第三方平台的性别描述
	 * @return
	 */
	private static int mapGender(String platformName, String gender) {
		// Example: mapGender(SinaWeibo.NAME, "f") gives WOMAN, mapGender(QZone.NAME, "男") gives
		// MAN, and an unmatched value or any other platform keeps UNKNOWN.
		int sex = Gender.UNKNOWN.getCode();
		if (SinaWeibo.NAME.equals(platformName)) {
			sex = "m".equals(gender) ? Gender.MAN.getCode() : ("f".equals(gender) ? Gender.WOMAN.getCode() : Gender.UNKNOWN.getCode());
			
		} else if (QZone.NAME.equals(platformName)) {
			sex = "男".equals(gender) ? Gender.MAN.getCode() : ("女".equals(gender) ? Gender.WOMAN.getCode() : Gender.UNKNOWN.getCode());
		}
		return sex;
	}
	
	/**
	 * 获取方法名称
	 * @param action 方法编码
	 * @return
	 */
	public static String getActionName(int action) {
		// Maps action codes 1, 2, 5, 6, 7, 8 and 9 to labels; any other code keeps the
		// unknown-operation label.
		String actionName = "未知操作";
		switch (action) {
		
			case 1:
				actionName = "授权"; 
			break;
	
			case 2:
				actionName = "获取好友列表"; 
			break;
	
			case 6:
				actionName = "关注"; 
			break;
			
			case 5:
				actionName = "发送私信"; 
			break;

			case 9:
				actionName = "分享"; 
			break;
			
			case 8:
				actionName = "获取用户资料"; 
			break;
			
			case 7:
				actionName = "获取平台列表"; 
			break;

		}
		
		return actionName;
	}
	
	/**
	 * 回调消息打印
	 * @param msg
	 */
	public static void logShareResult(Message msg) {
		// Any failure, such as msg.obj not being a ShareResult or a null platform or result, is
		// logged instead of thrown.
		try {
			ShareResult shareResult = (ShareResult) msg.obj;
			Platform platform = shareResult.getPlatform(); // 分享的类型
			int action = shareResult.getAction(); // 分享的方法
			ResultCode2 result = shareResult.getResult(); // 结果集
			@SuppressWarnings("unchecked")
			HashMap<String, Object> userInfo = shareResult.getRes();
			String errorMsg = shareResult.getErrorMsg();
			
			// 日志打印
			StringBuffer logInfo = new StringBuffer();
			logInfo.append("回调结果：");
			logInfo.append("【"+ platform.getName() +"】 ");
			// Each segment is written as label-code, so action 1 appears as 【授权-1】.
			logInfo.append("【"+ getActionName(action) +"-"+ action +"】 ");
			logInfo.append("【"+ result.getMessage() +"-"+ result.getCode() +"】 ");
			// Map entries are appended as key=value with a trailing comma; the data block is left
			// out when the profile map is null.
			if (userInfo != null) {
				logInfo.append("数据:【");
				Set<String> keys = userInfo.keySet();
				for (String key :keys) {
					logInfo.append(key +"="+ userInfo.get(key) +",");
				}
				logInfo.append("】  ");
			}
			// The error segment is added only for a non-null, non-empty message.
			if (errorMsg != null && !"".equals(errorMsg)) {
				logInfo.append("错误:【"+ errorMsg +"】");
			}
			
			LogUtil.logDebug("ShareUtil", logInfo.toString());
		} catch (Exception e) {
			LogUtil.logError("ShareUtil", "", e);
		}
	}
	
	/** 分享(授权)结果转为绑定用户 */
	public static HZUser convertToHZUser(ShareResult result) {
		// Same result as buildHzUser: a user built from stored platform data, or null.
		return buildHzUser(result);
	}
}
