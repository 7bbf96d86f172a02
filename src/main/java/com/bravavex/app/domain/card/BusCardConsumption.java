/*
 * Mutable bean for one card transaction record, pairing a display amount held as a String with
 * computed double amounts, the balance before and after, a recharge value, and time stamps. It
 * does not implement Serializable, unlike the classes extending Entity. Fields are only stored and
 * returned, with no arithmetic between them.
 */
package com.bravavex.app.domain.card;

/**
 * 消费记录信息
 */
public class BusCardConsumption {

	/**
	 * id and cardId are boxed Longs and read null until set, while the numeric amounts read 0.
	 */
	private Long id;
	private Long cardId;
	/**
	 * Kept apart from the double consumption field below, and nothing here keeps the two in step.
	 */
	private String currMoney;//消费金额
	private int type;//消费方式
	private double consumption;//计算消费金额
	private double balance;//当前余额
	private String remark;
	private long consumptionTime;
	private long createTime;
	/**
	 * Primitive long that reads 0 when no earlier consumption time was set.
	 */
	private long bfConsumptionTime;
	/**
	 * A String time that sits alongside the long time stamps, with no parsing or conversion
	 * between them in this class.
	 */
	private String currTime;
	private double recharge;//充值金额
	/**
	 * Stored on its own, so the class never checks that bfBalance minus consumption plus recharge
	 * equals balance.
	 */
	private double bfBalance;//上次余额
	
	public double getBalance() {
		return balance;
	}
	public double getBfBalance() {
		return bfBalance;
	}
	public long getBfConsumptionTime() {
		return bfConsumptionTime;
	}
	public Long getCardId() {
		return cardId;
	}
	public double getConsumption() {
		return consumption;
	}
	public long getConsumptionTime() {
		return consumptionTime;
	}
	public long getCreateTime() {
		return createTime;
	}
	public String getCurrMoney() {
		return currMoney;
	}
	public String getCurrTime() {
		return currTime;
	}
	public Long getId() {
		return id;
	}
	public double getRecharge() {
		return recharge;
	}
	public String getRemark() {
		return remark;
	}
	public int getType() {
		return type;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}
	public void setBfBalance(double bfBalance) {
		this.bfBalance = bfBalance;
	}
	public void setBfConsumptionTime(long bfConsumptionTime) {
		this.bfConsumptionTime = bfConsumptionTime;
	}
	public void setCardId(Long cardId) {
		this.cardId = cardId;
	}
	public void setConsumption(double consumption) {
		this.consumption = consumption;
	}
	public void setConsumptionTime(long consumptionTime) {
		this.consumptionTime = consumptionTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setCurrMoney(String currMoney) {
		this.currMoney = currMoney;
	}
	public void setCurrTime(String currTime) {
		this.currTime = currTime;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setRecharge(double recharge) {
		this.recharge = recharge;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
 
}
