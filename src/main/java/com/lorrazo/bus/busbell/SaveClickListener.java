/*
 * Saves the bell being edited through the editor's saveBell.
 */
package com.lorrazo.bus.busbell;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
	final BellDetailActivity activity;

	SaveClickListener(BellDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.saveBell();
	}
}
