package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 额度信息
 */
public class Quota implements Serializable {

	private double creditAmount;
	private double amount;
	private double usedCreditAmount;
	private double usedAmount;
	private double totalAmount;

	public double getCreditAmount() {
		return creditAmount;
	}

	public double getAmount() {
		return amount;
	}

	public double getUsedCreditAmount() {
		return usedCreditAmount;
	}

	public double getUsedAmount() {
		return usedAmount;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

}
