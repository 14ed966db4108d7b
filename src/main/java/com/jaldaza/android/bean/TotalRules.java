/*
 * Serializable holder that pairs two LoanRules objects, one for short-term loans and one for
 * credit card repayment. Both stay null until set.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 贷款规则
 * */

public class TotalRules implements Serializable {

	private LoanRules loan; //短期贷款
	private LoanRules creditcard;//信用卡还款

	public LoanRules getLoan() {
		return loan;
	}

	public void setLoan(LoanRules loan) {
		this.loan = loan;
	}

	public LoanRules getCreditcard() {
		return creditcard;
	}

	public void setCreditcard(LoanRules creditcard) {
		this.creditcard = creditcard;
	}

}
