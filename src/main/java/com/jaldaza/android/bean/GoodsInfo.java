package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 分期购商品信息
 */
public class GoodsInfo implements Serializable {

	private double goodsPrice;
	private String goodsBrand;
	private String goodsName;
	private String goodsIMEI;
	private long goodsId;

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public String getGoodsBrand() {
		return goodsBrand;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsIMEI() {
		return goodsIMEI;
	}

	public long getGoodsId() {
		return goodsId;
	}

}
