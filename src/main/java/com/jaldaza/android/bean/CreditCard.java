package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 已绑定的信用卡
 */
public class CreditCard implements Serializable {

	private String cardno;
	private long id;

	public String getCardno() {
		return cardno;
	}

	public long getId() {
		return id;
	}

}
