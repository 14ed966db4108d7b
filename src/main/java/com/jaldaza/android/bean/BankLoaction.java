package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 银行卡归属地 (只作为 AddBankcardFragment.locations 的元素类型, 没有被读取的成员)
 */
public class BankLoaction implements Serializable {

}
