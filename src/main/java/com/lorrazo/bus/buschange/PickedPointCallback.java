/*
 * Runs when the address lookup for a point picked on the map returns.
 */
package com.lorrazo.bus.buschange;

import android.widget.EditText;

import com.lorrazo.maps.objmap.GeoHelper;

/**
 * Fills the input named by param ("start" or "end") with the address of the point picked on the
 * map, and keeps the point as its "x,y" tag.
 */
final class PickedPointCallback implements GeoHelper.OnAddressListener {
	final QueryController controller;
	final String param;
	final double x, y;

	PickedPointCallback(QueryController controller, String param, double x, double y) {
		this.controller = controller;
		this.param = param;
		this.x = x;
		this.y = y;
	}

	public void onAddress(String name, double ax, double ay) {
		BusChangeQueryActivity activity = (BusChangeQueryActivity) controller.activity;
		// Any param other than "start" fills the end input.
		EditText input = "start".equals(param) ? activity.startInput : activity.endInput;
		input.setText(name);
		// The tag is set after the text because a text change clears the tag. It stores the picked
		// x and y, not ax and ay, for example "120.5,30.25".
		input.setTag(Double.toString(x) + "," + Double.toString(y));
	}
}
