/*
 * Keeps the end input's clear button and point tag in step with its text. Because any text change
 * empties the tag, code that sets both text and tag must set the tag last, as PickedPointCallback
 * does.
 */
package com.lorrazo.bus.buschange;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class EndInputWatcher implements TextWatcher {
	final BusChangeQueryActivity activity;

	EndInputWatcher(BusChangeQueryActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only the after-change hook is needed.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	// The clear button shows while there is text; a changed text drops the old "x,y" tag.
	public void afterTextChanged(Editable s) {
		activity.clearEndButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		activity.endInput.setTag(null);
	}
}
