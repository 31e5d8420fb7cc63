/*
 * Starts the line chooser for a result, using the editor's own request code so its answer can be
 * told apart from other results.
 */
package com.lorrazo.bus.busbell;

import android.content.Intent;
import android.view.View;

import com.lorrazo.bus.common.helpers.BellLineQueryActivity;

/** Opens the line chooser; it answers 555 with busName (BellDetailActivity.onActivityResult). */
final class LineClickListener implements View.OnClickListener {
	final BellDetailActivity activity;

	LineClickListener(BellDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, BellLineQueryActivity.class), activity.selectBusRequestCode);
	}
}
