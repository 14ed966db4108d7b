/*
 * Carries a borrower's student details for a student-loan application as a Serializable bean:
 * school, entrance and graduation times, the text values for four images, and one classmate
 * contact. The class only stores and returns values through unchecked getter/setter pairs, so
 * nothing ties the graduation time to the entrance time or validates the phone string.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * Description:		学生贷信息实体类
 */
public class GetStudentInfo implements Serializable {
	
	private String school;//学校

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	/**
	 * A long with no unit conversion; comparing it with graduationTime is left to callers, since
	 * the bean never orders the two.
	 */
	private long entranceTime;//入学时间

	public long getEntranceTime() {
		return entranceTime;
	}

	public void setEntranceTime(long entranceTime) {
		this.entranceTime = entranceTime;
	}

	private long graduationTime;//毕业时间

	public long getGraduationTime() {
		return graduationTime;
	}

	public void setGraduationTime(long graduationTime) {
		this.graduationTime = graduationTime;
	}

	/**
	 * Setter listed before its field; the odd accessor name setsCardFrontImg is what
	 * property-based mappers see, so renaming it changes the property name they bind.
	 */
	public void setsCardFrontImg(String sCardFrontImg) {
		this.sCardFrontImg = sCardFrontImg;
	}

	public String getPersonalImg() {
		return personalImg;
	}

	public void setPersonalImg(String personalImg) {
		this.personalImg = personalImg;
	}

	public String getsCardFrontImg() {
		return sCardFrontImg;
	}

	/**
	 * The four image fields are plain Strings stored as given; the bean neither checks their
	 * format nor loads anything from them.
	 */
	private String personalImg;//个人证件照
	private String sCardFrontImg;//学生证照片
	private String schoolRoolImg;//在校证明
	private String regImg;//报名证照片

	public String getSchoolRoolImg() {
		return schoolRoolImg;
	}

	public void setSchoolRoolImg(String schoolRoolImg) {
		this.schoolRoolImg = schoolRoolImg;
	}

	public String getRegImg() {
		return regImg;
	}

	public void setRegImg(String regImg) {
		this.regImg = regImg;
	}

	private String classmate;//同班同学
	private String phone;//同班同学电话

	public String getClassmate() {
		return classmate;
	}

	public void setClassmate(String classmate) {
		this.classmate = classmate;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
}
