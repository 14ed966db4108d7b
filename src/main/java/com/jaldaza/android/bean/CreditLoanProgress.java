/*
 * Serializable progress snapshot of one loan. It holds amounts (applied, per period and repaid),
 * remaining principal and interest. It also holds period counters, start, recent and deadline
 * times, extension flags and a deal id and code. All members are plain accessors, so nothing is
 * derived or checked.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

/** 借款相关进度 */
public class CreditLoanProgress implements Serializable {

	/**
	 * Uses the same 1, 2 and 3 numbering as the constants in CreditLoanHistory, but nothing in
	 * this class reads them.
	 */
	public static final int DEBT	= 1;
	public static final int CREDIT = 2;
	public static final int INSTALLPURCHASE = 3;

	private int ancun;// 房产类型: 2: 红本; 1:黄本
	/**
	 * Both term and period are documented as the number of periods; they are separate fields set
	 * independently.
	 */
	private int term;				//期数
	private int thisExtension;
	private double surplusPrincipal;
	private int loanType; // 借款类型 1:信用借款, 2:信用卡借款
	private int paytype;// 1为下还款，2为已还款
	private double interest;// 利息
	private int period;// 期数
	/**
	 * This numbering is the reverse of CreditLoanHistory's type, where 1 is a loan and 2 a
	 * repayment, so values must not be copied between the two as they stand.
	 */
	private int type;// 1为还款，2为借款

	private long dealId;
	private double amount; // 申请的金额
	private double everyAmount;// 每期还款的金额
	/**
	 * Not computed from everyAmount and recentperiod; 3 periods of 100 give a repaidAmount of 300
	 * only if the producer sets it so.
	 */
	private double repaidAmount;// 已还款总额

	/**
	 * An int, while the time fields below are longs; the class fixes no unit for it.
	 */
	private int lefttime;
	private int progress;
	private int recentperiod;
	/**
	 * Defaults to 0 when unset, which under its comment means the loan can't be renewed.
	 */
	private int extension; //0: 不可续借;  1: 可续借 ;2:已到期未还

	private long starttime;
	private long recenttime;
	private long deadline;

	private String detail;
	private String dealCode;

	public String getDealCode() {
		return dealCode;
	}
	public void setDealCode(String dealCode) {
		this.dealCode = dealCode;
	}
	public int getAncun() {
		return ancun;
	}
	public void setAncun(int ancun) {
		this.ancun = ancun;
	}
	public int getTerm() {
		return term;
	}
	public void setTerm(int term) {
		this.term = term;
	}
	public int getThisExtension() {
		return thisExtension;
	}
	public void setThisExtension(int thisExtension) {
		this.thisExtension = thisExtension;
	}
	public double getSurplusPrincipal() {
		return surplusPrincipal;
	}
	public void setSurplusPrincipal(double surplusPrincipal) {
		this.surplusPrincipal = surplusPrincipal;
	}
	public int getExtension() {
		return extension;
	}
	public void setExtension(int extension) {
		this.extension = extension;
	}
	public int getLoanType() {
		return loanType;
	}
	public void setLoanType(int loanType) {
		this.loanType = loanType;
	}
	public int getPaytype() {
		return paytype;
	}
	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}
	public double getInterest() {
		return interest;
	}
	public void setInterest(double interest) {
		this.interest = interest;
	}
	public int getPeriod() {
		return period;
	}
	public void setPeriod(int period) {
		this.period = period;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getLefttime() {
		return lefttime;
	}
	public void setLefttime(int lefttime) {
		this.lefttime = lefttime;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public int getRecentperiod() {
		return recentperiod;
	}
	public void setRecentperiod(int recentperiod) {
		this.recentperiod = recentperiod;
	}
	public long getStarttime() {
		return starttime;
	}
	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}
	public long getRecenttime() {
		return recenttime;
	}
	public void setRecenttime(long recenttime) {
		this.recenttime = recenttime;
	}
	public long getDeadline() {
		return deadline;
	}
	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}
	public long getDealId() {
		return dealId;
	}
	public void setDealId(long dealId) {
		this.dealId = dealId;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public double getEveryAmount() {
		return everyAmount;
	}
	public void setEveryAmount(double everyAmount) {
		this.everyAmount = everyAmount;
	}
	public double getRepaidAmount() {
		return repaidAmount;
	}
	public void setRepaidAmount(double repaidAmount) {
		this.repaidAmount = repaidAmount;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}

}
