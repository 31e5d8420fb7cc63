/*
 * Formats the current time in the device time zone as year-month-day and 24-hour
 * hours:minutes:seconds.
 */
package com.lorrazo.ba.ct;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TextUtil {
	public static String nowTimeStr() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
