package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 上上签合同签署状态
 */
public class SsqSignQuery implements Serializable {

	private int status;
	private String debtCode;

	public int getStatus() {
		return status;
	}

	public String getDebtCode() {
		return debtCode;
	}

}
