/*
 * Deletes the bell being edited, stores the change and closes the editor.
 */
package com.lorrazo.bus.busbell;

import android.view.View;

import java.util.Map;

final class DeleteClickListener implements View.OnClickListener {
	final BellDetailActivity activity;

	final Map<String, Object> bell;

	DeleteClickListener(BellDetailActivity activity, Map<String, Object> bell) {
		this.activity = activity;
		this.bell = bell;
	}

	@Override
	public final void onClick(View v) {
		// The removal reaches storage only if activity.bells is the list BellStore writes.
		activity.bells.remove(bell);
		BellStore.save();
		activity.close();
	}
}
