/*
 * Records one past repayment entry in a loan's history as a Serializable bean: status code,
 * overdue days, principal, interest, overdue penalty, settlement fee, amount due, remaining due
 * and a deadline. All values pass through unchecked getter/setter pairs, and the bean never sums
 * its parts, so whether amount equals principal plus interest plus fees depends only on the data
 * source.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * Description:		分期乐借款历史的还款记录
 */
public class HistoryRepaidDetail implements Serializable {

	/**
	 * An int code with no constants defined here; its meaning is set by whoever fills the bean,
	 * and paymentStatus carries the readable text separately.
	 */
	private int status;// 状态

	public int getOver_day() {
		return over_day;
	}

	public void setOver_day(int over_day) {
		this.over_day = over_day;
	}

	/**
	 * Declared after its accessors, which Java allows; an int that defaults to 0 when the source
	 * omits it.
	 */
	private int over_day;// 逾期天数

	public double getInterest() {
		return interest;
	}

	public void setInterest(double interest) {
		this.interest = interest;
	}

	private double interest;// 利息

	public double getSurplusAmount() {
		return surplusAmount;
	}

	public void setSurplusAmount(double surplusAmount) {
		this.surplusAmount = surplusAmount;
	}

	private double surplusAmount;// 剩余应还金额

	public double getBjamount() {
		return bjamount;
	}

	public void setBjamount(double bjamount) {
		this.bjamount = bjamount;
	}

	private double bjamount;// 本金
	private double overdue;// 逾期罚息

	public double getOverdue() {
		return overdue;
	}

	public void setOverdue(double overdue) {
		this.overdue = overdue;
	}

	public double getSettleFee() {
		return settleFee;
	}

	public void setSettleFee(double settleFee) {
		this.settleFee = settleFee;
	}

	private double settleFee;// 违约金

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	private String paymentStatus;// 还款状态描述

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	private double amount;// 应还

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Raw long stored as given; the bean does not compute over_day from it.
	 */
	private long deadline;// 逾期日

	public long getDeadline() {
		return deadline;
	}

	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}
}
