/*
 * Records the alarm distance picked in the dialog and shows the picked item in the distance label.
 */
package com.lorrazo.bus.busbell;

import android.content.DialogInterface;
import android.widget.TextView;

import com.lorrazo.bus.R;

final class DistanceChoiceListener implements DialogInterface.OnClickListener {
	final BellDetailActivity activity;

	final String[] items;

	DistanceChoiceListener(BellDetailActivity activity, String[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The unit is stripped so that BellLocationListener.isNear can parse alarm_dist as a
		// number: an item "300米" is stored as "300", while the label keeps the unit.
		activity.bellData.put("alarm_dist", items[which].replace("米", ""));
		((TextView) activity.findViewById(R.id.space_tv)).setText(items[which]);
		dialog.dismiss();
	}
}
