/*
 * Keeps the bells in one static list. load fills it from the "bells" preference, save writes it
 * back as a JSON array, and all list access holds the class lock. Readers get the list from
 * loadBells, which loads only on first use; editors change that same list and then call save. The
 * arrivals map has its own lock, shared with BellLocationListener. currentState and changedSince
 * let a caller take a snapshot of the JSON and later tell whether anything changed.
 */
package com.lorrazo.bus.busbell;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrazo.ba.ct.MapUtil;
import com.lorrazo.ba.ct.UserApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bells kept on the device: one shared live list, stored as JSON text in the app's
 * SharedPreferences, and the pending arrivals (bell ID -> station name) found by the service.
 */
public class BellStore {
	/**
	 * Keeps insertion order; callers lock on the map itself for every access.
	 */
	public static final Map<String, String> arrivals = new LinkedHashMap<String, String>();

	private static final List<Map<String, Object>> bells = new ArrayList<Map<String, Object>>();

	/**
	 * False until the first load, so later loadBells calls reuse the list instead of reading the
	 * preference again.
	 */
	private static boolean loaded;

	private static SharedPreferences prefs() {
		return UserApp.getInstance().getContext().getSharedPreferences("bus_bell", Context.MODE_PRIVATE);
	}

	/** Re-reads the stored bells into the same live list, so holders of the list see them. */
	public static synchronized void load() {
		bells.clear();
		bells.addAll(parse(prefs().getString("bells", "[]")));
		loaded = true;
	}

	public static synchronized List<Map<String, Object>> loadBells() {
		if (!loaded)
			load();
		return bells;
	}

	public static synchronized void save() {
		// commit writes synchronously, so the text is stored before save returns.
		prefs().edit().putString("bells", toJson()).commit();
	}

	public static synchronized String toJson() {
		JSONArray arr = new JSONArray();
		for (Map<String, Object> b : bells)
			arr.put(new JSONObject(b));
		return arr.toString();
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> parse(String json) {
		try {
			return (List<Map<String, Object>>) MapUtil.fromJson(new JSONArray(json));
		} catch (JSONException e) {
			UserApp.log("bus bell store: " + e);
			return new ArrayList<Map<String, Object>>();
		}
	}

	public static int arrivalCount() {
		synchronized (arrivals) {
			return arrivals.size();
		}
	}

	/**
	 * Compares the full JSON text: changedSince(currentState()) stays false until a bell is added,
	 * removed or edited.
	 */
	public static boolean changedSince(String state) {
		return !currentState().equals(state);
	}

	public static String currentState() {
		return toJson();
	}

	public static int getActiveBellCount() {
		int count = 0;
		// Goes through loadBells, so the count works even before anything has been loaded.
		for (Map<String, Object> b : loadBells()) {
			if ("1".equals(b.get("enabled")))
				count++;
		}
		return count;
	}
}
