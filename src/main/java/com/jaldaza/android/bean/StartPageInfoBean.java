package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 启动页广告
 */
public class StartPageInfoBean implements Serializable {

	private String linkUrl;
	private String imgUrl;

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

}
