package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 社交信息 (联系人、配偶、亲属及社交账号)
 */
public class Socialinfo implements Serializable {

	private String contactName;
	private String contactPhone;
	private int spouseType;
	private String spouseName;
	private String spouseMobile;
	private String relationship;
	private String relativesName;
	private String relativesPhone;
	private int socialType;
	private String weixin;
	private String qq;
	private String weibo;

	public String getContactName() {
		return contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public int getSpouseType() {
		return spouseType;
	}

	public String getSpouseName() {
		return spouseName;
	}

	public String getSpouseMobile() {
		return spouseMobile;
	}

	public String getRelationship() {
		return relationship;
	}

	public String getRelativesName() {
		return relativesName;
	}

	public String getRelativesPhone() {
		return relativesPhone;
	}

	public int getSocialType() {
		return socialType;
	}

	public String getWeixin() {
		return weixin;
	}

	public String getQq() {
		return qq;
	}

	public String getWeibo() {
		return weibo;
	}

}
