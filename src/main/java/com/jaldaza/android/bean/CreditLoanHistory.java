/*
 * Serializable record of one loan order as shown in a history list. It holds ids and an order
 * code, type and status codes, and timestamps. It also holds the amount with its fee breakdown,
 * overdue figures, extension data and links to the contract and debit-authorization documents. All
 * members are plain accessors, so the class checks no code and computes no total.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

public class CreditLoanHistory implements Serializable {
	
	/**
	 * The fixed codes 1, 2 and 3 are not compared with any field in this class; callers decide
	 * which field they apply to.
	 */
	public static final int DEBT	= 1;
	public static final int CREDIT = 2;
	public static final int INSTALL = 3;

	private long orderId; // 主键
	private int ancun;// 房产类型: 2: 红本; 1:黄本
	/**
	 * Defaults to 0 when unset, the same value as a record with no overdue days.
	 */
	private int overdueDay; // 逾期天数
	private double overdueFee; // 逾期费用
	private String orderCode;
	/**
	 * This amount is a String while the other money fields are doubles, so it needs parsing before
	 * any arithmetic.
	 */
	private String extension_imRepayAmount;
	private long extension_time;
	
	private double surplusPrincipal;
	private int term;				//期数
	private double expiredAmount; // 逾期总金额
	private String withholdingPdf; // 划扣授权
	private int loanType; // 借款类型 1:信用借款, 2:信用卡借款
	
	private int type; // 1:借款, 2:还款, 3:循环
	private int cycleTime; // 周期时间/天
	/**
	 * The time fields are longs that default to 0 when unset; the class does not fix their unit.
	 */
	private long expiredTime; //应还时间
	private long repayTime; // 已还时间
	private double amount;
	/**
	 * An unset status reads as 0, which the comment lists as the first state, so a record that was
	 * never filled looks like one still being paid out.
	 */
	private int status; // 0:拨款中,1:待还款,2:已还款
	private long dealTime; // 拨款时间
	
	private String contractPdf; // 合同
	
	private double brokerFee; // 居间费
	private double interest; // 利息
	private double thirdpartyFee; // 第三方费
	
	/**
	 * Kept apart from the parts. For example, a broker fee of 10, interest of 5 and a third-party
	 * fee of 2 need not give a fee of 17 unless the producer sets it so.
	 */
	private double fee;// 总费用
	private String detail; // 提现明细
	
	public long getExtension_time() {
		return extension_time;
	}
	public void setExtension_time(long extension_time) {
		this.extension_time = extension_time;
	}
	public String getExtension_imRepayAmount() {
		return extension_imRepayAmount;
	}
	public void setExtension_imRepayAmount(String extension_imRepayAmount) {
		this.extension_imRepayAmount = extension_imRepayAmount;
	}
	public int getAncun() {
		return ancun;
	}
	public void setAncun(int ancun) {
		this.ancun = ancun;
	}
	public String getWithholdingPdf() {
		return withholdingPdf;
	}
	public void setWithholdingPdf(String withholdingPdf) {
		this.withholdingPdf = withholdingPdf;
	}
	public int getLoanType() {
		return loanType;
	}
	public void setLoanType(int loanType) {
		this.loanType = loanType;
	}
	public double getOverdueFee() {
		return overdueFee;
	}
	public void setOverdueFee(double overdueFee) {
		this.overdueFee = overdueFee;
	}

	public double getSurplusPrincipal() {
		return surplusPrincipal;
	}
	public void setSurplusPrincipal(double surplusPrincipal) {
		this.surplusPrincipal = surplusPrincipal;
	}
	public int getTerm() {
		return term;
	}
	public void setTerm(int term) {
		this.term = term;
	}
	public int getOverdueDay() {
		return overdueDay;
	}
	public void setOverdueDay(int overdueDay) {
		this.overdueDay = overdueDay;
	}
	public String getContractPdf() {
		return contractPdf;
	}
	public void setContractPdf(String contractPdf) {
		this.contractPdf = contractPdf;
	}
	public double getThirdpartyFee() {
		return thirdpartyFee;
	}
	public void setThirdpartyFee(double thirdpartyFee) {
		this.thirdpartyFee = thirdpartyFee;
	}
	public double getBrokerFee() {
		return brokerFee;
	}
	public void setBrokerFee(double brokerFee) {
		this.brokerFee = brokerFee;
	}
	public double getInterest() {
		return interest;
	}
	public void setInterest(double interest) {
		this.interest = interest;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getCycleTime() {
		return cycleTime;
	}
	public void setCycleTime(int cycleTime) {
		this.cycleTime = cycleTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getDealTime() {
		return dealTime;
	}
	public void setDealTime(long dealTime) {
		this.dealTime = dealTime;
	}
	public long getRepayTime() {
		return repayTime;
	}
	public void setRepayTime(long repayTime) {
		this.repayTime = repayTime;
	}
	public long getOrderId() {
		return orderId;
	}
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	public long getExpiredTime() {
		return expiredTime;
	}
	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public double getFee() {
		return fee;
	}
	public void setFee(double fee) {
		this.fee = fee;
	}
	public double getExpiredAmount() {
		return expiredAmount;
	}
	public void setExpiredAmount(double expiredAmount) {
		this.expiredAmount = expiredAmount;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
}
