/*
 * Shared state for the exit-dialog listeners; init stores the main activity that they finish or
 * hide.
 */
package com.lorrazo.autotraffic.main;

import android.view.View;

import com.lorrazo.autotraffic_zs.R;

/**
 * Views of the main layout that the exit dialog and its buttons use.
 */
public final class ExitHelper {
	MainIndexActivity activity;
	View busBellView;

	/**
	 * Call after setContentView, or the bell view is null.
	 */
	final void init(MainIndexActivity activity) {
		this.activity = activity;
		busBellView = activity.findViewById(R.id.main_bus_bell);
	}
}
