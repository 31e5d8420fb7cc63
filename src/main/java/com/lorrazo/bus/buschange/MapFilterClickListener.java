/*
 * Lets the user choose what the transfer map shows and reopens the map screen with that choice.
 */
package com.lorrazo.bus.buschange;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.lorrazo.ba.ct.UserApp;

final class MapFilterClickListener implements View.OnClickListener {
	final BusChangeMapActivity activity;

	MapFilterClickListener(BusChangeMapActivity activity) {
		this.activity = activity;
	}

	// Mode 0: the walk to the first stop, 1: the walk from the last stop, 2: every stop. The
	// screen reopens with the chosen mode.
	public void onClick(View v) {
		String[] modes = { "起点步行", "终点步行", "全部站点" };
		UserApp.createDialogBuilder(activity).setTitle("地图显示").setItems(modes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Copying the current intent carries the plan extra over and changes only mode.
				// Finishing the old screen keeps two map screens from stacking.
				Intent intent = new Intent(activity.getIntent());
				intent.putExtra("mode", which);
				activity.startActivity(intent);
				activity.finish();
			}
		}).show();
	}
}
