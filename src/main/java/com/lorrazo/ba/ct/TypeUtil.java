/*
 * Null-tolerant conversions for server values, which MapUtil always hands over as Strings.
 */
package com.lorrazo.ba.ct;

public class TypeUtil {
	/** Null-safe toString: null gives "". */
	public static String toStr(Object o) {
		return o == null ? "" : o.toString();
	}

	public static final class Convert {
		/** Lenient: "12", " 12 ", "12.0" give 12; null, "" or text give 0. */
		public static int toInt(Object o) {
			String s = toStr(o).trim();
			try {
				return Integer.parseInt(s);
			} catch (NumberFormatException e) {
				try {
					// The double fallback cuts toward zero: "12.9" gives 12 and "-1.5" gives -1;
					// values beyond the int range become Integer.MAX_VALUE or MIN_VALUE.
					return (int) Double.parseDouble(s);
				} catch (NumberFormatException e2) {
					return 0;
				}
			}
		}
	}
}
