/*
 * Holds a user's full profile as carried in request results: account and identity, profile
 * details, social and ranking counters, points, coins, balance, various status flags and a captcha
 * key. It is a bean of paired getters and setters with no checks. Most identity, profile and
 * counter fields are protected, so subclasses in this package can assign them directly, while the
 * points and status fields from code onward are private and reachable only through their
 * accessors. toString turns the object into JSON with Gson, so every non-null, non-static field it
 * reaches appears in that text.
 */
package com.bravavex.app.domain.user;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravavex.app.domain.RequestResultVO;

/**
 * HZUser and UserRanking build on this class; HZUser's constructors write its protected userId,
 * hzUserId, nickName and userType fields directly.
 */
public class UserMainInfoVO extends RequestResultVO {
	/**
	 * Fixed Java serialization id; the static getSerialversionuid below returns it, and Gson
	 * leaves static fields out of the toString output.
	 */
	private static final long serialVersionUID = 1329423429677511389L;
	/**
	 * 用户ID
	 */
	protected String userId;

	/**
	 * 华知用户ID
	 */
	protected String hzUserId;

	/**
	 * 用户帐号
	 */
	protected String userName;

	/**
	 * 用户昵称
	 */
	protected String nickName;

	/** 匿名昵称 */
	protected String anonymousName;

	/**
	 * 用户号码
	 */
	protected String phone;

	/**
	 * 用户头像
	 */
	protected String headImg;

	/**
	 * 背景图片
	 */
	protected String bgImage;

	/**
	 * 性别 1、为男 2、为女
	 */
	protected int sex;

	/**
	 * 电子邮箱
	 */
	protected String email;

	/**
	 * 用户状态 1、未激活 2、完善资料人 3、已激活
	 */
	protected int userStatus;

	/**
	 * 密码
	 */
	protected String passWord;

	/**
	 * 注册城市
	 */
	protected Long regCity;

	/**
	 * 最后登录城市
	 */
	protected Long lastLoginCity;
	
	/**
	 * 新手引导
	 */
	protected int seq;
	
	/**
	 * 注册时间
	 */
	protected String regTime;
	
	/**
	 * 注册IP
	 */
	protected String regIp;
	
	/**
	 * 注册地址
	 */
	protected String regAddress;

    /**
     * 最后登录地址
     */
    protected String lastLoginAddress;
    
    /**
     * 最后登录时间
     */
    protected String lastLoginTime;

	/**
	 * 创建时间
	 */
	protected String createTime;
	
	/**
	 * 签名
	 */
	protected String signature;
	
	/**
	 * 星座
	 */
	protected int constellation;
	
	/**
	 * 出生日期
	 */
	protected String birthday;
	
	/**
	 * 地区
	 */
	protected int area;
	
	/**
	 * 学历 1-高中以下 2-高中 3-大学本科 4-硕士 5-博士
	 */
	protected int education;
	
	/**
	 * 职业
	 */
	protected String profession;
	
	/**
	 * 出行方式
	 */
	protected String travelWay;
	
	/**
	 * 路途
	 */
	protected String trafficRoutes;
	
	/**
	 * 公司地址
	 */
	protected String companyAddress;
	
	/**
	 * 家庭地址
	 */
	protected String homeAddress;
	
	/**
	 * 粉丝数
	 */
	protected int fansCount;
	
	/**
	 * 关注数
	 */
	protected int followCount;
	
	/**
	 * 朋友数
	 */
	protected int friendCount;
	
	/**
	 * 访客数
	 */
	protected int visitorCount;
	
	/**
	 * 帖子赏人发文章数排名
	 */
	protected int publishCount;
	
	/**
	 * 帖子赏人点顺排名
	 */
	protected int praiseGoodCount;
	
	/**
	 * 帖子赏人点逆排名
	 */
	protected int praiseBadCount;
	
	/**
	 * 帖子赏人评合论数排名
	 */
	protected int commentCount;
	
	/**
	 * 帖子赏人票数排名
	 */
	protected int photoCount;
	
	/**
	 * 社区发帖数量排名
	 */
	protected int communityPostCount;
	
	/**
	 * 社区帖子子点顺数排名
	 */
	protected int communityPostPraiseGoodCount;

	/**
	 * 关注类型
	 */
	protected int followType;
	
	/**
	 * 举报路况人员数
	 */
	protected int reportConditionCount;
	
	/**
	 * 举报路况人员座位数
	 */
	protected int reportSeatCount;
	
	/**
	 * 第三方登录code值
	 */
	private String code;
	
	/**
	 * 积分（已废弃）
	 */
	@Deprecated
	private int integral;
    
    /**
     * 等级
     */
    private int level;
    
    /**
     * 等级说明
     */
    private String levelExplain;
	
	/**
	 * 积分
	 */
	private int currIntegral;
	
	/**
	 * 金币
	 */
	private int coin;
	
	/**
	 * 可以使用的积分
	 */
	private int optIntegral;
	
