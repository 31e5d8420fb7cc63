/*
 * Encodes single values and splits query strings into maps that keep the order of the keys;
 * getUrlParams scans the text after the first '?' by hand, so a bracketed value can carry
 * separators.
 */
package com.lorrazo.ba.ct;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlEncoder {
	/** UTF-8 URL encoding; null gives "". */
	public static String encode(String s) {
		if (s == null)
			return "";
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static String getUrlParam(String url, String name) {
		return getUrlParams(url).get(name);
	}

	/**
	 * The query of a URL as a map. A value written as [[...]] is kept raw without its brackets (it may
	 * hold '&' and '='); a missing "]]" takes the rest of the URL. Other values are URL-decoded.
	 */
	public static Map<String, String> getUrlParams(String url) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		int q = url == null ? -1 : url.indexOf('?');
		if (q < 0)
			return map;
		String s = url.substring(q + 1);
		int i = 0;
		while (i < s.length()) {
			int eq = s.indexOf('=', i);
			int amp = s.indexOf('&', i);
			// A segment with no '=' before the next '&' is skipped whole: "a&b=1" gives only b=1.
			if (eq < 0 || (amp >= 0 && amp < eq)) {
				i = amp < 0 ? s.length() : amp + 1;
				continue;
			}
			String key = s.substring(i, eq);
			String val;
			int v = eq + 1;
			if (s.startsWith("[[", v)) {
				// Trace for "x=[[p=1&q=2]]&y=3": x gets "p=1&q=2" without decoding, the scan
				// resumes after "]]", and y gets "3".
				int e = s.indexOf("]]", v + 2);
				val = e < 0 ? s.substring(v + 2) : s.substring(v + 2, e);
				i = e < 0 ? s.length() : e + 2;
			} else {
				int e = s.indexOf('&', v);
				if (e < 0)
					e = s.length();
				val = decode(s.substring(v, e));
				i = e;
			}
			// A repeated key keeps its last value because put replaces it; keys are never decoded.
			map.put(key, val);
			if (i < s.length() && s.charAt(i) == '&')
				i++;
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
