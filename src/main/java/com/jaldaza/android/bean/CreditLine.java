/*
 * Serializable snapshot of a user's credit figures held as doubles: repayment amount, credit line,
 * available line, personal score and total score.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

public class CreditLine implements Serializable {

	private double repayAmount;
	/**
	 * No field is derived from another, so the credit line, the available line and the repay
	 * amount must each be set by whoever fills the object.
	 */
	private double creditLine;
	private double availableLine;// 可用额度
	private double totalScore;// 总分
	private double score;// 个人信用分

	public double getRepayAmount() {
		return repayAmount;
	}

	public void setRepayAmount(double repayAmount) {
		this.repayAmount = repayAmount;
	}

	public double getCreditLine() {
		return creditLine;
	}

	public void setCreditLine(double creditLine) {
		this.creditLine = creditLine;
	}

	public double getAvailableLine() {
		return availableLine;
	}

	public void setAvailableLine(double availableLine) {
		this.availableLine = availableLine;
	}

	public double getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(double totalScore) {
		this.totalScore = totalScore;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

}
