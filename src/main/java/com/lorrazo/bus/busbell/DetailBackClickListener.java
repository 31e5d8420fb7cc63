/*
 * Calls the editor's close method when its back view is tapped.
 */
package com.lorrazo.bus.busbell;

import android.view.View;

final class DetailBackClickListener implements View.OnClickListener {
	final BellDetailActivity activity;

	DetailBackClickListener(BellDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.close();
	}
}
