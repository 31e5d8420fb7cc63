/*
 * Offers two ways to choose an end of the transfer query: a map pick or a place search. Each is
 * started for a result with its own request code, so the activity can tell the answers apart.
 */
package com.lorrazo.bus.buschange;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.maps.objmap.MapPointSelectActivity;

final class StartDialogClickListener implements View.OnClickListener {
	final BusChangeQueryActivity activity;

	StartDialogClickListener(BusChangeQueryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// This button always picks the start; the end is picked by calling showPicker with 2.
		showPicker(activity, 1);
	}

	/** startOrEnd 1: the start, 2: the end; a point on the map (result 3001) or a place search (3002). */
	static void showPicker(final BusChangeQueryActivity activity, final int startOrEnd) {
		String[] ways = { "在地图上选点", "搜索地点" };
		UserApp.createDialogBuilder(activity).setTitle(startOrEnd == 1 ? "选择出发地" : "选择目的地")
				.setItems(ways, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The item index follows the order of ways: 0 is the map and 1 is the
						// search.
						if (which == 0) {
							Intent intent = new Intent(activity, MapPointSelectActivity.class);
							// The map screen is told which end it picks through "param".
							intent.putExtra("param", startOrEnd == 1 ? "start" : "end");
							activity.startActivityForResult(intent, 3001);
						} else {
							// The current text of the chosen input seeds the search.
							String key = (startOrEnd == 1 ? activity.startInput : activity.endInput).getText().toString();
							Intent intent = new Intent(activity, PlaceSearchActivity.class);
							// The "我的位置" placeholder is sent as an empty key, so the search does
							// not look for that literal text.
							intent.putExtra("key", "我的位置".equals(key) ? "" : key);
							// Sent through so PlaceSearchActivity can return it, letting the
							// answer say which input to fill.
							intent.putExtra("sORe", startOrEnd);
							activity.startActivityForResult(intent, 3002);
						}
					}
				}).show();
	}
}
