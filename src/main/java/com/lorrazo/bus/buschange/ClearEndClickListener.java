/*
 * Empties the end input; any TextWatcher on that input sees the change.
 */
package com.lorrazo.bus.buschange;

import android.view.View;

final class ClearEndClickListener implements View.OnClickListener {
	final BusChangeQueryActivity activity;

	ClearEndClickListener(BusChangeQueryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.endInput.setText("");
	}
}
