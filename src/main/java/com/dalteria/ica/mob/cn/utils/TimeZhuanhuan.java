package com.dalteria.ica.mob.cn.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间转换
 */
public class TimeZhuanhuan {

	/** A time text in the given format as epoch milliseconds; an empty text is 0, the earliest time. */
	public static long stringToLong(String strTime, String formatType) throws ParseException {
		if (strTime == null || strTime.equals("")) {
			return 0;
		}
		return new SimpleDateFormat(formatType, Locale.CHINA).parse(strTime).getTime();
	}
}
