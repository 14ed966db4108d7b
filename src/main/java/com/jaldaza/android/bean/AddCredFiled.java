/*
 * Serializable holder of a single string field, filed1, exposed through a plain getter and setter.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

/**********************************       认证项点存储Filed     *************************/
public class AddCredFiled implements Serializable {
	private String filed1;
	
	public String getFiled1() {
		return filed1;
	}
	public void setFiled1(String filed1) {
		this.filed1 = filed1;
	}
}
