package com.jaldaza.android.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串工具：格式化、校验与 MD5
 */
public class StringUtil {

	/** 18 位身份证前 17 位的加权因子 */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和模 11 对应的校验码 */
	private static final String ID_CHECK_CODES = "10X98765432";

	/**
	 * 按格式显示毫秒时间戳
	 */
	public static String formatUnixTime(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/**
	 * 金额：千分位，两位小数，如 1,234.50
	 */
	public static String formatLocalCurrency(double amount) {
		return new DecimalFormat("#,##0.00").format(amount);
	}

	public static String formatNumber(double number, String pattern) {
		return new DecimalFormat(pattern).format(number);
	}

	/** 11 位手机号 */
	public static boolean isTelephoneNumber(String mobile) {
		return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
	}

	/** 固定电话，区号可带 "-"，如 010-12345678 */
	public static boolean isFixLineTelephoneNumber(String telephone) {
		return telephone != null && Pattern.matches("^0\\d{2,3}-?\\d{7,8}$", telephone);
	}

	/** 6~18 位英文字母与数字的组合 */
	public static boolean isValidPassword(String password) {
		return password != null && Pattern.matches("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,18}$", password);
	}

	/** 中文姓名，可含间隔号 */
	public static boolean isValidName(String name) {
		return name != null && Pattern.matches("^[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·]{1,14}$", name);
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/** 销售单号：6~32 位字母或数字 */
	public static boolean isSaleNumber(String number) {
		return number != null && Pattern.matches("^[A-Za-z0-9]{6,32}$", number);
	}

	/**
	 * 18 位身份证号：17 位数字加校验码（数字或 X）
	 */
	public static boolean validId18(String id) {
		if (id == null || !Pattern.matches("^\\d{17}[\\dXx]$", id)) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/**
	 * The amount typed so far, or 0 while the text is no number yet, such as a lone ".".
	 */
	public static double parseAmount(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 小写十六进制 MD5
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
