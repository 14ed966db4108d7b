/*
 * Serializable bank card record holding display data, identifiers and status codes. Display data
 * covers bank name, bank code, the last digits and the card number. The identifiers are boundId
 * and bankId, and the int codes cover verification, payment channel and whether the card is
 * out-of-area. The card-type constants ALL, STORE and DEBT are declared here, but no field of this
 * class stores a card type. All members are plain accessors with no checks.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

public class BankCard implements Serializable {


	public static final int ALL		= 0;
	/** stored card 储蓄卡*/
	public static final int STORE	= 1;
	/** credit card 信用卡*/
	public static final int DEBT 	= 2;
	
	private boolean credited;
	private String authsource;

	
	private String lastCardNumber; // 银行号码最后几位
	private String bankcode; // 银行编码
	private String bankname;
	private long boundId;
	
	private int bankId;
	private String cardno;
	/**
	 * These three status ints default to 0 when unset, which under their comments reads as
	 * unverified, channel abnormal and a local card.
	 */
	private int   authstatus; //0:未认证; 1:认证中; 2:认证中; 3:认证失败
	private int   paystatus; //0: 通道异常; 1:通道正常(可用);
	private int   unBank; //0: 非异地卡; 1:异地卡;
	private String mobile;
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCardno() {
		return cardno;
	}


	public int getUnBank() {
		return unBank;
	}


	public void setUnBank(int unBank) {
		this.unBank = unBank;
	}


	public int getPaystatus() {
		return paystatus;
	}



	public void setPaystatus(int paystatus) {
		this.paystatus = paystatus;
	}



	public int getAuthstatus() {
		return authstatus;
	}



	public void setAuthstatus(int authstatus) {
		this.authstatus = authstatus;
	}



	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getAuthsource() {
		return authsource;
	}


	public void setAuthsource(String authsource) {
		this.authsource = authsource;
	}



	public boolean isCredited() {
		return credited;
	}



	public void setCredited(boolean credited) {
		this.credited = credited;
	}



	public int getBankId() {
		return bankId;
	}



	public void setBankId(int bankId) {
		this.bankId = bankId;
	}



	public long getBoundId() {
		return boundId;
	}



	public void setBoundId(long boundId) {
		this.boundId = boundId;
	}



	public String getLastCardNumber() {
		return lastCardNumber;
	}

	public void setLastCardNumber(String lastCardNumber) {
		this.lastCardNumber = lastCardNumber;
	}


	public String getBankcode() {
		return bankcode;
	}

	public void setBankcode(String bankcode) {
		this.bankcode = bankcode;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}


}
