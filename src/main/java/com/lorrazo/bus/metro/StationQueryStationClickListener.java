/*
 * Click handler bound to MetroStationQueryActivity whose click does nothing.
 */
package com.lorrazo.bus.metro;

import android.view.View;

final class StationQueryStationClickListener implements View.OnClickListener{
    final MetroStationQueryActivity activity;

    StationQueryStationClickListener(MetroStationQueryActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 已在站点页，无需跳转
	}
}
