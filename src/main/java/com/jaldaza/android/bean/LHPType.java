package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * Description:		信用评估第一次第三方验证，实体类
 */
public class LHPType implements Serializable {
	
	/**
	 * Per the field notes, each value records both pass or fail and an authentication score, all
	 * in a single int.
	 */
	private int EMAIL;//0-失败 1-成功，认证分数 0-A
	
	private int TAOBAO;//0-失败 1-成功，认证分数 0-A
	
	private int JD;//0-失败 1-成功，认证分数 0-A
	
	private int PHONE;//0-失败 1-成功，认证分数 0-A

	/**
	 * Getter names keep the upper-case field names, giving getEMAIL and setEMAIL.
	 */
	public int getEMAIL() {
		return EMAIL;
	}

	public void setEMAIL(int EMAIL) {
		this.EMAIL = EMAIL;
	}

	public int getTAOBAO() {
		return TAOBAO;
	}

	public void setTAOBAO(int TAOBAO) {
		this.TAOBAO = TAOBAO;
	}

	public int getJD() {
		return JD;
	}

	public void setJD(int JD) {
		this.JD = JD;
	}

	public int getPHONE() {
		return PHONE;
	}

	public void setPHONE(int PHONE) {
		this.PHONE = PHONE;
	}
	
}
