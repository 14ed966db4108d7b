package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 快捷支付已绑定的银行卡
 */
public class BindCardQuickpayInfo implements Serializable {

	private String enShort;
	private String cardNo;
	private long cardId;
	private String bankName;

	public String getEnShort() {
		return enShort;
	}

	public String getCardNo() {
		return cardNo;
	}

	public long getCardId() {
		return cardId;
	}

	public String getBankName() {
		return bankName;
	}

}
