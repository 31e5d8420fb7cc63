/*
 * Runs when a deletion is confirmed in the bell list: it removes the bell, writes the store and
 * redraws the list.
 */
package com.lorrazo.bus.busbell;

import android.content.DialogInterface;

import java.util.Map;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final BellMainActivity activity;

	final Map<String, Object> bell;

	ConfirmDeleteListener(BellMainActivity activity, Map<String, Object> bell) {
		this.activity = activity;
		this.bell = bell;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// remove matches with Map.equals, so of two bells with identical content the first one
		// goes. save writes BellStore's own list, so this change is stored only if activity.bells
		// is that list.
		activity.bells.remove(bell);
		BellStore.save();
		activity.refreshList();
	}
}
