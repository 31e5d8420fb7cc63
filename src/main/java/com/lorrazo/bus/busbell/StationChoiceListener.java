/*
 * Sets the stop picked in the stop dialog on the editor, then closes the dialog.
 */
package com.lorrazo.bus.busbell;

import android.content.DialogInterface;

import com.lorrazo.ba.util.ArrayMap;

import java.util.List;

final class StationChoiceListener implements DialogInterface.OnClickListener {
	final BellDetailActivity activity;

	final List<?> results;

	StationChoiceListener(BellDetailActivity activity, List<?> results) {
		this.activity = activity;
		this.results = results;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Each stop takes three entries of the flat list, name, x and y, in that order: the third
		// stop (which 2) reads entries 6, 7 and 8.
		activity.setStation(BellDetailActivity.extractValue((ArrayMap) results.get(3 * which)),
				BellDetailActivity.extractValue((ArrayMap) results.get(3 * which + 1)),
				BellDetailActivity.extractValue((ArrayMap) results.get(3 * which + 2)));
		dialog.dismiss();
	}
}
