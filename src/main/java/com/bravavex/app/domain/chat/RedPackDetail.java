/*
 * Describes a red packet together with one user's part in it. It holds the user's identity and
 * profile fields, the packet's type, coin and money amounts, counts and status, and a detailList
 * of further RedPackDetail rows. One instance can therefore carry both a summary and its per-user
 * entries. All state is plain mutable fields with pass-through getters and setters, and nothing
 * here computes totals or checks that amounts agree.
 */
package com.bravavex.app.domain.chat;

import com.bravavex.app.domain.Entity;

import java.util.List;

public class RedPackDetail extends Entity  {
	
	private static final long serialVersionUID = 6358544392369942832L;
	/**
	 * id
	 */
	private Long id;	
	
	/**
	 * 红包id
	 */
	private Long redId;	
	
	/**
	 * 用户id
	 */
	private String userId;
	
	/**
	 * 用户头像
	 */
	private String headImg;
	
	/**
	 * 用户昵称
	 */
	private String nickName;
	
	/**
	 * 红包类型
	 */
	private int redType;
	
	/**
	 * 币数
	 */
	private int coin;	
	
	/**
	 * 金额
	 */
	private double money;	
	
	/**
	 * 内容
	 */
	private String content ;
	
	/**
	 * 排序值
	 */
	private long sortVal;
	/**
	 * 操作类型
	 */
	private int optType;

   /**
	 * 是否靠谱
	 */
	private int isGood ;
  
   /**
	 * 领取时间
	 */
	private int redTime;
  
    /**
     * shopCount and robCount are ints defaulting to 0, and no method here updates them.
     */
    private int shopCount;  // 商家单数
  
    private int robCount;   // 用户抢单数
  
    private String company ; // 所属单位
  
    private String signature;
  
    private int level;
  
    private String url;
  
    private int status;
    
    /**
     * redMoney, redCoin and redCount are ints, while money, receiveTotal and toAllMoney are
     * doubles. Nothing relates the two groups, so a caller converting between them must choose its
     * own rounding.
     */
    private int redMoney;
    
    private int redCoin;
    
    private int redCount;
    
    /**
     * Holds nested rows of the same type and stays null until setDetailList is called. The setter
     * keeps the caller's list reference, so later changes to that list show through here.
     */
    private List<RedPackDetail> detailList;
    
    //个人币余额
    private int coinBalance;
    
    //领取总额
    private double receiveTotal;
    
    //全部金额
    private double toAllMoney;
    
    //红包状态
    private int redStatus;
    
    //领取红包时间
    private Long time;
    
    
	


	/**
	 * isGood is an int rather than a boolean, and any value may be stored.
	 */
	public int getIsGood() {
		return isGood;
	}

	public void setIsGood(int isGood) {
		this.isGood = isGood;
	}

	public int getRedTime() {
		return redTime;
	}

	public void setRedTime(int redTime) {
		this.redTime = redTime;
	}

	public int getShopCount() {
		return shopCount;
	}

	public void setShopCount(int shopCount) {
		this.shopCount = shopCount;
	}



	public int getRobCount() {
		return robCount;
	}

	public void setRobCount(int robCount) {
		this.robCount = robCount;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRedMoney() {
		return redMoney;
	}

	public void setRedMoney(int redMoney) {
		this.redMoney = redMoney;
	}

	public int getRedCoin() {
		return redCoin;
	}

	public void setRedCoin(int redCoin) {
		this.redCoin = redCoin;
	}

	public int getRedCount() {
		return redCount;
	}

	public void setRedCount(int redCount) {
		this.redCount = redCount;
	}

	public Long getRedId() {
		return redId;
	}

	public void setRedId(Long redId) {
		this.redId = redId;
	}

	public int getOptType() {
		return optType;
	}

	public void setOptType(int optType) {
		this.optType = optType;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getRedType() {
		return redType;
	}

	public void setRedType(int redType) {
		this.redType = redType;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * sortVal is a primitive long defaulting to 0, unlike the boxed id, redId and time, which are
	 * null until set.
	 */
	public long getSortVal() {
		return sortVal;
	}

	public void setSortVal(long sortVal) {
		this.sortVal = sortVal;
	}

	public List<RedPackDetail> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<RedPackDetail> detailList) {
		this.detailList = detailList;
	}

	public int getCoinBalance() {
		return coinBalance;
	}

	public void setCoinBalance(int coinBalance) {
		this.coinBalance = coinBalance;
	}

	
	public double getReceiveTotal() {
		return receiveTotal;
	}

	public void setReceiveTotal(double receiveTotal) {
		this.receiveTotal = receiveTotal;
	}

	public double getToAllMoney() {
		return toAllMoney;
	}

	public void setToAllMoney(double toAllMoney) {
		this.toAllMoney = toAllMoney;
	}

	public int getRedStatus() {
		return redStatus;
	}

	public void setRedStatus(int redStatus) {
		this.redStatus = redStatus;
	}

	/**
	 * time is a nullable Long and redTime is an int. They are separate fields, and neither is
	 * derived from the other.
	 */
	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}
	
}
