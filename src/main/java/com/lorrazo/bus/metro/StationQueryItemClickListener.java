/*
 * Per-row click handler of the station list that opens MetroStationInfoActivity through an act
 * URL.
 */
package com.lorrazo.bus.metro;

import android.view.View;

import com.lorrazo.ba.ctact.AppUrlManager;

import java.util.Map;

final class StationQueryItemClickListener implements View.OnClickListener{
    final MetroStationQueryActivity.CityAdapter adapter;
    final Map<String, String> station;

    StationQueryItemClickListener(MetroStationQueryActivity.CityAdapter adapter, Map<String, String> station){
		this.adapter = adapter;
		this.station = station;
	}

	@Override
	public final void onClick(View v) {
		// The row's NAME goes in as the P_STATION added parameter, e.g. NAME "X" ends the URL with
		// "addparam=P_STATION:X]]".
		String url = "act://com.lorrazo.bus.metro.MetroStationInfoActivity/?extraParams=[["
				+ "&addparam=P_STATION:" + station.get("NAME") + "]]";
		AppUrlManager.gotoURL(adapter.activity, null, url);
	}
}
