/*
 * Carries a loan cost quote as a Serializable bean: interest, monthly payment, discount figures,
 * fees, amount payable, amount received and total due. Every money value is a String, so callers
 * must parse it before doing arithmetic and must handle null or non-numeric text themselves. The
 * bean derives nothing, so totalShouldAlso is not checked against its parts.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * Description:		贷比利息
 */
public class LoanRete implements Serializable {
	
	private String interest;//利息
	
	private String everyMonthsAmount;//每月还款金额
	
	private String discountAmount;//优惠金额
	
	private String discountInterest;//优惠利息
	
	/**
	 * An int flag rather than a boolean; 0 is the default when the source omits it, and no other
	 * values are constrained here.
	 */
	private int isCoupon;//是否可以使用优惠卷
	
	/**
	 * Text, unlike the double minamount in the rule beans, so it cannot be compared numerically
	 * without parsing.
	 */
	private String minAmount;//最低借款金额
	
	private String saveInterest;//节省利息

	public String getSaveInterest() {
		return saveInterest;
	}

	public void setSaveInterest(String saveInterest) {
		this.saveInterest = saveInterest;
	}
	
	private String agencyFee;//居间费
	
	public String getAgencyFee() {
		return agencyFee;
	}

	public void setAgencyFee(String agencyFee) {
		this.agencyFee = agencyFee;
	}

	private String thirdFee;//第三方服务费

	public String getThirdFee() {
		return thirdFee;
	}

	public void setThirdFee(String thirdFee) {
		this.thirdFee = thirdFee;
	}

	public String getActualAmount() {
		return actualAmount;
	}

	public void setActualAmount(String actualAmount) {
		this.actualAmount = actualAmount;
	}

	public String getActualArrivalAmount() {
		return actualArrivalAmount;
	}

	public void setActualArrivalAmount(String actualArrivalAmount) {
		this.actualArrivalAmount = actualArrivalAmount;
	}

	public String getTotalShouldAlso() {
		return totalShouldAlso;
	}

	public void setTotalShouldAlso(String totalShouldAlso) {
		this.totalShouldAlso = totalShouldAlso;
	}
	
	/**
	 * Fields declared after their accessors, which Java permits; the two amounts are kept
	 * separately and the bean never works out the gap between them.
	 */
	private String actualAmount;//应付金额
	
	private String actualArrivalAmount;//实到金额
	
	private String totalShouldAlso;//总应还

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getEveryMonthsAmount() {
		return everyMonthsAmount;
	}

	public void setEveryMonthsAmount(String everyMonthsAmount) {
		this.everyMonthsAmount = everyMonthsAmount;
	}

	public String getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(String discountAmount) {
		this.discountAmount = discountAmount;
	}

	public String getDiscountInterest() {
		return discountInterest;
	}

	public void setDiscountInterest(String discountInterest) {
		this.discountInterest = discountInterest;
	}

	public int getIsCoupon() {
		return isCoupon;
	}

	public void setIsCoupon(int isCoupon) {
		this.isCoupon = isCoupon;
	}

	public String getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(String minAmount) {
		this.minAmount = minAmount;
	}
	
}
