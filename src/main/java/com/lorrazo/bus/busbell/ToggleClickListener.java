/*
 * Forwards a tap on a toggle image to the editor's static toggleValue, with the image and the
 * attribute name fixed at construction.
 */
package com.lorrazo.bus.busbell;

import android.view.View;
import android.widget.ImageView;

final class ToggleClickListener implements View.OnClickListener {
	final BellDetailActivity activity;

	final ImageView img;

	final String attrName;

	ToggleClickListener(BellDetailActivity activity, ImageView img, String attrName) {
		this.activity = activity;
		this.img = img;
		this.attrName = attrName;
	}

	@Override
	public final void onClick(View v) {
		BellDetailActivity.toggleValue(activity, img, attrName);
	}
}
