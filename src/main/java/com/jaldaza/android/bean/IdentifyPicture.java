package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 身份证照片地址
 */
public class IdentifyPicture implements Serializable {

	private String picFront;
	private String picBack;
	private String picPeople;

	public String getPicFront() {
		return picFront;
	}

	public String getPicBack() {
		return picBack;
	}

	public String getPicPeople() {
		return picPeople;
	}

}
