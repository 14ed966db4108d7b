package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 分期购首付利率区间
 */
public class FirstRate implements Serializable {

	private double minAmount;
	private double maxAmount;
	private double firstinterest;

	public double getMinAmount() {
		return minAmount;
	}

	public double getMaxAmount() {
		return maxAmount;
	}

	public double getFirstinterest() {
		return firstinterest;
	}

}
