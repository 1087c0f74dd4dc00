/*
 * Formats epoch milliseconds with a pattern under the China locale. The String overload returns ""
 * for blank text and throws NumberFormatException for non-integer text such as "1.5e12".
 */
package com.app.okxueche.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	public static String format(String millis, String pattern) {
		return AppUtil.isEmpty(millis) ? "" : format(Long.parseLong(millis.trim()), pattern);
	}
}
