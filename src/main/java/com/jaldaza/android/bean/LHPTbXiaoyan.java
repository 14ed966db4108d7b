package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * Description:		信用评估第一次第三方验证，实体类
 */
public class LHPTbXiaoyan implements Serializable {
	
}
