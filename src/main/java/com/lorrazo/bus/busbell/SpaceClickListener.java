/*
 * Opens the alarm distance choices through the editor's static helper.
 */
package com.lorrazo.bus.busbell;

import android.view.View;

final class SpaceClickListener implements View.OnClickListener {
	final BellDetailActivity activity;

	SpaceClickListener(BellDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		BellDetailActivity.showDistanceChoices(activity);
	}
}
