/*
 * Click handler on MetroStationQueryActivity that opens MetroRouteQueryActivity with no extras.
 */
package com.lorrazo.bus.metro;

import android.view.View;
import com.lorrazo.ba.ct.UserApp;

final class StationQueryChangeClickListener implements View.OnClickListener{
    final MetroStationQueryActivity activity;

    StationQueryChangeClickListener(MetroStationQueryActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		UserApp.openActivity(activity, MetroRouteQueryActivity.class, true, null);
	}
}
