/*
 * Opens the map screen for the plan shown in the transfer detail.
 */
package com.lorrazo.bus.buschange;

import android.os.Bundle;
import android.view.View;

import com.lorrazo.ba.ct.MapUtil;
import com.lorrazo.ba.ct.UserApp;

final class DetailRightClickListener implements View.OnClickListener {
	final BusChangeDetailActivity activity;

	DetailRightClickListener(BusChangeDetailActivity activity) {
		this.activity = activity;
	}

	// The same plan on the map.
	public void onClick(View v) {
		Bundle extras = new Bundle();
		// Uses the same key and MapUtil text form that the result list uses when it opens the
		// detail screen.
		extras.putString("bus_exchang_plan", MapUtil.toString(activity.planData));
		UserApp.openActivity(activity, BusChangeMapActivity.class, false, extras);
	}
}
