/*
 * Shows the station input's clear button while the input holds text and hides it when the input is
 * empty.
 */
package com.lorrazo.bus.busstation;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the clear button while the input holds text. */
final class StartTextWatcher implements TextWatcher {
	final BusStationQueryActivity activity;

	StartTextWatcher(BusStationQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every change, including the clearing by DeleteInputClickListener and text set
		// from code.
		activity.deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
