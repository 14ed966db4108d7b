/*
 * Serializable record of one bound bank card: bank name, bound-card id and bank code, each with
 * plain accessors.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

/**********************************  用于保存   已绑卡银行信息   *************************/
public class AddcredBind implements Serializable {
	private String bankName;// 银行名
	/**
	 * Primitive long, so a record whose id was never set reads as 0.
	 */
	private long boundId;// 已绑卡ID 
	private String bankCode; 

	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public long getBoundId() {
		return boundId;
	}
	public void setBoundId(long boundid) {
		this.boundId = boundid;
	}
	public String getBankCode() {
		return bankCode;
	}
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
}