	/**
	 * 不够的金积分
	 */
	private int lackIntegral;
	
	/**
	 * 当前用户用钱宝余额
	 */
	private double money;
	
	/**
	 * 禁言状态
	 */
	private int gagStatus;
	
	/**
	 * 签到状态
	 */
	private int signIn;
	
	/**
	 * 有无设置密码
	 */
	private int pwdFlag;
	
	/**
	 * 是否完善用户资料标识
	 */
	private int completeInfo;
	
	/**
	 * 是否认证身份证
	 */
	private int idcardAuthStatus;
	
	/**
	 * 生成邀请码
	 */
	private String inviteCode;
	
	/**
	 * 邀请码积分
	 */
	private int inviteCoin;
	
	/**
	 * 验证码KEY
	 */
	private String captchaKey;
	
	/**
	 * anonymousName and nickName are separate fields; nothing here fills one from the other.
	 */
	public String getAnonymousName() {
		return anonymousName;
	}

	/**
	 * area is an int code, unlike regCity and lastLoginCity, which are boxed Longs that stay null
	 * until set.
	 */
	public int getArea() {
		return area;
	}

	public String getBgImage() {
		return bgImage;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCaptchaKey() {
		return captchaKey;
	}

	/**
	 * code holds the third-party login code and is private, so subclasses reach it only through
	 * this getter and setCode.
	 */
	public String getCode() {
		return code;
	}

	/**
	 * coin, currIntegral, optIntegral, lackIntegral and inviteCoin are independent ints; no method
	 * here keeps them in step, so the caller must set each one.
	 */
	public int getCoin() {
		return coin;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getCommunityPostCount() {
		return communityPostCount;
	}

	public int getCommunityPostPraiseGoodCount() {
		return communityPostPraiseGoodCount;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public int getCompleteInfo() {
		return completeInfo;
	}

	public int getConstellation() {
		return constellation;
	}

	/**
	 * Time values such as createTime, regTime and lastLoginTime are plain Strings; no format is
	 * imposed or checked here.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public int getCurrIntegral() {
		return currIntegral;
	}

	public int getEducation() {
		return education;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Counters are plain ints with no bounds check, so a setter accepts a negative count, and an
	 * increment past Integer.MAX_VALUE in caller code wraps to a negative number.
	 */
	public int getFansCount() {
		return fansCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	public int getFollowType() {
		return followType;
	}

	public int getFriendCount() {
		return friendCount;
	}

	public int getGagStatus() {
		return gagStatus;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getHomeAddress() {
		return homeAddress;
	}

	public String getHzUserId() {
		return hzUserId;
	}
	
	/**
	 * idcardAuthStatus is an int flag whose values are not defined in this class; nothing here
	 * sets it from an identity-card record.
	 */
	public int getIdcardAuthStatus() {
		return idcardAuthStatus;
	}

	/**
	 * Reads the field marked deprecated; currIntegral is a separate field that this getter does
	 * not read.
	 */
	public int getIntegral() {
		return integral;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public int getInviteCoin() {
		return inviteCoin;
	}

	public int getLackIntegral() {
		return lackIntegral;
	}

	public String getLastLoginAddress() {
		return lastLoginAddress;
	}

	/**
	 * Returns null until set, so unboxing it to a long without a check throws
	 * NullPointerException.
	 */
	public Long getLastLoginCity() {
		return lastLoginCity;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public int getLevel() {
		return level;
	}

	public String getLevelExplain() {
		return levelExplain;
	}

	/**
	 * money is a double, so decimal amounts are held in binary floating point; for example, 0.1
	 * plus 0.2 gives 0.30000000000000004, not 0.3.
	 */
	public double getMoney() {
		return money;
	}

	public String getNickName() {
		return nickName;
	}

	public int getOptIntegral() {
		return optIntegral;
	}

	/**
	 * Returns the value exactly as it was set; nothing here hashes or hides it, and toString
	 * includes it whenever it is non-null.
	 */
	public String getPassWord() {
		return passWord;
	}

	public String getPhone() {
		return phone;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public int getPraiseBadCount() {
		return praiseBadCount;
	}

	public int getPraiseGoodCount() {
		return praiseGoodCount;
	}

	public String getProfession() {
		return profession;
	}

	public int getPublishCount() {
		return publishCount;
	}

	public int getPwdFlag() {
		return pwdFlag;
	}

	public String getRegAddress() {
		return regAddress;
	}

	public Long getRegCity() {
		return regCity;
	}

	public String getRegIp() {
		return regIp;
	}

	public String getRegTime() {
		return regTime;
	}

	public int getReportConditionCount() {
		return reportConditionCount;
	}

	public int getReportSeatCount() {
		return reportSeatCount;
	}

	/**
	 * UserRanking overrides getSeq and setSeq with its own field, so on a ranking object those
	 * calls never touch this field, which keeps 0 unless code writes it directly.
	 */
	public int getSeq() {
		return seq;
	}

	/**
	 * sex, userStatus, education and userType start at 0, a value outside every listed code, so an
	 * object that has not been filled matches none of them.
	 */
	public int getSex() {
		return sex;
	}

	/**
	 * shareCount and userType are declared after the setters near the end of the class; Java
	 * resolves fields regardless of where they are declared.
	 */
	public int getShareCount() {
		return shareCount;
	}

	public int getSignIn() {
		return signIn;
	}

	public String getSignature() {
		return signature;
	}

	public String getTrafficRoutes() {
		return trafficRoutes;
	}

	public String getTravelWay() {
		return travelWay;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public int getUserStatus() {
		return userStatus;
	}

	/**
	 * userType is protected; HZUser's constructors assign it directly instead of calling
	 * setUserType.
	 */
	public int getUserType() {
		return userType;
	}

	public int getVisitorCount() {
		return visitorCount;
	}

	public void setAnonymousName(String anonymousName) {
		this.anonymousName = anonymousName;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public void setBgImage(String bgImage) {
		this.bgImage = bgImage;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCaptchaKey(String captchaKey) {
		this.captchaKey = captchaKey;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setCommunityPostCount(int communityPostCount) {
		this.communityPostCount = communityPostCount;
	}

	public void setCommunityPostPraiseGoodCount(int communityPostPraiseGoodCount) {
		this.communityPostPraiseGoodCount = communityPostPraiseGoodCount;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public void setCompleteInfo(int completeInfo) {
		this.completeInfo = completeInfo;
	}

	public void setConstellation(int constellation) {
		this.constellation = constellation;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCurrIntegral(int currIntegral) {
		this.currIntegral = currIntegral;
	}

	public void setEducation(int education) {
		this.education = education;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public void setFollowType(int followType) {
		this.followType = followType;
	}

	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}

	public void setGagStatus(int gagStatus) {
		this.gagStatus = gagStatus;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setHomeAddress(String homeAddress) {
		this.homeAddress = homeAddress;
	}

	public void setHzUserId(String hzUserId) {
		this.hzUserId = hzUserId;
	}

	public void setIdcardAuthStatus(int idcardAuthStatus) {
		this.idcardAuthStatus = idcardAuthStatus;
	}

	/**
	 * Writes only the deprecated field and leaves currIntegral unchanged.
	 */
	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public void setInviteCoin(int inviteCoin) {
		this.inviteCoin = inviteCoin;
	}

	public void setLackIntegral(int lackIntegral) {
		this.lackIntegral = lackIntegral;
	}

	public void setLastLoginAddress(String lastLoginAddress) {
		this.lastLoginAddress = lastLoginAddress;
	}

	public void setLastLoginCity(Long lastLoginCity) {
		this.lastLoginCity = lastLoginCity;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLevelExplain(String levelExplain) {
		this.levelExplain = levelExplain;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOptIntegral(int optIntegral) {
		this.optIntegral = optIntegral;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	public void setPraiseBadCount(int praiseBadCount) {
		this.praiseBadCount = praiseBadCount;
	}

	public void setPraiseGoodCount(int praiseGoodCount) {
		this.praiseGoodCount = praiseGoodCount;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setPublishCount(int publishCount) {
		this.publishCount = publishCount;
	}

	public void setPwdFlag(int pwdFlag) {
		this.pwdFlag = pwdFlag;
	}

	public void setRegAddress(String regAddress) {
		this.regAddress = regAddress;
	}

	public void setRegCity(Long regCity) {
		this.regCity = regCity;
	}

	public void setRegIp(String regIp) {
		this.regIp = regIp;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public void setReportConditionCount(int reportConditionCount) {
		this.reportConditionCount = reportConditionCount;
	}

	public void setReportSeatCount(int reportSeatCount) {
		this.reportSeatCount = reportSeatCount;
	}

	/**
	 * On a UserRanking this call dispatches to its override, which writes the subclass's own seq
	 * instead.
	 */
	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public void setSignIn(int signIn) {
		this.signIn = signIn;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setTrafficRoutes(String trafficRoutes) {
		this.trafficRoutes = trafficRoutes;
	}

	public void setTravelWay(String travelWay) {
		this.travelWay = travelWay;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setVisitorCount(int visitorCount) {
		this.visitorCount = visitorCount;
	}

	/**
	 * 分享次数
	 */
	protected int shareCount;
	
	/**
	 * 用户类型[1:普通用户  2：官方账号 3：微信用户 4：游客]
	 */
	protected int userType;
	
	/**
	 * Static accessor for the serialization id; the id is not part of the JSON that toString
	 * produces.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Serializes the runtime object, including the non-static fields of subclasses and of
	 * RequestResultVO, through Gson's default reflection.
	 */
	@Override
	public String toString() {
		// A new Gson is built on every call. The date pattern only affects java.util.Date values,
		// and the time fields declared in this class are Strings, so they are written as stored.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// With its default settings Gson drops null fields, so an unset String such as email is
		// missing from the output, while unset ints appear as 0.
		return gson.toJson(this);
	}
}
