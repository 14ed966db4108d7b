/*
 * Serializable record of one deal: an amount as a double, a time as a long and a name, with plain
 * accessors.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

public class DealInfo implements Serializable {

	private double amount;
	private long dealtime;
	private String name;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public long getDealtime() {
		return dealtime;
	}

	public void setDealtime(long dealtime) {
		this.dealtime = dealtime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
