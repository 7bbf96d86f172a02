/*
 * Lists the result codes that operations return, each a number paired with a Chinese message for
 * display. Numbers fall in ranges by area, as the group comments state: 200–299 for general
 * outcomes, 1000–1099 for parameter checks, 1100–1399 for user and account state, and 9101 upward
 * for red packets. fromValue turns a received number back into its constant, and getMessage gives
 * the text to show.
 */
package com.bravavex.app.result;

/**
 * 结果代码
 */
public enum ResultCode {

	//通用结果代码-区间为200-299
	SUCCESS(200,"成功"),
	/**
	 * ERROR stands for a server-side failure, kept apart from NETWORK_ERROR (203) for connection
	 * trouble.
	 */
	ERROR(201,"服务器异常"),
	EXECUTING(202,"操作正在进行中"),
	NETWORK_ERROR(203, "网络异常"),
	SERVER_CONNECT_TIMOUT(204, "访问服务异常"),
	
	//文件操作结果代码-区间为300-399
		SDCARD_NOTEXIT(301,"SD卡不存在"),
		FILE_NOTEXIT(302,"文件不存在"),
	
	//参数错误代码-区间为1000-1099
	PARAMS_NULL(1001,"参数有空"),
	PARAMS_ERROR(1002,"参数错误"),
	EXIST_SENSITIVE_WORD(1003,"存在敏感字"),
	DIRTY_WORDS(1004,"存在脏话"),
	LENGHT_CONTENT(1005,"内容太长"),
	
	//用户错误代码-区间为1100-1199
	USER_GAG(1103,"用户已禁言"),
	/**
	 * Declared after USER_GAG (1103) though its number is lower; fromValue compares numbers, so
	 * declaration order does not change lookup.
	 */
	USER_NOT_EXIST(1101,"用户不存在"),
	USER_LOCK(1102,"用户已锁定"),
	
	//帐户错误代码-人民币-区间为1200-1299
	USER_ACCOUNT_LOCK(1201,"帐户已锁定(人民币)"),
	USER_ACCOUNT_LESS(1202,"帐户余额不足(人民币)"),
	USER_ACCOUNT_TRANS_PWD_NOTEXIST(1212,"交易密码未设置"),
	USER_PWD_ERROR(1213,"密码错误"),
	
	//帐户错误代码-车币-区间为1300-1399
	USER_COIN_LOCK(1301,"帐户已锁定(车币)"),
	USER_COIN_LESS(1302,"帐户余额不足(车币)"),
	
	//用户错误代码-区间为2000-2100
	USER_EXIST(2001,"用户已存在"),
	NICKNAME_EXIST(2002,"昵称已存在"),
	NAME_PWD_ERROR(2003,"用户名或密码错误"),
	USER_UNBIND(2004,"帐号未绑定"),
	USER_BINDED(2005,"帐号已绑定"),
	USER_CANNOT_UNBIND(2006,"登录帐号不能解绑"),
	USER_OLD_PWD_ERROR(2007,"原密码错误"),
	USER_EMAIL_NICKNAME_ERROR(2008,"邮箱和昵称不匹配"),
	USER_PHONE_EXIST(2013,"手机号已使用"),
	USER_PHONE_BIND_EXIST(2014,"此帐号已绑定手机号"),
	
	//用户关注错误代码-区间为2101-2200
	USER_FOLLOWED(2101,"已关注"),
	USER_FOLLOW_NOTEXIST(2102,"未关注此用户"),
	USER_FANS_NOTEXIST(2103,"粉丝不存在"),
	
	//帖子收藏赞操作错误代码-区间为2201-2300
	POST_PRAISE_HAVE(2201,"已赞"),
	POST_PRAISE_NO(2202,"未赞"),
	
	//出行目的错误代码-区间为2301-2400
	TRAVELTYPE_EXIST(2301,"出行目的地已存在"),
	TRAVELTYPE_NOT_EXIST(2302,"出行目的地不存在"),
	TRAVELTYPE_SYSTEM(2303,"出行目的地为系统的不可操作"),
	
	//快速发布项目错误代码-区间为2401-2500
	FAST_PUBLISH_ITEM_EXIST(2401,"快速发布项目已存在"),
	FAST_PUBLISH_ITEM_NOT_EXIST(2402,"快速发布项目不存在"),
	FAST_PUBLISH_ITEM_SYSTEM(2403,"快速发布项目为系统的不可操作"),
	
