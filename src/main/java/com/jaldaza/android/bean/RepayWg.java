package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 银联网关还款流水号
 */
public class RepayWg implements Serializable {

	private String tn;

	public String getTn() {
		return tn;
	}

}
