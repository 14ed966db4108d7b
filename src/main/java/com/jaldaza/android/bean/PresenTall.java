package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * Description:		亲情认证第一次自动填写信息
 */
public class PresenTall implements Serializable {
	
}
