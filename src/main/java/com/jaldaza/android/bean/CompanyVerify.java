/*
 * Serializable form data for company email verification: the email plus two strings for the work
 * and income certificate images.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

// 邮箱认证 （公司工作邮箱）
public class CompanyVerify implements Serializable{

	private String companyEmail;// 公司邮箱
	/**
	 * The setters take any string, null included, and do no format checks.
	 */
	private String workCertificate;// 工作证明图片
	private String incomeCertificate;// 收入证明图片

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
