package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 服务器返回数据的统一外壳; errorCode 为 0 表示成功, data 可能是对象、数组或字符串
 */
public class JsonResult implements Serializable {

	private int errorCode;
	private String errorMessage;
	private Object data;
	private long timeStamp;
	private int isJump;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Object getData() {
		return data;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public int getIsJump() {
		return isJump;
	}

}
