/*
 * Swaps the start and end of the transfer query, moving each input's coordinate tag with its text.
 */
package com.lorrazo.bus.buschange;

import android.view.View;

final class SwitchClickListener implements View.OnClickListener {
	final BusChangeQueryActivity activity;

	SwitchClickListener(BusChangeQueryActivity activity) {
		this.activity = activity;
	}

	// Swaps the texts, then the "x,y" tags (a text change drops the tag).
	public void onClick(View v) {
		String start = activity.startInput.getText().toString();
		// Both tags are read before any setText, because the start's watcher clears its tag on
		// change.
		Object startTag = activity.startInput.getTag(), endTag = activity.endInput.getTag();
		activity.startInput.setText(activity.endInput.getText().toString());
		activity.endInput.setText(start);
		// The tags are set only after both texts, so the watcher's clearing cannot undo them.
		activity.startInput.setTag(endTag);
		activity.endInput.setTag(startTag);
	}
}
