/*
 * Extends the shared user profile with fields filled during a third-party login: how and whether a
 * phone number was bound, the client platform and version, the third-party nickname, an
 * authorization token and secret with two millisecond expiry values, and a remark. The
 * constructors set only identity fields inherited from the parent, so every field declared here
 * stays null or 0 until its setter runs.
 */
package com.bravavex.app.domain.user;

public class HZUser extends UserMainInfoVO {

	private static final long serialVersionUID = -9148243966899684630L;
	
	private String extension;		// 用户扩展信息-json
	/**
	 * bindType and bindStatus default to 0, a value in neither listed set, so an unset object
	 * matches no binding case.
	 */
	private int bindType;		// 用户手机绑定类型（1-注册；2-登录）：1时，必传电话号码，平台把验证成功的电话号码显示到字段phone
	private int bindStatus;		// 手机绑定情况（2-手机号码未变；3-手机号码已变；4-手机号码未绑定或者未获取到）
	private String platformName;	//平台(appStore,andriod,pc,wap)
	private int platformVersion;	//平台版本号
	private String hzNickName;		//华知第三方登录昵称
	private String token;			// 微信、QQ授权token
	private String tokenSecret;		// 微信、QQ授权tokenSecret
	private long expiresIn;				// 毫秒数多少天
	private long expiresTime;			// 毫秒数
	private String remark;			// 存储上次登录的手机号码等
	
	public HZUser() {
		super();
	}
	
	/**
	 * Writes the parent's protected userId and userType fields directly, without going through
	 * setters.
	 */
	public HZUser(String userId, int userType) {
		super();
		this.userId = userId;
		this.userType = userType;
	}
	
	/**
	 * Works like the two-argument form and also sets the parent's hzUserId and nickName; no
	 * argument is checked for null.
	 */
	public HZUser(String userId, String hzUserId, String nickName, int userType) {
		super();
		this.userId = userId;
		this.hzUserId = hzUserId;
		this.nickName = nickName;
		this.userType = userType;
	}

	public int getBindStatus() {
		return bindStatus;
	}

	public int getBindType() {
		return bindType;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public String getExtension() {
		return extension;
	}

	public String getHzNickName() {
		return hzNickName;
	}

	public String getPlatformName() {
		return platformName;
	}

	public int getPlatformVersion() {
		return platformVersion;
	}

	public String getRemark() {
		return remark;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public void setBindStatus(int bindStatus) {
		this.bindStatus = bindStatus;
	}

	public void setBindType(int bindType) {
		this.bindType = bindType;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setHzNickName(String hzNickName) {
		this.hzNickName = hzNickName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public void setPlatformVersion(int platformVersion) {
		this.platformVersion = platformVersion;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}
	
}
