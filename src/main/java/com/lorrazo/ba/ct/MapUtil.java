/*
 * Converts between JSON text and plain Java collections for the data layer; fromJson walks the
 * tree recursively, so nested objects and arrays are converted at any depth.
 */
package com.lorrazo.ba.ct;

import com.lorrazo.ba.util.ArrayMap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Maps to and from JSON text: objects become ArrayMap, arrays ArrayList, every scalar a String. */
public class MapUtil {
	/**
	 * Any parse failure, including null or an array text, is logged and gives an empty map, never
	 * null.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> fromString(String s) {
		try {
			return (Map<String, Object>) fromJson(new JSONObject(s));
		} catch (Exception e) {
			UserApp.log("MapUtil.fromString: " + e);
			return new ArrayMap();
		}
	}

	public static String toString(Map<?, ?> map) {
		// null gives "{}", so the result is always an object text.
		return map == null ? "{}" : new JSONObject(map).toString();
	}

	@SuppressWarnings("unchecked")
	public static Object fromJson(Object o) {
		if (o instanceof JSONObject) {
			JSONObject jo = (JSONObject) o;
			ArrayMap m = new ArrayMap();
			for (Iterator<String> it = jo.keys(); it.hasNext();) {
				String k = it.next();
				m.put(k, fromJson(jo.opt(k)));
			}
			return m;
		}
		if (o instanceof JSONArray) {
			JSONArray ja = (JSONArray) o;
			List<Object> l = new ArrayList<Object>();
			for (int i = 0; i < ja.length(); i++)
				l.add(fromJson(ja.opt(i)));
			return l;
		}
		// Numbers and booleans become their text: 3 gives "3", true gives "true"; JSON null gives
		// Java null.
		return o == null || o == JSONObject.NULL ? null : o.toString();
	}
}
