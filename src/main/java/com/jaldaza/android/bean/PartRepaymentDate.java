/*
 * Pairs an amount, held as text, with an int period count for a partial repayment; it is stored
 * through plain accessors.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * Description:		分期乐部分还款计算
 */
public class PartRepaymentDate implements Serializable {
	
	private String amount;//还款金额
	
	private int preiod;//还款期数

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getPreiod() {
		return preiod;
	}

	public void setPreiod(int preiod) {
		this.preiod = preiod;
	}

}
