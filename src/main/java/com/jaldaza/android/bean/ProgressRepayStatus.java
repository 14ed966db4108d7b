/*
 * Describes one installment period in a repayment schedule as a Serializable bean, and
 * DetailProgress holds a list of these: amounts due, interest, fees, overdue figures, times and a
 * period number. It also carries a mutable selected flag that is not a figure from the data but
 * state for callers picking which periods to repay. All accessors store and return values as
 * given.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * Description:		分期乐还款进度状态详情实体类
 */
public class ProgressRepayStatus implements Serializable {
	
	private double totalAmount;//应还款金额
	
	/**
	 * Odd name kept as is; a double stored with no relation to totalAmount enforced here.
	 */
	private double imBJAmount;
	
	private int over_day;//逾期天数
	
	public int getOver_day() {
		return over_day;
	}

	public void setOver_day(int over_day) {
		this.over_day = over_day;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getImBJAmount() {
		return imBJAmount;
	}

	public void setImBJAmount(double imBJAmount) {
		this.imBJAmount = imBJAmount;
	}

	public double getSaveInterest() {
		return saveInterest;
	}

	public void setSaveInterest(double saveInterest) {
		this.saveInterest = saveInterest;
	}
	
	private double saveInterest;

	public double getSettleFee() {
		return settleFee;
	}

	public void setSettleFee(double settleFee) {
		this.settleFee = settleFee;
	}

	public double getSurplusAmount() {
		return surplusAmount;
	}

	public void setSurplusAmount(double surplusAmount) {
		this.surplusAmount = surplusAmount;
	}

	private double settleFee;
	
	private double surplusAmount;

	public double getInterest() {
		return interest;
	}

	public void setInterest(double interest) {
		this.interest = interest;
	}

	private double interest;//利息

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	/**
	 * Not checked against the total period count in DetailProgress, nor kept unique within a list.
	 */
	private int period;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Defaults to false because it is a Java boolean field; callers toggle it through setSelected
	 * and read it back with isSelected.
	 */
	private boolean selected;// 选择还款期数，默认未选择
	/**
	 * A plain int code with no constants here; an unset value reads as 0.
	 */
	private int repayProgress;// 还款状态

	public int getRepayProgress() {
		return repayProgress;
	}

	public void setRepayProgress(int repayProgress) {
		this.repayProgress = repayProgress;
	}

	private double repayAmount;// 还款金额

	public double getRepayAmount() {
		return repayAmount;
	}

	public void setRepayAmount(double repayAmount) {
		this.repayAmount = repayAmount;
	}

	private double overdue;// 逾期金额

	public double getOverdue() {
		return overdue;
	}

	public void setOverdue(double overdue) {
		this.overdue = overdue;
	}

	private long deadline;// 最后还款日

	public long getDeadline() {
		return deadline;
	}

	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	/**
	 * The two time fields are raw longs stored independently; the bean never requires confirmtime
	 * to be after repaytime.
	 */
	private long repaytime;// 还款时间

	public long getRepaytime() {
		return repaytime;
	}

	public void setRepaytime(long repaytime) {
		this.repaytime = repaytime;
	}

	private long confirmtime;// 确认时间

	public long getConfirmtime() {
		return confirmtime;
	}

	public void setConfirmtime(long confirmtime) {
		this.confirmtime = confirmtime;
	}
}
