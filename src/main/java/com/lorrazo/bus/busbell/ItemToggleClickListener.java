/*
 * Switches the bell of one row on or off. The captured position is valid only while the list order
 * is unchanged.
 */
package com.lorrazo.bus.busbell;

import android.view.View;

final class ItemToggleClickListener implements View.OnClickListener {
	final BellMainActivity.BellAdapter adapter;

	final int position;

	ItemToggleClickListener(BellMainActivity.BellAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.owner.toggleBell(position);
	}
}