	/** 位置分享相关错误代码-区间为2501-2600 */
	SHARE_LOC_USER_CLOSE(2501,"分享人已关闭位置分享"),
	SHARE_LOC_SEND_REQ_FAIL(2502,"分享位置请求发送失败"),
	SHARE_LOC_USER_NOTONLINE(2503,"用户不在线"),
	SHARE_LOC_RECIEVER_REFUSAL(2504,"接收人拒绝接收位置分享"),
	SHARE_LOC_RECIEVER_CLOSE(2505,"接收人已关闭位置分享"),
	SHARE_LOC_DELETE(2506,"已删除该分享位置信息"),
	
	/** 激活码活动错误代码-区间为3101-3200 */
	ACTIVATION_NOT_ISSUED(3101,"激活码未发放"),
	ACTIVATION_HAS_ISSUED(3102,"激活码已发放"),
	ACTIVATION_NOT_USED(3103,"激活码未使用"),
	ACTIVATION_HAS_USED(3104,"激活码已使用"),
	ACTIVATION_NOT_EXIST(3105,"激活码不存在"),
	ACTIVATION_HAS_RECEIVE(3106,"已领取激活码"),
	ACTIVATION_RECEIVE_FINISH(3107,"激活码已发放完毕"),
	
	/** 其它错误 - 区间为3201-3299 */
	EMAIL_NOT_EXIST(3201,"发送失败(邮箱不存在)"),
	CODE_ERROR(3202,"验证码错误"),
	OUT_OF_COUNT(3203,"超过发送次数"),
	PHONE_ERROR(3204,"手机号错误"),
	CAPTCHA_SEND_LIMIT_CONTROL(3205,"发送太过频繁"),
	CAPTCHA_ERROR_SOURCE(3206,"原验证码错误"),
		
	/* 圈子错误代码-区间为5101-5200 */
	COMMUNITY_COMMENT_DELETED(5101,"评论已删除"),
	COMMUNITY_PUBLISH_REPEAT(5102,"重复发布了相同的内容"),
	
	/* 活动错误代码-区间为6101-6200 */
	ACTIVITY_SIGNIN_FINISH(6101,"已完成了签到任务，不能重复签到"),
	
	/**车厢任务错误码,定单正在进行中**/
	VEHICLE_TASK_NOT_FINISH(7110,"定单正在进行中"),
	
	/** 说说相关错误 - 区间为9001-9099 */
	TALK_MSG_EQUAL_FREQUENTLY(9001,"相同内容发送太频繁"),
	/**说说-红包相关*/
	TALK_RED_EXIST(9101,"已抢过红包"),
	TALK_RED_FINISH(9102,"红包已抢完"),
	TALK_RED_EXPIRE(9103,"红包已过期"),
	TALK_RED_ME(9104,"我发的红包"),
	TALK_RED_FRIEND(9105,"我收的红包"),

	/** 冠名相关 - 区间为11001-11020 */
	NAMING_EXIST_LINE(11001,"已存在冠名的线路"),
	NAMING_MORE_LINE(11002,"冠名线路太多");

	/**
	 * Every constant has a distinct number, so fromValue can find at most one match.
	 */
	private int value;
	
	private String message;
	
	private ResultCode(int value, String message) {
		this.value = value;
		this.message = message;
	}
	
	/**
	 * Scans the constants in declaration order and returns the first whose number equals value;
	 * for example, fromValue(2003) gives NAME_PWD_ERROR. A number with no constant, such as 250,
	 * yields null, so callers must check the result before calling getMessage.
	 */
	public static final ResultCode fromValue(int value) {
		for (int i= 0; i < values().length; i ++) {
			if (values()[i].getValue() == value) return values()[i];
		}
		// Reached only when no constant matched.
		return null;
	}
	
	public int getValue() {
		return this.value;
	}
	/**
	 * Alias of getValue.
	 */
	public int getCode() {
		return this.value;
	}
	/**
	 * Returns the Chinese text, for example "成功" for SUCCESS.
	 */
	public final String getMessage() {
		return this.message;
	}
}
