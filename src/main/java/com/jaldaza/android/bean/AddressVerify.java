package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 住址认证信息
 */
public class AddressVerify implements Serializable {

	private int spouseType;
	private int socialType;
	private String telephone;
	private int edu;
	private String school;
	private String address;

	public int getSpouseType() {
		return spouseType;
	}

	public int getSocialType() {
		return socialType;
	}

	public String getTelephone() {
		return telephone;
	}

	public int getEdu() {
		return edu;
	}

	public String getSchool() {
		return school;
	}

	public String getAddress() {
		return address;
	}

}
