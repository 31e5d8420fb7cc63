/*
 * Click handler on MetroStationInfoActivity that opens MetroGraphicViewActivity for the station
 * its data loader was given.
 */
package com.lorrazo.bus.metro;

import android.os.Bundle;
import android.view.View;

import com.lorrazo.ba.ct.UserApp;

final class StationInfoRightClickListener implements View.OnClickListener{
    final MetroStationInfoActivity activity;

    StationInfoRightClickListener(MetroStationInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 打开本站点的地铁线路图
		String station = activity.cvDataLoader.paraMap.get("PARAM_P_STATION");
		Bundle extras = new Bundle();
		// The station name read from the loader's parameters is both the title and the station
		// extra.
		extras.putString("title", station);
		extras.putString("mapType", "1");
		extras.putString("station", station);
		UserApp.openActivity(activity, MetroGraphicViewActivity.class, false, extras);
	}
}
