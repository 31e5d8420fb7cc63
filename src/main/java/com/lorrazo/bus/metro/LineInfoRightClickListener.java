/*
 * Click handler that asks its MetroLineInfoActivity to open the station map.
 */
package com.lorrazo.bus.metro;

import android.view.View;

final class LineInfoRightClickListener implements View.OnClickListener{
    final MetroLineInfoActivity activity;

    LineInfoRightClickListener(MetroLineInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openStationMap();
	}
}
