package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 分期购门店
 */
public class ShopInfo implements Serializable {

	private long shopId;
	private String shopName;

	public long getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

}
