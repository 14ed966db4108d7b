package com.jaldaza.android.activity.account.credit.limitauthorization;

import java.util.List;

/**
 * 社保/公积金授权可选的省份及其地区
 */
public class LimitSBProvinceModel {

	private List<LimitSBCityListModel> areaList;
	private String province;

	/**
	 * Returns null when the list was never filled; nothing here initialises it.
	 */
	public List<LimitSBCityListModel> getAreaList() {
		return areaList;
	}

	public String getProvince() {
		return province;
	}

}
