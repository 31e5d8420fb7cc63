/*
 * Closes the transfer detail screen when its left header area is tapped.
 */
package com.lorrazo.bus.buschange;

import android.view.View;

final class DetailLeftClickListener implements View.OnClickListener {
	final BusChangeDetailActivity activity;

	DetailLeftClickListener(BusChangeDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
