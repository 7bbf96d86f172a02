/*
 * Serializable bean for one transit card, holding its ids and number, owner, city, type, balance,
 * time stamps, status, display strings, a notification title and body, and the list of its
 * consumption records. The accessors only store and return values. toString prints the core fields
 * and leaves out the display strings, the notification text and the record list.
 */
package com.bravavex.app.domain.card;

import com.bravavex.app.domain.Entity;

import java.util.List;

/**
 * 卡信息
 */
public class BusCard extends Entity {
	
	/**
	 * Explicit version id, so serialized cards keep passing the JVM version check after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 3880625017949504639L;
	
	/**
	 * Boxed Long, so a card not yet stored can have a null id; cityCode below is boxed in the same
	 * way.
	 */
	private Long cardId; 
	private String cardNo;
	private String userId;
	private Long cityCode;
	private int cardType;
	/**
	 * Balance is a binary double, so amounts such as 0.1 are held approximately, and any rounding
	 * for display is left to callers.
	 */
	private double balance;
	/**
	 * consumptionTime, validityTime and updateTime are primitive longs that read 0 when unset,
	 * unlike the String dates further down.
	 */
	private long consumptionTime;
	private long validityTime;
	private int status;
	private String remark;
	private long updateTime;
	private int num;
	private String cardName;//卡名称
	private String identity;//持卡人身份
	/**
	 * validTime and lastTime are free-form Strings kept apart from the long time fields, and
	 * nothing here converts between the two forms.
	 */
	private String validTime;//有效期
	private String lastTime;//上次充值时间
	private String  pushTitle;//通知
	private String pushContent;
	/**
	 * Null until setDataList is called; the getter and setter pass the same list reference, so
	 * changes a caller makes to it show up in this card.
	 */
	private List<BusCardConsumption> dataList;

	public double getBalance() {
		return balance;
	}

	public Long getCardId() {
		return cardId;
	}
		
	public String getCardName() {
		return cardName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public int getCardType() {
		return cardType;
	}

	public Long getCityCode() {
		return cityCode;
	}

	public long getConsumptionTime() {
		return consumptionTime;
	}

	public List<BusCardConsumption> getDataList() {
		return dataList;
	}

	public String getIdentity() {
		return identity;
	}

	public String getLastTime() {
		return lastTime;
	}

	public int getNum() {
		return num;
	}
	
	public String getPushContent() {
		return pushContent;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public String getRemark() {
		return remark;
	}

	public int getStatus() {
		return status;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getUserId() {
		return userId;
	}

	
	public String getValidTime() {
		return validTime;
	}

	public long getValidityTime() {
		return validityTime;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public void setCardId(Long cardId) {
		this.cardId = cardId;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}

	public void setConsumptionTime(long consumptionTime) {
		this.consumptionTime = consumptionTime;
	}

	/**
	 * Stores the caller's list itself rather than a copy.
	 */
	public void setDataList(List<BusCardConsumption> dataList) {
		this.dataList = dataList;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	public void setValidityTime(long validityTime) {
		this.validityTime = validityTime;
	}

	/**
	 * For a freshly built card this yields "BusCard [cardId=null, cardNo=null, userId=null,
	 * cityCode=null, cardType=0, balance=0.0, consumptionTime=0, validityTime=0, status=0,
	 * remark=null, updateTime=0, num=0]".
	 */
	@Override
	public String toString() {
		return "BusCard [cardId=" + cardId + ", cardNo=" + cardNo + ", userId="
				+ userId + ", cityCode=" + cityCode + ", cardType=" + cardType
				+ ", balance=" + balance + ", consumptionTime="
				+ consumptionTime + ", validityTime=" + validityTime
				+ ", status=" + status + ", remark=" + remark
				+ ", updateTime=" + updateTime + ", num=" + num + "]";
	}
	
	
	
	
}
