/*
 * Saves the bell being edited through saveBell, the same call that SaveClickListener makes.
 */
package com.lorrazo.bus.busbell;

import android.view.View;

final class EditSaveClickListener implements View.OnClickListener {
	final BellDetailActivity activity;

	EditSaveClickListener(BellDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.saveBell();
	}
}
