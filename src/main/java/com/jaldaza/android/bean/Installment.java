/*
 * Holds the standard borrowing rule for installments: a minimum and maximum amount plus a list of
 * per-term rate options, passed through unchecked accessors.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description:		分期乐借款分期期数（标准借款规则），实体类
 */
public class Installment implements Serializable {
	
	private double maxamount;//最大借款金额
	
	public double getMaxamount() {
		return maxamount;
	}

	public void setMaxamount(double maxamount) {
		this.maxamount = maxamount;
	}

	private double minamount;//最小借款金额

	public double getMinamount() {
		return minamount;
	}

	public void setMinamount(double minamount) {
		this.minamount = minamount;
	}

	/**
	 * Shared list reference; the bean does not keep the entries sorted or unique by term, and does
	 * not check that minamount is at most maxamount.
	 */
	private List<InstallmentRate> list;//集合

	public List<InstallmentRate> getList() {
		return list;
	}

	public void setList(List<InstallmentRate> list) {
		this.list = list;
	}
}
