/*
 * Provides static text helpers. They produce MD5 hex digests, which SettingUtils uses as
 * preference keys, and check nicknames, returning or setting a Chinese error message. They also
 * clean up whitespace and punctuation, format counts with the 万 unit, round decimals and parse
 * JSON through fastjson. The only shared state is the numFormater pattern used by
 * formatNormalNumber. Several methods catch exceptions and return a fallback, such as an empty
 * string, 0, null or the unformatted number, instead of throwing.
 */
package com.evvenix.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	public static String stringFilter(String str) {
		// Maps full-width 【】！： to ASCII, deletes 『』 and trims, so "【新】：好" becomes "[新]:好"; a null
		// argument throws.
		str = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":");
		String regEx = "[『』]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	public static String checkStringSpace(String filter) {
		if (!TextUtils.isEmpty(filter)) {
			String content = filter;
			// Turns whitespace-only lines into bare newlines, squeezes runs of spaces to one, and
			// cuts three or more consecutive \n or \r to two newlines; null or empty input is
			// returned unchanged.
			content = content.trim().replaceAll("(?m)^\\s*$\\n", "\n")
					.replaceAll(" +", " ")
					.replaceAll("\n{3,}|\r{3,}", "\n\n");
			filter = content;
		}
		return filter;
	}

	/**
	 * The pattern always prints one fraction digit with DecimalFormat's default half-even
	 * rounding, e.g. 1.25 becomes "1.2".
	 */
	private static DecimalFormat numFormater = new DecimalFormat("##0.0");

	public static boolean isEmail(String str) {
		Pattern pattern = Pattern
				.compile("^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	public static boolean isEmpty(String str) {
		if (str == null || "".equals(str)) {
			return true;
		}
		return false;
	}

	public static boolean checkUsername(EditText editText) {
		// Checks run in this order: empty, forbidden punctuation, fewer than 3 chars, digits only,
		// more than 10 chars. The first failure sets the error text on the field and leaves the
		// result false. Lengths count untrimmed characters.
		boolean isRight = false;
		if (editText != null) {
			String userName = editText.getText().toString();
			if (TextUtils.isEmpty(userName)) {
				editText.setError("没有昵称怎么一起玩耍");
			} else {
				String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(userName);
				if (m.find()) {
					editText.setError("昵称不能包含奇怪的字符");
				} else {
					if (userName.length() < 3) {
						editText.setError("昵称太短小(3~10个字符)");
					} else {
						if (StringUtils.checkNum(userName)) {
							editText.setError("用户名不允许输入纯数字字符！");
						} else {
							if (userName.length() > 10) {
								editText.setError("当超出10个字时，输入无效");
							} else {
								isRight = true;
							}
						}
					}

				}
			}
		}
		return isRight;
	}

	public static String checkUserName(String userName) {
		String result = null;
		// Uses the same check order as checkUsername but returns null when the name passes.
		// Lengths are measured after trim, so "  ab  " counts as 2. A null name throws when the
		// matcher is built.
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(userName);
		if (TextUtils.isEmpty(userName)) {
			result = "没有昵称怎么一起玩耍";
		} else {
			if (m.find()) {
				result = "昵称不能包含奇怪的字符";
			} else {
				if (userName.trim().length() < 3) {
					result = "昵称太短小(3~10个字符)";
				} else {
					if (StringUtils.checkNum(userName)) {
						result = "用户名不允许输入纯数字符号！";
					} else {
						if (userName.trim().length() > 10) {
							result = "当超出10个字时，输入无效";
						}
					}
				}
			}
		}

		return result;
	}

	public static boolean checkNum(String str) {
		Pattern p = Pattern.compile("[0-9]+");
		Matcher m = p.matcher(str);
		// matches needs the whole string to be digits, so "123" is true, "12a" is false and "" is
		// false.
		return m.matches();
	}

	public static String getMD5Str(String str) {
		// Null or empty input is returned unchanged; other input becomes 32 lowercase hex chars.
		// Each byte is zero-padded to two chars, e.g. 0x0A gives "0a". If MD5 is unavailable the
		// process exits.
		if (!TextUtils.isEmpty(str)) {
			MessageDigest messageDigest = null;
			try {
				messageDigest = MessageDigest.getInstance("MD5");
				messageDigest.reset();
				messageDigest.update(str.getBytes("UTF-8"));
			} catch (NoSuchAlgorithmException e) {
				System.out.println("NoSuchAlgorithmException caught!");
				System.exit(-1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			byte[] byteArray = messageDigest.digest();
			StringBuffer md5StrBuff = new StringBuffer();
			for (int i = 0; i < byteArray.length; i++) {
				if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
					md5StrBuff.append("0").append(
							Integer.toHexString(0xFF & byteArray[i]));
				} else {
					md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
				}
			}
			str = md5StrBuff.toString().toLowerCase();
		}
		return str;
	}

	/**
	 * double保留小数位
	 * 
	 * @param newscale
	 *            保留的小数位
	 */
	public static double floatFormat(double oldFloat, int newscale) {
		// The BigDecimal is built from the exact binary value, so 2.675 with newscale 2 becomes
		// 2.67 under HALF_UP, because the stored double is slightly below 2.675.
		BigDecimal bd = new BigDecimal(oldFloat);
		bd = bd.setScale(newscale, BigDecimal.ROUND_HALF_UP);
		oldFloat = bd.doubleValue();
		return oldFloat;
	}

	/**
	 * float保留小数位
	 * 
	 * @param newscale
	 *            保留的小数位
	 */
	public static float floatFormat(float oldFloat, int newscale) {
		BigDecimal bd = new BigDecimal(oldFloat);
		bd = bd.setScale(newscale, BigDecimal.ROUND_HALF_UP);
		oldFloat = bd.floatValue();
		return oldFloat;
	}

	/**
	 * 获取字符串长度
	 * 
	 * @param s
	 *            字符串
	 * @return 字符串长度
	 */
	public static int length(String s) {
		// Both null and "" give 0.
		if (s == null) {
			return 0;
		} else if (s.length() > 0) {
			return s.length();
		} else {
			return 0;
		}
	}

	/**
	 * 同时去处头尾的制表符，空格，回车
	 * 
	 * @param str
	 * @return String
	 */
	public static String trim(String str) {
		if (str != null) {
			Pattern p = Pattern
					.compile("^[\\s\t\r\n]*");
			Matcher m = p.matcher(str);
			str = m.replaceAll("");
			p = Pattern.compile("[\\s\t\r\n]*$");
			m = p.matcher(str);
			str = m.replaceAll("");
		}
		return str;
	}

	/**
	 * 若字符串为null，返回空值，否则去掉首尾空格
	 * 
	 * @param str
	 *            字符串
	 * @return 字符串
	 */
	public static String trimEmpty(String str) {
		if (str == null) {
			str = "";
		} else {
			str = str.trim();
		}
		return str;
	}

	/***
	 * 获取当前手机号
	 */
	public static String getPhoneNumber(Context context) {
		String TelePhoneNum = "";
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (mTelephonyMgr != null && mTelephonyMgr.getLine1Number() != null) {
				// Strips the "+86" prefix; if the service or number is unavailable, or any
				// exception such as a refused permission occurs, the result is "".
				TelePhoneNum = mTelephonyMgr.getLine1Number().replace("+86", "");
			}
		} catch (Exception e) {
		}

		return TelePhoneNum;
	}

	/***
	 * 判断是否为手机号，目前总是返回true
	 */
	public static boolean isMobileNO(String mobiles) {
		return true;
	}

	/**
	 * 如果有回车，空字符，或者制表符都去掉
	 * 
	 * @param str
	 */
	public static String filterBlankChar(String str) {
		String dest = "";
		if (str != null) {
			// Removes every whitespace character anywhere in the string, not just at the ends;
			// null gives "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/***
	 * 获取使用*处理过的号码
	 * @param phone
	 */
	public static String getEncodePhone(String phone) {
		StringBuffer phoneSB = new StringBuffer();
		try {
			// Keeps the first 3 chars and everything from index 7, so "13812345678" becomes
			// "138****5678". If an index is out of range, the buffer built so far is returned:
			// "12345" gives "123****" and "ab" gives "".
			phoneSB.append(phone.substring(0, 3));
			phoneSB.append("****");
			phoneSB.append(phone.substring(7, phone.length()));
		} catch (Exception e) {

		}
		return phoneSB.toString();
  	}

	/***
	 * 解析指定的json字符串
	 * @param jsonString
	 * @param cls
	 */
	public static Object parseJsonObject(String jsonString, Class<?> cls) {
		Object obj = null;
		try {
			// IgnoreNotMatch tolerates JSON fields that don't match the target class; a parse
			// failure returns null.
			obj = JSON.parseObject(jsonString, cls, Feature.IgnoreNotMatch);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static String formatNumber(int number) {
		String str = "";
		try {
			// Values strictly between -10000 and 10000 print as plain integers. Larger ones are
			// divided by 10000 and floored to one decimal, so 12345 gives "1.2万", 19999 gives
			// "1.9万" and -12345 gives "-1.3万".
			if (number < 10000 && number > -10000) {
				str = String.valueOf(number);
			} else {
				float w = ((float) number) / 10000;
				DecimalFormat formater = new DecimalFormat();
				formater.setMaximumFractionDigits(1);
				formater.setMinimumFractionDigits(1);
				formater.setGroupingUsed(false);
				formater.setRoundingMode(RoundingMode.FLOOR);
				String wFormat = formater.format(w);
				str = wFormat + "万";
			}
		} catch (Exception e) {
			str = String.valueOf(number);
		}
		return str;
	}

	/***
	 * 格式化常规数字
	 * @param number
	 */
	public static String formatNormalNumber(int number) {
		String str = "";
		try {
			// Uses the same threshold, but numFormater rounds half-even instead of flooring, so
			// 19999 gives "2.0万" here but "1.9万" from formatNumber.
			if (number < 10000 && number > -10000) {
				str = String.valueOf(number);
			} else {
				float w = ((float) number) / 10000;
				String wFormat = numFormater.format(w);
				str = wFormat + "万";
			}
		} catch (Exception e) {
			str = String.valueOf(number);
		}
		return str;
	}

	public static String formatNumber(String number) {
		int num = 0;
		try {
			// Null or non-numeric input leaves num at 0 and formats as "0".
			num = Integer.parseInt(number);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatNumber(num);
	}

	public static int getStringLength(String param) {
		int length = 0;
		if (!TextUtils.isEmpty(param)) {
			try {
				// Counts GB2312 bytes after trimming, so ASCII letters count 1 and Chinese
				// characters 2; "ab中" gives 4. Null or empty input gives 0.
				length = param.trim().getBytes("GB2312").length;
			} catch (Exception e) {
			}
		}
		return length;
	}
}
