/*
 * Hands the back tap to exitIfNoBells instead of finishing the bell list directly.
 */
package com.lorrazo.bus.busbell;

import android.view.View;

final class MainBackClickListener implements View.OnClickListener {
	final BellMainActivity activity;

	MainBackClickListener(BellMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.exitIfNoBells();
	}
}
