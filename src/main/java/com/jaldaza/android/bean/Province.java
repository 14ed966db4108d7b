package com.jaldaza.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省份及其城市, 来自 R.raw.cities
 */
public class Province implements Serializable {

	private String province;
	private List<Cities> cities;

	public String getProvince() {
		return province;
	}

	public List<Cities> getCities() {
		return cities;
	}

}
