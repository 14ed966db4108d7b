package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 公司公告
 */
public class CompanyMessage implements Serializable {

	private long createTime;
	private String title;
	private String link;

	public long getCreateTime() {
		return createTime;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

}
