package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class ConvertFlow implements Serializable {

	private String link;
	private String imageurl;

	public String getLink() {
		return link;
	}

	public String getImageurl() {
		return imageurl;
	}

}
