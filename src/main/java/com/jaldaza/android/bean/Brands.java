package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 分期购商品品牌
 */
public class Brands implements Serializable {

	private long brandId;
	private String brandName;
	private boolean hotBrand;

	public long getBrandId() {
		return brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public boolean isHotBrand() {
		return hotBrand;
	}

}
