package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 访问令牌, 由 SharePrefUtil 以序列化方式保存
 */
public class AccessToken implements Serializable {

	private String access_token;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

}
