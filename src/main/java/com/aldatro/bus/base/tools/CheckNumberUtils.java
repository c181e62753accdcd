/*
 * Checks for an 11-digit mainland mobile number by regex; null or empty input returns false before
 * the regex runs.
 */
package com.aldatro.bus.base.tools;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 号码格式校验
 */
public class CheckNumberUtils {

	/**
	 * 中国大陆手机号: 1 开头, 第二位 3-9, 共 11 位数字
	 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNO(String mobiles) {
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}
		return MOBILE_PATTERN.matcher(mobiles).matches();
	}
}
