/*
 * Holds the borrowing rule for a short-term loan as a Serializable bean: day and amount limits, an
 * interest figure, an overdue fee, a penalty interest, two fee rates and two overdue interest
 * standards. All are plain numbers read and written through unchecked accessors. Nothing enforces
 * mindays ≤ maxdays or minamount ≤ maxamount, so a caller that validates user input against these
 * limits must handle inverted or zero bounds.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * Description:		贷款借款规则实体类
 */
public class LoanRules implements Serializable {
	
	private int mindays;//最小天数(贷小助)
	
	private int maxdays;//最大天数(贷小助)

	public int getMindays() {
		return mindays;
	}

	public void setMindays(int mindays) {
		this.mindays = mindays;
	}

	public int getMaxdays() {
		return maxdays;
	}

	public void setMaxdays(int maxdays) {
		this.maxdays = maxdays;
	}

	private double maxamount;//最大借款金额
	
	private double minamount;//最小借款金额

	public double getMaxamount() {
		return maxamount;
	}

	public void setMaxamount(double maxamount) {
		this.maxamount = maxamount;
	}

	public double getMinamount() {
		return minamount;
	}

	public void setMinamount(double minamount) {
		this.minamount = minamount;
	}
	
	private double interest;//利息

	public double getInterest() {
		return interest;
	}

	public void setInterest(double interest) {
		this.interest = interest;
	}
	
	private double overduefee;//逾期费

	public double getOverduefee() {
		return overduefee;
	}

	public void setOverduefee(double overduefee) {
		this.overduefee = overduefee;
	}
	
	private double punishInterest;//提前取消借款惩罚利息

	public double getPunishInterest() {
		return punishInterest;
	}

	public void setPunishInterest(double punishInterest) {
		this.punishInterest = punishInterest;
	}
	
	/**
	 * A rate, not an amount; callers turn it into a fee by applying it to a loan amount outside
	 * this bean.
	 */
	private double brokerRate;//居间服务费用率
	
	public double getBrokerRate() {
		return brokerRate;
	}

	public void setBrokerRate(double brokerRate) {
		this.brokerRate = brokerRate;
	}

	private double thirdpartyRate;//第三方服务费用率
	
	public double getThirdpartyRate() {
		return thirdpartyRate;
	}

	public void setThirdpartyRate(double thirdpartyRate) {
		this.thirdpartyRate = thirdpartyRate;
	}

	/**
	 * Paired with overdueinterest2 below; the bean does not say when each one applies, so that
	 * choice is made by callers.
	 */
	private double overdueinterest1;//逾期利息费用的计算标准

	public double getOverdueinterest1() {
		return overdueinterest1;
	}

	public void setOverdueinterest1(double overdueinterest1) {
		this.overdueinterest1 = overdueinterest1;
	}
	
	private double overdueinterest2;//逾期利息费用的计算标准

	public double getOverdueinterest2() {
		return overdueinterest2;
	}

	public void setOverdueinterest2(double overdueinterest2) {
		this.overdueinterest2 = overdueinterest2;
	}
}
