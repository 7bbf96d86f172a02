/*
 * Login platforms, each pairing an integer code with a name; the social ones take their names from
 * ShareSDK platform classes. Every lookup scans values() in order and returns null when nothing
 * matches.
 */
package com.bravavex.app.model.user;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 第三方平台
 */
public enum ThirdPartyPlatform {
	/** Email登录 */
	EMAIL(1,"Email"),
	/** Phone登录 */
	PHONE(2,"Phone"),
	
	/** 新浪微博 */
	SINAWEIBO(101,SinaWeibo.NAME),
	/** 朋友圈 */
	WECHATMOMENTS(103,WechatMoments.NAME),
	/** QQ空间 */
	QZONE(104,QZone.NAME),
	
	/** QQ */
	QQ(105, cn.sharesdk.tencent.qq.QQ.NAME),
	
	/** 默认身份（自建用户） */
	DEFAULT_USER(999,"DEFAULT");
	
	private int code;
	private String description;
	private ThirdPartyPlatform(int code, String description) {
		this.code = code;
		this.description = description;
	}
	
	/**
	 * 按代码查找第三方平台，代码小于100时返回null
	 * @param code
	 * @return
	 */
	public static ThirdPartyPlatform findByCode(int code){
		// Codes below 100 yield null even for EMAIL (1) and PHONE (2). Codes such as 101 or 999
		// pass on to getByCode.
		if(code < 100){
			return null;
		}
		
		return getByCode(code);
	}
	
	public static ThirdPartyPlatform getByDescription(String description){
		for(ThirdPartyPlatform s:values()){
			// Both sides are trimmed and upper-cased, so " email " finds EMAIL. A null argument
			// throws an exception.
			if(s.getDescription().trim().toUpperCase().equals(description.trim().toUpperCase())){
				return s;
			}
		}
		return null;
	}
	
	public static ThirdPartyPlatform getByCode(int code){
		for(ThirdPartyPlatform s:values()){
			if(s.getCode() == code){
				return s;
			}
		}
		return null;
	}
	public int getCode() {
		return code;
	}

	public int getValue() {
		return code;
	}
	public String getDescription() {
		return description;
	}

}
