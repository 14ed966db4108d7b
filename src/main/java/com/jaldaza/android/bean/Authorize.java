/*
 * Serializable holder of four int authorization fields for credit, email, provident fund and
 * social security.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

public class Authorize implements Serializable {

	/**
	 * Each field defaults to 0 when never set; nothing in this class gives any particular value a
	 * meaning.
	 */
	private int credit;// 信用授权
	private int email;// 邮箱授权
	private int providentFund;// 公积金授权
	private int socialSecurity;// 社保授权

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public int getEmail() {
		return email;
	}

	public void setEmail(int email) {
		this.email = email;
	}

	public int getProvidentFund() {
		return providentFund;
	}

	public void setProvidentFund(int providentFund) {
		this.providentFund = providentFund;
	}

	public int getSocialSecurity() {
		return socialSecurity;
	}

	public void setSocialSecurity(int socialSecurity) {
		this.socialSecurity = socialSecurity;
	}

}
