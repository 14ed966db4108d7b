/*
 * Records which credit verifications a user has completed as a Serializable bean: mostly boolean
 * flags plus an int occupation code. Every boolean defaults to false, so an unset flag reads the
 * same as one that is not verified.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * Description:		信用认证，信用类别 是否认证 实体类
 */
public class PrivateCredit implements Serializable {
	
	private boolean social;
	
	private boolean stued;
	
	private boolean creditcarded;
	
	/**
	 * Only 0 and 5 are listed in the comment, but the setter accepts any int, and an unset field
	 * reads as 0.
	 */
	private int occupation;// 工作学生 // 0 学生 ，5 上班族

	public int getOccupation() {
		return occupation;
	}

	public void setOccupation(int occupation) {
		this.occupation = occupation;
	}

	public boolean isSocial() {
		return social;
	}

	public void setSocial(boolean social) {
		this.social = social;
	}

	/**
	 * The getter for quant sits before the field declaration lower down; Java resolves it all the
	 * same.
	 */
	public boolean isQuant() {
		return quant;
	}

	public void setQuant(boolean quant) {
		this.quant = quant;
	}
	
	private boolean quant;

	public boolean isStued() {
		return stued;
	}

	public void setStued(boolean stued) {
		this.stued = stued;
	}

	public boolean isCreditcarded() {
		return creditcarded;
	}

	public void setCreditcarded(boolean creditcarded) {
		this.creditcarded = creditcarded;
	}

	public boolean isEmergencyContacted() {
		return emergencyContacted;
	}

	public void setEmergencyContacted(boolean emergencyContacted) {
		this.emergencyContacted = emergencyContacted;
	}

	public boolean isSnsed() {
		return snsed;
	}

	public void setSnsed(boolean snsed) {
		this.snsed = snsed;
	}

	public boolean isCompanied() {
		return companied;
	}

	public void setCompanied(boolean companied) {
		this.companied = companied;
	}

	public boolean isAddressed() {
		return addressed;
	}

	public void setAddressed(boolean addressed) {
		this.addressed = addressed;
	}

	public boolean isAcademiced() {
		return academiced;
	}

	public void setAcademiced(boolean academiced) {
		this.academiced = academiced;
	}

	public boolean isGuaranteed() {
		return guaranteed;
	}

	public void setGuaranteed(boolean guaranteed) {
		this.guaranteed = guaranteed;
	}

	private boolean emergencyContacted;

	private boolean snsed;

	private boolean companied;// 工作信息

	private boolean addressed;// 居住信息

	private boolean academiced;

	/**
	 * Its is/set accessor pair follows the JavaBean boolean naming, which property-based mappers
	 * use to read and write the field.
	 */
	private boolean guaranteed;// 亲情认证
}
