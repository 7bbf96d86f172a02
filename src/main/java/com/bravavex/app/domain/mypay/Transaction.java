/*
 * Describes one money or coin transaction: order identifiers and status, transaction type, payment
 * method and its parameters, cash amounts, coin amounts, resulting balances, and time. Every
 * numeric field is primitive, so unset values read as 0 and cannot be told apart from a real zero.
 */
package com.bravavex.app.domain.mypay;

import com.bravavex.app.domain.Entity;

/**
 * 交易（充值、提现、支付）信息。
 */
public class Transaction extends Entity {

	private static final long serialVersionUID = 2961808561221832193L;

	/** 订单编码 */
	private long orderId;
	/** 订单号 */
	private String orderNo;
	/** 订单状态 */
	private int orderStatus;
	/** 交易类型 */
	private int type;
	/** 状态 */
	private int status;
	/** 支付方式 */
	private int payType;
	/** 支付参数 */
	private String payParameter;
	/** 金额 */
	private double amount;
	/** 金额 */
	private double money;
	/** 余额 */
	private double balance;
	/** 金币 */
	private int coin;
	/** 金币余额 */
	private int coinBalance;
	/** 时间 */
	private long time;

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	/**
	 * payParameter is held as one opaque string; nothing here parses it.
	 */
	public String getPayParameter() {
		return payParameter;
	}

	public void setPayParameter(String payParameter) {
		this.payParameter = payParameter;
	}

	/**
	 * amount and money are separate fields with the same label; this class does not relate them,
	 * so callers must read the one that was actually filled.
	 */
	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	/**
	 * Coins are int counts while cash fields are doubles, so coin and coinBalance hold whole
	 * numbers only.
	 */
	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getCoinBalance() {
		return coinBalance;
	}

	public void setCoinBalance(int coinBalance) {
		this.coinBalance = coinBalance;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
