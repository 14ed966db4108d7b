package com.jaldaza.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 按拼音首字母分组的品牌列表 (在代码中构建, 不从 JSON 解析)
 */
public class BrandsList implements Serializable {

	private String title;
	private List<Brands> brandList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Brands> getBrandList() {
		return brandList;
	}

	public void setBrandList(List<Brands> brandList) {
		this.brandList = brandList;
	}

}
