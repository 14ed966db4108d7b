package com.jaldaza.android.activity.account.credit.limitauthorization;

/**
 * 社保/公积金授权可选的地区
 */
public class LimitSBCityListModel {

	private String area;
	private int flag;
	private long areaId;

	/**
	 * Read-only: the class has no setters and no constructor taking values.
	 */
	public String getArea() {
		return area;
	}

	public int getFlag() {
		return flag;
	}

	public long getAreaId() {
		return areaId;
	}

}
