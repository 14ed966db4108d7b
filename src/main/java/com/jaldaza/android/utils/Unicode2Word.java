package com.jaldaza.android.utils;

import java.nio.charset.Charset;

/**
 * 汉字拼音首字母：按 GB2312 一级汉字（按拼音排序）的区位码分段查表
 */
public class Unicode2Word {

	/** 各字母第一个汉字的区位码，最后一个是一级汉字的结束 */
	private static final int[] SECTION_STARTS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
			3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/**
	 * 第一个字的首字母；字母原样返回，其他字符返回 "#"
	 */
	public String pinyinFirstLetter(String word) {
		if (word == null || word.length() == 0) {
			return "#";
		}
		char first = word.charAt(0);
		if (first < 0x80) {
			return Character.isLetter(first) ? String.valueOf(first) : "#";
		}
		byte[] gb = String.valueOf(first).getBytes(Charset.forName("GB2312"));
		if (gb.length < 2) {
			return "#";
		}
		int code = ((gb[0] & 0xff) - 0xa0) * 100 + ((gb[1] & 0xff) - 0xa0);
		for (int i = 0; i < LETTERS.length(); i++) {
			if (code >= SECTION_STARTS[i] && code < SECTION_STARTS[i + 1]) {
				return String.valueOf(LETTERS.charAt(i));
			}
		}
		return "#";
	}
}
