/*
 * Opens the editor for a new bell when the add view is tapped.
 */
package com.lorrazo.bus.busbell;

import android.view.View;

final class AddClickListener implements View.OnClickListener {
	final BellMainActivity activity;

	AddClickListener(BellMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openNewBell();
	}
}
