/*
 * Opens the editor for the bell of one list row. position is the row index captured at creation,
 * so it points to the right bell only while the list order is unchanged.
 */
package com.lorrazo.bus.busbell;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	final BellMainActivity.BellAdapter adapter;

	final int position;

	ItemClickListener(BellMainActivity.BellAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.owner.editBell(position);
	}
}
