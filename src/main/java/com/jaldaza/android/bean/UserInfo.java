/*
 * Serializable bean for the logged-in user's profile: identity, contact details, bound card count,
 * credit lines, a few flags and a minimum application amount. The AUTH_* constants name the values
 * expected in the authentication field, but the setter accepts any int.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 登录用户信息
 * 
 */
public class UserInfo implements Serializable {
	/**
	 * A fresh instance's authentication field is 0, which equals AUTH_NONE. AUTH_FAIL is the one
	 * negative value.
	 */
	public static final int AUTH_NONE = 0;// 尚未验证
	public static final int AUTH_DONE = 1;// 验证完成
	public static final int AUTH_ING = 2;// 正在验证中
	public static final int AUTH_FAIL = -1;// 验证失败，下次可以重进

	private long uid;// 用户UID
	private String userName;// 用户名
	private String realName;// 姓名
	private String mobile;// 手机号码
	private String identify;// 身份证号
	/**
	 * This class gives no meaning for userStatus values; it only stores the int.
	 */
	private int userStatus;
	private int bankCnt;// 绑定银行卡个数
	/**
	 * Both credit lines are doubles with a default of 0.0. Nothing here keeps availableLine within
	 * creditLine.
	 */
	private double creditLine;// 信用卡总额度
	private double availableLine;// 信用卡可用额度
	private boolean sesamed;// 芝麻信用分
	private boolean changedUsername;// 用户名是否修改过
	/**
	 * Compare this field against the AUTH_* constants above, not against true or false.
	 */
	private int authentication;// 是否已经验证过基础资料
	/**
	 * A double that defaults to 0.0 until the server data or the caller sets it.
	 */
	private double minAmount;// 最低申请额度

	public double getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(double minAmount) {
		this.minAmount = minAmount;
	}

	public int getAuthentication() {
		return authentication;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public boolean isChangedUsername() {
		return changedUsername;
	}

	public void setChangedUsername(boolean changedUsername) {
		this.changedUsername = changedUsername;
	}

	public boolean isSesamed() {
		return sesamed;
	}

	public void setSesamed(boolean sesamed) {
		this.sesamed = sesamed;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getBankCnt() {
		return bankCnt;
	}

	public void setBankCnt(int bankCnt) {
		this.bankCnt = bankCnt;
	}

	public double getCreditLine() {
		return creditLine;
	}

	public void setCreditLine(double creditLine) {
		this.creditLine = creditLine;
	}

	public double getAvailableLine() {
		return availableLine;
	}

	public void setAvailableLine(double availableLine) {
		this.availableLine = availableLine;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

}
