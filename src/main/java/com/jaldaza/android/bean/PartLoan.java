/*
 * Reports the results of a partial-repayment calculation for an installment loan: penalty,
 * settlement fee, principal due, interest, minimum payment and overdue fee. Some values are
 * doubles and some are Strings, so callers must parse the text fields before comparing them with
 * minPayAmount.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * Description:		分期乐部分还款计算
 */
public class PartLoan implements Serializable {
	
	private double minFee;//违约金
	
	private double settleFee;//提前还款费用
	
	/**
	 * A String despite being money; getAmount returns it unparsed, or null if unset.
	 */
	private String amount;//应还本金
	
	private String interest;//利息
	
	/**
	 * A double, so it can be compared directly only after the String amounts are converted.
	 */
	private double minPayAmount;//提前还款申请最低金额
	
	private String overdueFee;//逾期费
	
	public double getMinFee() {
		return minFee;
	}

	public void setMinFee(double minFee) {
		this.minFee = minFee;
	}

	public double getSettleFee() {
		return settleFee;
	}

	public void setSettleFee(double settleFee) {
		this.settleFee = settleFee;
	}
	
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public double getMinPayAmount() {
		return minPayAmount;
	}

	public void setMinPayAmount(double minPayAmount) {
		this.minPayAmount = minPayAmount;
	}

	public String getOverdueFee() {
		return overdueFee;
	}

	public void setOverdueFee(String overdueFee) {
		this.overdueFee = overdueFee;
	}
	
}
