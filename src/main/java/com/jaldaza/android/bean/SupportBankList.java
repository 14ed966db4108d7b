package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 快捷支付支持的银行
 */
public class SupportBankList implements Serializable {

	private String bankName;
	private Long bankId;
	private String bankCode;

	public String getBankName() {
		return bankName;
	}

	public Long getBankId() {
		return bankId;
	}

	public String getBankCode() {
		return bankCode;
	}

}
