/*
 * Keeps up to ten names, newest first, in one app setting joined by newlines; add rereads the list
 * through getHistory, moves the name to the front and writes it all back.
 */
package com.lorrazo.bus.busstation;

import com.lorrazo.ba.ct.UserApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A query history: the names looked up, newest first, at most 10, kept under one settings key
 * (one name a line). create() gives the station history.
 */
public final class StationDataProvider {
	final String key;

	public StationDataProvider(String key) {
		this.key = key;
	}

	static StationDataProvider create() {
		return new StationDataProvider("APP_INFO.HISTORY.BUSSTATION");
	}

	public List<String> getHistory() {
		String text = UserApp.getInstance().getConfigValue(key);
		// An empty or missing setting gives an empty list that add can change.
		List<String> names = new ArrayList<String>();
		if (text != null && text.length() > 0)
			names.addAll(Arrays.asList(text.split("\n")));
		return names;
	}

	public void add(String name) {
		List<String> names = getHistory();
		// Removing first moves a repeated name to the front instead of duplicating it.
		names.remove(name);
		names.add(0, name);
		while (names.size() > 10)
			names.remove(10);
		UserApp.getInstance().setConfigValue(key, String.join("\n", names));
	}
}
