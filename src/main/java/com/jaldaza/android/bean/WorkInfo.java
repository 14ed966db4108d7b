/*
 * Serializable bean for a user's employment and income proof. It holds the proof type, company
 * contact details, image paths for the work, income and other certificates, and a monthly income
 * value. The fields are independent: setting type does not clear or require either certificate
 * path.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

public class WorkInfo implements Serializable {
	/**
	 * A fresh instance has type 0, which by the field comment means work proof.
	 */
	private int type;// 个人信息证明类型，0为工作证明，1为收入证明
	private String company;// 公司名称
	private String companyEmail;// 公司邮箱
	private String telephone;//电话号码
	private String address;// 地址
	/**
	 * These paths are plain Strings and are not checked against type. A caller may fill both, one
	 * or neither.
	 */
	private String workCertificate;// 工作证明图片路径
	private String incomeCertificate;// 收入证明图片路径
	/**
	 * The three otherCertificate fields are separate slots, one for work proof and two for address
	 * proof. Each is read and written on its own.
	 */
	private String otherCertificate;// 基本信息 （工作证明）
	private String otherCertificate2;// 基本信息 （住址证明1）
	private String otherCertificate3;// 基本信息 （住址证明2）
	/**
	 * An int that defaults to 0; this class defines no units or bands for it.
	 */
	private int incomeLevel;// 月收入

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOtherCertificate2() {
		return otherCertificate2;
	}

	public void setOtherCertificate2(String otherCertificate2) {
		this.otherCertificate2 = otherCertificate2;
	}

	public String getOtherCertificate3() {
		return otherCertificate3;
	}

	public void setOtherCertificate3(String otherCertificate3) {
		this.otherCertificate3 = otherCertificate3;
	}

	public String getOtherCertificate() {
		return otherCertificate;
	}

	public void setOtherCertificate(String otherCertificate) {
		this.otherCertificate = otherCertificate;
	}

	public int getIncomeLevel() {
		return incomeLevel;
	}

	public void setIncomeLevel(int incomeLevel) {
		this.incomeLevel = incomeLevel;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCompanyEmail() {
		return companyEmail;
	}

	public void setCompanyEmail(String companyEmail) {
		this.companyEmail = companyEmail;
	}

	public String getWorkCertificate() {
		return workCertificate;
	}

	public void setWorkCertificate(String workCertificate) {
		this.workCertificate = workCertificate;
	}

	public String getIncomeCertificate() {
		return incomeCertificate;
	}

	public void setIncomeCertificate(String incomeCertificate) {
		this.incomeCertificate = incomeCertificate;
	}

}
