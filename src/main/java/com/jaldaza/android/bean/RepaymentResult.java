package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 一键还款结果
 */
public class RepaymentResult implements Serializable {

	private String orderid;
	private String phone;

	public String getOrderid() {
		return orderid;
	}

	public String getPhone() {
		return phone;
	}

}
