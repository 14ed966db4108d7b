package com.jaldaza.android.bean;

import java.io.Serializable;

/**
 * 通讯录联系人 (只作为 SocialInformationFragment.contactList 的元素类型, 没有被读取的成员)
 */
public class ContactInfor implements Serializable {

}
