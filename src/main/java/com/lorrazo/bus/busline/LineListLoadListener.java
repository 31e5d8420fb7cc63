/*
 * Passes the real-time line list answer on to RtBusLineQueryActivity, or shows its error as a
 * toast.
 */
package com.lorrazo.bus.busline;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

/**
 * Answer of the real-time line list request: the grid is filled from it.
 */
final class LineListLoadListener implements CtDataLoader.OnCtDataEvent {
	final RtBusLineQueryActivity activity;

	LineListLoadListener(RtBusLineQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataError(String error) {
		UserApp.showToast(activity, error);
	}

	@Override
	public void onDataLoaded(CtDataLoader loader) {
		// The loader is not read here; loadLineList does the filling.
		activity.loadLineList();
	}
}
