/*
 * Serializable bean holding a single String field with a getter and setter.
 */
package com.jaldaza.android.bean;

import java.io.Serializable;

public class Sendmsgght implements Serializable{

	private String filed1;

	public String getFiled1() {
		return filed1;
	}

	public void setFiled1(String filed1) {
		this.filed1 = filed1;
	}
}
