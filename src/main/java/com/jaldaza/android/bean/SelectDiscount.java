/*
 * Serializable bean describing one coupon offered for selection: whether it is usable, its type,
 * id, description, product, validity, use status and amount. It has only plain getters and setters
 * with no checks or logic.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

public class SelectDiscount implements Serializable {

	/**
	 * An instance that was never set keeps the int default 0, which under the field comment means
	 * the coupon is not usable.
	 */
	private int favourStatus;// 用户优惠券是否可用 1可用 0不可用
	private String favourType;// 优惠券类型
	private long couponId;// 优惠券生成的主键ID
	private String couponDes;// 优惠券的描述
	private String product;// 可使用的产品名称
	/**
	 * Kept as a String, so its format is whatever the caller supplies; nothing here parses or
	 * compares it.
	 */
	private String validDate;// 优惠券是否过期
	private int status;// 优惠券的使用状态

	/**
	 * rateName holds the display text and fee holds the amount. Both are Strings, so any numeric
	 * parsing or formatting is left to callers.
	 */
	private String rateName;// 优惠券金额显示
	private String fee;// 优惠券金额

	public int getFavourStatus() {
		return favourStatus;
	}

	public void setFavourStatus(int favourStatus) {
		this.favourStatus = favourStatus;
	}

	public String getFavourType() {
		return favourType;
	}

	public void setFavourType(String favourType) {
		this.favourType = favourType;
	}

	public long getCouponId() {
		return couponId;
	}

	public void setCouponId(long couponId) {
		this.couponId = couponId;
	}

	public String getCouponDes() {
		return couponDes;
	}

	public void setCouponDes(String couponDes) {
		this.couponDes = couponDes;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}
	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRateName() {
		return rateName;
	}

	public void setRateName(String rateName) {
		this.rateName = rateName;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

}
