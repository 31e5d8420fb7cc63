/*
 * Click handler on MetroStationQueryActivity that opens MetroLineQueryActivity with no extras.
 */
package com.lorrazo.bus.metro;

import android.view.View;
import com.lorrazo.ba.ct.UserApp;

final class StationQueryLineClickListener implements View.OnClickListener{
    final MetroStationQueryActivity activity;

    StationQueryLineClickListener(MetroStationQueryActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		UserApp.openActivity(activity, MetroLineQueryActivity.class, true, null);
	}
}
