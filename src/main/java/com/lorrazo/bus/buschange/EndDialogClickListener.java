package com.lorrazo.bus.buschange;

import android.view.View;

/**
 * Opens the picker shared with StartDialogClickListener, passing the argument 2.
 */
final class EndDialogClickListener implements View.OnClickListener {
	final BusChangeQueryActivity activity;

	EndDialogClickListener(BusChangeQueryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		StartDialogClickListener.showPicker(activity, 2);
	}
}
