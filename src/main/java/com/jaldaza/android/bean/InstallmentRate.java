/*
 * Gives the pricing for one installment term as a Serializable bean: term length in months,
 * monthly rate, two overdue interest figures and an overdue fee, stored through plain accessors
 * with no calculation.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * Description:		分期乐借款分期期数，实体类
 */
public class InstallmentRate implements Serializable {
	
	private int debtMonth;//借款期数（月）
	
	/**
	 * Rates are floats here, while the fee below is a double, so arithmetic that mixes them is
	 * done in double after widening.
	 */
	private float monthRate;//月利率
	
	private float overdueinterest1;//逾期利息1
	
	private float overdueinterest2;//逾期利息2
	
	private double overduefee;//逾期费
	
	public int getDebtMonth() {
		return debtMonth;
	}

	public void setDebtMonth(int debtMonth) {
		this.debtMonth = debtMonth;
	}

	public float getMonthRate() {
		return monthRate;
	}

	public void setMonthRate(float monthRate) {
		this.monthRate = monthRate;
	}

	public float getOverdueinterest1() {
		return overdueinterest1;
	}

	public void setOverdueinterest1(float overdueinterest1) {
		this.overdueinterest1 = overdueinterest1;
	}

	public float getOverdueinterest2() {
		return overdueinterest2;
	}

	public void setOverdueinterest2(float overdueinterest2) {
		this.overdueinterest2 = overdueinterest2;
	}

	public double getOverduefee() {
		return overduefee;
	}

	/**
	 * The parameter is spelled overdueFee, but it writes the field overduefee; the getter and
	 * setter names still match each other for property mapping.
	 */
	public void setOverduefee(double overdueFee) {
		this.overduefee = overdueFee;
	}
	
}
