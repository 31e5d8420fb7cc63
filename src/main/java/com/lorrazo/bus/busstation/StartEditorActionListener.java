/*
 * Runs the station query when the input's keyboard action key is pressed.
 */
package com.lorrazo.bus.busstation;

import android.view.KeyEvent;
import android.widget.TextView;

import com.lorrazo.common.ui.UiUtil;

/** The keyboard's action key in the input runs the query. */
final class StartEditorActionListener implements TextView.OnEditorActionListener {
	final BusStationQueryActivity activity;

	StartEditorActionListener(BusStationQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		UiUtil.hideSoftInput(v);
		// Any action id triggers the query, since actionId is not checked.
		activity.runQuery(v.getText().toString());
		// Returning true marks the action as consumed.
		return true;
	}
}
