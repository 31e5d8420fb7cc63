/*
 * Records the direction picked in the dialog and shows it next to the line name.
 */
package com.lorrazo.bus.busbell;

import android.content.DialogInterface;

final class DirectionChoiceListener implements DialogInterface.OnClickListener {
	final BellDetailActivity activity;

	final String busName;

	final String[] items;

	DirectionChoiceListener(BellDetailActivity activity, String busName, String[] items) {
		this.activity = activity;
		this.busName = busName;
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// bus_dir holds the picked index as text: picking the second item stores "1" and shows
		// busName(items[1]).
		activity.bellData.put("bus_dir", "" + which);
		activity.lineText.setText(busName + "(" + items[which] + ")");
		dialog.dismiss();
	}
}
