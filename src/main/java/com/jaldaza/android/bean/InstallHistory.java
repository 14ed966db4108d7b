/*
 * Describes one past installment contract as a Serializable bean: status, number of periods, ids,
 * purchase time, total and repaid amounts, the goods bought, and a list of per-period history
 * records. Callers read the totals and walk repayHistory to show each period. Nothing here derives
 * the amount left or checks repayHistory's size against repayTimes.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description:		分期乐借款历史实体类
 */
public class InstallHistory implements Serializable {
	
	private int status;//状态
	
	public int getRepayTimes() {
		return repayTimes;
	}

	public void setRepayTimes(int repayTimes) {
		this.repayTimes = repayTimes;
	}

	private int repayTimes;//合同分期总期数
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * Numeric id kept apart from dealCode, which is the text identifier; both are stored
	 * independently and never cross-checked.
	 */
	private long dealId;//合同id

	public long getDealId() {
		return dealId;
	}

	public void setDealId(long dealId) {
		this.dealId = dealId;
	}
	
	private long dealTime;//买货时间

	public long getDealTime() {
		return dealTime;
	}

	public void setDealTime(long dealTime) {
		this.dealTime = dealTime;
	}
	
	private double amount;//总额

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
	
	private double repayedAmount;//总已还款额

	public double getRepayedAmount() {
		return repayedAmount;
	}

	public void setRepayedAmount(double repayedAmount) {
		this.repayedAmount = repayedAmount;
	}
	
	private String dealCode;//合同编号

	public String getDealCode() {
		return dealCode;
	}

	public void setDealCode(String dealCode) {
		this.dealCode = dealCode;
	}
	
	/**
	 * Held by reference; the getter returns the same GoodsInfo object the setter stored, or null
	 * if unset.
	 */
	private GoodsInfo goods;//商品

	public GoodsInfo getGoods() {
		return goods;
	}

	public void setGoods(GoodsInfo goods) {
		this.goods = goods;
	}

	/**
	 * List reference shared with the caller, not copied; each element is one HistoryRepaidDetail.
	 */
	private List<HistoryRepaidDetail> repayHistory;//分期乐借款历史详情集合

	public List<HistoryRepaidDetail> getRepayHistory() {
		return repayHistory;
	}

	public void setRepayHistory(List<HistoryRepaidDetail> repayHistory) {
		this.repayHistory = repayHistory;
	}
}
