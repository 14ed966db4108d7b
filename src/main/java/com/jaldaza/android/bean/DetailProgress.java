/*
 * Holds one repayment-progress snapshot for a loan contract as a Serializable bean: amounts and
 * fees as doubles, period counts as ints, a deadline and a contract id as longs, plus two lists of
 * step and per-period status objects. Every field is private and reached only through a
 * getter/setter pair that does no checking, so null lists, negative amounts or zero periods are
 * stored exactly as given. The class also exposes five int constants, but none of its own methods
 * read them.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description:		分期乐还款进度实体类
 */
public class DetailProgress implements Serializable {
	
	private String cardno;//银行卡尾号
	
	/**
	 * Plain int with no range check; it holds whatever the data source sends, and defaults to 0
	 * when never set.
	 */
	private int payPeriod;
	
	// 分期乐当前进度的常量值
	public final static int JXJQBHK = 0;// 借现金全部还款
	/**
	 * Together with JXJQBHK above, these constants take the values 0 through 4 with no gaps or
	 * duplicates; nothing in this class compares them with status or any other field, so callers
	 * make that match.
	 */
	public final static int JXJBFHK = 1;// 借现金部分还款
	public final static int FQLJHK = 2;// 分期乐借货还款
	public final static int FQTQJQ = 3;// 分期乐提前结清
	public final static int FQYQ = 4;// 分期乐逾期
	
	private String dealCode;
	
	private int extension;
	
	private int thisExtension;
	
	private double surplusPrincipal;//本金
	
	public int getPayPeriod() {
		return payPeriod;
	}

	public void setPayPeriod(int payPeriod) {
		this.payPeriod = payPeriod;
	}

	public int getExtension() {
		return extension;
	}

	public void setExtension(int extension) {
		this.extension = extension;
	}

	public int getThisExtension() {
		return thisExtension;
	}

	public void setThisExtension(int thisExtension) {
		this.thisExtension = thisExtension;
	}

	public double getSurplusPrincipal() {
		return surplusPrincipal;
	}

	public void setSurplusPrincipal(double surplusPrincipal) {
		this.surplusPrincipal = surplusPrincipal;
	}

	public String getDealCode() {
		return dealCode;
	}
	
	/**
	 * Returns leftAmount, which is declared further down; Java lets a method body use a field
	 * declared later in the class.
	 */
	public double getLeftAmount() {
		return leftAmount;
	}
	public void setLeftAmount(double leftAmount) {
		this.leftAmount = leftAmount;
	}
	
	public void setDealCode(String dealCode) {
		this.dealCode = dealCode;
	}
	private double leftAmount;

	private double interest;//利息
	public double getInterest() {
		return interest;
	}

	public void setInterest(double interest) {
		this.interest = interest;
	}

	private int period;//还款总期限
	
	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	/**
	 * Defaults to 0 if never set, which is also the value of JXJQBHK, so an unset status cannot be
	 * told apart from that constant.
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	private double amount;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	private double repaidAmount;// 已还金额

	public double getRepaidAmount() {
		return repaidAmount;
	}

	public void setRepaidAmount(double repaidAmount) {
		this.repaidAmount = repaidAmount;
	}

	private int lefttime;

	public int getLefttime() {
		return lefttime;
	}

	public void setLefttime(int lefttime) {
		this.lefttime = lefttime;
	}

	private double everyAmount;

	public double getEveryAmount() {
		return everyAmount;
	}

	public void setEveryAmount(double everyAmount) {
		this.everyAmount = everyAmount;
	}

	private double availableAmount;

	public double getAvailableAmount() {
		return availableAmount;
	}

	public void setAvailableAmount(double availableAmount) {
		this.availableAmount = availableAmount;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	/**
	 * Held as a raw long with no conversion here, so its unit and epoch are whatever the producer
	 * of the data used.
	 */
	private long deadline;

	public long getDeadline() {
		return deadline;
	}

	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	private double overduefee;//罚金

	public double getOverduefee() {
		return overduefee;
	}

	public void setOverduefee(double overduefee) {
		this.overduefee = overduefee;
	}

	private double fee;

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	private String bankname;

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	private long contractid;// 合同id

	public long getContractid() {
		return contractid;
	}

	public void setContractid(long contractid) {
		this.contractid = contractid;
	}

	private List<ProgressStatus> currentProgress;// 当前进度

	/**
	 * Returns the same list reference the setter stored, not a copy, so changes made through
	 * either side are seen by both; null is returned if nothing was set.
	 */
	public List<ProgressStatus> getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(List<ProgressStatus> currentProgress) {
		this.currentProgress = currentProgress;
	}

	private List<ProgressRepayStatus> repayStatus;// 还款状态集合

	public List<ProgressRepayStatus> getRepayStatus() {
		return repayStatus;
	}

	/**
	 * Stores the caller's list by reference, the same as setCurrentProgress, so later edits to
	 * that list show through getRepayStatus.
	 */
	public void setRepayStatus(List<ProgressRepayStatus> repayStatus) {
		this.repayStatus = repayStatus;
	}
}
