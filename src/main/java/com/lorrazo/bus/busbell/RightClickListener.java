/*
 * Opens the editor for a new bell from the header, doing the same as AddClickListener.
 */
package com.lorrazo.bus.busbell;

import android.view.View;

/** The header's add button, shown in place of the empty view's one once bells exist. */
final class RightClickListener implements View.OnClickListener {
	final BellMainActivity activity;

	RightClickListener(BellMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openNewBell();
	}
}
