/*
 * Makes a tap on the end input select its whole text.
 */
package com.lorrazo.bus.buschange;

import android.view.View;

final class EndInputClickListener implements View.OnClickListener {
	final BusChangeQueryActivity activity;

	EndInputClickListener(BusChangeQueryActivity activity) {
		this.activity = activity;
	}

	// A tap on the focused end input selects its text, as gaining focus does.
	public void onClick(View v) {
		activity.endInput.selectAll();
	}
}
