package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 通讯录联系人, receiver.PhoneInfoReceiver 读出后上传
 */
public class ContactInfor implements Serializable {

	private String name;
	private String phone;

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
