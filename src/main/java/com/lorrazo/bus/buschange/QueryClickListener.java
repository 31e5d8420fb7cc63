/*
 * Forwards a click to BusChangeQueryActivity.startQuery with the stored activity and the clicked
 * view.
 */
package com.lorrazo.bus.buschange;

import android.view.View;

final class QueryClickListener implements View.OnClickListener {
	final BusChangeQueryActivity activity;

	QueryClickListener(BusChangeQueryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		BusChangeQueryActivity.startQuery(activity, v);
	}
}
