package com.jaldaza.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 城市及其区县, 来自 R.raw.cities
 */
public class Cities implements Serializable {

	private String city;
	private List<String> zones;

	public String getCity() {
		return city;
	}

	public List<String> getZones() {
		return zones;
	}

}
